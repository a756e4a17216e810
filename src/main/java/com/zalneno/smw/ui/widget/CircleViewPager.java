package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel pager that loops. Its adapter ({@link CirclePageAdapter}) shows n elements as n + 2
 * pages when n > 1: page 0 repeats the last element and page n + 1 repeats the first. When the
 * pager comes to rest on one of those two copies it jumps, without animation, to the real page
 * that shows the same element, so swiping past either end continues around the circle.
 */
public class CircleViewPager extends ViewPager {

    public CircleViewPager(Context context) {
        super(context);
        init();
    }

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Added, not set, so the caller's setOnPageChangeListener does not replace it.
        addOnPageChangeListener(new LoopListener());
    }

    /**
     * Index of the element on the current page, from 0 to n - 1; the two wrap-around pages give
     * the index of the element they repeat.
     */
    public int getFixPosition() {
        int position = getCurrentItem();
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof CirclePageAdapter) {
            // Maps the page back to its element, so callers never see the wrap-around pages.
            return ((CirclePageAdapter<?>) adapter).toRealPosition(position);
        }
        return position;
    }

    private class LoopListener extends SimpleOnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Jumps only once the pager is at rest, so a running swipe or fling is never cut
            // short.
            if (state != SCROLL_STATE_IDLE) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            if (!(adapter instanceof CirclePageAdapter)) {
                return;
            }
            int count = adapter.getCount();
            // Zero or one element has no wrap-around pages to leave.
            if (count <= 1) {
                return;
            }
            int current = getCurrentItem();
            // Example with 3 elements (5 pages): resting on page 0 jumps to page 3, and resting on
            // page 4 jumps to page 1. Both show the same element without animation.
            if (current == 0) {
                setCurrentItem(count - 2, false);
            } else if (current == count - 1) {
                setCurrentItem(1, false);
            }
        }
    }

    /**
     * Adapter of a {@link CircleViewPager}. Subclasses supply one view per page through
     * {@link #getView(int, View, ViewGroup)}; the position they get is the pager's page, and
     * {@link #getElement(int)} turns it into the element it shows. Views of destroyed pages are
     * kept and handed back as convertView.
     */
    public static abstract class CirclePageAdapter<T> extends PagerAdapter {

        private List<T> elements = new ArrayList<T>();
        private final List<View> recycled = new ArrayList<View>();

        /**
         * Replaces the elements; a null list empties the carousel. The caller still calls
         * notifyDataSetChanged.
         */
        public void setElements(List<T> list) {
            // The list is kept by reference; later changes to it appear after
            // notifyDataSetChanged.
            elements = list != null ? list : new ArrayList<T>();
        }

        public abstract View getView(int position, View convertView, ViewGroup container);

        @Override
        public int getCount() {
            int size = elements.size();
            // Three elements give 5 pages. One element gives 1 page and none gives 0, with no
            // copies, so a single picture does not loop.
            return size > 1 ? size + 2 : size;
        }

        /**
         * The element page position shows: with three elements, pages 0..4 show elements 2, 0,
         * 1, 2, 0.
         */
        public T getElement(int position) {
            if (elements.isEmpty()) {
                return null;
            }
            return elements.get(toRealPosition(position));
        }

        int toRealPosition(int position) {
            int size = elements.size();
            // With one element, or none, every page maps to 0. getElement handles the empty case
            // before reaching here.
            if (size <= 1) {
                return 0;
            }
            // Page 0, and anything below it, is the copy of the last element.
            if (position <= 0) {
                return size - 1;
            }
            // Page n + 1, and anything above it, is the copy of the first element.
            if (position > size) {
                return 0;
            }
            return position - 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The most recently destroyed page view is offered for reuse. getView may ignore it
            // and return a new view.
            View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
            View view = getView(position, convertView, container);
            // A view still attached elsewhere is detached first, or addView would throw
            // IllegalStateException.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (object instanceof View) {
                View view = (View) object;
                ((ViewGroup) container).removeView(view);
                // Kept for the next instantiateItem, whatever position it showed before.
                recycled.add(view);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every change, since an element may now sit at another page.
            return POSITION_NONE;
        }
    }
}
