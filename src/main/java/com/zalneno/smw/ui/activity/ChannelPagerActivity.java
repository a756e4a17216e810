/*
 * Base class for screens that show one page per channel, with a scrollable tab strip above a
 * ViewPager. Subclasses supply a default title and the page fragments, then call showChannels with
 * a channel list. showChannels rebuilds the tab views and the adapter pages in the same order, so
 * tab tag i, page i and channels.get(i) refer to the same channel. A tab click moves the pager,
 * and TabPageChangeListener then moves the underline, scrolls the strip and reports the selected
 * channel to StatisticProxy. The back key is first offered to currentFragment, which comes from
 * BaseActivity.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯/问答“更多”页面共用的框架：标题栏、栏目页签和每个栏目一页的 ViewPager。
 * 调用方可带 HAVE_TITLE_BAR（是否显示标题栏，默认显示）和 TITLE_BAR_NAME（标题）。
 * 页签的第 i 个子视图、第 i 页和栏目列表的第 i 项一一对应。
 */
@NBSInstrumented
abstract class ChannelPagerActivity extends BaseActivity implements View.OnClickListener {

	protected ViewPager mViewPager;
	protected ImageView rightImageButton;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private Button mBtnBack;
	private ChannelFragmentAdapter mAdapter;

	/**
	 * Holds the list last passed to showChannels; the page listener reads titles from it for
	 * statistics.
	 */
	protected final List<ChannelItem> channels = new ArrayList<ChannelItem>();
	/**
	 * Index of the tab whose underline is currently shown, so the listener can hide that underline
	 * when another page is selected.
	 */
	private int mTabOldPosition;
	/**
	 * Pixel width of every tab, set in showChannels before any tab view is added.
	 */
	private int mTabItemWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("channel_pager_activity"));
		ResUtil res = ResUtil.getResofR(this);

		View titlebar = findViewById(res.getId("top_title_bar_rl"));
		TextView topTitle = (TextView) findViewById(res.getId("top_title_tx"));
		mBtnBack = (Button) findViewById(res.getId("btn_back"));
		rightImageButton = (ImageView) findViewById(res.getId("right_imageButton"));
		mHorizontalScrollView = (HorizontalScrollView) findViewById(res.getId("hsv_view"));
		mLinearLayout = (LinearLayout) findViewById(res.getId("hsv_content"));
		mViewPager = (ViewPager) findViewById(res.getId("pager"));

		String title = getIntent().getStringExtra("TITLE_BAR_NAME");
		topTitle.setText(TextUtils.isEmpty(title) ? getDefaultTitle() : title);
		// The title bar shows unless the caller passes HAVE_TITLE_BAR as false.
		titlebar.setVisibility(getIntent().getBooleanExtra("HAVE_TITLE_BAR", true) ? View.VISIBLE : View.GONE);
		mBtnBack.setOnClickListener(this);
		rightImageButton.setOnClickListener(this);
		// Hidden by default; a subclass makes it visible and overrides onRightButtonClicked.
		rightImageButton.setVisibility(View.GONE);

		mAdapter = new ChannelFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new TabPageChangeListener());
	}

	/**
	 * 没有 TITLE_BAR_NAME 时的标题
	 */
	protected abstract String getDefaultTitle();

	/**
	 * 每个栏目一页
	 */
	protected abstract List<Fragment> createFragments(List<ChannelItem> channelItems);

	/**
	 * 标题栏右侧按钮被点击
	 */
	protected void onRightButtonClicked() {
	}

	/**
	 * 用新的栏目重建页签和页面，选中第一页
	 */
	protected void showChannels(List<ChannelItem> channelItems) {
		// The list is cleared and refilled rather than replaced because the field is final and the
		// page listener reads it.
		channels.clear();
		if (channelItems != null) {
			channels.addAll(channelItems);
		}
		mLinearLayout.removeAllViews();
		// At most five tabs share the screen width, and any further tabs scroll. Example: a 1080
		// px window with 3 channels gives 360 px tabs, and with 8 channels it gives 216 px. With
		// no channels the count is held at 1, so there is no division by zero.
		int count = Math.max(1, Math.min(5, channels.size()));
		mTabItemWidth = CommonUtil.getWindowWidth(this) / count;
		for (int i = 0; i < channels.size(); i++) {
			// Only the first tab starts underlined, which matches setCurrentItem(0) below.
			addTabView(channels.get(i), i == 0, i);
		}
		// 只有一个栏目时不显示页签
		mHorizontalScrollView.setVisibility(channels.size() > 1 ? View.VISIBLE : View.GONE);
		// Reset because the old tab views were just removed and the first tab is the one
		// underlined.
		mTabOldPosition = 0;
		// The fragments may number differently from the channels, so the page listener checks the
		// position against channels before using it.
		mAdapter.setFragments(createFragments(channels));
		mViewPager.setCurrentItem(0);
	}

	private void addTabView(ChannelItem channel, boolean isSelect, int position) {
		ResUtil res = ResUtil.getResofR(this);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(res.getLayout("tab_main_item"),
				null);
		TextView tv = (TextView) layout.findViewById(res.getId("tabname"));
		tv.setText(channel.channelTitle);
		View lineview = layout.findViewById(res.getId("tab_line"));
		lineview.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
		// Each tab gets the fixed width mTabItemWidth and the full height of the strip.
		mLinearLayout.addView(layout, mTabItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setOnClickListener(this);
		// The tag is the tab index; onClick reads it back to select the matching page.
		layout.setTag(position);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v == mBtnBack) {
			finish();
		} else if (v == rightImageButton) {
			onRightButtonClicked();
		} else if (v.getTag() instanceof Integer) {
			// Only tab views carry an Integer tag, so a click on any other view does nothing here.
			mViewPager.setCurrentItem((Integer) v.getTag());
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the fragment returns true, the back key is consumed; otherwise the default
			// handling applies.
			if (currentFragment != null && currentFragment.onkeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 页面切换时移动页签下划线，并记录点击栏目的统计
	 */
	private class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Scrolls so that the selected tab sits one tab from the left edge. Example: position
			// 3 with 216 px tabs scrolls to 432 px. For position 0 the target is negative, and the
			// scroll view clamps it to the start of the strip.
			mHorizontalScrollView.smoothScrollTo((position - 1) * mTabItemWidth, 0);
			ResUtil res = ResUtil.getResofR(ChannelPagerActivity.this);
			View selected = mLinearLayout.getChildAt(position);
			if (selected != null) {
				selected.findViewById(res.getId("tab_line")).setVisibility(View.VISIBLE);
			}
			View old = mLinearLayout.getChildAt(mTabOldPosition);
			// The position check keeps the underline that was just shown when the same page is
			// selected again.
			if (old != null && mTabOldPosition != position) {
				old.findViewById(res.getId("tab_line")).setVisibility(View.INVISIBLE);
			}
			mTabOldPosition = position;

			if (position < channels.size()) {
				String cityId = SpUtils.getStringToSp(ChannelPagerActivity.this, "selected_city_code");
				// Stays empty when no account is signed in, and is reported like that.
				String userId = "";
				UserModel userModel = AccountsDbAdapter.getInstance(ChannelPagerActivity.this).getActiveAccount();
				if (userModel != null) {
					userId = userModel.getmUserid();
				}
				// Each selection is reported with the stored city code, the app version and the
				// channel title.
				StatisticProxy.getInstance().onEvent(ChannelPagerActivity.this, "m0102", cityId,
						CommonUtil.getVersion(ChannelPagerActivity.this), "clk_news_qu",
						channels.get(position).channelTitle, "", userId);
			}
		}
	}

	/**
	 * Reports ids and positions by fragment instance. After showChannels swaps in new fragments,
	 * the pager drops the old pages instead of reusing them.
	 */
	private static class ChannelFragmentAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = new ArrayList<Fragment>();

		ChannelFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		void setFragments(List<Fragment> list) {
			fragments = list != null ? list : new ArrayList<Fragment>();
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * FragmentPagerAdapter finds a cached fragment by this id. identityHashCode gives every
		 * new instance a new id, so a rebuilt channel at the same position does not get the old
		 * fragment back.
		 */
		@Override
		public long getItemId(int position) {
			// 栏目变化后页面换成新的 fragment，用实例区分
			return System.identityHashCode(fragments.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			int index = fragments.indexOf(object);
			// A fragment that is no longer in the list reports POSITION_NONE, so
			// notifyDataSetChanged removes its page.
			return index >= 0 ? index : POSITION_NONE;
		}
	}
}
