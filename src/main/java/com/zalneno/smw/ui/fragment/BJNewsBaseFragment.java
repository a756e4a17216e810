/*
 * One tab page of the home's news unit. It lists a column's news through NewsBaseFragment and
 * registers its root view with the shared ChildViewPager at index pos, so the pager can size
 * itself to the content. Each time a page of news arrives while this is the current tab, it
 * resizes that pager. The home's pull-up calls onPullUpToRefresh, which loads the next page of 5
 * items; the pull is ended either at once or when that page is shown.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.service.module.adapter.BJNewsTabPagerAdapter;
import com.zalneno.smw.ui.widget.ChildViewPager;

import java.util.List;

/**
 * 首页新闻单元（BJNewsTabListView）里的一页：栏目新闻显示在不滚动的列表里，页面登记到
 * ChildViewPager 的 pos 位置，以便按内容高度调整翻页区的高度。首页上拉时取下一页，取到后结束首页的上拉。
 */
public class BJNewsBaseFragment extends NewsBaseFragment implements BJNewsTabPagerAdapter.OnPullUpListener {

	private final ChildViewPager bj_news_viewpager;
	private final int pos;
	private boolean pullingUp;

	public BJNewsBaseFragment(ChildViewPager bj_news_viewpager, int pos) {
		this.bj_news_viewpager = bj_news_viewpager;
		this.pos = pos;
	}

	/** For the system to restore the page; MainActivity drops the pages it restores and builds them again. */
	public BJNewsBaseFragment() {
		this(null, 0);
	}

	/** The pager this page was built for (NewsFragmentFactory reuses the page for that pager only). */
	ChildViewPager getPager() {
		return bj_news_viewpager;
	}

	@Override
	protected String getLayoutName() {
		return "bj_news_base_fragment";
	}

	@Override
	protected int getPageSize() {
		return 5;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Without this registration the pager has no view at pos to measure in resetHeight.
		bj_news_viewpager.setObjectForPosition(view, pos);
		return view;
	}

	@Override
	protected void setListener() {
		// 列表不滚动（页面随首页一起滚动），只响应点击
		newsListView.setOnItemClickListener(this);
	}

	@Override
	protected void showPage(int page, List<DiscoverItem> items) {
		super.showPage(page, items);
		// 内容变了，按当前页重新计算翻页区高度
		if (bj_news_viewpager.getCurrentItem() == pos) {
			bj_news_viewpager.resetHeight(pos);
		}
		// Only a load started by a pull ends the home's pull; the arrival of the first page leaves
		// it alone.
		if (pullingUp) {
			pullingUp = false;
			endPullUp();
		}
	}

	@Override
	public void onPullUpToRefresh() {
		// With no adapter yet, or no further page, the pull is ended at once so the parent is
		// still told it is done.
		if (adapter != null && hasMore) {
			pullingUp = true;
			loadPage(adapter.pageNo + 1);
		} else {
			endPullUp();
		}
	}

	/** 结束首页的上拉 */
	private void endPullUp() {
		if (getParentFragment() instanceof AbsServiceFragment) {
			((AbsServiceFragment) getParentFragment()).sendRequestDone();
		}
	}
}
