/*
 * Builds news channel fragments and caches them in two static maps keyed by channel id, so each
 * channel reuses its fragment for the life of the process. createFragment and createNewFragment
 * store the channel in the arguments under NewsChannelItem's simple class name. createNewFragment
 * also ties its fragment to a pager and position. The list methods map channels in order, so a
 * repeated id yields the same instance twice; for example, [a, b, a] gives [Fa, Fb, Fa].
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.ui.widget.ChildViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFragmentFactory {

    public static final int MULTI_MODEL = 0;
    private static HashMap<String, NewsBaseFragment> mFragmentCache = new HashMap<String, NewsBaseFragment>();
    private static HashMap<String, BJNewsBaseFragment> mBJFragmentCache = new HashMap<String, BJNewsBaseFragment>();


    public static Fragment createFragment(NewsChannelItem clickChannel) {

        // A cache hit returns the stored fragment whatever fields the passed channel now carries.
        NewsBaseFragment fragment = mFragmentCache.get(clickChannel.channel_id);
        if (fragment != null) {
            return fragment;
        }


        Bundle args = new Bundle();
        args.putSerializable(NewsChannelItem.class.getSimpleName(), clickChannel);
        NewsBaseFragment newFragment = null;
        newFragment = new NewsBaseFragment();

        newFragment.setArguments(args);
        mFragmentCache.put(clickChannel.channel_id, newFragment);
        return newFragment;
    }

    public static Fragment createNewFragment(NewsChannelItem clickChannel,
                                             ChildViewPager bj_news_viewpager, int pos) {

        // A cached fragment serves the pager it was built with; a module built again (a new
        // pager) gets a new fragment.
        BJNewsBaseFragment fragment = mBJFragmentCache.get(clickChannel.channel_id);
        if (fragment != null && fragment.getPager() == bj_news_viewpager) {
            return fragment;
        }


        Bundle args = new Bundle();
        args.putSerializable(NewsChannelItem.class.getSimpleName(), clickChannel);
        BJNewsBaseFragment newFragment = null;
        // pos is the channel's index in the list given to getNewListFragments.
        newFragment = new BJNewsBaseFragment(bj_news_viewpager, pos);

        newFragment.setArguments(args);
        // Replaces any entry built for another pager, so a cached fragment always matches the
        // newest pager.
        mBJFragmentCache.put(clickChannel.channel_id, newFragment);
        return newFragment;
    }

    public static List<Fragment> getListFragments(List<NewsChannelItem> newsChannels) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (NewsChannelItem newsChannel : newsChannels) {
            fragments.add(createFragment(newsChannel));
        }
        return fragments;
    }

    public static List<Fragment> getNewListFragments(List<NewsChannelItem> newsChannels,
                                                     ChildViewPager bj_news_viewpager) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < newsChannels.size(); i++) {
            NewsChannelItem newsChannel = newsChannels.get(i);
            fragments.add(createNewFragment(newsChannel, bj_news_viewpager, i));
        }
        return fragments;
    }


    /**
     * Empties only the NewsBaseFragment cache. BJNewsBaseFragment entries are replaced only when
     * the pager changes.
     */
    public static void clearCache() {
        mFragmentCache.clear();
    }
}
