package com.zalneno.smw.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of an adapter's views (the services of one category on the "add
 * service" screen). Every item view is built when the adapter is set and again each time the
 * adapter reports a change; earlier views are handed back to the adapter as convertViews.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout mContainer;
    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new AdapterObserver();

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old registration is always removed, even for the same adapter, because it is
        // registered again below and a second registration would throw.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        // The same adapter keeps its views and scroll position; populate() offers them back as
        // convertViews.
        if (mAdapter != adapter) {
            // Views of another adapter cannot be reused.
            mContainer.removeAllViews();
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    private void populate() {
        if (mAdapter == null) {
            mContainer.removeAllViews();
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child already at this position is offered for reuse.
            View convertView = i < mContainer.getChildCount() ? mContainer.getChildAt(i) : null;
            View view = mAdapter.getView(i, convertView, mContainer);
            // A different returned view replaces the child at i.
            if (view != convertView) {
                if (convertView != null) {
                    mContainer.removeViewAt(i);
                }
                // A view still attached elsewhere, including a later slot of this row, must be
                // detached first or addView throws. Detaching from this row shifts later children
                // left.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                mContainer.addView(view, i);
            }
        }
        // Children beyond the new count are removed from the end.
        while (mContainer.getChildCount() > count) {
            mContainer.removeViewAt(mContainer.getChildCount() - 1);
        }
    }

    private class AdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            // Views are dropped instead of kept for reuse when the data is invalidated.
            mContainer.removeAllViews();
        }
    }
}
