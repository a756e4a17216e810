/*
 * Builds a row of channel tabs that scrolls sideways above a ViewPager with one fragment per
 * channel. The constructor inflates the layout and calls initViews. initViews shows any stored
 * channel list at once and, when the network is flagged available, also refreshes that list from
 * the service; with no stored list it fetches one and builds the tabs from the reply. Tabs and
 * pages share the static mChannelList by index: tab i carries tag i, and page i is the factory
 * fragment for that same channel. Returning from the channel-customization screen rebuilds both,
 * and onDestroy drops the shared list.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.model.NewsChannelItemResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.newProxy.ServiceProxy;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.fragment.NewsContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.NewsFragmentFactory;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页问答页面
 */

@NBSInstrumented
public class HomeNewListView extends BaseView implements View.OnClickListener{
    /**
     * Pages are indexed the same way as mChannelList and the tab views in mLinearLayout.
     */
    private ViewPager mViewPager;

    private ArrayList<TextView> titleList;
    /**
     * Index of the tab whose underline is visible. It starts at 0, which matches the first tab
     * drawn selected in initNav. onPageSelected updates it, and onActivityResult reads it to find
     * the previously chosen channel.
     */
    private int mTabOldPosition;

    /**
     * Holds one tab view per channel, and child index equals channel index, which onPageSelected
     * relies on.
     */
    private LinearLayout mLinearLayout;

    /**
     * Static, so every instance shares this list. The constructor clears it, requestChannels
     * recreates it when null, and onDestroy sets it to null.
     */
    public static List<NewsChannelItem> mChannelList;

    private Button mBtnOrder;
    /**
     * 频道管理
     */
    public final static int REQUEST_CODE = 100;
    /**
     * One fifth of the window width, the same width addTabView gives each tab, so five tabs fill
     * the screen; on a 1080 px wide window this is 216.
     */
    private int mTabItemWidth;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Never reassigned here. Besides the title bar's visibility, it decides whether
     * requestChannels uses the given list or a single fixed channel.
     */
    private boolean haveTitlebar = true;
    private LinearLayout home_news_top_panel;
    private FragmentActivity activity;
    ChannelInformation information;

    public HomeNewListView(FragmentActivity context,AbsServiceFragment fragment,ChannelInformation channelInformation) {
        super(context);
        mFragment=fragment;
        activity=context;
        // The list is static, so channels left by an earlier instance are dropped before this view
        // builds its own.
        if (mChannelList!=null){
            mChannelList.clear();
        }
        // root must exist before initViews, which finds every child view through it.
        root = View.inflate(activity, ResUtil.getResofR(activity).getLayout("home_news_layout"), null);

        information= channelInformation;

        Log.d("TAG1", "HomeQuestionListView");

        initViews();

    }



    /**
     * Its child fragment manager hosts the pager's fragments.
     */
    AbsServiceFragment mFragment;
    /**
     * 初始化页面
     */
    private void initViews() {
        // Configures the global ImageLoader before any page fragment is created.
        initImageLoader();
        mTabItemWidth = CommonUtil.getWindowWidth(activity)/5;
        mHorizontalScrollView = (HorizontalScrollView) root.findViewById(ResUtil.getResofR(activity).getId("hsv_view"));
        mLinearLayout = (LinearLayout) root.findViewById(ResUtil.getResofR(activity).getId("hsv_content"));
        home_news_top_panel=(LinearLayout)root.findViewById(ResUtil.getResofR(activity).getId("home_news_top_panel"));
        // Stays hidden until requestChannels has built the tabs.
        home_news_top_panel.setVisibility(View.GONE);

        mViewPager = (ViewPager) root.findViewById(ResUtil.getResofR(activity).getId("pager"));
        mBtnOrder = (Button) root.findViewById(ResUtil.getResofR(activity).getId("btn_order"));

        View titlebar=(View)root.findViewById(ResUtil.getResofR(activity).getId("top_title_bar_rl"));
        View line=(View)root.findViewById(ResUtil.getResofR(activity).getId("view1"));
        mBtnOrder.setOnClickListener(this);
        mBtnOrder.setVisibility(View.GONE);//隐藏频道定制按钮
        if (haveTitlebar)
        {
            titlebar.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

        }else {
            titlebar.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        // Reads the stored chosen list with isNews=false, so tabs can appear without waiting for
        // the network.
        List<NewsChannelItem> XmlChannelList=NewsContentCustomizedFragment.getChannelList(activity, false);
        if(XmlChannelList!=null && XmlChannelList.size()>0){
            AppContext appContext=(AppContext)activity.getApplicationContext();
            if (appContext==null){
                requestChannels(XmlChannelList);
            }else {
                boolean networkStatus=appContext.getNetworkAvailable();
                // Both branches build the tabs from the stored list. With network,
                // activeRequest(true) also refreshes storage without rebuilding the tabs, so
                // fetched changes show on a later build.
                if(!networkStatus){
                    requestChannels(XmlChannelList);
                }else{
                    requestChannels(XmlChannelList);
                    activeRequest(true);
                }
            }

        }else{
            // Nothing is stored yet, so tabs are built only when the service reply arrives.
            activeRequest(false);
        }




    }

    /**
     * Requests the channel list for the city code stored under "selected_city_code". With isfirst
     * true, the reply only refreshes storage. With isfirst false, it also builds the tabs. On
     * failure nothing happens, so with no stored list the tab panel stays hidden.
     */
    private void activeRequest(final boolean isfirst){

        String userid="";
        AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(activity);
        UserModel activeAccount = accountsDbAdapter.getActiveAccount();
        if (activeAccount != null ) {
            userid = activeAccount.getmUserid();
        }
        String areaid="";
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
        areaid = SpUtils.getStringToSp(activity,"selected_city_code");
        ServiceProxy.getInstance(activity).getNewsChannelList(new ServiceProxy.ServiceCallback(){

            @Override
            public void onSuccess(String json) {
                // The reply is the bare list value, so it is wrapped as the body field that
                // NewsChannelItemResponse is parsed into; a reply "[...]" becomes {"body":[...]}.
                String newJson="{\"body\":"+json+"}";
                //解析数据
                Gson gson = new Gson();
                final NewsChannelItemResponse resp = (NewsChannelItemResponse) NBSGsonInstrumentation.fromJson(gson,newJson, NewsChannelItemResponse.class);
                // Saved as the chosen list under the same isNews=false key, so the next initViews
                // reads it from storage.
                NewsContentCustomizedFragment.saveChoosen(resp.body, false, activity);
                if(!isfirst)
                {
                    // requestChannels touches views, so it runs on the UI thread rather than the
                    // callback's thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(resp.body!=null )
                            {
                                requestChannels(resp.body);

                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code) {

            }
        },areaid);
    }

    /**
     * Refills the shared list in place. Items already contained (by equals) and items without
     * channel_id are skipped, so the tab count can be less than lists.size(). It then draws the
     * tabs and pager and shows the panel.
     */
    private void requestChannels(List<NewsChannelItem> lists) {

        if (mChannelList==null) {
            mChannelList=new ArrayList<NewsChannelItem>();
        }
        // 获取频道数据
        mChannelList.clear();
        // Without a title bar the given list is ignored and one fixed channel is shown.
        if(!haveTitlebar)
        {
            NewsChannelItem temp=new NewsChannelItem();
            temp.channel_id="55555";
            temp.channel_name="问答";
            mChannelList.add(temp);

        }else {
            for (NewsChannelItem entity : lists) {
                if (!mChannelList.contains(entity)){
                    if (entity.channel_id!=null){
                        mChannelList.add(entity);
                    }

                }
            }
        }

        // Must follow the refill, because initNav draws one tab per entry of mChannelList.
        initNav();
        home_news_top_panel.setVisibility(View.VISIBLE);

    }

    /**
     * Adds tabs in list order, drawing only index 0 as selected, then builds the pager from the
     * same list so tab i and page i match.
     */
    private void initNav() {
        NewsChannelItem channel;
        for (int i=0; i<mChannelList.size(); i++) {
            channel = mChannelList.get(i);
            addTabView(channel, i == 0, i);
        }
        initViewPager();
    }

    private void initViewPager( ) {

        try{
            // The factory builds the fragments from the same list, so page count equals tab count.
            MyFragmentPagerAdapter adapter=new MyFragmentPagerAdapter (mFragment.getChildFragmentManager(),NewsFragmentFactory.getListFragments(mChannelList));
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            // Matches the first tab, which initNav drew with its underline visible.
            mViewPager.setCurrentItem(0);
        }catch (Exception e){
        }

    }

    /**
     * Each tab takes one fifth of the window width. Its underline shows only when bselect is true,
     * and its tag holds the index that onClick passes to the pager.
     */
    private void addTabView(NewsChannelItem channel , boolean bselect,int position) {
        RelativeLayout rl=(RelativeLayout) 	LayoutInflater.from(activity).inflate(
                ResUtil.getResofR(activity).getLayout("tab_main_item"), null);
        TextView tv=(TextView) rl.findViewById(ResUtil.getResofR(activity).getId("tabname"));
        tv.setText(channel.channel_name);
        View view= rl.findViewById(ResUtil.getResofR(activity).getId("tab_line"));
        if (bselect) {
            view.setVisibility(View.VISIBLE);
        }
        mLinearLayout.addView(rl,CommonUtil.getWindowWidth(activity)/5,ViewGroup.LayoutParams.MATCH_PARENT);
        rl.setOnClickListener(this);
        rl.setTag(position);

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A tab click moves the pager to the tab's stored index. onPageSelected then moves the
        // underline and scrolls the strip.
        if (v.getId()== ResUtil.getResofR(activity).getId("tabroot")) {
            mViewPager.setCurrentItem((Integer)v.getTag());
        }else if (v.getId()== ResUtil.getResofR(activity).getId("btn_order")) {
            showOrderPager();
        }else if (v.getId()==ResUtil.getResofR(activity).getId("right_imageButton")){
            publishQuestion();
        }
        NBSEventTraceEngine.onClickEventExit();

    }
    /**
     * Without an active account the user is sent to log in; otherwise the voice publish screen
     * opens.
     */
    private void publishQuestion() {
        UserModel userModel=AccountsDbAdapter.getInstance(activity).getActiveAccount();
        if(userModel==null)
        {
            toLoginPage();
        }else
        {
            toVoicePublicView();
        }

    }
    private void toLoginPage() {
        Intent i=new Intent(activity, LoginActivity.class);
        activity.startActivity(i);

    }
    private void toVoicePublicView()
    {
        // Added to the back stack, so Back returns to this screen. commitAllowingStateLoss lets
        // the commit run even after the activity has saved its state, but the transaction can then
        // be lost on restore.
        VoicePublicFragment vpf=VoicePublicFragment.getInstance();
        FragmentTransaction ft=activity.getSupportFragmentManager().beginTransaction();
        ft.addToBackStack( "VoiceFragment" );
        ft.replace(ResUtil.getResofR(activity).getId("fragment_container"), vpf);
        ft.commitAllowingStateLoss();
    }

    private void showOrderPager() {
        // 频道定制（NewsContentCustomizedFragment）：与本页读取的已选列表同一个键（问答，isNews=false）
        Intent intent = new Intent(activity, ContentCustomizedActivty.class);
        intent.putExtra("NEWS_CHANNEL", true);
        intent.putExtra("__NEWS_", false);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Acts only on RESULT_OK for REQUEST_CODE. It rebuilds the tabs from the newly stored list and
     * keeps the previously shown channel selected when it survives. Example: old [A,B,C] with B
     * shown and new [C,B,D] gives index 1. If B is gone, the index defaults to the last one, 2.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    // 重建频道标签
                    mLinearLayout.removeAllViews();
                    NewsChannelItem oldChannelItem=null;
                    if (mChannelList!=null && mChannelList.size()>0){
                        // Remembered before the list is cleared, because mTabOldPosition indexes
                        // the old list.
                        oldChannelItem=mChannelList.get(mTabOldPosition);
                    }
                    mChannelList.clear();
                    List<NewsChannelItem> lists = NewsContentCustomizedFragment.getChannelList(activity, false);
                    mChannelList.addAll(lists);
                    //默认定位为最后一个频道
                    int newposition=mChannelList.size()-1;
                    for (int i=0; i<mChannelList.size(); i++) {
                        NewsChannelItem channel = mChannelList.get(i);
                        boolean isSelectChannel=false;
                        // Channels are matched by id, ignoring case, because the reloaded items
                        // may be new objects.
                        if (oldChannelItem!=null && oldChannelItem.channel_id.equalsIgnoreCase(channel.channel_id)){
                            newposition=i;
                            isSelectChannel=true;
                        }
                        addTabView(channel, isSelectChannel, i);

                    }

                    MyFragmentPagerAdapter adapter=(HomeNewListView.MyFragmentPagerAdapter) mViewPager.getAdapter();
                    // setFragments calls notifyDataSetChanged. Because getItemPosition returns
                    // POSITION_NONE, every page is rebuilt from the new list.
                    adapter.setFragments(NewsFragmentFactory.getListFragments(mChannelList));

                    mViewPager.setCurrentItem(newposition);
                    final int smoothposition=newposition;
                    // Posted so the scroll runs after the new tab views are laid out. Scrolling to
                    // (index-1)*width leaves one tab visible left of the selected one; index 3
                    // with width 216 scrolls to 432.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mHorizontalScrollView.smoothScrollTo((smoothposition-1)*mTabItemWidth, 0);
                        }
                    });

                    break;
            }
        }
    }

    /**
     * Keeps the fragment list replaceable through setFragments, so the pager can be refilled
     * without a new adapter.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as removed on a data change, so the pager instantiates all of them
            // again.
            return POSITION_NONE;
        }
        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter names fragments by this id and reuses any fragment already
            // registered under it. An id per fragment object keeps a replaced list from reusing
            // old fragments at the same position.
            return System.identityHashCode(fragments.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);

            return obj;
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the tab strip, underline and mTabOldPosition in step with the page shown.
     */
    @NBSInstrumented
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int i) {
            NBSEventTraceEngine.onPageSelectedEnter(i, this);
            // Same offset as in onActivityResult; for index 0 the target is negative and the
            // scroll view keeps it at 0.
            mHorizontalScrollView.smoothScrollTo((i-1)*mTabItemWidth, 0);

            View view = mLinearLayout.getChildAt(i);
            View tabline=view.findViewById(ResUtil.getResofR(activity).getId("tab_line"));
            if (tabline!=null)
            {
                tabline.setVisibility(View.VISIBLE);
            }

            // The previous tab's underline is hidden only when it differs from the new one;
            // otherwise the line just shown would vanish.
            view=mLinearLayout.getChildAt(mTabOldPosition);

            if (view!=null && mTabOldPosition!=i)
            {
                tabline=view.findViewById(ResUtil.getResofR(activity).getId("tab_line"));
                if (tabline!=null)
                {
                    tabline.setVisibility(View.INVISIBLE);
                }
            }

            mTabOldPosition = i;
            String phone =SpUtils.getStringToSp(activity,"selected_city_code");
            String userid="";
            AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(activity);
            UserModel activeAccount = accountsDbAdapter.getActiveAccount();
            if (activeAccount != null ) {
                userid = activeAccount.getmUserid();
            }
            // Logs the selection with city code, app version, the channel name at the same index
            // and the user id (empty when nobody is logged in).
            StatisticProxy.getInstance().onEvent(activity, "m0102", phone, CommonUtil.getVersion(activity), "clk_news_qu", mChannelList.get(i).channel_name, "", userid);
            NBSEventTraceEngine.onPageSelectedExit();

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * 初始化图片加载管理器
     */
    private void initImageLoader() {
        // Images go into a "smwy/cache_images" folder under the app's own cache directory, with
        // file names hashed by MD5. Loader threads run at a lower priority, and LIFO order loads
        // the most recently requested images first.
        File cacheDir=StorageUtils.getOwnCacheDirectory(activity.getApplicationContext(), "smwy/cache_images");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .memoryCache(new WeakMemoryCache())
                .discCache(new UnlimitedDiskCache(cacheDir))
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // requestChannels creates a new list when the shared one is null, so a later instance
        // starts empty.
        mChannelList=null;
        NewsFragmentFactory.clearCache();
    }

    /**
     * 移除所有Fragment
     */
    private void removeNewsFragments(){
        // Does nothing when no adapter is set or the adapter's list is null. Otherwise it removes
        // every listed fragment from the activity's fragment manager in one transaction.
        if (mViewPager.getAdapter()!=null) {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            List<Fragment> fragments = ((MyFragmentPagerAdapter)mViewPager.getAdapter()).fragments;
            if (fragments!=null) {
                for (Fragment fragment : fragments) {
                    fragmentTransaction.remove(fragment);
                }
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * 统计上传 - 问答页面
     */
    private void addUmsAgent(){
        String userid="";
        AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(activity);
        UserModel activeAccount = accountsDbAdapter.getActiveAccount();
        if (activeAccount != null ) {
            userid = activeAccount.getmUserid();
        }
        String phone =SpUtils.getStringToSp(activity,"selected_city_code");
        // Entry time is the moment of this call, in epoch milliseconds.
        Long entryTime=System.currentTimeMillis();
        StatisticProxy.getInstance().onPageViews(activity,"m0102",phone, CommonUtil.getVersion(activity),"",userid,"APP_我的声音_问答页","QuestionListActivity",entryTime);

    }

}
