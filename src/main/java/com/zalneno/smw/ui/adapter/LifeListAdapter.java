/*
 * Builds the rows of the service list, where each row is a group whose slidetype picks a layout. A
 * slidetype of 1 gives the vertical layout filled by ServiceGridViewAdapter, and any other value
 * gives the horizontally scrolling layout filled by HorizonServiceGridViewAdapter. Each grid gets
 * its own child adapter and a click listener over that group's contents. Widths are derived once
 * from the display metrics in the constructor. A click checks the service's access level against
 * the active account, then opens the login screen, the real-name prompt or the plugin page,
 * logging a statistics event along the way.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.List;

public class LifeListAdapter extends BaseAdapter{

	/**
	 * These tags are stored in each row's ViewHolder so that a recycled row is reused only for the
	 * same layout.
	 */
	private static final int VIEW_TYPE_1 = 1;
	private static final int VIEW_TYPE_2 = 2;
	private Context context = null;
	private int length;
	private int itemWidth;
	private int horizonwidth;
	private int screenwidth;
	private List<QueryServiceGroupResponse.GroupResponse> groupList;
	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it.
	 */
	private Dialog sDialog = null;

	public List<QueryServiceGroupResponse.GroupResponse> getGroupList() {
		return groupList;
	}

	/**
	 * Replaces the list reference only; the caller has to call notifyDataSetChanged for the list
	 * to refresh.
	 */
	public void setGroupList(List<QueryServiceGroupResponse.GroupResponse> groupList) {
		this.groupList = groupList;
	}

	/**
	 * All widths stay 0 when context is null. With widthPixels 1080, length and itemWidth are 270
	 * (a quarter) and horizonwidth is 432 (two fifths).
	 */
	public LifeListAdapter(Context context, DisplayMetrics dm) {
		this.context = context;
		if(context!=null){
			screenwidth = dm.widthPixels;
			length = dm.widthPixels/4;
			horizonwidth = dm.widthPixels*2/5;
			itemWidth = length;
		}		
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (groupList != null) {
			count = groupList.size();
		}
		return count;
	}

	@Override
	public QueryServiceGroupResponse.GroupResponse getItem(int position) {
		QueryServiceGroupResponse.GroupResponse item = null;
		if (groupList != null) {
			item = groupList.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QueryServiceGroupResponse.GroupResponse item = getItem(position);		
		// getCount is 0 while the list is null, so getView is reached only with an item taken from
		// the list.
		if(item.slidetype == 1){
			return popupItem1View(convertView, item, position, parent);
		}else{
			return popupItem2View(convertView, item, parent);
		}		
	}
	
	
	private View popupItem1View(View convertView, QueryServiceGroupResponse.GroupResponse item, int position, ViewGroup parent){
		ViewHolder viewHolder = new ViewHolder();
		// A recycled row whose holder carries another type is dropped so a fresh vertical row is
		// inflated; otherwise its cached views are reused as they are.
		if (convertView != null) {
			ViewHolder oldViewHolder = (ViewHolder) convertView.getTag();
			if (oldViewHolder.viewType != VIEW_TYPE_1) {
				convertView = null;
			} else {
				viewHolder = oldViewHolder;
			}
		} else {
			viewHolder.viewType = VIEW_TYPE_1;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_list_vertical_item"), parent, false);
			viewHolder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
			viewHolder.serviceGridview = (ExtendGridview) convertView.findViewById(ResUtil.getResofR(context).getId("service_list_vertical_gridview"));
			convertView.setTag(viewHolder);
		}
		
		// A fresh child adapter and click listener are set on every bind, both tied to this
		// group's contents; the grid's cells are sized from itemWidth, a quarter of the screen.
		if(item.contents != null){
			viewHolder.titleTV.setText(item.contentName);
			ServiceGridViewAdapter serviceGridViewAdapter = new ServiceGridViewAdapter(context, item.contents, itemWidth);
			viewHolder.serviceGridview.setAdapter(serviceGridViewAdapter);
			
			viewHolder.serviceGridview.setOnItemClickListener(new GirdViewOnClickListener(item.contents));
		}
		return convertView;
	}
	
	private View popupItem2View(View convertView, QueryServiceGroupResponse.GroupResponse item, ViewGroup parent){
		ViewHolder viewHolder = new ViewHolder();
		if (convertView != null) {
			ViewHolder oldViewHolder = (ViewHolder) convertView.getTag();
			if (oldViewHolder.viewType != VIEW_TYPE_2) {
				convertView = null;
			} else {
				viewHolder = oldViewHolder;
			}
		} else {
			viewHolder.viewType = VIEW_TYPE_2;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_list_horizon_item"), parent, false);
			viewHolder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
			viewHolder.serviceScrollView = (HorizontalScrollView) convertView.findViewById(ResUtil.getResofR(context).getId("service_list_scrollView"));
			viewHolder.serviceGridview = (ExtendGridview) convertView.findViewById(ResUtil.getResofR(context).getId("service_list_horizon_gridview"));
			convertView.setTag(viewHolder);
		}
		
		if(item.contents != null){
			viewHolder.titleTV.setText(item.contentName);
			// setGridView gives the grid one column per item, so all cells sit in a single row
			// that the HorizontalScrollView can scroll; the cell adapter gets the full screen
			// width and derives its own image size from it.
			setGridView(item.contents, viewHolder.serviceGridview);
			HorizonServiceGridViewAdapter hServiceGridViewAdapter = new HorizonServiceGridViewAdapter(context, item.contents, screenwidth);
			viewHolder.serviceGridview.setAdapter(hServiceGridViewAdapter);
			
			viewHolder.serviceGridview.setOnItemClickListener(new GirdViewOnClickListener(item.contents));
		}
		return convertView;
	}
	

	/**
	 * Caches a row's views together with the layout type they were inflated for; serviceScrollView
	 * is filled only for horizontal rows.
	 */
	private static final class ViewHolder {
		int viewType = -1;
		TextView titleTV = null;
		ExtendGridview serviceGridview = null;
		HorizontalScrollView serviceScrollView = null;
	}	


	/**
	 * Resolves a clicked position against the content list given at construction, so each grid's
	 * clicks map to its own group.
	 */
	private class GirdViewOnClickListener implements AdapterView.OnItemClickListener {
		private List<QueryServiceGroupResponse.GroupResponse> groupResonselist = null;
		public GirdViewOnClickListener(List<QueryServiceGroupResponse.GroupResponse> articleBasicVo) {
			groupResonselist = articleBasicVo;
		}

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			if (groupResonselist != null) {
				QueryServiceGroupResponse.GroupResponse entity = groupResonselist.get(position);
				
				// Entries whose isGroup is "02" do nothing on click.
				if(entity.isGroup.equals("02"))
					return;
				
				final UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
				
				// Level 1 opens without login, and level 2 needs any logged-in account. Levels 3
				// and 4 also need one of the listed account levels, and any other value does
				// nothing.
				switch(entity.accessAuthority){
				case 1:
					toPluginActivity(entity, userModel);
					break;
				case 2:
					if(userModel==null){
						toLoginActivity();
					}else{
						toPluginActivity(entity, userModel);
					}
					
					break;
				case 3:
				case 4:
					if(userModel==null){
						toLoginActivity();
					}else{
						// The level is compared case-insensitively against 0201, 02, 0203, 0204,
						// 0205 and 03; any other level gets the real-name prompt.
						if(userModel.getmLevel().equalsIgnoreCase("0201")||userModel.getmLevel().equalsIgnoreCase("02")
								||userModel.getmLevel().equalsIgnoreCase("0203")||userModel.getmLevel().equalsIgnoreCase("0204")
								||userModel.getmLevel().equalsIgnoreCase("0205")||userModel.getmLevel().equalsIgnoreCase("03")){
							toPluginActivity(entity, userModel);
						}else{
							// The first listener opens the real-name screen and the second records
							// a refusal event; both dismiss the dialog held in sDialog.
							sDialog = DialogUtil.confirm(context,"","只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
									"放弃","立即去",new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											toRealNameFragment();
											if(sDialog!=null){
												sDialog.dismiss();
											}
										}
									},new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											String userId = "";
											if(userModel!=null)
												userId = userModel.getmUserid();
											String area = SpUtils.getStringToSp(context, "selected_city_code");

											StatisticProxy.getInstance().onEvent(context,"m051001",area,
													CommonUtil.getVersion(context),"clk_other","拒绝实名制认证","",
													userId);
											if(sDialog!=null){
												sDialog.dismiss();
											}
										}
									});
						}
					}
					break;
				}
			}
		}
	}


	/**
	 * Lays the grid out as one row. For horizonwidth 432 and 3 items the grid is 3*(432+4) = 1308
	 * pixels wide, each column is 412 wide with 20 pixels between columns, and the height is
	 * 432*160/230 = 300.
	 */
	private void setGridView(List<QueryServiceGroupResponse.GroupResponse> groupList,GridView gridView) {
		int size = groupList.size();

		int gridviewWidth = size * (horizonwidth + 4);
		int itemWidth = horizonwidth - 20;
		int itemheight = horizonwidth * 160 / 230;
		// LinearLayout params take effect only when the grid's parent is a LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, itemheight);

		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(20);
		gridView.setNumColumns(size);
	}
	

	private void toRealNameFragment(){
		// The cast requires context to be a FragmentActivity and throws otherwise.
		FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The back stack entry lets Back return to the list; commitAllowingStateLoss avoids the
		// exception a plain commit throws once the activity's state has been saved.
		ft.addToBackStack("settingfragment");
		ft.replace(ResUtil.getResofR(context).getId("fragment_container"), new RealNameFragment());
		ft.commitAllowingStateLoss();
	}

	private void toLoginActivity(){
		// When the current city is SCHOOL the school login screen opens instead of the regular
		// one.
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL){
			Intent intent = new Intent(context, SchoolLoginActivity.class);
			context.startActivity(intent);
		}else{
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}
	
	private void toPluginActivity(QueryServiceGroupResponse.GroupResponse entity, UserModel userModel){
		// userId stays empty for a logged-out user, so the event is still sent.
		String userId = "";
		if(userModel!=null)
				userId = userModel.getmUserid();
		String area = SpUtils.getStringToSp(context, "selected_city_code");

		// The click is logged before the page opens, with the service name as its label and the
		// city code read from shared preferences as the area.
		StatisticProxy.getInstance().onEvent(context,"m03",
				area,CommonUtil.getVersion(context),"clk_ser",entity.contentName,"",
				userId);
		
		Intent i = new Intent(context, PluginActivity.class);
		i.putExtra("url", entity.contentUrl);
		i.putExtra("title",entity.contentName);
		i.putExtra("is_micro_topic", false);
		// The top bar is shown only when navigation equals 1.
		i.putExtra("display_top_bar", entity.navigation == 1?true:false);
		i.putExtra("serviceid", entity.contentId);

		context.startActivity(i);		
	}

}
