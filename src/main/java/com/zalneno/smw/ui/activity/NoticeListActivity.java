/*
 * Shows warning, notice and tip messages in three swipeable tabs, with a subscription drawer on
 * the right. onCreate reads the title and start page from the Intent. init wires the views, builds
 * three fixed channels with their tab strip and a ViewPager of three ListViews, then requests the
 * notice list. The response is parsed with Gson, split by msgtype into three lists, and pushed to
 * the three NoticeItemAdapters on the UI thread. Tab clicks, page swipes and rebuilt tabs share
 * mTabOldPosition, channels and the tab strip's children, whose indices must match the pager
 * positions.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.zalneno.smw.model.NoticeItem;
import com.zalneno.smw.model.NoticeListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.adapter.NoticeItemAdapter;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.QuestionFragmentFactory;
import com.zalneno.smw.ui.fragment.SubscribeClassFragment;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.ui.widget.ClassGroupView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tendcloud.tenddata.TCAgent;

import gov.syderia.BeiJingServU.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class NoticeListActivity extends BaseActivity implements View.OnClickListener {
    private Button mBtnBack;
    private Button mBtnOrder;
    private ImageView rightImageButton = null;

    private TextView mTopTitle;

    private HorizontalScrollView mHorizontalScrollView; // top tab
    private LinearLayout mLinearLayout; // tab内容

    private ViewPager mViewPager;       // 左右滑动内容容器

    public List<ChannelItem> channels = new ArrayList<ChannelItem>();

    /**
     * Index of the last selected tab. It starts at 0 to match the first tab being drawn selected.
     * onPageSelected uses it to hide the old underline, and onActivityResult uses it to find the
     * channel to keep selected.
     */
    private int mTabOldPosition;      // tab上一次位置，取消红点
    /**
     * Page to open first, taken from the currentpage Intent extra with a default of 0; with three
     * pages the useful values are 0 to 2.
     */
    private int currentpage;          // 目标pager编号
    /**
     * A third of the window width, so three tabs fill the screen and a tab index can be turned
     * into a scroll offset by multiplying.
     */
    private int mTabItemWidth;        // top tab 宽度

    private boolean haveTitlebar = true;
    private FragmentManager fManager;
    private DrawerLayout drawer_layout;
    private SubscribeClassFragment fg_right_menu;
    private Dialog sDialog;
    String titleName = "通知";

    /**
     * allNotices keeps the last non-empty server result. The three lists below are its msgtype 0,
     * 1 and 2 subsets; they are created on the first successful parse and reused afterwards.
     */
    private List<NoticeItem> allNotices;
    private List<NoticeItem> newsItems;
    private List<NoticeItem> noticeItems;
    private List<NoticeItem> tintItems;

    /**
     * One adapter per page, in tab order: warnings, notices, tips. updateUI skips any adapter that
     * is still null.
     */
    private NoticeItemAdapter adapter1;
    private NoticeItemAdapter adapter2;
    private NoticeItemAdapter adapter3;

    /**
     * Overwritten in onCreate by the positioncode extra, which is null when that extra is absent.
     */
    String positonCode = "1";
    private Gson gson = new Gson();

    /** 当前用户已订阅的提示分类code；首次取用时由 ClassGroupView.getLocaSelectedClass 从缓存载入 */
    public static Set<String> setSelectSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            positonCode = getIntent().getStringExtra("positioncode");
        }

        // The layout must be set before init, which looks up the drawer, its fragment and the tab
        // and pager views in it.
        setContentView(ResUtil.getResofR(this).getLayout("notice_list_layout"));

        // The default title is kept when the extra is absent or empty.
        if (getIntent().getStringExtra("TITLE_BAR_NAME") != null && !getIntent().getStringExtra("TITLE_BAR_NAME").isEmpty()) {
            titleName = getIntent().getStringExtra("TITLE_BAR_NAME");
        }
        currentpage = getIntent().getIntExtra("currentpage", 0);
        init();
    }

    /**
     * 初始化控件界面
     */
    private void init() {
        fManager = getSupportFragmentManager();
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The fragment must be declared in the layout under fg_right_menu; otherwise
        // findFragmentById returns null and setDrawerLayout below throws a NullPointerException.
        fg_right_menu = (SubscribeClassFragment) fManager.findFragmentById(R.id.fg_right_menu);
        // Locking the END drawer closed stops an edge swipe from opening the subscription menu;
        // only showOrderPager opens and unlocks it.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        fg_right_menu.setDrawerLayout(drawer_layout);

        initImageLoader();
        // Example: on a 1080-pixel-wide window each tab is 360 pixels.
        mTabItemWidth = CommonUtil.getWindowWidth(NoticeListActivity.this) / 3;

        rightImageButton = (ImageView) findViewById(ResUtil.getResofR(this).getId("right_imageButton"));

        mTopTitle = (TextView) findViewById(ResUtil.getResofR(this).getId("top_title_tx"));
        mTopTitle.setText(titleName);

        mHorizontalScrollView = (HorizontalScrollView) findViewById(ResUtil.getResofR(this).getId("hsv_view"));
        mLinearLayout = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("hsv_content"));
        mViewPager = (ViewPager) findViewById(ResUtil.getResofR(this).getId("pager"));
        mBtnBack = (Button) findViewById(ResUtil.getResofR(this).getId("btn_back"));
        mBtnOrder = (Button) findViewById(ResUtil.getResofR(this).getId("btn_order"));
        View titlebar = findViewById(ResUtil.getResofR(this).getId("top_title_bar_rl"));
        View lineView = findViewById(ResUtil.getResofR(this).getId("view1"));
        mBtnBack.setOnClickListener(this);
        mBtnOrder.setOnClickListener(this);
        // The order button stays hidden; the right image button opens the subscription drawer
        // instead.
        mBtnOrder.setVisibility(View.GONE);
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setOnClickListener(this);

        // haveTitlebar is initialised to true and never reassigned in this class, so the title bar
        // and its divider line are shown.
        if (haveTitlebar) {
            titlebar.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            titlebar.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.VISIBLE);
        }
        // Tabs and adapters are built before the request, so updateUI finds non-null adapters when
        // the data arrives.
        initListView();
        getAllServiceByNet();
    }

    // 初始化列表
    private void requestServiceList() {
        initListView();
    }

    /**
     * Appends the three fixed channels to channels and draws one tab per channel, with the first
     * drawn selected, then builds the pager. Each call appends three more channels and tabs to
     * those already present.
     */
    private void initListView() {
        // 添加页头
        ChannelItem weatherChannel = new ChannelItem();
        weatherChannel.channelName = "预警";
        weatherChannel.channelTitle = "预警";
        // Channel ids 1 to 3 follow tab order; onActivityResult matches channels by channelId to
        // keep the selection.
        weatherChannel.channelId = "1";
        weatherChannel.order = "1";
        channels.add(weatherChannel);

        ChannelItem allServiceChannel = new ChannelItem();
        allServiceChannel.channelName = "通知";
        allServiceChannel.channelTitle = "通知";
        allServiceChannel.channelId = "2";
        allServiceChannel.order = "2";
        channels.add(allServiceChannel);

        ChannelItem allServiceChannel1 = new ChannelItem();
        allServiceChannel1.channelName = "提示";
        allServiceChannel1.channelTitle = "提示";
        allServiceChannel1.channelId = "3";
        allServiceChannel1.order = "3";
        channels.add(allServiceChannel1);

        // The tab tag i equals the page index, and onClick passes that tag to setCurrentItem.
        for (int i = 0; i < channels.size(); i++) {
            ChannelItem channel = channels.get(i);
            addTabView(channel, i == 0, i);
        }
        initViewPager();
    }

    /**
     * @Title: initViewPager
     * @Description: 初始化ViewPager
     */
    private void initViewPager() {
        // 预警pager
        ListView listview1 = new ListView(this);
        // 通知pager
        ListView listview2 = new ListView(this);
        // 提示pager
        ListView listview3 = new ListView(this);

        // 预警adapter
        adapter1 = new NoticeItemAdapter(this, newsItems);

        // At this point the item lists have not been created yet, because parseServiceRecord makes
        // them. updateUI later gives each adapter its list through setDataSource.
        listview1.setAdapter(adapter1);
        // A cache color hint of 0 makes the list background transparent while scrolling, and a
        // divider height of 0 removes the separators.
        listview1.setCacheColorHint(0);
        listview1.setDividerHeight(0);

        // 通知adapter
        adapter2 = new NoticeItemAdapter(this, noticeItems);
        listview2.setAdapter(adapter2);
        listview2.setCacheColorHint(0);
        listview2.setDividerHeight(0);

        // 提示adapter
        adapter3 = new NoticeItemAdapter(this, tintItems);
        listview3.setAdapter(adapter3);
        listview3.setCacheColorHint(0);
        listview3.setDividerHeight(0);

        // Page order must match channels and tabs: index 0 is warnings, 1 is notices and 2 is
        // tips. onPageSelected relies on this order for the tip-subscription check at position 2.
        Vector<View> pages = new Vector<View>();
        pages.add(listview1);
        pages.add(listview2);
        pages.add(listview3);
        CustomPagerAdapter adapter = new CustomPagerAdapter(NoticeListActivity.this, pages);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Opens the page requested by the Intent; ViewPager clamps a value outside 0 to 2 to the
        // nearest page.
        mViewPager.setCurrentItem(currentpage);
    }

    /**
     * @Title: getAllServiceByNet
     * @Description: 获取当前订阅版块的通知列表
     */
    public void getAllServiceByNet() {
        SpUtils.getStringToSp(NoticeListActivity.this, "current_access_ticket");

        // Default class ids, requested when the user has no locally saved selection.
        String classIds = "1,23,38,50,25,26,5,52,84,21,21,44,64,75,76,77,22";
        String classStr = ClassGroupView.getLocaSelectedClass(this);
        // Replaces the shared set with a new copy of itself, or with an empty set when it was
        // null, so the static field holds a non-null HashSet after this line.
        setSelectSet = setSelectSet == null ? new HashSet<String>() : new HashSet<String>(setSelectSet);
        // A null or empty saved selection keeps the defaults; otherwise the saved string replaces
        // them whole.
        if (!TextUtils.isEmpty(classStr)) {
            classIds = classStr;
        }

        // updateUI posts its view work with runOnUiThread, which works on whichever thread
        // delivers this callback.
        ServiceProxy.getInstance(this).getNoticeList(classIds, "", "", new ServiceProxy.ServiceCallback() {

            @Override
            public void onSuccess(String returnjson) {
                Log.i("HomeServiceAddActivity", returnjson);
                // An empty body is ignored, and the lists stay as they were.
                if (!TextUtils.isEmpty(returnjson)) {
                    parseServiceRecord(returnjson);
                }
            }

            // Failures are ignored, so the pages keep their current content.
            @Override
            public void onFailed(int errCode) {
            }
        });
    }

    /**
     * @Title: parseServiceRecord
     * @Description: 解析通知列表数据，按消息类型分组
     */
    private void parseServiceRecord(final String returnStr) {

        // Gson throws JsonSyntaxException on malformed text, and this method does not catch it.
        NoticeListResponse response = gson.fromJson(returnStr, NoticeListResponse.class);
        // A missing or empty result returns before the lists are touched, so the previous content
        // stays on screen.
        if (response == null ||
                response.result == null ||
                response.result.size() <= 0) {
            return;
        }

        allNotices = response.result;

        // The lists are created once, then cleared and refilled on each parse, so the adapters
        // keep the same list objects across refreshes.
        if (newsItems == null) {
            newsItems = new ArrayList<NoticeItem>();
        }
        if (noticeItems == null) {
            noticeItems = new ArrayList<NoticeItem>();
        }
        if (tintItems == null) {
            tintItems = new ArrayList<NoticeItem>();
        }

        newsItems.clear();
        noticeItems.clear();
        tintItems.clear();

        // Example: msgtypes 0, 2, 1, 3 put the first item in newsItems, the second in tintItems
        // and the third in noticeItems. The fourth is dropped, because any other msgtype matches
        // no branch.
        for (NoticeItem entity : allNotices) {
            if ("0".equals(entity.msgtype)) {
                newsItems.add(entity);
                continue;
            }

            if ("1".equals(entity.msgtype)) {
                noticeItems.add(entity);
                continue;
            }
            if ("2".equals(entity.msgtype)) {
                tintItems.add(entity);
            }

        }
        updateUI();
    }

    /**
     * @Title: updateUI
     * @Description: 刷新主界面数据
     */
    private void updateUI() {
        // Adapters must be changed and notified on the UI thread. runOnUiThread runs this at once
        // when already on that thread and queues it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter1 != null) {
                    adapter1.setDataSource(newsItems);
                    adapter1.notifyDataSetChanged();
                }
                if (adapter2 != null) {
                    adapter2.setDataSource(noticeItems);
                    adapter2.notifyDataSetChanged();
                }
                if (adapter3 != null) {
                    adapter3.setDataSource(tintItems);
                    adapter3.notifyDataSetChanged();
                }
            }
        });
    }

    //Top tab(Tab名称、是否选中、tab位置)
    private void addTabView(final ChannelItem channelItem, boolean isSelect, int position) {
        // Inflates one tab with no parent, so its size comes from the addView call below.
        RelativeLayout tabItemLayout = (RelativeLayout) LayoutInflater.from(this).inflate(ResUtil.getResofR(this).getLayout("tab_main_item"), null);

        TextView tabname = (TextView) tabItemLayout.findViewById(ResUtil.getResofR(this).getId("tabname"));
        tabname.setText(channelItem.channelTitle);

        View lineview = tabItemLayout.findViewById(ResUtil.getResofR(this).getId("tab_line"));

        // Only the selected tab's underline is made visible here; the other tabs keep the
        // visibility set in the layout.
        if (isSelect) {
            lineview.setVisibility(View.VISIBLE);
        }
        // Each tab is a third of the window wide and as tall as the strip, matching mTabItemWidth.
        mLinearLayout.addView(tabItemLayout, CommonUtil.getWindowWidth(NoticeListActivity.this) / 3, ViewGroup.LayoutParams.MATCH_PARENT);

        // The click listener and the position tag together let onClick switch the pager to this
        // tab.
        tabItemLayout.setOnClickListener(this);
        tabItemLayout.setTag(position);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by resource ids looked up at run time. A tab click is recognised by
        // the id tabroot, expected on the inflated tab root, and its tag holds the page index.
        if (view.getId() == ResUtil.getResofR(this).getId("btn_back")) {
            this.finish();
        } else if (view.getId() == ResUtil.getResofR(this).getId("tabroot")) {
            // The tag is the Integer set in addTabView.
            int position = (Integer) view.getTag();
            mViewPager.setCurrentItem(position);
        } else if (view.getId() == ResUtil.getResofR(this).getId("right_imageButton")) {
            showOrderPager();
        }
    }

    private void publishQuestion(){
        // A signed-in account is required: with none, the login screen opens instead of the voice
        // publishing view.
        UserModel userModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
        if (userModel == null) {
            toLoginPage();
        } else {
            toVoicePublicView();
        }
    }

    private void toLoginPage() {
        Intent i = new Intent(NoticeListActivity.this, LoginActivity.class);
        startActivity(i);
    }

    private void toVoicePublicView() {
        VoicePublicFragment vpf = VoicePublicFragment.getInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Adding the transaction to the back stack lets Back remove the voice fragment and restore
        // the container's previous content.
        ft.addToBackStack("VoiceFragment");
        ft.replace(ResUtil.getResofR(this).getId("fragment_container"), vpf);
        // commitAllowingStateLoss also works after onSaveInstanceState, at the cost that this
        // change can be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 弹出版块订阅
     */
    private void showOrderPager() {
        // The drawer is opened first and then unlocked, so once it is open it can also be closed
        // by swiping.
        drawer_layout.openDrawer(Gravity.RIGHT);
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
    }

    /**
     * 订阅返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and the super call happens only inside this branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // 重新加载tab，以反映版块修改
                    mLinearLayout.removeAllViews();
                    // 只保存当前显示页面的channel
                    ChannelItem oldChannelItem = null;
                    if (channels != null && channels.size() > 0) {
                        // mTabOldPosition must be a valid index into the old channels list.
                        oldChannelItem = channels.get(mTabOldPosition);
                    }

                    channels.clear();
                    List<ChannelItem> itemList = ContentCustomizedFragment.getChannelList(this, false);
                    channels.addAll(itemList);

                    // Example: the old channels have ids 1, 2, 3 and the tab at index 1 (id 2) is
                    // selected. A new list with ids 3, 2 gives newposition 1. A list without id 2
                    // falls back to the last index, and an empty list leaves -1.
                    int newposition = channels.size() - 1;    //如果当前显示的channel被删除了，则显示最后一个页面
                    for (int i = 0; i < channels.size(); i++) {
                        ChannelItem item = channels.get(i);
                        boolean isSelectChannel = false;
                        if (oldChannelItem != null && oldChannelItem.channelId.equalsIgnoreCase(item.channelId)) {   //获取目标页面位置
                            newposition = i;
                            isSelectChannel = true;
                        }
                        addTabView(item, isSelectChannel, i);
                    }

                    mViewPager.getAdapter();
                    mViewPager.setCurrentItem(newposition);
                    final int smoothposition = newposition;
                    // The scroll is posted, so it runs after the current message, once the new
                    // tabs have been added. Target position 2 with 360-pixel tabs scrolls to x
                    // 360.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mHorizontalScrollView.smoothScrollTo((smoothposition - 1) * mTabItemWidth, 0);
                        }
                    });
                    break;
                default:
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @Title: initImageLoader
     * @Description: 初始化UIL
     */
    private void initImageLoader() {
        // Images are cached under smwy/cache_images in the app's own cache directory.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "smwy/cache_images");
        // Loader threads run at NORM_PRIORITY - 2, which is 3. LIFO ordering loads the most
        // recently requested images first, and the memory cache holds only weak references.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .memoryCache(new WeakMemoryCache()).discCache(new UnlimitedDiskCache(cacheDir)).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 页面关闭时回收内存
     */
    @Override
    protected void onDestroy() {
        // Drops the channel list. onPageSelected and onActivityResult read channels, so they must
        // not run after this.
        channels = null;
        QuestionFragmentFactory.clearCache();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start here and end in onPause use the same page label in both analytics agents, so each
        // visit to this screen is paired.
        setTongJiStart("APP_预警通知页");

    }

    @Override
    protected void onPause() {
        super.onPause();
        setTongJiEnd("APP_预警通知页");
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
     * ViewPager滑动监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Runs on every page change. It prompts for tip subscriptions, moves the tab strip and
         * underline, zeroes the page's unread count and logs a click event.
         */
        @Override
        public void onPageSelected(int position) {
            // 提示版块
            if (position == 2){
                // Position 2 is the tips page. The prompt appears each time that page is selected
                // while the user has no custom tip subscription.
                if(!ClassGroupView.haveCustomed(NoticeListActivity.this)) {
                    // sDialog is kept so both button listeners can dismiss it. One listener opens
                    // the subscription drawer first; the other only dismisses the dialog.
                    sDialog = DialogUtil.confirm(NoticeListActivity.this, "温馨提示", "提示信息需订阅后才能查看，您尚未订阅提示内容，是否立即订阅？", "否",
                            "是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showOrderPager();
                                    if (sDialog != null) {
                                        sDialog.dismiss();
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (sDialog != null) {
                                        sDialog.dismiss();
                                    }
                                }
                            });
                }
            }
            // Keeps the previous tab at the left edge. Position 1 with 360-pixel tabs scrolls to
            // 0; position 0 asks for -360, which HorizontalScrollView limits to 0.
            mHorizontalScrollView.smoothScrollTo((position - 1) * mTabItemWidth, 0);        //平缓滚动到目标tab
            // getChildAt must return a tab for every page index, so the strip needs at least as
            // many children as the pager has pages.
            View tabLine = mLinearLayout.getChildAt(position).findViewById(ResUtil.getResofR(NoticeListActivity.this).getId("tab_line"));
            if (tabLine != null) {
                tabLine.setVisibility(View.VISIBLE);
            }
            //上一个目标页面
            View view = mLinearLayout.getChildAt(mTabOldPosition);
            // The old underline is hidden only when the page actually changed; otherwise the line
            // just shown would disappear.
            if (view != null && mTabOldPosition != position) {
                View oldTabLine = view.findViewById(ResUtil.getResofR(NoticeListActivity.this).getId("tab_line"));
                if (oldTabLine != null) {
                    oldTabLine.setVisibility(View.INVISIBLE);
                }
            }
            //记录当前页面，并清除该页面的未读数
            mTabOldPosition = position;
            // Unread counts are stored per position, for example BEIJING_UNREAD_1 for the notices
            // page, and are zeroed when the page is viewed.
            SpUtils.putValueToSp(NoticeListActivity.this, "BEIJING_UNREAD_" + mTabOldPosition, 0);

            String cityCode = SpUtils.getStringToSp(NoticeListActivity.this, "selected_city_code");
            String userid = "";
            // The user id stays empty when nobody is signed in.
            UserModel userModel = AccountsDbAdapter.getInstance(NoticeListActivity.this).getActiveAccount();
            if (userModel != null) {
                userid = userModel.getmUserid();
            }
            // channels.get(position) needs channels to be non-null and to have an entry at this
            // position.
            StatisticProxy.getInstance().onEvent(NoticeListActivity.this, "m0102", cityCode, CommonUtil.getVersion(NoticeListActivity.this), "clk_news_qu", channels.get(position).channelTitle, "", userid);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Serves a fixed set of prebuilt views. Pages are only attached and detached, never recreated,
     * so each ListView keeps its adapter.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        private Context mContext;
        private Vector<View> pages;

        public CustomPagerAdapter(Context context, Vector<View> pages) {
            mContext = context;
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is the key object returned to ViewPager, which isViewFromObject
            // compares against.
            View v = pages.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in pages, so instantiateItem can attach it again later.
            container.removeView((View) object);
        }
    }
}
