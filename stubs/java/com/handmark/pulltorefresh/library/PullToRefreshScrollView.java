/* Stand-in for Chris Banes' Android-PullToRefresh library (not served): a pull-to-refresh
   ScrollView; its XML child is the scrolled content. setOnScrollListener hears each scroll. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	/** Told each scroll of the content. */
	public interface OnScrollListener {
		/**
		 * l, t: new scroll offsets; oldl, oldt: the previous ones; width, height: the scroll
		 * view's size; sl, st: how far it can scroll across and down; isClampedX: the horizontal
		 * scroll hit an edge.
		 */
		void onScroll(int l, int t, int oldl, int oldt, int width, int height, int sl, int st,
				boolean isClampedX);
	}

	private OnScrollListener onScrollListener;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		InternalScrollView scrollView = new InternalScrollView(context, attrs);
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View content = scrollView.getChildAt(0);
		return content != null && scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
	}

	/** The ScrollView that passes its scrolls to the wrapper's OnScrollListener. */
	private final class InternalScrollView extends ScrollView {

		private boolean clampedX;

		InternalScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
			this.clampedX = clampedX;
			super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (onScrollListener != null) {
				View content = getChildAt(0);
				int rangeX = content != null ? Math.max(0, content.getWidth() - getWidth()) : 0;
				int rangeY = content != null ? Math.max(0, content.getHeight() - getHeight()) : 0;
				onScrollListener.onScroll(l, t, oldl, oldt, getWidth(), getHeight(), rangeX, rangeY, clampedX);
			}
		}
	}
}
