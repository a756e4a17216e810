/*
 * Builds the top header panel of a service page: three shortcut panels (orders, coupons, voice
 * search), a city label, and a background area whose image comes from the image server. fillData
 * reads the cached city from shared preferences, loads the group's content image into the
 * background through imageLoadingListener, and keeps the group item that later supplies the
 * channel info for the city-service fragment. Clicks go through onClick: each shortcut first looks
 * up the active account, sends logged-out users to login, and under the Beijing configuration
 * diverts to toRealname, which gates the action behind a real-name level check. An unread-coupon
 * count in shared preferences drives the red dot on the coupon icon; init and onResume read it,
 * and opening the coupon list resets it.
 */
package com.zalneno.smw.service.module;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.DepositeActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.OrderListActivity;
import com.zalneno.smw.ui.activity.PayCodeActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.QuanListActivity;
import com.zalneno.smw.ui.activity.VoiceSearchActivity;
import com.zalneno.smw.ui.fragment.CityServiceFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.widget.NumImageView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

@NBSInstrumented
class ServiceTopicServiceView extends AbsServiceView implements
		AdapterView.OnItemClickListener, ServiceView, View.OnClickListener {

	ServiceOnClickLinstener proxy;
	private DisplayImageOptions options;
	private LinearLayout ll_bg;
	/**
	 * Swaps the background of ll_bg: a placeholder drawable when loading starts, the decoded
	 * bitmap when it completes; cancellation and failure leave the placeholder in place.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			ll_bg.setBackgroundResource(resUtil.getDrawable("quanguo_load_image_stren"));
		}
		
		// View.setBackground exists only from API 16, hence the annotation on this callback.
		@TargetApi(16)
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap bitmap) {
			ll_bg.setBackground(new BitmapDrawable(context.getResources(),
					bitmap));
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}
	};

	/**
	 * Set at the start of initViews; onClick and the listener above resolve ids and drawables
	 * through it.
	 */
	private ResUtil resUtil;
	private NumImageView top_order_iv;
	private TextView top_first_btn;
	private TextView top_second_btn;
	private TextView top_third_btn;
	private NumImageView top_quan_iv;
	private NumImageView top_voice_iv;
	private TextView tv_city;
	/**
	 * cityName and cityId are refreshed from preferences by getCacheCityData on every fillData.
	 */
	private String cityName;
	private String cityId;

	public ServiceTopicServiceView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceTopicServiceView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	protected void initViews() {
		// resUtil must be assigned before anything below, because every view lookup resolves its
		// id by name through it.
		resUtil = ResUtil.getResofR(context);
		// The Context constructor leaves root null, so the layout is inflated here; the View
		// constructor reuses the root it was given.
		if (root == null)
			root = View.inflate(context,resUtil.getLayout("service_top_service_layout"), null);
		
		ll_bg = (LinearLayout) root.findViewById(resUtil.getId("ll_bg"));
		// Opening the city-service fragment reads item through getChannelInformation, so this tap
		// needs fillData to have run first.
		ll_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				CityServiceFragment cityServiceFragment = new CityServiceFragment();
				cityServiceFragment.setChannelInformation(getChannelInformation());
				cityServiceFragment.setChannelId("999");
				fragment.pushFragment(cityServiceFragment);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// Images are cached in memory and on disk; RGB_565 stores 2 bytes per pixel instead of 4
		// for ARGB_8888, halving bitmap memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		top_order_iv = (NumImageView) root.findViewById(ResUtil.getResofR(context).getId("top_order_iv"));
		top_quan_iv = (NumImageView) root.findViewById(ResUtil.getResofR(context).getId("top_quan_iv"));
		top_voice_iv = (NumImageView) root.findViewById(ResUtil.getResofR(context).getId("top_voice_iv"));
		top_first_btn = (TextView) root.findViewById(ResUtil.getResofR(context).getId("top_first_btn"));
		top_second_btn = (TextView) root.findViewById(ResUtil.getResofR(context).getId("top_second_btn"));
		top_third_btn = (TextView) root.findViewById(ResUtil.getResofR(context).getId("top_third_btn"));
		LinearLayout order_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("order_panel"));
		LinearLayout quan_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("quan_panel"));
		LinearLayout voice_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("voice_panel"));
		// Both each panel and its icon register this class, so onClick matches either id for the
		// same action.
		order_panel.setOnClickListener(this);
		quan_panel.setOnClickListener(this);
		voice_panel.setOnClickListener(this);
		top_order_iv.setOnClickListener(this);
		top_quan_iv.setOnClickListener(this);
		top_voice_iv.setOnClickListener(this);
		tv_city = (TextView) root.findViewById(resUtil.getId("tv_city"));
		tv_city.setOnClickListener(this);
		// 此处判断一下是否存在未读的券信息
		int unreadCount = SpUtils.getIntToSp(context, "UPDATE_COUPON_COUNT", 0);
		if(unreadCount > 0) {
			top_quan_iv.setShowRedBall(true);
		}

		// The Beijing configuration relabels the three buttons, gives the first and third icons
		// each other's drawables, and hides the city selector.
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJING){
			top_first_btn.setText("付款");
			top_second_btn.setText("充值");
			top_third_btn.setText("账单");
			
			top_order_iv.setImageResource(ResUtil.getResofR(context).getDrawable("ka_top_voice_ic"));
			top_quan_iv.setImageResource(ResUtil.getResofR(context).getDrawable("ka_top_quan_ic"));
			top_voice_iv.setImageResource(ResUtil.getResofR(context).getDrawable("ka_top_order_ic"));
			tv_city.setVisibility(View.GONE);
		}
	}

	/**
	 * Names longer than three characters are cut to their first two plus "...": a four-character
	 * name shows as two characters followed by the ellipsis, while a three-character name is shown
	 * whole. An empty name leaves the label's current text.
	 */
	private void getCacheCityData() {
		cityId = SpUtils.getStringToSp(this.context, "selected_city_code");
		cityName = SpUtils.getStringToSp(this.context, "selected_city_name");
		if (!TextUtils.isEmpty(cityName)) {
			String city = cityName;
			if (cityName.length() > 3) {
				city = cityName.substring(0, 2) + "...";
			}
			tv_city.setText(city);
		}
	}

	@Override
	public void fillData(Object data, int maxNumInRow) {
		getCacheCityData();
		item = (QueryServiceGroupResponse.GroupResponse) data;
		// contentImage is appended directly after "image/get" with no separator, so it must carry
		// its own leading path part.
		ImageLoader.getInstance().loadImage(
				ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
						+ item.contentImage, options, imageLoadingListener);
		setTitleTvIcon(item);
		List<QueryServiceGroupResponse.GroupResponse> items = item.contents;
		// Trims the list only when contentShowNum is positive and smaller than the list: 8 items
		// with contentShowNum 5 keep the first 5; a zero limit keeps all 8.
		if (items != null && item.contentShowNum > 0
				&& items.size() > item.contentShowNum) {
			items = items.subList(0, item.contentShowNum);
		}
		if(TextUtils.isEmpty(item.contentName)) {

		} else {

		}
	}

	private void setTitleTvIcon(QueryServiceGroupResponse.GroupResponse item) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		Log.e("Picker", "ServiceGridView::onItemClick, position = " + position);
		// Expects the adapter view's tag to hold the list whose order matches the clicked
		// positions.
		List<QueryServiceGroupResponse.GroupResponse> items = (List<QueryServiceGroupResponse.GroupResponse>) parent.getTag();
		proxy.handleClickedListener(items.get(position));
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public View getView() {
		return root;
	}

	private QueryServiceGroupResponse.GroupResponse item;

	Dialog sDialog;

	/**
	 * Fills the view, then tells the manager that the slot at pos has finished refreshing.
	 */
	@Override
	public void refreshContent(ServiceViewManager svm, int pos,
			CachedGroupView.ServiceViewStyle data) {
		fillData(data, 0);
		svm.onRefreshDone(pos);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		int i = v.getId();
		// Ids are resolved by name at runtime, so they are not compile-time constants and cannot
		// be switch cases; hence the if-else chain.
		if(i == resUtil.getId("tv_city")) {
			// The city list opens only when the host fragment is an AbsServiceFragment; any other
			// host ignores the tap.
			if(fragment instanceof AbsServiceFragment) {
				((AbsServiceFragment) fragment).toCityListFragment();
			}
		} else if(i == resUtil.getId("top_order_iv") || i == resUtil.getId("order_panel")) {
			// No active account means the user is sent to login instead of the target screen.
			UserModel userModel = AccountsDbAdapter.getInstance(context)
					.getActiveAccount();
			if (userModel != null) {
				if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJING){
					// Type 1, 2 and 3 tell toRealname which shortcut was tapped.
					toRealname(userModel, 1);
				}else{
					Intent serviceIntent = new Intent(context,
							OrderListActivity.class);
					context.startActivity(serviceIntent);
				}
			} else{
				toLoginActivity();
			}
		} else if(i == resUtil.getId("top_quan_iv") || i == resUtil.getId("quan_panel")) {
			UserModel userModel = AccountsDbAdapter.getInstance(context)
					.getActiveAccount();
			if (userModel != null) {
				if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJING){
					toRealname(userModel, 2);
				}else{
					// Resetting the stored count before leaving keeps the dot off when onResume
					// runs on return.
					SpUtils.putValueToSp(context, "UPDATE_COUPON_COUNT", 0);
					top_quan_iv.setShowRedBall(false);
					Intent serviceIntent = new Intent(context, QuanListActivity.class);
					context.startActivity(serviceIntent);
				}
			} else{
				toLoginActivity();
			}
		} else if(i == resUtil.getId("top_voice_iv") || i == resUtil.getId("voice_panel")) {
			UserModel userModel = AccountsDbAdapter.getInstance(context)
					.getActiveAccount();
			if (userModel != null) {
				if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJING){
					toRealname(userModel, 3);
				}else{
					Intent serviceIntent = new Intent(context, VoiceSearchActivity.class);
					context.startActivity(serviceIntent);
				}
			} else {
				toLoginActivity();
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * Users whose level matches none of the six listed codes (case-insensitive) get a confirm
	 * dialog; the others go straight to the target for type: 1 opens the payment-code screen, 2
	 * the deposit screen, 3 a plugin web page. Any other type does nothing.
	 */
	private void toRealname(final UserModel userModel, final int type) {
		// getmLevel is dereferenced for each comparison, so the account level must be non-null.
		if(!userModel.getmLevel().equalsIgnoreCase("0201") && !userModel.getmLevel().equalsIgnoreCase("02") && !userModel.getmLevel().equalsIgnoreCase("0203") && !userModel.getmLevel().equalsIgnoreCase("0204") && !userModel.getmLevel().equalsIgnoreCase("0205") && !userModel.getmLevel().equalsIgnoreCase("03")) {
			// The dialog is kept in sDialog so both button handlers can dismiss it.
			sDialog = DialogUtil.confirm(this.context, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					NBSEventTraceEngine.onClickEventEnter(arg0, this);
					// Confirming opens the plugin web page under Beijing, otherwise pushes the
					// real-name fragment onto the host.
					if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJING){
						toPluginActivity("http://h5apps-test.cardservice.example/card-h5/applyCard");
					}else{
						fragment.pushFragment(new RealNameFragment());
					}
					if(null != sDialog) {
						sDialog.dismiss();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			}, new View.OnClickListener() { // 取消
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// Cancelling records a refusal statistic event tagged with the user id,
					// selected city code and app version.
					String userId = "";
					if(userModel != null){
						userId = userModel.getmUserid();
					}
					// With no context the fragment's activity is used instead; if that is also
					// unavailable, the handler returns before recording the event or dismissing
					// the dialog.
					if (context == null) { // fragment中上下文为空，需要重新取
						if (fragment == null) {// 如果fragment仍为空，则取消此次统计
							NBSEventTraceEngine.onClickEventExit();
							return;
						}

						if (fragment.getActivity() == null) { // 仍为空则取消此次统计
							NBSEventTraceEngine.onClickEventExit();
							return;
						}

						context = fragment.getActivity();
					}
					String citycode = SpUtils.getStringToSp(context, "selected_city_code");
					StatisticProxy.getInstance().onEvent(context, "m051001", citycode, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);
					if(null != sDialog) {
						sDialog.dismiss();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			if(type == 1){
				Intent serviceIntent = new Intent(context,
						PayCodeActivity.class);
				serviceIntent.putExtra("FLAG_STR", "80");
				serviceIntent.putExtra("TITLE", "付款");
				context.startActivity(serviceIntent);
			}else if(type == 2){
				Intent serviceIntent = new Intent(context,
						DepositeActivity.class);
				context.startActivity(serviceIntent);
			}else if(type == 3){
				toPluginActivity("http://h5apps-test.cardservice.example/card-h5/accountNumber/");
			}		
		}
	}
	
	/**
	 * The intent is built against getActivity() but started through context. The extras show the
	 * top bar and hide the right button, the collect button and the status panel.
	 */
	private void toPluginActivity(String url) {
		Intent intent = new Intent(getActivity(),PluginActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("is_micro_topic", false);
		intent.putExtra("display_top_bar",true);
		intent.putExtra("is_hide_right", true);
		intent.putExtra("is_hide_collect", true);
		intent.putExtra("superState", false);
		intent.putExtra("HIDE_STATU_PANEL", true);
		intent.putExtra("serviceid", "");  // 服务id
		context.startActivity(intent);
	}

	private void toLoginActivity() {
		Intent serviceIntent = new Intent(context,
				LoginActivity.class);
		context.startActivity(serviceIntent);
	}

	/**
	 * Re-reads the count on every resume so the dot reflects changes made on other screens.
	 */
	@Override
	public void onResume() {
		int unreadCount = SpUtils.getIntToSp(context, "UPDATE_COUPON_COUNT", 0);
		if(unreadCount > 0) {
			top_quan_iv.setShowRedBall(true);
		} else {
			top_quan_iv.setShowRedBall(false);
		}
	}

	/**
	 * Uses item's contentName as the tab title, so item must already be set by fillData. Search,
	 * more and evaluation are switched off, navigation and the left button on, and the other
	 * fields are blank or zero.
	 */
	private ChannelInformation getChannelInformation() {
		ChannelInformation mChannelInformation = new ChannelInformation();
		mChannelInformation.tabTitle = item.contentName;
		mChannelInformation.tabName = "";
		mChannelInformation.showSearch = false;
		mChannelInformation.showMore = false;
		mChannelInformation.showEvaluation = false;
		
		mChannelInformation.showNavigation = true;
		mChannelInformation.evaluationImg = "";
		mChannelInformation.evaluationUrl = "";
		mChannelInformation.search = 0;
		mChannelInformation.searchDes = "";
		mChannelInformation.type = 0;
		mChannelInformation.showLeftButton = true;
		mChannelInformation.h5Url = "";
		return mChannelInformation;
	}
}
