/*
 * Shows a pull-to-refresh page with an ad carousel above a list of service groups. When the views
 * are set up, cached JSON is rendered first, and if a network is available both lists are then
 * fetched through ServiceProxy. The parse-and-cache helpers turn each result into a message for
 * mHandler, which updates the views. Two flags track the two requests, and the loading panel is
 * hidden and the refresh finished only once both have reported success or failure. Service group
 * views are reused across refreshes by matching each old view's tag or slidetype.
 */
package com.zalneno.smw.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.service.module.CarouselView;
import com.zalneno.smw.service.module.ServiceDetailGroupView;
import com.zalneno.smw.service.module.ServiceGridView;
import com.zalneno.smw.service.module.ServiceHorizontalView;
import com.zalneno.smw.service.module.ServiceView;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的政府界面
 */

@NBSInstrumented
@SuppressLint("HandlerLeak")
public class MyGovernmentFragmentBackup extends BaseFragment implements View.OnClickListener {
	/**
	 * Message codes handled by mHandler; each request posts either its success code or its fail
	 * code.
	 */
	private static final int GET_AD_LIST_SUCCESS = 1001;
	private static final int GET_AD_LIST_FAIL = 1002;
	private static final int GET_SERVICE_LIST_SUCCESS = 1003;
	private static final int GET_SERVICE_LIST_FAIL = 1004;
	/**
	 * CacheHelper keys for the last raw JSON of each list that came from the network.
	 */
	private static final String GOVERN_SERVICE_LIST_KEY="govern_service_list_key";
	private static final String GOVERN_CAROUSEL_LIST_KEY="govern_carousel_list_key";

	CarouselView  carouselView;
	TitleView titleView ;
	/**轮播图**/
	CircleCarouselPagerAdapter pagerAdapter;
	String title;
	/**
	 * Each flag is reset to false when its request starts and set true when its success or fail
	 * message is handled; loading ends only when both are true.
	 */
	boolean isAdResponseOk=false;
	boolean isServiceResponseOk=false;
	PullToRefreshScrollView mRefreshScrollView;
	LinearLayout refresh_content;
	LinearLayout pageLoading;
	View no_more_data_panel;
	protected CircleView mCircleView;
	Gson gson=new Gson();
	private static final int VIEW_TYPE_1=1;
	private static final int VIEW_TYPE_2=2;
	private ProgressDialog pd;
	/**
	 * Read once in onCreateView; the width picks the resolution bucket and is passed to fillData.
	 */
	DisplayMetrics metrics;
	/**
	 * Created in loadCacheData, written only from network responses, and persisted in
	 * onDestroyView.
	 */
	CacheHelper carouselCache;
	CacheHelper serviceCache;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Metrics survive view recreation, so the display is queried only the first time.
		if(metrics==null) {
			metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}
		return inflater.inflate(ResUtil.getResofR(mContext).getLayout("fragment_government_main"), container, false);
	}

	@Override
	protected void findView() {
		// getView() is non-null only after onCreateView has returned the layout, so this must run
		// after it.
		View root=getView();
		ResUtil res=ResUtil.getResofR(mContext);
		mRefreshScrollView=(PullToRefreshScrollView) root.findViewById(res.getId("pull_refresh_question_list"));
		refresh_content=(LinearLayout)root.findViewById(res.getId("refresh_content"));
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Without a network the pull gesture is finished at once; otherwise
				// onRefreshComplete is called by the handler once both flags are set.
				if(!isNetwrokAvaiable()){
					mRefreshScrollView.onRefreshComplete();
					return;
				}
				getTopAdListData();
				getServiceListData();
			}
		});
		no_more_data_panel=root.findViewById(res.getId("no_more_data_panel"));
		pageLoading=(LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The loading animation is built in code and added to the whole-page loading panel;
		// setPanelVisile starts and stops its rendering.
		mCircleView=new CircleView(mContext, ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh));
		mCircleView.setLayoutParams(params);
		pageLoading.addView(mCircleView);
		initTitleViews();
		initCarouselView();
		// Runs last because handling cached data leads to messages that use pagerAdapter, the
		// panels and the refresh view set up above.
		loadCacheData();
	}
	/**
	 * If both caches are empty, shows the loading panel when online or the no-data panel when
	 * offline; otherwise renders the cached content and hides both panels. Either way, fresh
	 * requests follow when a network is available.
	 */
	void loadCacheData(){
		carouselCache=new CacheHelper(mContext,GOVERN_CAROUSEL_LIST_KEY);
		serviceCache=new CacheHelper(mContext,GOVERN_SERVICE_LIST_KEY);
		String carouselContent=carouselCache.getValue();
		String serviceContent=serviceCache.getValue();
		if(carouselContent.isEmpty() && serviceContent.isEmpty()){
			boolean hasNet=isNetwrokAvaiable();
			if(hasNet){
				setPanelVisile(2, true);
			}else{
				setPanelVisile(1, true);
			}
		}else{
			// Passing false keeps cached content from being written back to the cache; if the
			// cached service JSON holds no groups, handleServiceList posts GET_SERVICE_LIST_FAIL
			// while the cached carousel still shows.
			handleCarouselData(carouselContent,false);
			handleServiceList(serviceContent,false);
			setPanelVisile(0,true);
		}
		if(isNetwrokAvaiable()){
			//有网络下获取网络接口的更新
			getTopAdListData();
			getServiceListData();
		}
	}
	/**
	 * Index 0 hides both panels, 1 shows no-data and hides loading, and 2 shows loading and starts
	 * the animation while leaving the no-data panel as it is. visible=false does nothing, and
	 * other indexes are ignored.
	 */
	void setPanelVisile(int index,boolean visible){
		switch (index){
			case 0:
				if(visible){
					no_more_data_panel.setVisibility(View.GONE);
					pageLoading.setVisibility(View.GONE);
					if(mCircleView!=null){
						mCircleView.stopRender();
					}
				}
				break;
			case 1:
				if(visible){
					no_more_data_panel.setVisibility(View.VISIBLE);
					if(mCircleView!=null){
						mCircleView.stopRender();
					}
					pageLoading.setVisibility(View.GONE);
				}
				break;
			case 2:
				if(visible){
					pageLoading.setVisibility(View.VISIBLE);
					if(mCircleView!=null){
						mCircleView.startRender();
					}
				}
				break;
			default:
				break;
		}
	}
	private List<RecommADListResponse.AdItem> parseCarouselData(String json){
		RecommADListResponse response=(RecommADListResponse) NBSGsonInstrumentation.fromJson(gson,json,RecommADListResponse.class);
		// A null response or null body becomes an empty list, so callers can use size() and
		// isEmpty() without null checks.
		return response==null || response.body==null?Collections.<RecommADListResponse.AdItem>emptyList():response.body;
	}
	@SuppressWarnings("unchecked")
	private List<QueryServiceGroupResponse.GroupResponse> parseServiceData(String json){
		// TypeToken keeps the generic element type so Gson builds GroupResponse objects rather
		// than plain maps.
		Type type =new  TypeToken<ArrayList<QueryServiceGroupResponse.GroupResponse>>(){}.getType();
		List<QueryServiceGroupResponse.GroupResponse> response=(List<QueryServiceGroupResponse.GroupResponse>) NBSGsonInstrumentation.fromJson(gson,json,type);
		return response==null?Collections.<QueryServiceGroupResponse.GroupResponse>emptyList():response;
	}
	/**
	 * 获取轮播信息
	 */
	private void getTopAdListData(){
		// Cleared so the handler waits for this request again before ending the loading state.
		isAdResponseOk=false;
		String cityId=SpUtils.getStringToSp(getActivity(), "selected_city_code");
		int screenWidth=metrics.widthPixels;
		int screenheight=metrics.heightPixels;
		String resolution;
		// Height matters only for widths up to 640. Examples: 480x800 gives "1", 720x1280 gives
		// "2" and 1080x1920 gives "3"; anything wider than 1080 gives "4".
		if(screenWidth<=640){
			if(screenheight<=690){
				resolution="0";
			}else{
				resolution="1";
			}
		}else if(screenWidth<=768){
			resolution="2";
		}else if(screenWidth<=1080){
			resolution="3";
		}else{
			resolution="4";
		}
		ServiceProxy.getInstance(getActivity()).getChannelAdList(cityId,"2",resolution,new ServiceProxy.ServiceCallback() {

			@Override
			public void onSuccess(String returnjson) {
				// A null body is treated like a failed call; both paths end in a message so view
				// changes happen in handleMessage.
				if(returnjson!=null){
					handleCarouselData(returnjson,true);
				}else{
					mHandler.obtainMessage(GET_AD_LIST_FAIL).sendToTarget();
				}
			}

			@Override
			public void onFailed(int status) {
				mHandler.obtainMessage(GET_AD_LIST_FAIL).sendToTarget();
			}
		});
	}
	/**获取服务列表的数据**/
  private void getServiceListData(){
		  // Cleared so the handler waits for this request again before ending the loading state.
		  isServiceResponseOk=false;
		 String cityId=SpUtils.getStringToSp(getActivity(), "selected_city_code");
		 String deviceid = CommonUtil.getDeviceID(getActivity());
		 // Request parameters come from shared preferences under these keys.
		 String accessTicket =SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		 ServiceProxy.getInstance(getActivity()).getServiceList(accessTicket,"2",cityId,deviceid, new ServiceProxy.ServiceCallback() {
			
			@Override
			public void onSuccess(String returnjson) {	
				if(returnjson!=null){
					handleServiceList(returnjson,true);
				}else{
					mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
				}
			}
			
			@Override
			public void onFailed(int status) {	
				 mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
			}
		});
	}
	private void handleCarouselData(String returnjson, boolean networkresponse){
		List<RecommADListResponse.AdItem> list=parseCarouselData(returnjson);
		if(networkresponse){
			// The cache is written even when the parsed list is empty; an empty list is still sent
			// as a success, which hides the carousel.
			carouselCache.setValue(returnjson);
		}
		sendCarouselData(list);
	}

	/** 轮播图最多显示6张 **/
	void sendCarouselData(List<RecommADListResponse.AdItem> list){
		// subList is a view of the original list. Example: 9 ads give items 0 to 5.
		if(list.size()>6){
			List<RecommADListResponse.AdItem> list1=list.subList(0,6);
			mHandler.obtainMessage(GET_AD_LIST_SUCCESS,list1).sendToTarget();
		}else{
			mHandler.obtainMessage(GET_AD_LIST_SUCCESS,list).sendToTarget();
		}
	}
	private void handleServiceList(String returnjson,boolean networkresponse){
		List<QueryServiceGroupResponse.GroupResponse> list=parseServiceData(returnjson);
		// Unlike the carousel, an empty service list counts as a failure and is not cached, so the
		// previous cache and views stay as they were.
		if(list.size()>0){
			if(networkresponse){
				serviceCache.setValue(returnjson);
			}
			mHandler.obtainMessage(GET_SERVICE_LIST_SUCCESS, list).sendToTarget();
		}else{
			mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
		}
	}
	@Override
	protected void setListener() {
	}
	/****
	 * 轮播图等界面的初始化
	 */
	void initCarouselView(){
		carouselView=new CarouselView(getView().findViewById(ResUtil.getResofR(mContext).getId("carousel_view")));
		carouselView.setAdapter(new CircleCarouselPagerAdapter(this));
		// The adapter is taken back from the carousel after setAdapter; the handler fills it with
		// setElements.
		pagerAdapter=carouselView.getPagerAdapter();
	}

	void initTitleViews() {
		if(title==null){
			title="我的政府";
		}
		titleView = new TitleView(getView());
		titleView.setTitleText(title);
		titleView.setTitleTextColor(Color.WHITE);
		// 4 is View.INVISIBLE, which hides the left button but keeps its space.
		titleView.getLeftButton().setVisibility(4);
		titleView.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("top_bar_background"));
		NumButton btn_topright=titleView.getRightButton();
		NumButton btn_topright2=titleView.getRightButton2();
		btn_topright.setText(null);
		btn_topright.setVisibility(View.VISIBLE);
		int left=ResUtil.getResofR(mContext).getDrawable("search_icon_wwhite");
		int right=ResUtil.getResofR(mContext).getDrawable("search_more_service");
		// The first right button gets the more-services icon on its right side, and the second
		// gets the search icon on its left; onClick tells them apart by identity.
		btn_topright.setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0);
		btn_topright.setOnClickListener(this);
		btn_topright2.setVisibility(View.VISIBLE);
		btn_topright2.setText(null);

		btn_topright2.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
		btn_topright2.setOnClickListener(this);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	/**
	 * 服务列表的初始化
	 **/
	void resetContentView(List<QueryServiceGroupResponse.GroupResponse> list) {
		// Children are captured before removeAllViews so they can be re-added in the new order.
		// retriveView nulls each match in the array so no view is used twice, and unmatched old
		// views are dropped.
		View[] oldGridViews = CommonUtil.getChildren(refresh_content);
		refresh_content.removeAllViews();
		for (QueryServiceGroupResponse.GroupResponse group : list) {
			// Example: old views are tagged A (slidetype 1) and B (slidetype 2), and the new list
			// is B, C (slidetype 1). B's view is matched by tag and reused as is; C takes A's view
			// by slidetype, which is refilled.
			View view = MyGovernmentFragmentBackup.retriveView(oldGridViews, group);
			if (view == null) {
				view = createContentView(group);
			} else if(view.getTag()==null) {
				ServiceView serviceView = instanceView(view, group.slidetype);
				serviceView.fillData(group,metrics.widthPixels);
				view.setTag(group);
			}
			refresh_content.addView(view);
		}
	}
	/**
	 * Before the title bar exists, the title is only stored for initTitleViews; afterwards the
	 * title bar is updated directly.
	 */
	public void setTitle(String title){
		this.title=title;
		if(titleView!=null){
			titleView.setTitleText(title);
		}
	}
	/**
	 * 先找标签相同的旧视图，再找同一slidetype的旧视图（清除其标签以便重新填充）
	 */
	public static View retriveView(View[] views, QueryServiceGroupResponse.GroupResponse group) {
		// The first pass looks for a view whose tag equals the group; the second takes any
		// remaining view whose group has the same slidetype and clears its tag. A null array
		// yields null.
		if (views != null) {
			for (int i = 0; i < views.length; i++) {
				View gv = views[i];
				if (gv != null && gv.getTag().equals(group)) {
					views[i] = null;
					return gv;
				}
			}
			for (int i = 0; i < views.length; i++) {
				View gv = views[i];
				if (gv != null) {
					QueryServiceGroupResponse.GroupResponse count= (QueryServiceGroupResponse.GroupResponse) gv.getTag();
					if (count.slidetype == group.slidetype) {
						gv.setTag(null);
						views[i] = null;
						return gv;
					}
				}
			}
			return null;
		}
		return null;
	}

	private View createContentView(QueryServiceGroupResponse.GroupResponse group) {
		// A null view makes instanceView build a new one from the context; the group tag lets a
		// later refresh match this view.
		ServiceView serviceView = instanceView(null, group.slidetype);
		serviceView.fillData(group, metrics.widthPixels);
		View view = serviceView.getView();
		view.setTag(group);
		return view;
	}

	private ServiceView instanceView(View view, int slidetype) {
		Log.d("Picker", "slidetype = " + slidetype);
		// Slidetypes 1, 2 and 7 choose the view type, and any other value falls back to the grid.
		// An existing view is wrapped; otherwise a new one is built from mContext.
		if (slidetype == 1) {
			return view != null ? new ServiceGridView(view, "m02") : new ServiceGridView(mContext, "m02");
		} else if (slidetype == 2) {
			return view != null ? new ServiceHorizontalView(view, "m02",2) : new ServiceHorizontalView(mContext, "m02",2);
		} else if (slidetype == 7) {
			return view != null ? new ServiceDetailGroupView(view, "m02") : new ServiceDetailGroupView(mContext, "m02");
		} else {
			return view != null ? new ServiceGridView(view, "m02") : new ServiceGridView(mContext, "m02");
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Both buttons replace fragment_container with a new fragment and add it to the back stack
		// under the same name. commitAllowingStateLoss lets the commit go through even after state
		// has been saved.
		if(v==titleView.getRightButton()){
			MoreServieFragment moreServieFragment=new MoreServieFragment("2");
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("MoreServieFragment");
			ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), moreServieFragment);
			ft.commitAllowingStateLoss();
		}else if(v==titleView.getRightButton2()){
			SearchFragment moreServieFragment=new SearchFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("MoreServieFragment");
			ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), moreServieFragment);
			ft.commitAllowingStateLoss();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The carousel is given the fragment's resume and pause events.
		carouselView.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		carouselView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// setValue only updates the helpers during the session; save here persists them when the
		// view is destroyed.
		carouselCache.save();
		serviceCache.save();
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * handleMessage runs there.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			View view=getView();
			   // Messages arriving after the view is destroyed or detached are dropped without
			   // touching the flags.
			   if(view==null || view.getParent()==null)
				   return;
			switch(msg.what){
			case GET_AD_LIST_SUCCESS:
				isAdResponseOk=true;
				@SuppressWarnings("unchecked")
				List<RecommADListResponse.AdItem> list=(List<RecommADListResponse.AdItem>)msg.obj;
				if(list.isEmpty()){
					carouselView.getView().setVisibility(View.GONE); //不显示轮播图
				}else{
					carouselView.getView().setVisibility(View.VISIBLE);  //显示轮播图
					pagerAdapter.setElements(list);
					pagerAdapter.notifyDataSetChanged();
				}
				// Only this branch also makes the refresh view visible when loading ends.
				if(isAdResponseOk && isServiceResponseOk){
					if(pageLoading!=null){
						if(mCircleView!=null){
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(View.INVISIBLE);
						mRefreshScrollView.setVisibility(View.VISIBLE);
					}
					mRefreshScrollView.onRefreshComplete();
				}
				break;
				
			case GET_AD_LIST_FAIL:
				//轮播图获取失败
				isAdResponseOk=true;
				if(isAdResponseOk && isServiceResponseOk){
					if(pageLoading!=null){
						if(mCircleView!=null){
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(View.INVISIBLE);
					}
					mRefreshScrollView.onRefreshComplete();
				}
				break;
			case GET_SERVICE_LIST_SUCCESS:
				isServiceResponseOk=true;
				// The loading state is settled before the list is rebuilt with resetContentView.
				if(isAdResponseOk && isServiceResponseOk){
					if(pageLoading!=null){
						if(mCircleView!=null){
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(View.INVISIBLE);
					}
					mRefreshScrollView.onRefreshComplete();
				}
				@SuppressWarnings("unchecked")
				List<QueryServiceGroupResponse.GroupResponse> servicelist=(List<QueryServiceGroupResponse.GroupResponse>)msg.obj;
				 resetContentView(servicelist);
				 hideProgressDialog();
				break;
			case GET_SERVICE_LIST_FAIL:
				// A failure still counts as finished, so the other response alone can end the
				// loading state.
				isServiceResponseOk=true;
				if(isAdResponseOk && isServiceResponseOk){
					if(pageLoading!=null){
						if(mCircleView!=null){
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(View.INVISIBLE);
					}
					mRefreshScrollView.onRefreshComplete();
				}
				hideProgressDialog();
    			break;
			}
			
			}
	};
	/**
	 * Dismisses the dialog only if one has been assigned to pd.
	 */
	private void hideProgressDialog(){
		if(pd!=null){
			pd.dismiss();
		}
	}
}
