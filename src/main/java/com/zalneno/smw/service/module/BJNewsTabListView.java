/*
 * Builds a news unit made of a tab bar and a child pager that cannot be swiped, holding news pages
 * for the first of two fixed channels followed by a video page. initViews registers the view on
 * the Otto bus, fills the static channel list, creates the fragments and the adapter, and sets the
 * host fragment's pull mode; onDestroy unregisters it. Page changes, bus events and a delayed task
 * all resize the pager to its current page, and a pull-up at the host's end is forwarded to the
 * adapter's pages.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.service.module.adapter.BJNewsTabPagerAdapter;
import com.zalneno.smw.ui.fragment.NewsFragmentFactory;
import com.zalneno.smw.ui.fragment.VideoListFragment;
import com.zalneno.smw.ui.widget.ChildViewPager;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.ResUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 新闻列表单元
 */
public class BJNewsTabListView extends AbsServiceView {

    TabLayout bj_news_tab;
    BJNewsTabPagerAdapter bjNewsTabPagerAdapter;
    ChildViewPager bj_news_viewpager;

    int CurrentPosition = 0;
    /**
     * Posts the delayed height resets; it runs on the looper of the thread that creates the view.
     */
    Handler handler = new Handler();

    public BJNewsTabListView(Context context, String view_type) {
        super(context, view_type);
        initViews();
    }

    public BJNewsTabListView(View root, String view_type) {
        super(root, view_type);
        initViews();
    }

    @Override
    protected void initViews() {
        // Registering here pairs with the unregister in onDestroy, so refreshList receives events
        // only while the view is alive.
        OttoUtil.getBusInstance().register(this);

        // Inflates only when no root was given; the constructor that takes a root reuses that one.
        if (root == null) {
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("bj_news_tablistview_layout"), null);
        }

        bj_news_viewpager = (ChildViewPager) root.findViewById(ResUtil.getResofR(context).getId("bj_news_top_viewpager"));
        bj_news_tab = (TabLayout) root.findViewById(ResUtil.getResofR(context).getId("bj_news_top_tab"));

        getRequestChannels();
        // getRequestChannels always leaves two channels, so the sublist holds just the first, and
        // the video fragment is added after its news fragments.
        List<Fragment> fraLits = NewsFragmentFactory.getNewListFragments(mChannelList.subList(0, 1), bj_news_viewpager);
        VideoListFragment videoListFragment = new VideoListFragment(bj_news_viewpager);
        fraLits.add(videoListFragment);
        // Descendant focus is blocked and swiping is off, so pages change only through the tab
        // bar.
        bj_news_viewpager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        bj_news_viewpager.setScrollble(false);
        bj_news_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                bj_news_viewpager.clearFocus();
                // The pager is resized to fit each newly selected page.
                bj_news_viewpager.resetHeight(position);
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter is created once per view; if one exists but the pager has lost it, it is
        // reattached instead of rebuilt.
        if (bjNewsTabPagerAdapter == null) {
            bjNewsTabPagerAdapter = new BJNewsTabPagerAdapter(fragment.getChildFragmentManager());
            bjNewsTabPagerAdapter.setFragmentList(fraLits);
            bj_news_viewpager.setAdapter(bjNewsTabPagerAdapter);
            bj_news_tab.setupWithViewPager(bj_news_viewpager);
        } else {
            if (bj_news_viewpager.getAdapter() == null && bjNewsTabPagerAdapter != null) {
                bj_news_viewpager.setAdapter(bjNewsTabPagerAdapter);
                bj_news_tab.setupWithViewPager(bj_news_viewpager);
            }
        }
        // The pages load their next items on a pull-up at the end of the host page.
        if (fragment instanceof AbsServiceFragment) {
            AbsServiceFragment page = (AbsServiceFragment) fragment;
            // A DISABLED mode becomes pull from the end only; any other mode becomes both
            // directions.
            page.setScrollViewMode(page.mRefreshScrollView.getMode() == PullToRefreshBase.Mode.DISABLED
                    ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.BOTH);
        }
        Log.d("ChildViewPager", "BJNewsTabListView   ----initViews-----");
        // Resets the height to the current page after 1.5s, giving the first page time to lay out its
        // content.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bj_news_viewpager.resetHeight(bj_news_viewpager.getCurrentItem());
            }
        }, 1500l);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OttoUtil.getBusInstance().unregister(this);
    }

    @Override
    public void fillData(Object data, int screenwidth) {

    }

    /**
     * Static, so the list is shared by every instance and refilled on each initViews.
     */
    public static List<NewsChannelItem> mChannelList;

    private void getRequestChannels() {
        if (mChannelList == null) {
            mChannelList = new ArrayList<NewsChannelItem>();
        }
        // The list is cleared before refilling so repeat calls never duplicate entries.
        mChannelList.clear();
        NewsChannelItem temp1 = new NewsChannelItem();
        temp1.channel_id = "159";
        temp1.channel_name = "攻略资讯";
        mChannelList.add(temp1);

        NewsChannelItem temp11 = new NewsChannelItem();
        temp11.channel_id = "180";
        temp11.channel_name = "视频解读";
        mChannelList.add(temp11);
    }

    /**
     * 上拉刷新点击了，会调用里面各自的页面。更新数据
     */

    @Override
    public void onPullUpToRefresh() {
        // When there is no adapter or its pullToUp returns false, the host fragment is told the
        // request is done so its refresh can end.
        if ((bjNewsTabPagerAdapter == null || !bjNewsTabPagerAdapter.pullToUp()) && fragment instanceof AbsServiceFragment) {
            ((AbsServiceFragment) fragment).sendRequestDone();
        }
    }

    /**
     * Bus subscriber for Boolean events; the value is ignored, and any event schedules a height
     * reset 1.5 seconds later.
     */
    @Subscribe
    public void refreshList(Boolean refresh) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against the pager being null when the delayed task runs.
                if (bj_news_viewpager != null) {
                    bj_news_viewpager.resetHeight(bj_news_viewpager.getCurrentItem());
                }
            }
        }, 1500l);
    }
}
