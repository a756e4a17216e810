package com.zalneno.smw.service.module.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.service.module.BJNewsTabListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the Beijing news module: one fragment per tab, titled by the module's channel list
 * (BJNewsTabListView.mChannelList, same order). A pull-up on the home page is passed to the page
 * being shown when that page is an {@link OnPullUpListener}, so it loads its next items.
 */
public class BJNewsTabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private Fragment currentFragment;

    public BJNewsTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        // A null list is replaced by an empty one, so getCount() returns 0 instead of throwing.
        this.fragmentList = fragmentList != null ? fragmentList : new ArrayList<Fragment>();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        List<NewsChannelItem> channels = BJNewsTabListView.mChannelList;
        // Pages and channel titles are matched only by index; if the channel list is shorter or
        // has a null entry at this position, the tab gets an empty title.
        if (channels != null && position < channels.size() && channels.get(position) != null) {
            return channels.get(position).channel_name;
        }
        return "";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this whenever the shown page settles, so currentFragment follows the
        // visible page for pullToUp().
        currentFragment = object instanceof Fragment ? (Fragment) object : null;
    }

    /**
     * Asks the page being shown for more items, after a pull-up on the home page; false when that
     * page loads no more (the caller then ends the pull-up).
     */
    public boolean pullToUp() {
        Fragment fragment = currentFragment;
        // Before any page has been made primary, the first page takes the pull-up; with no pages
        // at all the result is false.
        if (fragment == null && !fragmentList.isEmpty()) {
            fragment = fragmentList.get(0);
        }
        if (fragment instanceof OnPullUpListener) {
            ((OnPullUpListener) fragment).onPullUpToRefresh();
            return true;
        }
        return false;
    }

    /** A page that loads more items when the user pulls up at the end of the home page. */
    public interface OnPullUpListener {
        void onPullUpToRefresh();
    }
}
