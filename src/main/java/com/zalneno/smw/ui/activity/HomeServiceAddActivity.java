/*
 * Shows the selected city's service catalog as a strip of tabs over a pager of lists, where the
 * user ticks the services to keep. The catalog is shown first from a local cache and then from the
 * network. Each result is parsed into categroyList and a parallel channels list, and the tabs and
 * pages are rebuilt from them on the main thread. Ticked content ids live in localRecords, which
 * is loaded from a per-city cache entry, changed by notifySelect and applied to list items when
 * pages are built or refreshed. Saves happen on pause, back and destroy, but only while the cache
 * helper exists, and onResume recreates it.
 */
package com.zalneno.smw.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.SubServiceItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.adapter.AddServiceAdapter;
import com.zalneno.smw.ui.adapter.HorizServiceAdapter;
import com.zalneno.smw.ui.fragment.SearchFragment;
import com.zalneno.smw.ui.widget.NoScrollViewPager;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class HomeServiceAddActivity extends BaseActivity implements HorizServiceAdapter.INotifySelectListener, View.OnClickListener{

	private Button mBtnBack;
	private Button mBtnOrder;
	private HorizontalScrollView mHorizontalScrollView;	//头部的滚动Layout
	private LinearLayout mLinearLayout;					//头部的滚动layout里的容器，用于添加标签使用
	private NoScrollViewPager mViewPager;
	/**
	 * Step used to scroll the tab strip: one fifth of the window width, e.g. 216 px on a 1080 px
	 * screen.
	 */
	private int mTabItemWidth;
	private ImageView rightImageButton = null;
	/**
	 * Index of the tab whose underline is shown; it is reset to 0 on every rebuild and updated in
	 * onPageSelected so the previous underline can be hidden.
	 */
	private int mTabOldPosition;
	private TextView mTopTitle;
	/**
	 * One entry per catalog, in the same order as categroyList, so a page index is also an index
	 * into channels.
	 */
	public List<ChannelItem> channels = new ArrayList<ChannelItem>();
	private boolean haveTitlebar = false;	//是否显示titlebar，默认不显示
	String titleName = "全部服务";
	String positonCode = "1";
	/**
	 * Content ids of the ticked services; null until a non-empty cache entry is read or
	 * notifySelect first runs.
	 */
	private List<String> localRecords;
	private Gson gson = new Gson();
	private CacheHelper home_service_cache;
	private CacheHelper home_all_service_cache;
	/**
	 * Parsed catalog; each element becomes one tab and one ListView page.
	 */
	public List<SubServiceItem> categroyList;
	/**
	 * The same ListView instances that the pager shows, kept so RefreshUI can re-mark ticks
	 * without rebuilding the pager.
	 */
	List<ListView> listViews = new ArrayList<ListView>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// getStringExtra returns null when positioncode is absent, which replaces the default
			// "1" sent with the catalog request.
			positonCode = getIntent().getStringExtra("positioncode");
		}
		setContentView(ResUtil.getResofR(this).getLayout("home_service_add_layout"));
		if (getIntent().getStringExtra("TITLE_BAR_NAME") != null &&
				getIntent().getStringExtra("TITLE_BAR_NAME").isEmpty() == false) {
			titleName = getIntent().getStringExtra("TITLE_BAR_NAME");
		}
		// loadAllServices replaces this helper with a fresh one before anything is read.
		home_all_service_cache = new CacheHelper(this, "key_all_service");
		init();
	}
	
	/**
	 * 初始化控件及数据
	 */
	private void init(){
		initImageLoader();
		mTabItemWidth = CommonUtil.getWindowWidth(this) / 5;
		rightImageButton = (ImageView) findViewById(ResUtil.getResofR(this).getId("right_imageButton"));
		mTopTitle = (TextView) findViewById(ResUtil.getResofR(this).getId("top_title_tx"));
		mTopTitle.setText(titleName);
		mHorizontalScrollView = (HorizontalScrollView)findViewById(ResUtil.getResofR(this).getId("hsv_view"));
		mLinearLayout = (LinearLayout)findViewById(ResUtil.getResofR(this).getId("hsv_content"));
		mViewPager = (NoScrollViewPager)findViewById(ResUtil.getResofR(this).getId("pager"));
		mBtnBack = (Button)findViewById(ResUtil.getResofR(this).getId("btn_back"));
		mBtnOrder = (Button)findViewById(ResUtil.getResofR(this).getId("btn_order"));
		View titlebar = (View)findViewById(ResUtil.getResofR(this).getId("top_title_bar_rl"));
		View lineView = (View)findViewById(ResUtil.getResofR(this).getId("view1"));
		mBtnBack.setOnClickListener(this);
		mBtnOrder.setOnClickListener(this);
		mBtnOrder.setVisibility(View.GONE);
		rightImageButton.setVisibility(View.VISIBLE);
		rightImageButton.setOnClickListener(this);
		if (haveTitlebar) {
			titlebar.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}else {
			titlebar.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		
		if (rightImageButton != null) {
			rightImageButton.setVisibility(View.VISIBLE);
		}
		// The cached catalog is parsed first so tabs appear before the network replies; a later
		// network result rebuilds tabs and pages from scratch.
		loadAllServices();
		loadLocalRecords();
        getAllServiceByNet();		//联网获取当前城市的服务列表
		
	}
	
	/**
	 * Tab i and page i are matched only by index, so channels and categroyList must have the same
	 * length and order; the first tab starts underlined.
	 */
	private void initListView(){
		// 缓存和网络数据都会调用到这里，先清掉已有的标签
		mLinearLayout.removeAllViews();
		listViews.clear();
		mTabOldPosition = 0;
		for (int i = 0; i < channels.size(); i++) {
			ChannelItem item = channels.get(i);
			addTabView(item, i == 0 ? true : false, i);
		}
		initViewPager();
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager(){
		// For each catalog, builds a ListView page and marks each service whose contentId is in
		// localRecords. This step only sets isSelect to true; services not found keep the isSelect
		// value that parsing gave them.
		Vector<View> pages = new Vector<View>();
		
		Iterator<SubServiceItem> iter = categroyList.iterator();
		while (iter.hasNext()) {
			SubServiceItem entity = iter.next();
			ListView listview = new ListView(this);
			listview.setDivider(null);
			listview.setFadingEdgeLength(0);
			listview.setCacheColorHint(0);
			pages.add(listview);
			for (SubServiceItem.CategoryList item : entity.resultList) {
				for (QueryServiceGroupResponse.GroupResponse serviceItem:item.resultList) {
					if (localRecords != null) {
						for (String contentId : localRecords) {
							if (contentId.equals(serviceItem.contentId)) {
								serviceItem.isSelect = true;
							}
						}
					}
				}
			}
			AddServiceAdapter adapter =  new AddServiceAdapter(this,this);
			adapter.setDataList(entity.resultList);
			listview.setAdapter(adapter);
			listview.setCacheColorHint(0);
			listViews.add(listview);
		}
		
		// A new adapter on each rebuild; it reattaches the stored page views and never re-creates
		// them.
		CustomPagerAdapter adapter = new CustomPagerAdapter(this, pages);
		mViewPager.setAdapter(adapter);			//为viewpager设置数据
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);
	}
	
	/**
	 * Recomputes isSelect for every service on every page from localRecords, clearing ticks as
	 * well as setting them, then redraws each adapter. It stops at the first list that has no
	 * adapter.
	 */
	private void RefreshUI(){
		for (ListView listView:listViews) {
			if (listView.getAdapter() == null) {
				break;
			}
			List<SubServiceItem.CategoryList> categoryLists = ((AddServiceAdapter)listView.getAdapter()).getDataList();
			for (SubServiceItem.CategoryList item : categoryLists) {
				for (QueryServiceGroupResponse.GroupResponse serviceItem:item.resultList) {
					boolean isSelected = false;
					if (localRecords != null) {
						for (String contentId : localRecords) {
							if (contentId.equals(serviceItem.contentId)) {
								isSelected = true;
							}
						}
					}
					serviceItem.isSelect = isSelected;
				}
			}
			((AddServiceAdapter)listView.getAdapter()).refreshDataList(categoryLists);
			((AddServiceAdapter)listView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	/**
	 * Requests the catalog for the stored city and position code; an empty reply or a failure
	 * leaves the tabs already shown as they are.
	 */
	private void getAllServiceByNet(){
		String cityId = SpUtils.getStringToSp(this, "selected_city_code");
        SpUtils.getStringToSp(this, "current_access_ticket");
        ServiceProxy.getInstance(this).getServiceCatList(positonCode, cityId, new ServiceProxy.ServiceCallback() {
			
			public void onSuccess(String returnjson) {
				Log.i("HomeServiceAddActivity", returnjson);
				if (!TextUtils.isEmpty(returnjson)) {
					parseServiceRecord(returnjson);
				}
			}
			
			public void onFailed(int status) {
				
			}
		});
	}
	
	/**
	 * Parses a JSON array of catalogs and rebuilds channels from each catalog's name and id; two
	 * catalogs give two channels whose channelName equals channelTitle. It runs for both the cache
	 * load and the network reply, so UI work goes through updateUI.
	 */
	private void parseServiceRecord(String serviceRecord){
		Type type = new TypeToken<ArrayList<SubServiceItem>>() {
		}.getType();
		categroyList = gson.fromJson(serviceRecord, type);
		channels.clear();
		Iterator<SubServiceItem> iter = categroyList.iterator();
		while (iter.hasNext()) {
			SubServiceItem entity = iter.next();
			ChannelItem item = new ChannelItem();
			item.channelName = entity.catalog_name;
			item.channelTitle = entity.catalog_name;
			item.channelId = entity.catalog_id;
			channels.add(item);
		}
		// The catalog is saved only when it is non-empty and localRecords is not null. Because
		// saveAllServiceData nulls its helper, only the first qualifying result in this activity's
		// life is written.
		if (categroyList != null && categroyList.size() > 0) {
			saveAllServiceData();
		}
		updateUI();
	}
	
	private void updateUI(){
		// Posts the rebuild to the main thread, since views may only be changed there whatever
		// thread delivers the reply.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				initListView();
			}});
	}
	
	/**
	 * 添加Tab标签
	 * @param channel
	 * @param isSelected
	 * @param position
	 */
	private void addTabView(ChannelItem channel,boolean isSelected, int position){
		// The tab is tagged with its index, and onClick matches it by the id tabroot. That works
		// only if the inflated root carries that id.
		RelativeLayout tabroot = (RelativeLayout)LayoutInflater.from(this).inflate(ResUtil.getResofR(this).getLayout("tab_main_item"), null);
		TextView view = (TextView)tabroot.findViewById(ResUtil.getResofR(HomeServiceAddActivity.this).getId("tabname"));
		view.setText(channel.channelTitle);
		View lineview = tabroot.findViewById(ResUtil.getResofR(HomeServiceAddActivity.this).getId("tab_line"));
		if (isSelected == true) {
			lineview.setVisibility(View.VISIBLE);
		}
		// Each tab is a third of the window wide, e.g. 360 px on a 1080 px screen, so about three
		// tabs fit before the strip scrolls.
		mLinearLayout.addView(tabroot, CommonUtil.getWindowWidth(this) / 3, LinearLayout.LayoutParams.MATCH_PARENT);
		tabroot.setOnClickListener(this);
		tabroot.setTag(position);
	}

	/**
	 * ViewPager的onPageChangeListener
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Scrolls one mTabItemWidth per page, one step behind: with 216, page 3 scrolls to 432
			// px, and page 0 gives -216, which the scroll view clamps to 0.
			mHorizontalScrollView.smoothScrollTo((position - 1) * mTabItemWidth, 0);
			
			View tabline = mLinearLayout.getChildAt(position).findViewById(ResUtil.getResofR(HomeServiceAddActivity.this).getId("tab_line"));
			if (tabline != null) {
				tabline.setVisibility(View.VISIBLE);
			}
			
			View view2 = mLinearLayout.getChildAt(mTabOldPosition);
			// Skipped when the same page is selected again, which would otherwise hide the
			// underline just shown.
			if (view2 != null && mTabOldPosition != position) {
				View oldTabline = view2.findViewById(ResUtil.getResofR(HomeServiceAddActivity.this).getId("tab_line"));
				if (oldTabline != null) {
					oldTabline.setVisibility(View.INVISIBLE);
				}
			}
			mTabOldPosition = position;
			
			// Logs the tab switch with city, app version, tab title and the active account's user
			// id, or an empty id when no account is active.
			String cityId = SpUtils.getStringToSp(HomeServiceAddActivity.this, "selected_city_code");
			String userId = "";
			UserModel userModel = AccountsDbAdapter.getInstance(
					HomeServiceAddActivity.this).getActiveAccount();
			if (userModel != null) {
				userId = userModel.getmUserid();
			}
			StatisticProxy.getInstance().onEvent(HomeServiceAddActivity.this, "m0102",
					cityId, CommonUtil.getVersion(HomeServiceAddActivity.this), "clk_news_qu", channels.get(position).channelTitle, "", userId);
		}
		
	}	
	/**
	 * 自定义ViewPager适配器
	 */
	public class CustomPagerAdapter extends PagerAdapter{

		private Context mContext;
		/**
		 * Views built by initViewPager; instantiateItem adds the same instance again, so a page
		 * keeps its list and adapter after being destroyed and shown again.
		 */
		private Vector<View> pages;
		
		public CustomPagerAdapter(Context mContext,Vector<View> pages) {
			super();
			this.mContext = mContext;
			this.pages = pages;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys, since instantiateItem returns the view itself.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	/**
	 * 监听返回--控件按钮相应代码
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == ResUtil.getResofR(this).getId("btn_back")){
			finish();
		}else if(v.getId() == ResUtil.getResofR(this).getId("tabroot")){
			// Tag is the index set in addTabView.
			mViewPager.setCurrentItem((Integer) v.getTag());
		}else if (v.getId() == ResUtil.getResofR(HomeServiceAddActivity.this).getId("right_imageButton")) {
			showOrderPager();
		}
	}
	
	private void toLoginPage() {
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
	}
	
	/**
	 * 显示查询界面
	 */
	private void showOrderPager(){
		// Pushes the search screen onto the back stack in fragment_container, so Back returns to
		// the lists. commitAllowingStateLoss also lets the commit run after state has been saved.
		SearchFragment searchFragment = new SearchFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();  
		ft.addToBackStack("SearchFragment");
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), searchFragment);  
		ft.commitAllowingStateLoss();  
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 with RESULT_OK is handled: ticks are re-read from the city's cache and
		// applied to all pages on the main thread.
		if(resultCode == RESULT_OK){
			switch (requestCode) {				
				case 100:
					loadLocalRecords();
					this.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							RefreshUI();
							
						}});
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Images are cached on disk under the app's own smwy/cache_images folder with MD5-named files.
	 * Requests run last-in-first-out, so the newest run first, at thread priority 3, and the
	 * memory cache holds entries only weakly.
	 */
	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "smwy/cache_images");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 非主流的线程优先等级
				.denyCacheImageMultipleSizesInMemory()
				// 解码图像的大尺寸将在内存中缓存先前解码图像的小尺寸。
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				// 当同一个uri获取不同大小的图片，缓存到本地的图片名称一样时，用来修改本地图片的名称
				.diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiskCache(cacheDir))
				// 自定义缓存路径
				.build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void notifySelect(QueryServiceGroupResponse.GroupResponse record) {		
		// Keeps localRecords free of duplicates. If the cache was empty and localRecords was
		// never set, an empty list is created first.
		if (localRecords == null) {
			localRecords = new ArrayList<String>();
		}
		// Only the id list changes here; the cache is written later, on pause, back or destroy.
		if (record.isSelect) {
			if (!localRecords.contains(record.contentId)) {
				localRecords.add(record.contentId);
			}
		}
		else {
			if (localRecords.contains(record.contentId)) {
				localRecords.remove(record.contentId);
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		saveLocalData();
	}
	@Override
	protected void onPause() {
		super.onPause();
        // Closes the page-timing span that onResume opens in both analytics agents.
        setTongJiEnd("APP_添加服务页");
		saveLocalData();
	}
	
	/**
	 * home_service_cache is set to null after the first save, so later calls in onPause,
	 * onBackPressed or onDestroy write nothing until onResume or loadLocalRecords creates it again.
	 */
	private synchronized void saveLocalData(){
		if (localRecords != null) {
			if (home_service_cache != null) {
				home_service_cache.setValue(gson.toJson(localRecords));
				home_service_cache.save();
				home_service_cache = null;
			}
		}
	}
	
	/**
	 * Writes the whole parsed catalog as JSON under key_all_service, which loadAllServices reads
	 * back on the next launch.
	 */
	private synchronized void saveAllServiceData(){
		if (localRecords != null) {
			if (home_all_service_cache != null) {
				home_all_service_cache.setValue(gson.toJson(categroyList));
				home_all_service_cache.save();
				home_all_service_cache = null;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		setTongJiStart("APP_添加服务页");
		// Recreates the per-city helper that the last save nulled, so the next pause can write
		// again. The city code is read again here, so a city switched meanwhile selects that
		// city's key.
		if (home_service_cache == null) {
			home_service_cache = new CacheHelper(this,"key_custom_service" + SpUtils.getStringToSp(this, "selected_city_code"));
		}
	}
	
	private void setTongJiStart(String s){
    	StatService.onPageStart(this, s);
        TCAgent.onPageStart(this, s);
    }
    
    private void setTongJiEnd(String s){
    	StatService.onPageEnd(this, s);
        TCAgent.onPageEnd(this, s);
    }
    
    /**
     * Reads the ticked ids for the current city; an empty entry leaves localRecords unchanged,
     * e.g. still null on a first run. It also creates the helper that saveLocalData writes
     * through.
     */
    private void loadLocalRecords(){
		// 首页自定义模块（ServiceCustomGridView）按城市码读取同一个键
		home_service_cache = new CacheHelper(this,"key_custom_service" + SpUtils.getStringToSp(this, "selected_city_code"));
		String localServices = home_service_cache.regetValue();
		if(!TextUtils.isEmpty(localServices)){
			Type type = new TypeToken<ArrayList<String>>() {
			}.getType();
			localRecords = gson.fromJson(localServices, type);
		}
	}
    
    /**
     * An empty cache leaves no tabs until the network request succeeds.
     */
    private void loadAllServices(){
    	home_all_service_cache = new CacheHelper(this,"key_all_service");
		String localServices = home_all_service_cache.regetValue();
		if(!TextUtils.isEmpty(localServices)){
			parseServiceRecord(localServices);
		}
		
	}

	@Override
	public void onBackPressed() {
		// When the search fragment is on the back stack, super only pops it, yet the ticks are
		// still saved here.
		super.onBackPressed();
		saveLocalData();
	}
	
}
