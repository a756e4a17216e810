/*
 * Builds a question-channel browser: a horizontal strip of tabs, each a fifth of the screen wide,
 * above a ViewPager of fragments, both made from the static mChannelList. Channels come from the
 * locally saved selection when it is non-empty; otherwise a server request supplies them and its
 * reply is saved before the tabs are built. Tab clicks and swipes stay in step through the page
 * listener, which moves the underline, scrolls the strip and logs a statistics event. When the
 * channel-editing screen returns OK, onActivityResult rebuilds the tabs and swaps the adapter's
 * fragments, keeping the previously selected channel selected.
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
import android.support.v4.view.PagerAdapter;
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
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.QuestionFragmentFactory;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.utils.CommonUtil;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页问答View
 */
public class HomeNewsListView extends BaseView implements View.OnClickListener {
    /**
     * Passed to startActivityForResult in showOrderPager and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE = 100;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    /**
     * 用户选择的新闻分类列表
     */
    public static List<ChannelItem> mChannelList;
    private Button mBtnOrder;
    /**
     * Item宽度
     */
    private int mTabItemWidth;
    private ViewPager mViewPager;
    /**
     * Index of the tab whose underline is currently shown; onPageSelected hides that underline
     * when a different page is chosen, and onActivityResult uses it to find the channel to keep
     * selected.
     */
    private int mTabOldPosition;
    /**
     * While true the title bar and divider are shown and all channels become tabs; when false they
     * are hidden and only one fixed channel is used.
     */
    private boolean haveTitlebar = true;
    private FragmentActivity activity;
    ChannelInformation information;

    /**
     * The root layout is inflated before initViews, which looks up every child view in it.
     */
    public HomeNewsListView(FragmentActivity context,ChannelInformation channelInformation) {
        super(context);
        activity = context;
        root = View.inflate(context,
                ResUtil.getResofR(context).getLayout("home_news_layout"), null);
        information = channelInformation;
        Log.d("TAG1", "HomeNewsListView");
        initViews();
    }


    // 初始化布局
    private void initViews() {
        initImageLoader();
        // On a 1080-pixel-wide screen each tab is 216 pixels, so five tabs fill the strip;
        // addTabView and the scroll math both rely on this width.
        mTabItemWidth = CommonUtil.getWindowWidth(activity) / 5;// 一个Item宽度为屏幕的1/5

        mHorizontalScrollView = (HorizontalScrollView) root.findViewById(ResUtil.getResofR(activity).getId("hsv_view"));
        mLinearLayout = (LinearLayout) root.findViewById(ResUtil.getResofR(activity).getId("hsv_content"));
        mViewPager = (ViewPager) root.findViewById(ResUtil.getResofR(activity).getId("pager"));
        mBtnOrder = (Button) root.findViewById(ResUtil.getResofR(activity).getId("btn_order"));

        View titlebar = root.findViewById(ResUtil.getResofR(activity).getId("top_title_bar_rl"));
        View lineView = root.findViewById(ResUtil.getResofR(activity).getId("view1"));

        mBtnOrder.setOnClickListener(this);
        // The order button is wired to onClick but hidden, so showOrderPager is only reached if it
        // is made visible elsewhere.
        mBtnOrder.setVisibility(View.GONE);


        if (haveTitlebar) {
            titlebar.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            titlebar.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        // The same false flag is passed here, to saveChoosen and as the __NEWS_ extra, so all of
        // them work on one saved list.
        List<ChannelItem> items = ContentCustomizedFragment
                .getChannelList(activity, false);

        if (items != null && items.size() > 0) {
            requestChannels(items);
        } else {
            activeRequest();
        }
    }

    /**
     * Fetches the channel list from the server; userId stays null when nobody is logged in, and
     * the area comes from the city code saved in shared preferences.
     */
    private void activeRequest() {
        String userId = null;
        UserModel activeUser = AccountsDbAdapter.getInstance(activity)
                .getActiveAccount();
        if (activeUser != null) {
            userId = activeUser.getmUserid();
        }
        TelephonyManager tm = (TelephonyManager) activity
                .getSystemService(activity.TELEPHONY_SERVICE);
        String areaId = SpUtils.getStringToSp(activity, "selected_city_code");

        VoiceProxy.getInstance(activity).getQuestionChannelInfo(userId,
                tm.getDeviceId(), areaId, new BaseProxy.DefaultRequestCallback() {

                    @Override
                    public void onSuccess(String json) {
                        // The reply is wrapped as the value of a body key so Gson can map it
                        // straight into ChannelItemResponse.body.
                        String s = "{\"body\":" + json + "}";
                        ChannelItemResponse resp = new Gson().fromJson(s,
                                ChannelItemResponse.class);
                        // The reply is saved before the tabs are built, so the next initViews
                        // finds a non-empty local list and skips this request.
                        ContentCustomizedFragment.saveChoosen(resp.body, false,
                                activity);
                        ContentCustomizedFragment.addSelf(activity, resp.body);
                        if (resp.body != null) {
                            requestChannels(resp.body);
                        }

                    }

                    // A failed request leaves the strip and pager empty; nothing is retried.
                    @Override
                    public void onFail(String rtnCode, String rtnMsg) {
                    }
                });
    }

    /**
     * Refills the shared static list in place rather than replacing it, then builds tabs and pages
     * from it.
     */
    private void requestChannels(List<ChannelItem> items) {
        if (mChannelList == null) {
            mChannelList = new ArrayList<ChannelItem>();
        }
        mChannelList.clear();

        if (!haveTitlebar) {
            ChannelItem temp = new ChannelItem();
            temp.channelId = "55555";
            temp.channelName = SpUtils.getStringToSp(activity,
                    "selected_city_code") + "_myvoice";
            temp.channelTitle = "问答";
            temp.order = "1";

            mChannelList.add(temp);
        } else {
            mChannelList.addAll(items);
        }
        initNav();
    }

    private void initNav() {
        for (int i = 0; i < mChannelList.size(); i++) {
            ChannelItem channel = mChannelList.get(i);
            // Only the first tab starts with its underline visible, matching setCurrentItem(0) in
            // initViewPager.
            addTabView(channel, (i == 0) ? true : false, i);

        }
        initViewPager();
    }

    private void initViewPager() {
        // Fragments come from QuestionFragmentFactory in the same order as mChannelList, so page
        // index and tab index always refer to the same channel.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
                activity.getSupportFragmentManager(),
                QuestionFragmentFactory.getListFragments(mChannelList));

        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);

    }

    private void addTabView(ChannelItem channel, boolean isSelect, int position) {
        // Each tab is tagged with its index, which onClick passes to the pager, and its underline
        // starts hidden unless it is the selected tab.
        RelativeLayout tabview = (RelativeLayout) LayoutInflater.from(activity).inflate(ResUtil.getResofR(activity).getLayout("tab_main_item"),null);

        TextView view = (TextView) tabview.findViewById(ResUtil.getResofR(activity).getId("tabname"));
        view.setText(channel.channelTitle);
        View lineview = tabview.findViewById(ResUtil.getResofR(activity).getId("tab_line"));
        if (isSelect) {
            lineview.setVisibility(View.VISIBLE);
        }
        mLinearLayout.addView(tabview, CommonUtil.getWindowWidth(activity) / 5, ViewGroup.LayoutParams.MATCH_PARENT);
        tabview.setOnClickListener(this);
        tabview.setTag(position);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            // Scrolls so the selected tab sits one slot from the left edge: with 216-pixel tabs,
            // page 3 scrolls to 432; page 0 gives -216, which the scroll view clamps to 0.
            mHorizontalScrollView.smoothScrollTo((position - 1) * mTabItemWidth, 0);
            View tabline = mLinearLayout.getChildAt(position).findViewById(ResUtil.getResofR(activity).getId("tab_line"));
            if (tabline != null) {
                tabline.setVisibility(View.VISIBLE);
            }
            View view = mLinearLayout.getChildAt(mTabOldPosition);
            if (view != null) {
                // Reselecting the current page skips this branch, so the underline just made
                // visible is not hidden again.
                if (mTabOldPosition != position) {

                    View tabline2 = view.findViewById(ResUtil.getResofR(activity).getId("tab_line"));
                    if (tabline2 != null) {
                        tabline2.setVisibility(View.INVISIBLE);
                    }
                }

            }
            mTabOldPosition = position;

            String cityId = SpUtils
                    .getStringToSp(activity, "selected_city_code");
            String userId = "";

            UserModel userModel = AccountsDbAdapter.getInstance(activity)
                    .getActiveAccount();
            if (userModel != null) {
                userId = userModel.getmUserid();
            }

            // Logs a click event with the selected channel's title, the saved city code and the
            // user ID, which is empty when logged out.
            StatisticProxy
                    .getInstance()
                    .onEvent(
                            activity,
                            "m0102",
                            cityId,
                            CommonUtil.getVersion(activity),
                            "clk_news_qu",
                            mChannelList.get(position).channelTitle,
                            "", userId);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    @Override
    public void onClick(View v) {
        // A tab is recognized by the id tabroot; setting the pager position triggers
        // onPageSelected, which moves the underline and scrolls the strip.
        if (v.getId() == ResUtil.getResofR(activity).getId("tabroot")) {
            mViewPager.setCurrentItem((Integer) v.getTag());
        } else if (v.getId() == ResUtil.getResofR(activity).getId("btn_order")) {
            showOrderPager();
        } else if (v.getId() == ResUtil.getResofR(activity).getId("right_imageButton")) {
            publishQuestion();
        }
    }

    /**
     * Publishing needs a logged-in account; without one the login screen opens instead.
     */
    private void publishQuestion() {
        UserModel userModel = AccountsDbAdapter.getInstance(activity)
                .getActiveAccount();

        if (userModel == null) {
            toLoginPage();
        } else {
            toVoicePublicView();
        }
    }

    private void toLoginPage() {
        Intent i = new Intent(activity, LoginActivity.class);
        activity.startActivity(i);
    }

    private void toVoicePublicView() {
        VoicePublicFragment vpf = VoicePublicFragment.getInstance();
        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        // Adding to the back stack lets the back key return from the publish fragment to the
        // previous content.
        ft.addToBackStack("VoiceFragment");
        ft.replace(ResUtil.getResofR(activity).getId("fragment_container"), vpf);
        // Allows the commit even after the activity has saved its state; in that case the
        // transaction is lost if the state is restored.
        ft.commitAllowingStateLoss();
    }

    private void showOrderPager() {
        Intent intent = new Intent(activity, ContentCustomizedActivty.class);
        intent.putExtra("__NEWS_", false);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 可以根据多个请求代码来作相应的操作
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE:
                    // Old tabs are removed before new ones are added, because addTabView only
                    // appends to the strip.
                    mLinearLayout.removeAllViews();
                    // 获取修改后的问答列表
                    int newposition;
                    ChannelItem oldChannelItem = null;
                    // Remembers the channel selected before editing, so it can stay selected if it
                    // is still in the new list.
                    if (mChannelList != null && mChannelList.size() > 0) {
                        oldChannelItem = mChannelList.get(mTabOldPosition);
                    }

                    mChannelList.clear();
                    List<ChannelItem> items = ContentCustomizedFragment.getChannelList(
                            activity, false);

                    mChannelList.addAll(items);
                    // Falls back to the last tab when the previously selected channel is missing
                    // from the new list.
                    newposition = mChannelList.size() - 1;

                    for (int i = 0; i < mChannelList.size(); i++) {
                        ChannelItem channel = mChannelList.get(i);
                        boolean isSelectChannel = false;
                        // Channel IDs are compared ignoring case; if the old selection moved from
                        // index 2 to 4, the pager is set to 4 and that tab gets the underline.
                        if (oldChannelItem != null && oldChannelItem.channelId.equalsIgnoreCase(channel.channelId)) {
                            newposition = i;
                            isSelectChannel = true;
                        }
                        addTabView(channel, isSelectChannel, i);
                    }

                    PagerAdapter adapter = mViewPager.getAdapter();
                    ((MyFragmentPagerAdapter) adapter)
                            .setFragments(QuestionFragmentFactory
                                    .getListFragments(mChannelList));

                    mViewPager.setCurrentItem(newposition);
                    final int smoothposition = newposition;
                    // Posting the scroll delays it until after the current message, by which point
                    // the newly added tabs can be laid out and the scroll view has room to move.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mHorizontalScrollView.smoothScrollTo(
                                    (smoothposition - 1) * mTabItemWidth, 0);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Holds a replaceable fragment list; setFragments together with the two overrides below makes
     * the pager drop the old pages and show the new ones.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm,
                                      List<Fragment> fragments) {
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

            // Returning POSITION_NONE for every page makes notifyDataSetChanged remove and
            // recreate all pages instead of keeping the old fragments.
            return POSITION_NONE;

        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter looks up existing fragments by this ID, so basing it on the
            // fragment instance stops a new fragment at the same position from being replaced by
            // the cached old one.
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

    private void initImageLoader() {
        // Sets up the global ImageLoader singleton with a cache under the app's own cache
        // directory; LIFO processing loads the most recently requested images first.
        File cacheDir = StorageUtils.getOwnCacheDirectory(
                activity.getApplicationContext(), "smwy/cache_images");

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                activity)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .memoryCache(new WeakMemoryCache())
                .discCache(new UnlimitedDiskCache(cacheDir)).build();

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
        // The static list and the fragment factory cache are cleared so the next instance rebuilds
        // both from scratch.
        mChannelList = null;
        QuestionFragmentFactory.clearCache();
    }

    /**
     * Reports a page view with a fixed page label, the saved city code, the user ID (empty when
     * logged out) and the current time as the entry time.
     */
    private void addUmsAgent() {
        String userId = "";
        UserModel userModel = AccountsDbAdapter.getInstance(activity)
                .getActiveAccount();
        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        String cityId = SpUtils
                .getStringToSp(activity, "selected_city_code");
        Long entryTime = System.currentTimeMillis();
        StatisticProxy
                .getInstance()
                .onPageViews(
                        activity,
                        "m0102",
                        cityId,
                        CommonUtil.getVersion(activity),
                        "",
                        userId,
                        "APP_\u6211\u7684\u58f0\u97f3_\u95ee\u7b54\u9875",
                        "QuestionListActivity",
                        entryTime);
    }
}
