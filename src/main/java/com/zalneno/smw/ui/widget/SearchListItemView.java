/*
 * Shows one section of search results and routes taps on its entries. `fillData` titles the
 * section by `type`, lists at most the first five services and, when there are more, shows a link
 * that pushes a fragment holding the full list. A tapped entry goes through
 * `handleClickedListener`. Depending on `type`, the entry's access level and the active account,
 * that opens a plugin page, a login screen with a saved callback, or a dialog offering real-name
 * verification. `type` and `searchText` are fixed at construction and shared by every later call.
 */
package com.zalneno.smw.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.service.module.AbsServiceView;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.adapter.SearchRecommandAdapter;
import com.zalneno.smw.ui.fragment.MoreSearchFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sdu.didi.openapi.DIOpenSDK;

import java.util.HashMap;
import java.util.List;

public class SearchListItemView extends AbsServiceView {
	TextView titleTV = null;
	ImageView online_group_icon = null;
	LinearLayout item_content_layout = null;
	TextView iv_more_service = null;
	ExpandListView result_listview = null;
	SearchRecommandAdapter resultAdapter;


	Context context =null;
	/**
	 * Type 1 builds plugin pages from the service fields. Type 2 uses the report fields (ugcUrl,
	 * title, subtitle, imageUrl) and skips the access checks in `handleClickedListener`. Any other
	 * value gives an empty section title and adds no type-specific extras.
	 */
	int type;
	String searchText;
	/**
	 * Holds the most recent confirm dialog so that both of its button listeners can dismiss it.
	 */
	Dialog sDialog = null;

	public SearchListItemView(Context context, String fromMesg,int type,String searchtext) {
		super(context, fromMesg);
		this.context = context;
		this.type = type;
		this.searchText = searchtext;
		// The adapter must exist before `initViews` runs, because `initViews` binds it to the list
		// view.
		resultAdapter = new SearchRecommandAdapter(context,false,type);
		initViews();
	}

	@Override
	protected void initViews() {
		Log.i("ViewPager", this.toString() + " initViews called!");
		ResUtil res = ResUtil.getResofR(context);
		// The layout is inflated only when `root` is still null, so a root that is already set is
		// reused.
		if (root == null) {
			root = View.inflate(context, res.getLayout("search_result_list_layout"), null);
		}

		titleTV = (TextView) root.findViewById(res.getId("title_tv"));
		online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
		iv_more_service = (TextView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
		result_listview = (ExpandListView) root.findViewById(res.getId("result_listview"));
		item_content_layout = (LinearLayout) root.findViewById(res.getId("item_content_layout"));

		result_listview.setAdapter(resultAdapter);
	}

	/**
	 * This generic overload does nothing; results are filled through the `List<ServiceInfo>`
	 * overload below.
	 */
	@Override
	public void fillData(Object data, final int screenwidth) {

	}
	/**
	 * A null list leaves the title, the link and the list exactly as they were.
	 */
	public void fillData(final List<ServiceInfo> items) {
		if (items != null) {
			String moduleTitle = "";
			switch (type){
				case 1:
					moduleTitle = "服务";
					break;
				case 2:
					moduleTitle = "服务体验报告";
					break;
				default:
                    break;
			}
			titleTV.setText(moduleTitle);
			online_group_icon.setVisibility(View.GONE);
			final String moreTitle = "关于"  + moduleTitle;
			List<ServiceInfo> contents = items;

			// Example: with 8 items, the list shows a subList of items 0–4 and the "more" link
			// becomes visible. Tapping the link hands all 8 items, the "关于" title, the search text
			// and the type to a new `MoreSearchFragment`.
			if (items != null && items.size() > 5) {
				contents = items.subList(0, 5);
				iv_more_service.setVisibility(View.VISIBLE);
				iv_more_service.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						fragment.pushFragment(new MoreSearchFragment(items,moreTitle,searchText,type));
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}else{
				iv_more_service.setVisibility(View.GONE);
			}
			if (resultAdapter == null) {
				resultAdapter = new SearchRecommandAdapter(context,false,type);
			}
			resultAdapter.setServiceList(contents);
			resultAdapter.notifyDataSetChanged();


			// The position indexes the adapter's current list, so it always refers to one of the
			// at most five entries on screen.
			result_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							NBSEventTraceEngine.onItemClickEnter(view, position, this);
							handleClickedListener((ServiceInfo) resultAdapter.getServiceList().get(position));
							NBSEventTraceEngine.onItemClickExit();
						}
					});
		}
		
	}
	
	public void showDDPage(Context context) {
		HashMap<String, String> map;
		map = new HashMap<String, String>();
		DIOpenSDK.showDDPage(context, map);
	} 
	
	
	
	/**
	 * Looks up the active account, which may be null, then picks a destination. Type 2 always
	 * opens the plugin page. Otherwise the access level decides: level 1 needs no account, level 2
	 * needs any account, and levels 3 and 4 also need one of the listed user levels.
	 */
	public void handleClickedListener(ServiceInfo entity) {

        AccountsDbAdapter dbAdapter = AccountsDbAdapter.getInstance(context);
        final UserModel userModel = dbAdapter.getActiveAccount();
		if(type == 2){//体验报告
			toPluginActivity(entity, userModel);
		}else{
			// `parseInt` throws `NumberFormatException` when `accessAuthority` is not numeric;
			// numeric values other than 1–4 fall through and do nothing.
			int accessAuthority = Integer.parseInt(entity.accessAuthority);
			switch(accessAuthority){
				case 1:
					// For services open to everyone, a service URL containing that exact host
					// string opens the SDK page instead of the plugin page.
					if(entity.serviceUrl.contains("http://didi.con")){
						showDDPage(getActivity());
					}else{
						toPluginActivity(entity, userModel);
					}
					break;
				case 2:
					if (userModel == null) {
						toLoginActivity(entity);
					} else {
						toPluginActivity(entity, userModel);
					}
					break;
				case 3:
				case 4:
					// With no account the user goes to login first. With an account, the level
					// must equal, ignoring case, one of the six codes below; otherwise the confirm
					// dialog is shown.
					if (userModel == null) {
						toLoginActivity(entity);
					} else if (userModel != null
							&& (userModel.getmLevel().equalsIgnoreCase("0201")
							|| userModel.getmLevel().equalsIgnoreCase("02")
							|| userModel.getmLevel().equalsIgnoreCase("0203")
							|| userModel.getmLevel().equalsIgnoreCase("0204")
							|| userModel.getmLevel().equalsIgnoreCase("0205")
							|| userModel.getmLevel().equalsIgnoreCase("03"))) {
						toPluginActivity(entity, userModel);
					} else {
						// The first listener opens the real-name fragment. The second records a
						// refusal statistics event with the selected city code, the app version
						// and the user id. Both listeners then dismiss the dialog.
						sDialog = DialogUtil.confirm(context, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTraceEngine.onClickEventEnter(v, this);
								toRealNameFragment();
								if (sDialog != null) {
									sDialog.dismiss();
								}
								NBSEventTraceEngine.onClickEventExit();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTraceEngine.onClickEventEnter(v, this);
								String userId = "";
								if(userModel!=null){
									userId = userModel.getmUserid();
								}
								String cityId = SpUtils.getStringToSp(context, "selected_city_code");
								StatisticProxy.getInstance().onEvent(context, "m051001", cityId,
										CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);

								if (sDialog != null) {
									sDialog.dismiss();
								}
								NBSEventTraceEngine.onClickEventExit();
							}
						});
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Casts `context` to `FragmentActivity`, so it needs a host of that type with a
	 * `fragment_container` view. The back-stack entry lets Back return to this screen, and
	 * `commitAllowingStateLoss` still commits after the activity has saved its state.
	 */
	private void toRealNameFragment(){
		FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("settingfragment");
		ft.replace(ResUtil.getResofR(context).getId("fragment_container"), new RealNameFragment());
		ft.commitAllowingStateLoss();
	}
	/**
	 * The callback id is the current time in milliseconds plus a random offset of 0–9999, written
	 * in hex. For example, time 1000 with random 0.5 gives 6000, which is "1770". The entry and
	 * this view are stored in `CallbackManager`, and only the key it returns is passed to the
	 * login screen.
	 */
	private void toLoginActivity(ServiceInfo entity){
		String callbackId = Long.toHexString(System.currentTimeMillis() + (long)(10000 * Math
				.random()));
		CallbackContext callbackContext = new CallbackContext<>(callbackId,
				entity, this);
		//应该要在这一步把 callbackId 保存起来
		String key = CallbackManager.getInstance().saveCallbackContext(callbackContext);
		// The school city uses its own login activity; every other city uses the standard one.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
			Intent schoolintent = new Intent(context, SchoolLoginActivity.class);
			schoolintent.putExtra("LOGIN_CALLBACK_KEY", key);
			context.startActivity(schoolintent);
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("LOGIN_CALLBACK_KEY", key);
			context.startActivity(intent);
		}
	}
	/**
	 * Two service names bypass the plugin page: one opens an external app through `AppUtil`, and
	 * the top-up name starts `LoadActivity` and returns. All other services get a `PluginActivity`
	 * intent whose URL, title, description and image depend on `type`.
	 */
	private void toPluginActivity(ServiceInfo entity, UserModel userModel){
		String url= "";
		String title = "";
		String desc = "";
		String imageUrl = "";

		if("北京交警".equals(entity.serviceName)){
			AppUtil.openApp(getActivity(), "com.zcbl.bjjj_driving", "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
		}else {
			if ("药品快送".equals(entity.serviceName)) {
				// For this service, url gains a query here, which the type switch below appends to
				// the service url when type is 1 and overwrites when type is 2.
				url = url + "?from=12";
				if(userModel!= null && !TextUtils.isEmpty(userModel.getmMobileNum())){
					url = url + "&phone=" +  userModel.getmMobileNum();
				}
			} else if ("充值".equals(entity.serviceName)) {
				Intent intent = new Intent(getActivity(), LoadActivity.class);
				getActivity().startActivity(intent);
				return;
			}
			Log.i("Adapter", "Enter the toPluginActivity method!");
			String userid = "";
			if (userModel != null) {
				userid = userModel.getmUserid();
			}
			boolean hideshare = false;
			boolean hideComment = false;
			Intent pluginIntent = new Intent(context, PluginActivity.class);
			switch (type){
				case 1:
					url = TextUtils.isEmpty(url) ? entity.serviceUrl : entity.serviceUrl + url;
					title = entity.serviceName;
					desc = entity.serviceDescription;
					imageUrl = entity.serviceImage;
					pluginIntent.putExtra("serviceid", entity.serviceId);
					pluginIntent.putExtra("service_tel", entity.serviceTel);
					pluginIntent.putExtra("service_provider", entity.serviceProvider);
					// The super flag is true only when `superState` is exactly "1"; null or any
					// other text gives false.
					pluginIntent.putExtra("superState","1".equals(entity.superState));
					pluginIntent.putExtra("serviceSuperUrl", entity.serviceSuperUrl);
					pluginIntent.putExtra("serviceSuperImage", entity.serviceImage);
					pluginIntent.putExtra("serviceSuperNav", entity.serviceSuperNav);
					pluginIntent.putExtra("serviceSuperShareDes", entity.serviceSuperShareDes);
					break;
				// Report pages hide comments and the collect action, and carry an empty service
				// id.
				case 2:
					url = entity.ugcUrl;
					title = entity.title;
					desc = entity.subtitle;
					imageUrl = entity.imageUrl;
					hideComment = true;
					hideshare = false;
					pluginIntent.putExtra("serviceid", "");
					pluginIntent.putExtra("is_hide_collect", true);
					break;
			}
			pluginIntent.putExtra("url", url);
			pluginIntent.putExtra("title", title);
			pluginIntent.putExtra("is_micro_topic", false);
			pluginIntent.putExtra("display_top_bar", false);
			pluginIntent.putExtra("is_hide_comment", hideComment);
			// This runs after the type switch, so in this city sharing is hidden for every type.
			if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU) {
				hideshare = true;
			}
			pluginIntent.putExtra("is_hide_right", hideshare);
			pluginIntent.putExtra("shared_tag", true);
			pluginIntent.putExtra("shared_url", url);
			pluginIntent.putExtra("shared_content", desc);
			pluginIntent.putExtra("shared_title", title);

			// The share image URL is the production image server base, then "image/get", then the
			// stored image path, joined with no separator added.
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + imageUrl;
			pluginIntent.putExtra("shared_image", imgUrl);
			context.startActivity(pluginIntent);
			Log.i("Adapter", "toPluginActivity done!");
		}

	}
	
	/**
	 * Returns the root that `initViews` inflated or reused.
	 */
	@Override
	public View getView() {
		return root;
	}

}
