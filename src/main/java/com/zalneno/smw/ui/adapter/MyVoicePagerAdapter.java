package com.zalneno.smw.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalneno.smw.ui.fragment.QuestionListFragment;
import com.zalneno.smw.ui.fragment.VoiceInformationFragment;

/**
 * The two pages of "我的声音": 资讯 (page 0, VoiceInformationFragment) and 问答 (page 1,
 * QuestionListFragment). Each page's fragment is made once and getItem returns that same instance
 * every time, so the owner can reach the pages through it.
 */
public class MyVoicePagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = { "资讯", "问答" };

    private final Fragment[] fragments = new Fragment[TITLES.length];

    public MyVoicePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Made on first request and reused after that.
        if (fragments[position] == null) {
            // Page 1 comes from QuestionListFragment.getInstance() rather than a new instance.
            fragments[position] = position == 0 ? new VoiceInformationFragment()
                    : QuestionListFragment.getInstance();
        }
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restore the FragmentManager can return an existing fragment without calling
        // getItem. Storing it keeps the array pointing at the fragment actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
