/*
 * Backs a list of point-earning tasks: each row shows the task name, a signed point count and a
 * completed or open style, and a tap on an open row routes to an in-app fragment or starts a
 * plugin activity. setModels sorts and stores the list, getView binds each row and stores its
 * model in the row's holder, and the single click listener set on a newly inflated row reads that
 * holder at click time. getView also refreshes the shared context field, which toUpdatePhoneNum
 * uses only when no fragment is set.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.PointTypeModel;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.BindPhoneNumCaptchaFragment;
import com.zalneno.smw.ui.fragment.ChangeGenderFragment;
import com.zalneno.smw.ui.fragment.IdentifyVertifyFragment;
import com.zalneno.smw.ui.fragment.PersonalInfoFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.Collections;
import java.util.List;

public class PointTaskAdapter extends BaseAdapter {
	/**
	 * Null until setModels is called; getCount treats null as empty, but getItem and getView index
	 * it directly.
	 */
	private List<PointTypeModel> models;
	private BaseFragment fragment;
	
	/**
	 * Taken from the parent on every getView call; toUpdatePhoneNum falls back to it only when
	 * fragment is null.
	 */
	private Context context;
	/**
	 * Parses the JSON held in points_url into a ServiceInfo when a plugin task is tapped.
	 */
	private Gson gson;

	public PointTaskAdapter(BaseFragment fragment) {
		this.fragment = fragment;
		gson = new Gson();
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PointTypeModel model = models.get(position);
		context = parent.getContext();

		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(fragment.getActivity(),
					ResUtil.getResofR(context).getLayout("point_task_item_view"), null);
			holder = new ViewHolder();
			holder.tv_point_count = (TextView) convertView.findViewById(ResUtil
					.getResofR(context).getId("tv_point_count"));
			holder.tv_task_name = (TextView) convertView.findViewById(ResUtil
					.getResofR(context).getId("tv_task_name"));
			holder.iv_next = (ImageView) convertView.findViewById(ResUtil
					.getResofR(context).getId("iv_next"));
			
			// The listener is attached once, when the view is first inflated, and reads
			// itemHolder.model when clicked, so a recycled row acts on whatever model was bound
			// last at the holder.model assignment below.
			final ViewHolder itemHolder = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// An invisible arrow marks a completed task (lecount 0), so the tap is
					// ignored; the trace exit call must still run before returning to stay paired
					// with the enter call.
					if(itemHolder.iv_next.getVisibility() != View.VISIBLE){
						NBSEventTraceEngine.onClickEventExit();
						return;
					}
					
					PointTypeModel model = itemHolder.model;
					String points_type = model.points_type;
					String points_url = model.points_url;
					// Type "0" picks an in-app screen by the code in points_url, type "1" treats
					// points_url as JSON for a plugin, and any other type does nothing; equals is
					// called on the field, so a null points_type throws.
					if(points_type.equals("0")){
						// 内部
						if(points_url.equals("20")){
							// 进入个人信息
							fragment.pushFragment(new PersonalInfoFragment(true));
						}else if(points_url.equals("30")){
							fragment.pushFragment(new ChangeGenderFragment());
						}else if(points_url.equals("40")){
							// 进入绑定手机	
							toUpdatePhoneNum();
						}else if(points_url.equals("50")){
							// 进入实名认证
							fragment.pushFragment(new RealNameFragment());
						}else if(points_url.equals("60")){
							// 发布好声音
						}else if(points_url.equals("70")){
							// 进入喜欢再说好声音
							fragment.pushFragment(VoicePublicFragment.getInstance());
						}else if(points_url.equals("71")){
							// 回复好声音
						}
					}else if(points_type.equals("1")){
						// 插件
						ServiceInfo info = (ServiceInfo) NBSGsonInstrumentation.fromJson(gson, points_url, ServiceInfo.class);
						// The plugin screen gets the parsed service URL as "url" and the task name
						// as "title".
						final Activity activity = fragment.getActivity();
						Intent intent = new Intent(activity,PluginActivity.class);
		                intent.putExtra("url", info.serviceUrl);
		                Log.i("Picker", "url  = " +info.serviceUrl);
		                intent.putExtra("title", model.points_name);
		                Log.d("TAG1",model.points_name+"2121");
		                activity.startActivity(intent);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			convertView.setTag(holder);
		}
		holder.tv_task_name.setText(model.getPoints_name());
		// Must be set on every bind, recycled or not, because the click listener reads it.
		holder.model = model;


		// 是否是增加积分
		boolean isincrease = model.getPoints_exchange().equals("0") ? true : false;
		// A points_exchange of "0" gives a "+" prefix and anything else "-"; e.g. exchange "0"
		// with count "5" shows "+5", exchange "1" shows "-5".
		holder.tv_point_count.setText(isincrease ? "+" + model.getPoints_count()
				: "-" + model.getPoints_count());

		// Empty or null lecounts parse to 0 and the row is styled as completed; "3" gives the open
		// style, and a non-numeric value throws NumberFormatException.
		int lecount = parse(model.lecounts);
		if(lecount == 0){
			// 已完成任务
			holder.tv_task_name.setTextColor(Color.rgb(170, 170, 170));
			holder.tv_point_count.setTextColor(Color.rgb(219, 147, 147));
			holder.tv_point_count.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					ResUtil.getResofR(context).getDrawable("icon_completed_task"), 0);
			// Besides hiding the arrow, INVISIBLE is what makes the click listener ignore this
			// row.
			holder.iv_next.setVisibility(View.INVISIBLE);
		}else{
			// 未完成任务
			holder.tv_task_name.setTextColor(Color.rgb(0, 0, 0));
			holder.tv_point_count.setTextColor(Color.rgb(214, 53, 47));
			holder.tv_point_count.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					ResUtil.getResofR(context).getDrawable("icon_increase_point"), 0);
			holder.iv_next.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Not logged in opens a login screen chosen by the current city setting; logged in opens phone
	 * binding or identity verification depending on the stored login type and bound mobile.
	 */
	private void toUpdatePhoneNum(){
		Context mContext = null;
		if(fragment != null){
			mContext = fragment.getActivity();
		}else{
			mContext = context;
		}
		UserModel user = AccountsDbAdapter.getInstance(mContext)
				.getActiveAccount();
		if (user == null) {
			// 没登录
			if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL){
				Intent intent = new Intent(mContext, SchoolLoginActivity.class);
				mContext.startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
		} else {
			// 已经登录
			int loginType = SpUtils.getIntToSp(mContext,"user_info03");
			com.umeng.socialize.utils.Log.i("Setting","loginType: " + loginType);
			com.umeng.socialize.utils.Log.i("Setting","mobileBound: " + user.getmMobilesBound());
			// Only login type 2 with an empty bound mobile goes to captcha binding; every other
			// logged-in case goes to identity verification.
			if(loginType == 2 && TextUtils.isEmpty(user.getmMobilesBound())){
				// 第三方登录
				fragment.pushFragment(new BindPhoneNumCaptchaFragment());
			}else{
				fragment.pushFragment(new IdentifyVertifyFragment());
			}
			
		}
	}
	

	private static final class ViewHolder {
		TextView tv_task_name;
		TextView tv_point_count;
		ImageView iv_next;
		PointTypeModel model;
	}

	public List<PointTypeModel> getModels() {
		return models;
	}

	/**
	 * Sorts the caller's list in place by PointTypeModel's natural order and keeps that same list;
	 * it does not call notifyDataSetChanged, and a null list makes Collections.sort throw.
	 */
	public void setModels(List<PointTypeModel> models) {
		Collections.sort(models);
		this.models = models;
	}
	/**
	 * Empty or null maps to 0, which getView reads as a completed task.
	 */
	private static int parse(String str) {
		return TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
	}
}
