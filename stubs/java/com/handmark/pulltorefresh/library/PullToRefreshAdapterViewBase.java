/* Stand-in for Chris Banes' Android-PullToRefresh library (not served): the pull-to-refresh
   wrapper of a list or grid; adapter and item clicks go to the refreshable view. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Forwards adapter and item-click calls to the inner list. A pull may start when the list is
 * empty, or when its first or last row is fully in view inside the padding.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		ListAdapter adapter = view.getAdapter();
		if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
			return true;
		}
		return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		ListAdapter adapter = view.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int count = view.getChildCount();
		if (count == 0 || view.getLastVisiblePosition() < view.getCount() - 1) {
			return false;
		}
		View last = view.getChildAt(count - 1);
		return last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
