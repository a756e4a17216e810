/*
 * Hooks the drag grid up to its adapter. Positions 0 and 1 are reported as fixed. Requests to
 * exchange two positions, or to show or hide the drop item, are passed to the adapter only when it
 * is a DragServiceAdapter.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.zalneno.smw.ui.adapter.DragServiceAdapter;

/**
 * The "我的服务" drag grid: a {@link DragGrid} over a {@link DragServiceAdapter}, whose first two
 * services are fixed.
 */
public class DragServiceGrid extends DragGrid {

    public DragServiceGrid(Context context) {
        super(context);
    }

    public DragServiceGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragServiceGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isFixedPosition(int position) {
        // Only indexes 0 and 1 are fixed; any other index, negative ones included, is not.
        return position == 0 || position == 1;
    }

    @Override
    protected void onExchange(int from, int to) {
        ListAdapter adapter = getAdapter();
        // With any other adapter, or none, the request is dropped and nothing is forwarded.
        if (adapter instanceof DragServiceAdapter) {
            ((DragServiceAdapter) adapter).exchange(from, to);
        }
    }

    @Override
    protected void onShowDropItem(boolean show) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragServiceAdapter) {
            ((DragServiceAdapter) adapter).setShowDropItem(show);
        }
    }
}
