package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Carousel pager over a plain adapter: {@link #moveRight()} advances one page and wraps from the
 * last page back to the first.
 */
public class CircleViewPager2 extends ViewPager {

    public CircleViewPager2(Context context) {
        super(context);
    }

    public CircleViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the next page, sliding; from the last page it jumps back to page 0 without sliding
     * back over every page. Does nothing with fewer than two pages.
     */
    public void moveRight() {
        PagerAdapter adapter = getAdapter();
        // No adapter or a single page: nothing to advance to.
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // From the last page the pager jumps to page 0 without sliding back across every page.
        if (next >= count) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }
}
