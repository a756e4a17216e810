/*
 * Base fragment for a channel tab. Depending on the channel's type, it shows either a scrolling
 * list of service cards or one embedded view: a Cordova web page, a question list, a news list, a
 * discover view or a local service list. For the card list, findView first rebuilds cards from two
 * per-city caches that onDestroyView writes. It then asks ServiceProxy for the channel layout, and
 * the reply comes back as a message to mHandler, which passes it to ServiceViewManager or ends the
 * loading state. A city change, whether confirmed from the location prompt in onResume or posted
 * by CityListFragment, arrives as message 28 and wipes caches and preferences before reloading.
 * The Cordova web view is built lazily by loadUrl, and plugin activity results are routed through
 * callbacks stored on MainActivity.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.AppConfig.CITYLIST;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.LikeTagModel;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.ShoppingResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy.ServiceCallback;
import com.zalneno.smw.serveragent.newAgen.CTHttpClient;
import com.zalneno.smw.serveragent.newAgen.CTHttpDownloader;
import com.zalneno.smw.ui.activity.DepositeActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.OrderListActivity;
import com.zalneno.smw.ui.activity.PayCodeActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.QuanListActivity;
import com.zalneno.smw.ui.activity.VoiceSearchActivity;
import com.zalneno.smw.ui.activity.WebServiceActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.CityListFragment;
import com.zalneno.smw.ui.fragment.MoreServieFragment;
import com.zalneno.smw.ui.fragment.MyVoiceFragment;
import com.zalneno.smw.ui.fragment.MyselfFragment;
import com.zalneno.smw.ui.fragment.SearchFragment;
import com.zalneno.smw.ui.fragment.SetLikeTagFragment;
import com.zalneno.smw.ui.fragment.SettingFragment;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DefaulCityUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.ThreadsPool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.handler.UMWXHandler;

import gov.syderia.BeiJingServU.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.Whitelist;
import org.json.JSONObject;

@NBSInstrumented
public abstract class AbsServiceFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * One Gson instance for writing and reading the card caches and for parsing the service layout
	 * reply.
	 */
	protected final Gson gson  = new Gson();

	/**
	 * Both card caches store a JSON array of strings; this type lets Gson return a typed
	 * List<String> for them.
	 */
	public static final Type TYPE_LIST_STRING = new TypeToken<List<String>>() {}.getType();

	private UMWXHandler wxHandler;

	protected CircleView mCircleView;

	protected PullToRefreshScrollView mRefreshScrollView;

	protected ServiceViewManager serviewManager;

	protected LinearLayout pageLoading;

	protected View no_more_data_panel;

	protected LinearLayout web_content;
	protected LinearLayout refresh_content;

	private CacheHelper group_layouts_cache;
	private CacheHelper group_data_cache;

	/**
	 * Page states for setState. The state field starts at 0 (STATE_DEFUALT), so the first call
	 * with any other state always takes effect.
	 */
	public static final int STATE_DEFUALT = 0x000;
	public static final int STATE_NORMAL = 0x001;
	public static final int STATE_LOADING = 0x002;
	public static final int STATE_NO_NET = 0x003;

	/**
	 * Message codes for mHandler. The handler also handles the literal codes 28 and 32; these are
	 * separate from the STATE_ values even though the numbers overlap.
	 */
	private static final int GET_MAIN_LAYOUT_SUCESS = 0x001;
	private static final int GET_MAIN_LAYOUT_FAIL = 0x002;
	private static final int REQUEST_DONE = 0x003;
	private static final int UPDATE_INFORMATION = 0x004;

	/**
	 * Last state applied by setState. It is used only to skip a repeat of the same state.
	 */
	private int state;

	private static final Class<? extends CachedGroupView.ServiceViewStyle>[] VIEW_TYPE_CLASSES;

	public ChannelInformation information;

	/**
	 * Because this is a constant false, onCreateView inflates a fresh root on every call and
	 * findView runs its full setup each time, whatever loaded holds.
	 */
	static final boolean CAHCE_VIEW = false;

	// 缓存卡片类型与数据类的对应表，下标为卡片类型
	static {
		// Maps a card type to the class its cached JSON is parsed into, indexed by the type
		// number. Valid indices are 0 to 66 and 2000 to 2001 (the picture modules). Slots never
		// assigned (for example 39, 41 to 49, 57, 59 to 61, 67 to 1999) stay null, and findView
		// drops cached entries of those types.
		final int size = 2002;
		// With a size of 2002, index 2001 is the highest usable card type.
		VIEW_TYPE_CLASSES = new Class[size];
		VIEW_TYPE_CLASSES[0] = null;
		VIEW_TYPE_CLASSES[1] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[2] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[3] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[4] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[5] = ShoppingResponse.class;
		VIEW_TYPE_CLASSES[6] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[7] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[8] = WeatherNotificationView.Params.class;
		VIEW_TYPE_CLASSES[9] = WeatherNotificationView.Params.class;
		VIEW_TYPE_CLASSES[10] = ServicePaymentView.Params.class;
		VIEW_TYPE_CLASSES[11] = ServiceActiveView.Params.class;
		VIEW_TYPE_CLASSES[12] = ServiceActiveView.Params.class;
		VIEW_TYPE_CLASSES[13] = ServiceActiveView.Params.class;
		VIEW_TYPE_CLASSES[14] = ServiceActiveView.Params.class;
		VIEW_TYPE_CLASSES[15] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[16] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[17] = ServiceWeatherView.Params.class;
		VIEW_TYPE_CLASSES[18] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[19] = ServiceNotificationGroupView.Params.class;
		VIEW_TYPE_CLASSES[20] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[21] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[22] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[23] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[24] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[25] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[26] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[27] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[28] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[29] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[30] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[31] = ServiceUGCRankView.Params.class;
		VIEW_TYPE_CLASSES[32] = ServiceUGCListView.Params.class;
		VIEW_TYPE_CLASSES[33] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[34] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[35] = ServiceNewWeatherView.Params.class;
		VIEW_TYPE_CLASSES[36] = ServiceNewWeatherView.Params.class;
		VIEW_TYPE_CLASSES[37] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[38] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[40] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[50] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[51] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[52] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[53] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[54] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[55] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[56] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[58] = ServiceWeatherView.Params.class;
		VIEW_TYPE_CLASSES[62] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[63] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[64] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[65] = FirstVideoView.Params.class;
		VIEW_TYPE_CLASSES[66] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[2000] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[2001] = QueryServiceGroupResponse.GroupResponse.class;
	}

	/**
	 * Filled by loadConfig from the Cordova config and passed to appView.init. This is why loadUrl
	 * calls loadConfig before init.
	 */
	protected CordovaWebView appView;
	protected CordovaPreferences preferences;
	protected ArrayList<PluginEntry> pluginEntries;

	protected Whitelist internalWhitelist;
	protected Whitelist externalWhitelist;

	protected String launchUrl;
	/**
	 * Whether the web view keeps running while paused. loadUrl sets it from the KeepRunning
	 * preference, and cordovaInterface turns it off while a plugin waits for a result.
	 */
	protected boolean keepRunning = true;
	/**
	 * Handed to Cordova plugins through cordovaInterface.getThreadPool and shut down in onDestroy.
	 */
	private ExecutorService threadPool = Executors.newCachedThreadPool();

	/**
	 * Values for activityState. Only onResume changes activityState, moving it from STARTING to
	 * RUNNING on the first resume.
	 */
	private static int ACTIVITY_STARTING = 0;
	private static int ACTIVITY_RUNNING = 1;
	private static int ACTIVITY_EXITING = 2;
	/**
	 * Request code sent, together with RESULT_CANCELED, to a plugin that is displaced by
	 * setActivityResultCallback.
	 */
	protected int activityResultRequestCode;
	/**
	 * Saved copy of keepRunning taken when a plugin starts an activity for a result; onResume
	 * restores it afterwards.
	 */
	protected boolean activityResultKeepRunning;
	/**
	 * The first onResume only flips this to 1; from the next resume onwards, the discover view and
	 * the web view are resumed too.
	 */
	private int activityState = 0;  // 0=starting, 1=running (after 1st resume), 2=shutting down

	/**
	 * Scroll distance in pixels (50dp) over which the home top bar fades in; for example, about
	 * 150 px on a density-3 screen.
	 */
	private int scrollHeight;
	
	/**
	 * Embedded channel views, each created at most once by its load method and then reused.
	 */
	private HomeServiceListView homeServiceListView;
	private HomeQuestionListView homeQuestionListView;
	private BJHomeNewsListView homeNewListView;
	private NewDiscoverView discoverView;
	
	/**
	 * City code read in onCreateView. It becomes part of both cache keys, so each city has its own
	 * card cache.
	 */
	protected String mCityCode;

	/**
	 * Set once findView has finished setup; it is only consulted together with CAHCE_VIEW.
	 */
	boolean loaded;

	//UI控件
	protected TitleView titleView;
	private CustomShareBoard shareBoard;
	/**
	 * Root view returned by onCreateView.
	 */
	View root;
	Dialog sDialog;          //选择城市弹窗

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("fragmentLifecycle", "onCreateView");
		// Read before findView builds the CacheHelpers, because getGroupLayoutKey and
		// getGroupDataKey append this code.
		mCityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
		scrollHeight = CommonUtil.dip2px(mContext, 50);

		if(CAHCE_VIEW && loaded){
			ViewGroup parent = (ViewGroup)root.getParent();
			parent.removeView(root);
		}else{
			// Inflated with attachToRoot false because the fragment manager attaches the returned
			// view itself.
			root = inflater.inflate(getRootViewLayout(), container, false);
		}
		// A new share board per view, later handed to NewDiscoverView.
		shareBoard = new CustomShareBoard(getActivity(), true);
		return root;
	}
	
	/**
	 * Asks whether to switch to the located city. Confirm stores the new city if it is listed and
	 * allowed, then posts message 28; cancel only closes the dialog.
	 */
	private void changeCityConfirm(final String locationCity){
		sDialog = DialogUtil.confirm(getActivity(), "", "欢迎来到"+locationCity+"，将柚兔切换到"+locationCity+"？", "取消", "确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The lookup uses the name minus its last character; for example, a four-character
				// location name is searched by its first three characters. A city whose open state
				// is "2" is not stored.
				CityListModel containCity = CityListDbAdapter.getInstance(getActivity()).searchSingleCity(locationCity.substring(0, locationCity.length()-1));
				if(containCity != null && !"2".equals(containCity.getOpenState())){
					SpUtils.putValueToSp(getActivity(), "selected_city_code", containCity.getCityCode());
					SpUtils.putValueToSp(getActivity(), "selected_city_name", containCity.getCityName());
				}
				// Posted even when no city was stored, so the city-change refresh in the handler
				// still runs after a confirm.
				mHandler.obtainMessage(28).sendToTarget();
				if(sDialog != null){
					sDialog.dismiss();
				}
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sDialog != null){
					sDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 初始化UI控件
	 */
	@Override
	protected final void findView() {
		// With CAHCE_VIEW false, this setup runs on every call; the content branch below runs
		// every time as well.
		if (!CAHCE_VIEW || !loaded) {
			View root = getView();
			ResUtil res = ResUtil.getResofR(mContext);
			mRefreshScrollView = (PullToRefreshScrollView) root
					.findViewById(res.getId("pull_refresh_question_list"));
			refresh_content = (LinearLayout) root.findViewById(res
					.getId("ll_content"));

			web_content = (LinearLayout) root.findViewById(res
					.getId("web_content"));

			// Created before initTitleViews, because initTitleViews calls
			// refreshNoticeUnreadCount, which needs the manager.
			serviewManager = new ServiceViewManager(this, refresh_content, getFrom());

			// Pull down reloads the layout; pull up is passed to the manager to load more cards.
			mRefreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							// Without network, or while an earlier request is still running, the
							// refresh is ended at once so the spinner does not stay on screen.
							if (isNetwrokAvaiable()
									&& serviewManager.isRequestDone()) {
								requestServiceLayout();
							} else {
								mRefreshScrollView.onRefreshComplete();
							}
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase refreshView) {
							if (serviewManager != null) {
								serviewManager.onPullUpToRefresh();
							}
						}
					});
			no_more_data_panel = root.findViewById(res.getId("no_more_data_panel"));
			pageLoading = (LinearLayout) root
					.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
			// The loading animation fills the whole page-loading panel; setState and cancelLoading
			// start and stop it.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mCircleView = new CircleView(
					mContext,
					ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh));
			mCircleView.setLayoutParams(params);
			pageLoading.addView(mCircleView);
			// The title bar must exist before setTopAlpha below and before the showSearch,
			// showMore and showEvalation calls inside it.
			initTitleViews();          //初始化顶部栏
			
			initViews();               //初始化子类控件  预留方法

			// In the BEIJING config the three top icon views get swapped images; onClick still
			// dispatches by view id, not by image.
			if(AppConfig.CURRENT_CITY == CITYLIST.BEIJING){
				titleView.getTopOrder().setImageResource(ResUtil.getResofR(mContext).getDrawable("ka_top_voice_ic"));
				titleView.getTopQuan().setImageResource(ResUtil.getResofR(mContext).getDrawable("ka_top_quan_ic"));
				titleView.getTopVoice().setImageResource(ResUtil.getResofR(mContext).getDrawable("ka_top_order_ic"));
			}
			
			// The home tab (tabCode 1) starts with a transparent top bar, which becomes opaque as
			// the user scrolls.
			if ((AppConfig.CURRENT_CITY == CITYLIST.DEFAULT 
					|| AppConfig.CURRENT_CITY == CITYLIST.BEIJING) && information != null && information.tabCode == 1) {
				setTopAlpha(0);
            	mRefreshScrollView.setOnScrollListener(new PullToRefreshScrollView.OnScrollListener(){
					@Override
					public void onScroll(int l, int t, int oldl, int oldt,
							int width, int height, int sl, int st,
							boolean isClampedX) {
						// Integer arithmetic: with scrollHeight 150, oldt 100 gives 15000/300 = 50
						// and oldt 150 gives 75. Past 150, alpha is set straight to 255.
						if (oldt <= 0) {
							setTopAlpha(0);
						}else if(oldt > scrollHeight){
							setTopAlpha(0xff);
						}else{
							setTopAlpha(scrollHeight * oldt / (scrollHeight*2));
						}
					}
            	});
            }			

			// Keyed by channel and by the city code read in onCreateView, so each city's cards are
			// cached separately.
			group_layouts_cache = new CacheHelper(mContext,
					getGroupLayoutKey());
			group_data_cache = new CacheHelper(mContext, getGroupDataKey());

			loaded = true;
		}
		// Channel type selects the content: 2 is a web page, 3 the question list, 4 news or
		// discover depending on the city config, 5 the local service list, and anything else (or
		// no information) the card list.
		if(information != null && 2 == information.type){
			loadUrl(information.h5Url);
			mRefreshScrollView.setVisibility(View.GONE);
			web_content.setVisibility(View.VISIBLE);
			cancelLoading();
		}else if(information != null && 3 == information.type){
			loadQuestionService();         //加载问答
			mRefreshScrollView.setVisibility(View.GONE);
			web_content.setVisibility(View.VISIBLE);
		}else if(information != null && 4 == information.type){
			if(AppConfig.CURRENT_CITY == CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY == CITYLIST.SCHOOL){
				loadNewsService();
				mRefreshScrollView.setVisibility(View.GONE);
				web_content.setVisibility(View.VISIBLE);
			}else{
				loadDiscover();
				mRefreshScrollView.setVisibility(View.GONE);
				web_content.setVisibility(View.VISIBLE);
			}
		}else if(information != null && 5 == information.type){            //加载本地图标列表
			loadServiceList();                          //加载本地图标列表
			mRefreshScrollView.setVisibility(View.GONE);
			web_content.setVisibility(View.VISIBLE);
		}else{
			// Card list: show cached cards at once if any, then refresh from the network when it
			// is available.
			boolean have_network = isNetwrokAvaiable();
			String layout_string = group_layouts_cache.getValue();
			// No cached layout: show the spinner if a request can be made, or the no-data panel if
			// there is no network.
			if (layout_string.length() == 0) {
				if (have_network) {
					setState(STATE_LOADING);
				} else {
					setState(STATE_NO_NET);
				}
			} else {
				String group_data_string = group_data_cache.getValue();
				// Two parallel lists: types holds each card's type number as a string, and jsons
				// holds the card data at the same index.
				List<String> types = gson.fromJson(layout_string, TYPE_LIST_STRING);
				List<String> jsons = gson.fromJson(group_data_string, TYPE_LIST_STRING);
				Log.d(getClass().getSimpleName(), "Layout Caches: " + layout_string);
				Log.d(getClass().getSimpleName(), "Data Caches: " + group_data_string);
				List<CachedGroupView.ServiceViewStyle> group_data = new ArrayList<CachedGroupView.ServiceViewStyle>(jsons.size());
				// The two lists must pair up one to one. For example, types ["1","8"] with two
				// JSON strings yields a GroupResponse and a WeatherNotificationView.Params, in
				// that order.
				if (types != null && jsons != null && types.size() == jsons.size()) {
					for (int i = 0; i < types.size(); ++i) {
						// Assumes each stored type is a number from 0 to 66 or 2000 to 2001, as
						// written by onDestroyView.
						int viewtype = Integer.parseInt(types.get(i));
						Class<? extends CachedGroupView.ServiceViewStyle> clazz = VIEW_TYPE_CLASSES[viewtype];
						// An entry whose JSON fails to parse is dropped without stopping the loop,
						// so one bad card does not discard the rest.
						if (clazz != null) {
							CachedGroupView.ServiceViewStyle data = null;
							try {
								data = gson.fromJson(jsons.get(i), clazz);
							} catch (JsonSyntaxException jsone) {
							}
							if (data != null) {
								group_data.add(data);
							}
						}
					}
					// Set to NORMAL even if every entry was dropped, as long as the two lists
					// matched in size.
					setState(STATE_NORMAL);
				} else {
					Log.e(getClass().getSimpleName(), "Bad cache data!");
					if (have_network) {
						setState(STATE_LOADING);
					} else {
						setState(STATE_NO_NET);
					}
				}
				// On a size mismatch this receives the empty list, so the manager starts with no
				// cards.
				serviewManager.createViewByCache(group_data);
			}

			// Runs after any cached cards are shown, so cached content is replaced when the reply
			// arrives through mHandler.
			if (have_network) {
				requestServiceLayout();
			}
		}
	}

	/**
	 * Fades between the normal title bar and the hidden top panel. alpha runs from 0 (title bar
	 * only) to 255 (panel only).
	 */
	public void setTopAlpha(int alpha) {
		if (titleView != null) {
			// Above 5 the panel is visible enough to tap, so its icons get this fragment as their
			// click listener; at 5 or below the listeners are removed so the faint icons do not
			// react.
			if (alpha > 5) {
				if (information.tabCode == 1) {
					titleView.getTopOrder().setOnClickListener(this);
					titleView.getTopVoice().setOnClickListener(this);
					titleView.getTopQuan().setOnClickListener(this);
					titleView.getTopSearch().setOnClickListener(this);
				}
			}else{
				if (information.tabCode == 1) {
					titleView.getTopOrder().setOnClickListener(null);
					titleView.getTopVoice().setOnClickListener(null);
					titleView.getTopQuan().setOnClickListener(null);
					titleView.getTopSearch().setOnClickListener(null);
				}
			}
			// For example, alpha 128 gives the panel 128/255 ≈ 0.50 and the title bar 127/255 ≈
			// 0.50, and both stay visible.
			titleView.getTopHidePanel().setAlpha((float) alpha / 255);
			titleView.getTitlebar().setAlpha((float) (255 - alpha) / 255);
			// From 240 the title bar is hidden and only the panel shows; at 5 or below only the
			// title bar shows; in between, both show for the cross-fade.
			if(alpha >= 240){
				titleView.setTitlebarVisible(View.INVISIBLE);
				titleView.getTopHidePanel().setVisibility(View.VISIBLE);
			}else if(alpha <= 5){
				titleView.getTopHidePanel().setVisibility(View.INVISIBLE);
				titleView.setTitlebarVisible(View.VISIBLE);
			}else{
				titleView.setTitlebarVisible(View.VISIBLE);
				titleView.getTopHidePanel().setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds the title bar from the channel information, wires its buttons to onClick, and sets
	 * which buttons are visible.
	 */
	private void initTitleViews() {
		titleView = new TitleView(getView());

		if (information != null) {
			boolean showNavigation = information.showNavigation;
			// The DEFAULT and BEIJING configs show the navigation bar whatever the channel says.
			if (AppConfig.CURRENT_CITY == CITYLIST.DEFAULT 
					|| AppConfig.CURRENT_CITY == CITYLIST.BEIJING) {
				showNavigation = true;
			}
			titleView.setVisibility(showNavigation ? View.VISIBLE : View.GONE);

			// Pull-to-refresh is allowed only when the navigation bar is shown.
			if (showNavigation) {
				mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
			}

			titleView.setTitleText(information.tabTitle);

			// The back button's listener can later be replaced by showSearch, which in some
			// configs turns the same left button into a search button handled by onClick.
			if (information.showLeftButton) {
				titleView.getLeftButton().setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
				titleView.getLeftButton().setVisibility(View.VISIBLE);
				titleView.getLeftButton().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								popBack();

							}
						});
			} else {
				titleView.getLeftButton().setVisibility(View.GONE);
			}
		}
		titleView.setDriverVisibility(View.VISIBLE);
		// The home tab in these configs uses its own title bar background and no divider.
		if((AppConfig.CURRENT_CITY == CITYLIST.DEFAULT || AppConfig.CURRENT_CITY == CITYLIST.BEIJING) && information != null && information.tabCode == 1){
			titleView.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("first_top_titlebar_bg"));
			titleView.setDriverVisibility(View.GONE);
		}

		titleView.getCityTextView().setText(SpUtils.getStringToSp(getActivity(), "selected_city_name"));
		// The city picker only appears in the DEFAULT config, and not on MyVoiceFragment.
		if (AppConfig.CURRENT_CITY != CITYLIST.DEFAULT) {
			titleView.showCityPanel(View.GONE);
		}
		
		if(this.getClass() == MyVoiceFragment.class){     //我的国科宝页面 隐藏城市
			titleView.showCityPanel(View.GONE);
		}
		titleView.getCityTextView().setOnClickListener(this);
		titleView.getSelectCityBtn().setOnClickListener(this);


		// Button 1 shows the settings icon, button 2 the more-service icon, button 3 the
		// evaluation image, and button 4 the search icon drawn on its left.
		NumButton btn_topright = titleView.getRightButton();
		NumButton btn_topright2 = titleView.getRightButton2();
		ImageView btn_topright3 = titleView.getRightButton3();
		NumButton btn_topright4 = titleView.getRightButton4();
		btn_topright.setText(null);
		int left = this.getSearchIcon();
		int right = getMoreServiceIcon();
		int evalation = getEvalationIcon();
		int settings = getSettingIcon();
		btn_topright.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				settings, 0);
		btn_topright.setOnClickListener(this);
		btn_topright2.setText(null);
		btn_topright2.setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0);
		btn_topright2.setOnClickListener(this);
		btn_topright3.setImageResource(evalation);
		btn_topright3.setOnClickListener(this);
		btn_topright4.setText(null);
		btn_topright4.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
		btn_topright4.setOnClickListener(this);
		// Only MyselfFragment shows the settings button.
		boolean showSet = (this instanceof MyselfFragment);
		showSetting(showSet);
		if(information != null){
			showMore(information.showMore);
			showEvalation(information.showEvaluation);
			showSearch(information.showSearch);
		}else{
			showMore(false);
			showEvalation(false);
			showSearch(false);
		}

		// serviewManager already exists at this point, because findView creates it before calling
		// this method.
		refreshNoticeUnreadCount();
	}
	
	/**
	 * Subclasses can override these icon getters to change the title bar icons.
	 */
	protected int getSearchIcon(){
		return ResUtil.getResofR(mContext).getDrawable("iv_homesearch");
	}
	
	protected int getEvalationIcon(){
		return ResUtil.getResofR(mContext).getDrawable("search_evalation_icon");
	}
	
	protected int getMoreServiceIcon(){
		return ResUtil.getResofR(mContext).getDrawable("web_more_service");
	}
	
	protected int getSettingIcon(){
		return ResUtil.getResofR(mContext).getDrawable("icon_setting");
	}
	
	/**
	 * 控制顶部栏的搜索按钮显示
	 * @param visible
	 */
	public void showSearch(boolean visible){
		// Visibility depends on the city config and on information.search. A value of 1 shows the
		// search panel with the optional hint text in place of the title; otherwise the search is
		// offered through the left button or button 4.
		if(titleView != null && information != null){
			if((AppConfig.CURRENT_CITY == CITYLIST.DEFAULT || AppConfig.CURRENT_CITY == CITYLIST.BEIJING)){
				if(visible){
					if(information.search == 1){
						titleView.getSearchPanel().setVisibility(View.VISIBLE);
						if(information.searchDes != null && !information.searchDes.isEmpty()){
							titleView.getSearchHint().setText(information.searchDes);
						}
						titleView.getRightButton4().setVisibility(View.GONE);
						titleView.getSearchPanel().setOnClickListener(this);
						titleView.getTvTitle().setVisibility(View.GONE);
					}else{
						// Only the BEIJING config changes the left button's image; the DEFAULT
						// config keeps whatever image it already has.
						if(AppConfig.CURRENT_CITY == CITYLIST.BEIJING){
							titleView.getLeftButton().setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("iv_homesearch"));
						}
						titleView.getLeftButton().setOnClickListener(this);
						titleView.getLeftButton().setVisibility(View.VISIBLE);
						titleView.getSearchPanel().setVisibility(View.GONE);
						titleView.getTvTitle().setVisibility(View.VISIBLE);
						titleView.getRightButton4().setVisibility(View.GONE);
					}
				}else{
					titleView.getSearchPanel().setVisibility(View.GONE);
					titleView.getTvTitle().setVisibility(View.VISIBLE);
					titleView.getRightButton4().setVisibility(View.GONE);
				}
			}else if(AppConfig.CURRENT_CITY == CITYLIST.BEIJINGNET){
				if(visible){
					if(information.search == 1){
						titleView.getSearchPanel().setVisibility(View.VISIBLE);
						if(information.searchDes != null && !information.searchDes.isEmpty()){
							titleView.getSearchHint().setText(information.searchDes);
						}
						titleView.getRightButton4().setVisibility(View.GONE);
						titleView.getSearchPanel().setOnClickListener(this);
						titleView.getTvTitle().setVisibility(View.GONE);
					}else{
						if(AppConfig.CURRENT_CITY == CITYLIST.BEIJING){
							titleView.getLeftButton().setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("iv_homesearch_white"));
						}else{
							titleView.getLeftButton().setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("iv_homesearch"));
						}
						titleView.getLeftButton().setOnClickListener(this);
						titleView.getLeftButton().setVisibility(View.VISIBLE);
						titleView.getSearchPanel().setVisibility(View.GONE);
						titleView.getTvTitle().setVisibility(View.VISIBLE);
						titleView.getRightButton4().setVisibility(View.GONE);
					}
				}else{
					titleView.getSearchPanel().setVisibility(View.GONE);
					titleView.getTvTitle().setVisibility(View.VISIBLE);
					titleView.getRightButton4().setVisibility(View.GONE);
				}
			}else{
				// Other configs use right button 4 as the search entry when the search panel is
				// off.
				if(visible){
					if(information.search == 1){
						titleView.getSearchPanel().setVisibility(View.VISIBLE);
						if(information.searchDes != null && !information.searchDes.isEmpty()){
							titleView.getSearchHint().setText(information.searchDes);
						}
						titleView.getRightButton4().setVisibility(View.GONE);
						titleView.getSearchPanel().setOnClickListener(this);
						titleView.getTvTitle().setVisibility(View.GONE);
					}else{
						titleView.getSearchPanel().setVisibility(View.GONE);
						titleView.getTvTitle().setVisibility(View.VISIBLE);
						titleView.getRightButton4().setVisibility(View.VISIBLE);
					}
				}else{
					titleView.getSearchPanel().setVisibility(View.GONE);
					titleView.getTvTitle().setVisibility(View.VISIBLE);
					titleView.getRightButton4().setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * 控制顶部栏的更多按钮显示
	 * @param visible
	 */
	public void showMore(boolean visible){
		// Button 2 is the more-service entry.
		if(titleView != null){
			titleView.getRightButton2().setVisibility(visible ? View.VISIBLE : View.GONE);
			Log.d("pointddd", "showMore = "+visible);
		}
	}
	
	/**
	 * 控制顶部栏的评价按钮显示
	 * @param visible
	 */
	public void showEvalation(boolean visible){
		if(titleView != null){
			titleView.getRightButton3().setVisibility(visible ? View.VISIBLE : View.GONE);
			// Replaces the default evaluation icon with a server image when the channel provides
			// one; showTopIcon keeps the default icon while loading and on failure.
			if(information != null && information.evaluationImg != null && !information.evaluationImg.isEmpty()){
				showTopIcon(titleView.getRightButton3(), information.evaluationImg, "search_evalation_icon");
			}
		}
	}
	
	/**
	 * 设置按钮显示
	 * @param visible
	 */
	public void showSetting(boolean visible){
		if(titleView != null){
			titleView.getRightButton().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 显示导航栏
	 * @param visible
	 */
	public void showTitlebar(boolean visible){
		if(titleView != null){
			titleView.setTitlebarVisible(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 监听器
	 */
	@Override
	public void onClick(View v) {
		// Ids are looked up by name through ResUtil on each click. Three different controls all
		// open the city list.
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_update_city")) {
			toCityListFragment();
		} else if(v.getId() == ResUtil.getResofR(mContext).getId("city_textView")) {
			toCityListFragment();
		} else if (v.getId() == ResUtil.getResofR(mContext).getId("select_city_btn")) {
			toCityListFragment();
		} else if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topright")) {
			pushFragment(new SettingFragment(null));
		}else if(v.getId() == ResUtil.getResofR(mContext).getId("btn_topright2") || v.getId() == ResUtil.getResofR(mContext).getId("top_search_iv")){
			if(AppConfig.CURRENT_CITY != CITYLIST.DEFAULT && AppConfig.CURRENT_CITY != CITYLIST.BEIJING){
				MoreServieFragment moreServieFragment = new MoreServieFragment(getChannelId());
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.addToBackStack("MoreServieFragment");
				ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
						moreServieFragment);
				ft.commitAllowingStateLoss();
			}else{
				Intent orderintent = new Intent(mContext, WebServiceActivity.class);
				mContext.startActivity(orderintent);
			}
		}else if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topright3")) {
			// Evaluation needs a URL and a signed-in account; without an active account, the login
			// screen opens instead.
			if(information != null && information.evaluationUrl != null && !information.evaluationUrl.isEmpty()){
				//进入评价
				UserModel userModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
				if(userModel == null){
					toLoginActivity();
				}else{
					toPluginActivity(information.evaluationUrl);
				}
			}
		} else if(v.getId() == ResUtil.getResofR(mContext).getId("btn_topright4") || v.getId() == ResUtil.getResofR(mContext).getId("start_search_panel")){
			// Both button 4 and the search panel open the search fragment.
			toSearchFragment();
		}else if(v.getId() == ResUtil.getResofR(mContext).getId("top_order_iv")){
			//进入付款或订单列表
			if(information != null){
				UserModel userModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
				if(userModel == null){
					toLoginActivity();
				}else{
					// The order icon requires login. In BEIJING it opens the payment code page
					// with flag "80"; elsewhere it opens the order list.
					if(AppConfig.CURRENT_CITY == CITYLIST.BEIJING){  //国科宝
						Intent intent = new Intent(mContext, PayCodeActivity.class);
						intent.putExtra("FLAG_STR", "80");
						intent.putExtra("TITLE", "付款");
						mContext.startActivity(intent);
					}else{
						Intent orderintent = new Intent(mContext, OrderListActivity.class);
						mContext.startActivity(orderintent);
					}
				}
			}
		}else if(v.getId() == ResUtil.getResofR(mContext).getId("top_quan_iv")){   //进入优惠券页面
			if(information != null){
				UserModel userModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
				if(userModel == null){
					toLoginActivity();
				}else{
					if(AppConfig.CURRENT_CITY == CITYLIST.BEIJING){  //国科宝
						Intent intent = new Intent(mContext, DepositeActivity.class);
						mContext.startActivity(intent);
					}else{
						// The coupon count is reset to 0 before the coupon list opens.
						SpUtils.putValueToSp(mContext, "UPDATE_COUPON_COUNT", 0);
						Intent intent = new Intent(mContext, QuanListActivity.class);
						mContext.startActivity(intent);
					}
				}
			}

		}else if(v.getId() == ResUtil.getResofR(mContext).getId("top_voice_iv")){
			if(information != null){
				UserModel userModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
				if(userModel == null){
					toLoginActivity();
				}else{
					if(AppConfig.CURRENT_CITY == CITYLIST.BEIJING){  //国科宝
						// In BEIJING, the voice icon opens a web page in PluginActivity; elsewhere
						// it opens voice search.
						toPluginActivity("http://h5apps-test.example/card-h5/accountNumber/");
					}else{
						Intent intent = new Intent(mContext, VoiceSearchActivity.class);
						mContext.startActivity(intent);
					}
				}
			}
		}else if((AppConfig.CURRENT_CITY == CITYLIST.DEFAULT || AppConfig.CURRENT_CITY == CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY == CITYLIST.BEIJING)&& v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")){    //搜索
			toSearchFragment();
		}

	}

	/**
	 * Lets subclasses and callers switch pull-to-refresh on or off after setup.
	 */
	public void setScrollViewMode(Mode mode) {
		if (mRefreshScrollView != null) {
			mRefreshScrollView.setMode(mode);
		}
	}

	/**
	 * Replaces the container content with a new SearchFragment and adds it to the back stack so
	 * back returns here.
	 */
	public void toSearchFragment(){
		SearchFragment moreServieFragment = new SearchFragment();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("MoreServieFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), moreServieFragment);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 进入相关图文界面
	 * @param url   页面地址
	 */
	private void toPluginActivity(String url){
		// Opens PluginActivity with the top bar shown and the right-side, collect, comment and
		// share controls turned off.
		if(mContext != null){
			Intent i = new Intent(mContext, PluginActivity.class);
			i.putExtra("url", url);
			i.putExtra("is_micro_topic", false);
			i.putExtra("display_top_bar", true);
			i.putExtra("is_hide_right", true);
			i.putExtra("is_hide_collect", true);
            i.putExtra("is_hide_comment", true);
			i.putExtra("shared_tag", false);
			Log.d("TAG1", "toPluginActivity");
			mContext.startActivity(i);
		}
	}
	
	/**
	 * 进入登录界面
	 */
	private void toLoginActivity(){
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 进入城市选择界面
	 */
	public void toCityListFragment(){
		// The city list gets this fragment's handler so it can post its result back here as a
		// message.
		CityListFragment rf = new CityListFragment();
		rf.setHandler(mHandler);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("CityListFragment");
		ft.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 城市切换时调用刷新数据
	 */
	private void handleCityChanged(){
		// Resets everything tied to the old city and reloads. It runs after the new code and name
		// have been stored in preferences.
		Log.e("Picker", "SplashActivity.STARTMAIN called!");
		
		// Stops pending image loads so pictures for the old city are not shown on the new cards.
		ImageLoader.getInstance().stop();

		// Cancels queued and running network work before new requests start.
		clearNetWorkTask();

		// Created here if findView has not built it yet. Either way the helper keeps the key built
		// with the old city code, so it is the old city's cache that is cleared.
		if (group_data_cache == null) {
			group_data_cache = new CacheHelper(mContext,
					getGroupDataKey());
		}
		group_data_cache.clear();

		if (group_layouts_cache == null) {
			group_layouts_cache = new CacheHelper(mContext,
					getGroupLayoutKey());
		}
		group_layouts_cache.clear();

		// Clears cached channel and weather entries from this preference file; commit writes them
		// synchronously.
		SharedPreferences sp = getActivity().getSharedPreferences(
				"VOICE_INFORMATION_SP_KEY", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove("VOICE_INFORMATION_CAROUSEL_KEY");
		edit.remove("VOICE_INFORMATION_ECOMMEND_KEY");
		edit.remove("VOICE_INFORMATION_PLAIN_KEY");
		edit.remove("CURRENT_VEHICLE_LIMIT");
		edit.remove("_WEATHER_DATA_TIME_");
		edit.commit();

		// Removes the other city-dependent preference entries, so views rebuilt for the new city
		// fetch fresh data.
		SpUtils.remove(getActivity(),
				"five_day_weather_datetime");
		SpUtils.remove(getActivity(),
				"five_day_weather_data");
		SpUtils.remove(getActivity(),
				"current_user_points");
		SpUtils.remove(getActivity(),
				"govern_carousel_list_key");
		SpUtils.remove(getActivity(),
				"govern_service_list_key");
		SpUtils.remove(getActivity(),
				"life_carousel_list_key");
		SpUtils.remove(getActivity(),
				"life_service_list_key");
		SpUtils.remove(getActivity(),
				"payment_carousel_list_key");
		SpUtils.remove(getActivity(),
				"payment_service_list_key");
		SpUtils.remove(getActivity(),
				"question_list_cache_data");
		SpUtils.remove(getActivity(),
				"home_ad_pic_url");
		SpUtils.remove(getActivity(), "last_head_datetime");
		SpUtils.remove(getActivity(), "sp_channel_name_new");
		SpUtils.remove(getActivity(), "govern_more_service_list_key");
		SpUtils.remove(getActivity(), "life_more_service_list_key");
		
		SpUtils.remove(getActivity(), "StrengthView_m01");
		SpUtils.remove(getActivity(), "StrengthView_m02");
		SpUtils.remove(getActivity(), "StrengthView_m03");
		SpUtils.remove(getActivity(), "StrengthView_m04");
		
		SpUtils.remove(getActivity(), "CURRENT_WEATHER");
		SpUtils.remove(getActivity(), "CURRENT_WEATHER_ICON");
		SpUtils.remove(getActivity(), "CURRENT_TEMPERATURE");

		// Shows the new city name and lets MainActivity react to the change.
		if (getActivity() != null) {
			if (titleView.getCityTextView() != null) {
				titleView.getCityTextView().setText(SpUtils.getStringToSp(getActivity(), "selected_city_name"));
			}
			((MainActivity) getActivity()).changeNewCity();
		}

		// Clears cached cards first, so refreshAllRequest rebuilds the page from the new layout.
		clearCacheView();
		refreshAllRequest();
		// The flag is stored per city, for example as "opened_set_tag_pageC1" for city code C1.
		// The tag check runs only if the tag page has not been opened for that city.
		String selectCity = SpUtils.getStringToSp(getActivity(), "selected_city_code");
		boolean openedsettag = SpUtils.getBooleanToSp(getActivity(), "opened_set_tag_page" +selectCity , false);
		if(!openedsettag){
			getSelectedTags();
		}

		// Puts the home top bar back into its transparent starting state.
		setTopAlpha(0);

	}

	/**
	 * 显示顶部图片
	 * @param headImg
	 * @param url
	 */
	public void showTopIcon(final ImageView headImg, String url, String defaultIcon){
		// Loads a title bar image through ImageLoader. The default icon is shown while loading,
		// for an empty URI and on failure.
		if(mContext != null){
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(ResUtil.getResofR(mContext).getDrawable(defaultIcon))
			.showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable(defaultIcon))
			.showImageOnFail(ResUtil.getResofR(mContext).getDrawable(defaultIcon))
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

			// The given path is appended to the image server base plus "image/get". RGB_565 uses 2
			// bytes per pixel instead of the 4 of ARGB_8888.
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
			ImageLoader.getInstance().displayImage(imgUrl, headImg, options);
		}
	}


	/**
	 * 获取个人标签  没有标签时进入标签设置页面
	 */
	private void getSelectedTags() {
		// Fetches the device's interest tags for the selected city; a device without an id is
		// skipped.
		String citycode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
		String deviceid = CommonUtil.getDeviceID(getActivity());
		
		if(!deviceid.isEmpty()){
			ServiceProxy.getInstance(getActivity()).getUserTags(deviceid, citycode, new ServiceCallback() {
				@Override
				public void onSuccess(String json) {
					// The list is parsed with a local Gson and a LikeTagModel list type.
					List<LikeTagModel> selectedlist = new ArrayList<LikeTagModel>();
					Gson gson=new Gson();
					Type tagListType = new TypeToken<List<LikeTagModel>>() {}.getType();
					selectedlist = gson.fromJson(json, tagListType);
					if(selectedlist == null){
						return;
					}
					// An empty tag list only opens the tag page outside the default city.
					// Otherwise the returned JSON is saved as the selected tags. An empty or null
					// body is ignored above.
					if(selectedlist.size() == 0 && !DefaulCityUtil.isDefaulCity()){
						mHandler.obtainMessage(32).sendToTarget();
					}else{
						SetLikeTagFragment.saveSelectedCacheList(getActivity(), json);
					}
				}

				@Override
				public void onFailed(int status) {

				}
			});
		}
	}

	/**
	 * 进入标签设置页面
	 */
	private void toSetTagPage(){
		// Checks mContext before pushing the tag page, since this may run from a handler message
		// after the fragment was detached.
		if(mContext != null){
			pushFragment(new SetLikeTagFragment());
		}
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshAllRequest(){
		// Same dispatch as findView, but without the cache: the card list shows the spinner and
		// requests the layout. The web page case hides the card list with INVISIBLE rather than
		// GONE.
		if(information != null && 2 == information.type){
			loadUrl(information.h5Url);
			mRefreshScrollView.setVisibility(View.INVISIBLE);
			web_content.setVisibility(View.VISIBLE);
			cancelLoading();
		}else if(information != null && 3 == information.type){
			loadQuestionService();         //加载问答
			mRefreshScrollView.setVisibility(View.GONE);
			web_content.setVisibility(View.VISIBLE);
		}else if(information != null && 4 == information.type){
			if(AppConfig.CURRENT_CITY == CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY == CITYLIST.SCHOOL){
				loadNewsService();
				mRefreshScrollView.setVisibility(View.GONE);
				web_content.setVisibility(View.VISIBLE);
			}else{
				loadDiscover();
				mRefreshScrollView.setVisibility(View.GONE);
				web_content.setVisibility(View.VISIBLE);
			}
		}else if(information != null && 5 == information.type){
			loadServiceList();                          //加载本地图标列表
			mRefreshScrollView.setVisibility(View.GONE);
			web_content.setVisibility(View.VISIBLE);
		}else{
			setState(STATE_LOADING);
			requestServiceLayout();
			// mCityCode is refreshed only here, after the request has been sent, so the existing
			// CacheHelpers keep their old keys until findView runs again.
			mCityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
		}
	}

	/**
	 * 清理后台数据请求
	 */
	private void clearNetWorkTask(){
		// The cancellation runs as a task on ThreadsPool: it drops tasks not yet scheduled, then
		// aborts downloads and HTTP requests.
		ThreadsPool.getInstanse().executeLocalTask(new Runnable(){
			@Override
			public void run() {
				ThreadsPool.getInstanse().cancelAllNotScheduledTasks();
				CTHttpDownloader.getInstance().abortAllRequests();
				CTHttpClient.getInstance().abortAllRequests();
			}
		});
	}
	
	/**
	 * 更新信息滚动Tab 统一提供接口更新
	 * @param information
	 */
	public void update(ChannelInformation information) {
		// When attached, the update is applied on the handler's thread, so the title bar can be
		// refreshed. When detached, it is only stored, and findView uses it when the view is
		// created.
		if (getActivity() != null) {
			mHandler.obtainMessage(UPDATE_INFORMATION, information).sendToTarget();
		} else {
			AbsServiceFragment.this.information = information;
		}
	}

	@Override
	public void onDestroyView() {
		// Writes the current cards into the two caches that findView reads on the next view
		// creation.
		super.onDestroyView();

		// Each card gives its type number and its Gson JSON at the same index. For example, cards
		// of types 1 and 8 give ["1","8"] and two JSON strings.
		List<CachedGroupView.ServiceViewStyle> group_data = serviewManager.getViewData();
		List<String> layout_types = new ArrayList<String>(group_data.size());
		List<String> data_cache = new ArrayList<String>(group_data.size());
		for (CachedGroupView.ServiceViewStyle viewStyle : group_data) {
			layout_types.add(Integer.toString(viewStyle.getServiceViewStyle()));
			data_cache.add(gson.toJson(viewStyle));
		}

		// Both values are saved together so that the layout list and the data list keep matching
		// sizes.
		group_layouts_cache.setValue(gson.toJson(layout_types));
		group_layouts_cache.save();

		group_data_cache.setValue(gson.toJson(data_cache));
		group_data_cache.save();

		// Pauses the Cordova web view when one exists, using keepRunning to decide whether it
		// stays active.
		if (activityState != ACTIVITY_EXITING && appView != null) {
			appView.handlePause(keepRunning);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
        // Prompts for a city switch when the located city is listed, is not in open state "2", and
        // differs from the selected city. The SCHOOL config skips this check.
        String locationCity = ((AppContext) getActivity().getApplicationContext()).locationCity;
        String selectedCity = SpUtils.getStringToSp(getActivity(), "selected_city_name");
        if(AppConfig.CURRENT_CITY != CITYLIST.SCHOOL && locationCity != null && !locationCity.isEmpty()){
        	// The same lookup as changeCityConfirm: the location name minus its last character.
        	CityListModel containCity = CityListDbAdapter.getInstance(getActivity()).searchSingleCity(locationCity.substring(0, locationCity.length()-1));
        	if(containCity != null && !"2".equals(containCity.getOpenState())){
        		// The previous location is read before the new one is stored, so the comparison
        		// below uses the last run's value.
        		String lastLocation = SpUtils.getStringToSp(getActivity(), "location_city_name");
        		SpUtils.putValueToSp(getActivity(), "location_city_name", locationCity);
        		
        		// On the first location fix, only the selected city matters. On later fixes the
        		// prompt also requires the location to differ from the last one, so a declined
        		// prompt is not repeated until the user moves.
        		if(lastLocation.isEmpty()){         //首次定位
        			if(!locationCity.contains(selectedCity)){
        				changeCityConfirm(locationCity);
        			}
            	}else if(!locationCity.contains(selectedCity) && !locationCity.contains(lastLocation)){
            		changeCityConfirm(locationCity);
            	}
        	}
        }
		
		// Starts the page timer under "APP_频道_" plus the tab title. Both branches use the same
		// name.
		if(information != null){
			if(information.tabTitle.equals("服务")){
		    	setTongJiStart("APP_频道_"+information.tabTitle);
		    }else{
		    	setTongJiStart("APP_频道_"+information.tabTitle);
		    }
		}

		// Lets the card views refresh on every resume.
		if (serviewManager != null) {
			serviewManager.onResume();
		}

		// The first resume follows view creation, so only later resumes resume the discover view
		// and the web view.
		if (activityState == ACTIVITY_STARTING) {
			activityState = ACTIVITY_RUNNING;
		}else{
			if(discoverView != null){
				discoverView.onResume();
			}

			if (appView != null) {
				// Force window to have focus, so application always receive user input.
				getActivity().getWindow().getDecorView().requestFocus();

				// Resumes the web view. If a plugin had turned keepRunning off to wait for a
				// result, the saved value is restored and the saved flag cleared. For example,
				// keepRunning true becomes false during the wait and is set back to true here.
				appView.handleResume(keepRunning, activityResultKeepRunning);

				// If app doesn't want to run in background
				if (!keepRunning || activityResultKeepRunning) {

					// Restore multitasking state
					if (activityResultKeepRunning) {
						keepRunning = activityResultKeepRunning;
						activityResultKeepRunning = false;
					}
				}
			}
		}
	}
	
	/**
	 * 添加统计方法
	 */
	private void setTongJiStart(String pageName){
		// Page start is sent to three analytics SDKs. onPause sends the matching end with the same
		// name.
		StatService.onPageStart(getActivity(), pageName);
		TCAgent.onPageStart(getActivity(), pageName);
		MobclickAgent.onPageStart(pageName);
	}
	
	/**
	 * 统计结束
	 */
	private void setTongJiEnd(String pageName){
		StatService.onPageEnd(getActivity(), pageName);
		TCAgent.onPageEnd(getActivity(), pageName);
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * Reuses the manager's resume step to refresh the unread counts.
	 */
	public void refreshUnreadCount() {
		if (serviewManager != null) {
			serviewManager.onResume();
		}
	}

	public void refreshNoticeUnreadCount() {
		if (serviewManager != null) {
			serviewManager.refreshNoticeUnreadCount();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timer begun in onResume, then pauses the card views and the discover view.
		if(information != null){
			if(information.tabTitle.equals("服务")){
				setTongJiEnd("APP_频道_"+information.tabTitle);
			}else{
				setTongJiEnd("APP_频道_"+information.tabTitle);
			}
		}
		if (serviewManager != null) {
			serviewManager.onPause();
		}
		if(discoverView != null){
			discoverView.onPause();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (serviewManager != null) {
			serviewManager.onActivityResult(requestCode, resultCode, intent);
		}

		// The pending plugin callback is kept on MainActivity, so this fragment and its web view
		// share it with the rest of the activity.
		CordovaPlugin callback = ((MainActivity) mContext).activityResultCallback;
		// After a restart, only the callback's class name survives, and the plugin is fetched from
		// appView's plugin manager by that name.
		if (callback == null && ((MainActivity) mContext).initCallbackClass != null) {
			// The application was restarted, but had defined an initial callback
			// before being shut down.
			LOG.w(getClass().getName(), "The application was restarted, but had defined an initial callback before being shut down.");
			callback = appView.pluginManager.getPlugin(((MainActivity) mContext).initCallbackClass);
		}
		((MainActivity) mContext).initCallbackClass = null;
		((MainActivity) mContext).activityResultCallback = null;

		// The stored callback is cleared before it is called, so a callback that starts another
		// activity can register a new callback without having it wiped afterwards.
		if (callback != null) {
			LOG.d(getClass().getName(), "We have a callback to send this result to");
			callback.onActivityResult(requestCode, resultCode, intent);
		} else {
			LOG.w(getClass().getName(), "Got an activity result, but no plugin was registered to receive it.");
		}

	}

	/**
	 * The host interface Cordova plugins use to start activities, receive messages and get a
	 * thread pool.
	 */
	public CordovaInterface cordovaInterface = new CordovaInterface() {
		public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
			setActivityResultCallback(command);
			// keepRunning is saved here and then turned off while a plugin waits; onResume
			// restores the saved value once the result returns.
			activityResultKeepRunning = keepRunning;

			// If multitasking turned on, then disable it for activities that return results
			if (command != null) {
				keepRunning = false;
			}

			// Start activity
			try {
				// If the start fails, the callback just registered is cleared and the exception is
				// rethrown to the plugin.
				getActivity().startActivityForResult(intent, requestCode);
			} catch (RuntimeException e) { // E.g.: ActivityNotFoundException
				((MainActivity) mContext).activityResultCallback = null;
				throw e;
			}
		}

		/**
		 * 设置接收Activity结果的插件，之前的插件收到取消结果
		 */
		public void setActivityResultCallback(CordovaPlugin plugin) {
			// A plugin that is displaced gets RESULT_CANCELED, so it does not wait for a result
			// that will never arrive.
			if (((MainActivity) mContext).activityResultCallback != null) {
				((MainActivity) mContext).activityResultCallback.onActivityResult(activityResultRequestCode, Activity.RESULT_CANCELED, null);
			}
			((MainActivity) mContext).activityResultCallback = plugin;
		}

		// The fragment's context is treated as the host activity.
		public Activity getActivity() {
			return (Activity) mContext;
		}

		@Override
		public Object onMessage(String id, Object data) {
			// Messages from the web view are accepted but nothing acts on them, and the method
			// returns null for every id.
			if ("onScrollChanged".equals(id)) {
			}
			if ("onReceivedError".equals(id)) {
				JSONObject d = (JSONObject) data;
			}
			return null;
		}

		@Override
		public ExecutorService getThreadPool() {

			// Plugins share the fragment's cached thread pool.
			return threadPool;
		}
	};

	/**
	 * For example, cache key "home" and city code "C1" give "home_GROUP_LAYOUT_NEW2_C1"; the data
	 * key differs only in its middle part.
	 */
	private final String getGroupLayoutKey() {
		return getCacheKey() + "_GROUP_LAYOUT_NEW2_" + mCityCode;
	}

	private final String getGroupDataKey() {
		return getCacheKey() + "_GROUP_DATA_NEW2_" + mCityCode;
	}

	/**
	 * Subclasses supply the cache prefix, the channel id sent to the server, and the source passed
	 * to ServiceViewManager.
	 */
	protected abstract String getCacheKey();

	public abstract String getChannelId();

	protected abstract String getFrom();

	/**
	 * 这个方法暂时用不到
	 */
	@Override
	protected void setListener() {

	}

	/**
	 * 这个方法暂时用不到
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false, so key events are not consumed here.
		return false;
	}

	/**
	 * 初始化子类控件
	 */
	protected void initViews() {
	}

	/**
	 * 加载rootView
	 * @return
	 */
	protected int getRootViewLayout() {
		// Subclasses can return another layout, but findView expects the same view ids in it.
		return ResUtil.getResofR(mContext).getLayout("fragment_abs_mainpager_main");
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public void onDestroy() {
		// shutdown stops new tasks from being accepted; tasks already submitted still finish.
		if (threadPool != null) {
			threadPool.shutdown();
		}
		
		if(discoverView != null){
			discoverView.onDestroy();
		}
		
		if (homeNewListView != null) {
			homeNewListView.onDestroy();
			homeNewListView = null;
		}
		
		super.onDestroy();
	}

	/**
	 * 停止加载动画
	 */
	public void sendRequestDone() {
		// Posts REQUEST_DONE, which ends the pull-to-refresh state and hides the loading panel on
		// the handler's thread.
		mHandler.sendEmptyMessage(REQUEST_DONE);
	}

	/**
	 * 停止进度条
	 */
	public void stopRefresh() {
		// Calls setRefreshing first, then posts REQUEST_DONE, which calls onRefreshComplete when
		// the handler processes it.
		if (mRefreshScrollView != null) {
			mRefreshScrollView.setRefreshing();
		}
		mHandler.sendEmptyMessage(REQUEST_DONE);
	}

	/**
	 * 请求数据
	 */
	public void requestServiceLayout() {
		// The request uses the selected city and access ticket stored in preferences, together
		// with the device id.
		String channelId = getChannelId();
		String cityId = SpUtils.getStringToSp(this.getActivity(), "selected_city_code");
		String deviceid = CommonUtil.getDeviceID(getActivity());
		String accessTicket = SpUtils.getStringToSp(this.getActivity(), "current_access_ticket");
		// 获取服务列表
		ServiceProxy.getInstance(getActivity()).getServiceList(
				accessTicket, channelId, cityId, deviceid,
				new ServiceCallback() {
					@Override
					public void onSuccess(String returnjson) {
						// A null body counts as a success with no groups. A failure sends null,
						// which the handler treats as GET_MAIN_LAYOUT_FAIL.
						if (returnjson != null) {
							handleServiceList(returnjson, true);
						} else {
							List<GroupResponse> empty = Collections.emptyList();
							sendServiceLayout(empty, true);
						}

					}

					@Override
					public void onFailed(int status) {
						sendServiceLayout(null, false);

					}
				});
	}

	private List<GroupResponse> parseServiceData(String json) {
		// A missing response or body gives an empty list instead of null, so callers can check
		// size directly.
		QueryServiceGroupResponse response = gson.fromJson(json, QueryServiceGroupResponse.class);
		return response != null && response.body != null ? response.body : Collections.<GroupResponse> emptyList();
	}

	private void handleServiceList(String returnjson, boolean networkresponse) {
		List<GroupResponse> list = parseServiceData(returnjson);
		// Only a non-empty reply from the network is stored as the layout cache value; an empty
		// reply is passed on as an empty list.
		if (list.size() > 0) {
			if (networkresponse) {
				group_layouts_cache.setValue(returnjson);
			}
			sendServiceLayout(list, true);
		} else {
			List<GroupResponse> empty = Collections.emptyList();
			sendServiceLayout(empty, true);
		}
	}

	protected final void sendServiceLayout(List<GroupResponse> layoutData,boolean responOK) {
		// The list is passed as msg.obj. Success carries a list, while failure carries null.
		mHandler.obtainMessage(responOK ? GET_MAIN_LAYOUT_SUCESS : GET_MAIN_LAYOUT_FAIL, layoutData).sendToTarget();
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the fragment. The network callbacks and update() post here to make their UI
	 * changes.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MAIN_LAYOUT_SUCESS:
				Log.d("TAG1", "测试111");

				// Channels that are not card lists ignore the layout and show their own view
				// again.
				if(information != null && 2 == information.type){		
					loadUrl(information.h5Url);
					mRefreshScrollView.setVisibility(View.GONE);
					web_content.setVisibility(View.VISIBLE);
					cancelLoading();
				}else if(information != null && 3 == information.type){
					loadQuestionService();         //加载问答
					mRefreshScrollView.setVisibility(View.GONE);
					web_content.setVisibility(View.VISIBLE);
				}else if(information != null && 4 == information.type){
					if(AppConfig.CURRENT_CITY == CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY == CITYLIST.SCHOOL){
						loadNewsService();
						mRefreshScrollView.setVisibility(View.GONE);
						web_content.setVisibility(View.VISIBLE);
					}else{
						loadDiscover();
						mRefreshScrollView.setVisibility(View.GONE);
						web_content.setVisibility(View.VISIBLE);
					}
				}else if(information != null && 5 == information.type){
					loadServiceList();                          //加载本地图标列表
					mRefreshScrollView.setVisibility(View.GONE);
					web_content.setVisibility(View.VISIBLE);
				}else{

					@SuppressWarnings("unchecked")
					List<GroupResponse> layouts = (List<GroupResponse>) msg.obj;
					// A null layout list stops refreshing and loading here. An empty list still
					// goes to makeAllRequestByLayout.
					if (layouts == null) {
						mRefreshScrollView.onRefreshComplete();
						web_content.setVisibility(View.INVISIBLE);
						cancelLoading();
					} else {
						web_content.setVisibility(View.INVISIBLE);
						serviewManager.makeAllRequestByLayout(layouts);
					}				
				}
				break;
			// On failure, the cards already shown (for example from the cache) stay on screen;
			// only the spinners stop.
			case GET_MAIN_LAYOUT_FAIL:
				Log.d("TAG1", "测试222");

				mRefreshScrollView.onRefreshComplete();
				cancelLoading();
				break;
			case REQUEST_DONE:
				Log.d("TAG1", "测试333");

				mRefreshScrollView.onRefreshComplete();
				cancelLoading();
				break;
			case UPDATE_INFORMATION:
				// The new information is stored first. If the title bar exists, the title and
				// button visibility are updated from it.
				information = (ChannelInformation) msg.obj;
				if(titleView != null){
					boolean showSet = (AbsServiceFragment.this instanceof MyselfFragment);
					titleView.setTitleText(information.tabTitle);
					showSetting(showSet);
					showMore(information.showMore);
					showEvalation(information.showEvaluation);
					showSearch(information.showSearch);
				}else{
					AbsServiceFragment.this.information = information;
				}
				break;
			// Posted by getSelectedTags when an empty tag list comes back outside the default
			// city.
			case 32:    // 进入标签设置页面
				Log.d("TAG1", "测试555");

				toSetTagPage();
				break;
			// Posted after a city change, from the confirm dialog or from CityListFragment through
			// the handler it was given.
			case 28:    // 城市已切换
				popBack();
				handleCityChanged();
				break;
			}
		}
	};

	/**
	 * Each of these loaders creates its view only once and adds it to web_content, so repeated
	 * calls from findView, refreshAllRequest and the handler do not add copies.
	 */
	private void loadQuestionService(){
		if (homeQuestionListView == null) {
			homeQuestionListView = new HomeQuestionListView(getActivity(),information);
			View questionlist = homeQuestionListView.getView();
			web_content.addView(questionlist);
		}
		cancelLoading();
	}


	private void loadServiceList(){
		if (homeServiceListView == null) {
			homeServiceListView = new HomeServiceListView(getActivity(),this,information);
			View serviceList = homeServiceListView.getView();
			web_content.addView(serviceList);
		}
		cancelLoading();
	}

	private void loadNewsService(){
		if (homeNewListView == null) {
			homeNewListView = new BJHomeNewsListView(getActivity(),this,information);
			View serviceList = homeNewListView.getView();
			web_content.addView(serviceList);
		}
		cancelLoading();
	}
	
	/**
	 * Unlike the other loaders, this hides the loading panel and loads data only when the view is
	 * first created.
	 */
	private void loadDiscover(){
		if(discoverView == null){
			
			discoverView = new NewDiscoverView(getActivity(), shareBoard);
			View serviceList = discoverView.getView();
			web_content.addView(serviceList);
			cancelLoading();
			discoverView.loadData();
		}
	}
	
	/**
	 * 清空缓存卡片
	 */
	public void clearCacheView(){
		// Clears the cards kept by the manager; handleCityChanged calls this before reloading.
		if(serviewManager != null){
			serviewManager.clearCacheView();
		}
	}
	
	public void setState(int state) {
		// Repeating the current state does nothing. STATE_LOADING shows the animated panel,
		// STATE_NO_NET shows the no-data panel, and STATE_NORMAL hides both.
		if (state != this.state) {
			switch (state) {
			case STATE_LOADING:
				pageLoading.setVisibility(View.VISIBLE);
				if (mCircleView != null) {
					mCircleView.startRender();
				}
				break;
			case STATE_NO_NET:
				cancelLoading();
				no_more_data_panel.setVisibility(View.VISIBLE);
				break;
			case STATE_NORMAL:
				cancelLoading();
				no_more_data_panel.setVisibility(View.INVISIBLE);
				break;
			}
			this.state = state;
		}
	}

	/**
	 * Hides the loading panel and stops the circle animation. It may run before the circle exists.
	 */
	public void cancelLoading() {
		pageLoading.setVisibility(View.GONE);
		if (mCircleView != null) {
			mCircleView.stopRender();
		}
	}

	/**
	 * Subclasses can override this to supply a different CordovaWebView.
	 */
	protected CordovaWebView makeWebView() {
		return new CordovaWebView(getActivity());
	}

	public void logout() {
		// Passes the logout to the card views only when no request is in progress.
		if (serviewManager != null && serviewManager.isRequestDone()) {
			 serviewManager.logout();
		}
	}

	/**
	 * Uses the current appView, or a new one when it is null, with default clients.
	 */
	public void init(LinearLayout web_content) {
		init(web_content, appView, null, null);
	}

	/**
	 * Initialize webview.
	 * 
	 * @param webViewClient
	 * @param webChromeClient
	 */
	public void init(LinearLayout web_content, CordovaWebView webView, CordovaWebViewClient webViewClient,
			CordovaChromeClient webChromeClient) {
		// The web view is placed in the layout before appView.init, so plugins start with the view
		// already attached.
		appView = (webView == null) ? makeWebView() : webView;
		appView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		createViews(web_content);

		// A web view that already has a plugin manager is not initialized again; it is only
		// reattached.
		if (appView.pluginManager == null) {
			appView.init(cordovaInterface, webViewClient != null ? webViewClient : makeWebViewClient(appView), 
					webChromeClient != null ? webChromeClient : makeChromeClient(appView), 
							pluginEntries, internalWhitelist, externalWhitelist, preferences);
		}

		// With DefaultVolumeStream set to "media" (in any case), the volume keys control the music
		// stream.
		String volumePref = preferences.getString("DefaultVolumeStream", "");
		if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
			getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
	}

	/**
	 * Construct the default web view client.
	 */
	protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
		return webView.makeWebViewClient(cordovaInterface);
	}

	/**
	 * Construct the default chrome client.
	 */
	protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
		return webView.makeWebChromeClient(cordovaInterface);
	}

	/**
	 * Create the cordovaWebView and sets it in the layout.
	 */
	protected void createViews(LinearLayout web_content) {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		display.getWidth();
		display.getHeight();
		appView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));

		// A view can have only one parent, so appView is removed from its old container before
		// being added here.
		ViewParent parent = appView.getParent();
		if (parent != null) {
			ViewGroup parentGroup = (ViewGroup) parent;
			parentGroup.removeView(appView);
		}

		web_content.addView(appView);

		appView.setHandler(mHandler);
		appView.displayTopBar(false);
	}
	
	public void loadUrl(String url) {
		// loadConfig must run first, because init and the KeepRunning lookup below read
		// preferences.
		loadConfig();
		if (appView == null) {
			Log.d("fragmentLifecycle", "loadUrl appView == null");
			init(web_content);
		}else{
			Log.d("fragmentLifecycle", "loadUrl appView != null");
			ViewParent parent = appView.getParent();
			if (parent != null) {
				ViewGroup parentGroup = (ViewGroup) parent;
				parentGroup.removeView(appView);
			}
			web_content.addView(appView);
		}

		// Read again on every load, so the latest config decides whether the web view runs in the
		// background.
		keepRunning = preferences.getBoolean("KeepRunning", true);
		//添加webview UA值
		String ua = appView.getSettings().getUserAgentString();
		appView.getSettings().setUserAgentString(ua + "; dfhapp/" + CommonUtil.getVersion(getActivity()));
		appView.loadUrlIntoView(url, true);
	}

	protected void loadConfig() {
		// Parses the Cordova config, merges the activity's intent extras into the preferences, and
		// keeps the whitelists, launch URL and plugin list for init.
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(getActivity());
		preferences = parser.getPreferences();
		preferences.setPreferencesBundle(getActivity().getIntent().getExtras());
		preferences.copyIntoIntentExtras(getActivity());
		internalWhitelist = parser.getInternalWhitelist();
		externalWhitelist = parser.getExternalWhitelist();
		launchUrl = parser.getLaunchUrl();
		pluginEntries = parser.getPluginEntries();
	}
}
