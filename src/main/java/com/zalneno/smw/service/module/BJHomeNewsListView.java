/*
 * Builds a home section of three fixed tabs backed by a ViewPager whose pages are fragments owned
 * by the host fragment's child FragmentManager. The constructor empties the shared static channel
 * list, inflates the layout and wires the tab bar. The inner adapter then creates a fresh fragment
 * each time the pager asks for a page, choosing its type by position. The lifecycle callbacks do
 * no work.
 */
package com.zalneno.smw.service.module;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.CityServiceFragment;
import com.zalneno.smw.ui.fragment.GroupChatListFragment;
import com.zalneno.smw.ui.fragment.QAFragment;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class BJHomeNewsListView extends BaseView {
    TabLayout bj_news_tab;
    ViewPager bj_news_viewpager;
    AbsServiceFragment mFragment;
    private FragmentActivity activity;
    private List<String> list;
    public static final int REQUEST_CODE = 100;
    ChannelInformation information;
    public BJHomeNewsListView(FragmentActivity context, AbsServiceFragment fragment,
                              ChannelInformation channelInformation) {
        super(context);
        this.mFragment = fragment;
        this.activity = context;

        // mChannelList is static and so shared by every instance; a new view empties it but keeps
        // the same list object.
        if (mChannelList != null) {
            mChannelList.clear();
        }
        root = View.inflate(context, ResUtil.getResofR(context).getLayout("bj_home_news_layout"), null);
        this.information = channelInformation;
        Log.d("TAG1", "BJHomeNewsListView");
        initViews();


    }

    public static List<NewsChannelItem> mChannelList;

    private void initViews() {
        bj_news_viewpager = (ViewPager) root.findViewById(ResUtil.getResofR(activity).getId("bj_news_viewpager"));
        bj_news_tab = (TabLayout) root.findViewById(ResUtil.getResofR(activity).getId("bj_news_tab"));

        // The three labels, in order, become both the page count and the tab titles through the
        // adapter.
        list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String tab = "";
            if (i == 0) {
                tab = "解读";
            } else if (i == 1) {
                tab = "讨论区";
            } else {
                tab = "Q&A";
            }
            list.add(tab);
        }
        // Pages live under the host fragment's child manager, so they follow that fragment's
        // lifecycle rather than the activity's.
        bj_news_viewpager.setAdapter(new BJHomeNewsPagerAdapter(mFragment.getChildFragmentManager(), list));
        // A limit of 3 keeps every page alive once created, so switching tabs does not rebuild
        // them.
        bj_news_viewpager.setOffscreenPageLimit(3);
        // The tab bar takes its tabs and titles from the pager adapter's getPageTitle.
        bj_news_tab.setupWithViewPager(bj_news_viewpager);
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Fragment-state adapter whose page count and titles come from the label list passed in.
     */
    public class BJHomeNewsPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> list;

        public BJHomeNewsPagerAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Every call gets a fresh ChannelInformation, so setting a title here affects only
            // this page.
            ChannelInformation channelInformation = getChannelInformation();
            BaseFragment baseFragment = null;
            // Position 0 gets a service fragment configured with channel details and a fixed
            // channel id, position 1 gets a group chat list, and any other position gets a Q&A
            // fragment.
            if (position == 0) {
                channelInformation.tabTitle = "解读";
                String channelId = "888";
                CityServiceFragment fragment = new CityServiceFragment();
                fragment.setChannelInformation(channelInformation);
                fragment.setChannelId(channelId);
                baseFragment = fragment;

            } else if (position == 1) {
                GroupChatListFragment fragment = new GroupChatListFragment();
                baseFragment = fragment;

            } else {
                QAFragment fragment = new QAFragment();
                baseFragment = fragment;
            }
            return baseFragment;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position);
        }
    }

    /**
     * Fills a new ChannelInformation with empty strings and zero values, and turns every display
     * flag off except the left button.
     */
    private ChannelInformation getChannelInformation() {
        ChannelInformation channelInformation = new ChannelInformation();
        channelInformation.tabName = "";
        channelInformation.showSearch = false;
        channelInformation.showMore = false;
        channelInformation.showEvaluation = false;
        channelInformation.showNavigation = false;
        channelInformation.evaluationImg = "";
        channelInformation.evaluationUrl = "";
        channelInformation.search = 0;
        channelInformation.searchDes = "";
        channelInformation.type = 0;
        channelInformation.showLeftButton = true;
        channelInformation.h5Url = "";
        return channelInformation;
    }
}
