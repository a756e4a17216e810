package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager placed inside the scrolling home page. Its height follows the page being shown:
 * each page registers its content view with {@link #setObjectForPosition(View, int)}, and
 * {@link #resetHeight(int)} measures that view and resizes the pager to it. Swiping can be turned
 * off with {@link #setScrollble(boolean)} so the pages change only through the tabs.
 */
public class ChildViewPager extends ViewPager {

    private final SparseArray<View> mObjs = new SparseArray<View>();
    private boolean scrollble = true;
    private int mCurrentHeight = -1;

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers the content view of page position, the view whose height the pager takes when
     * that page is shown.
     */
    public void setObjectForPosition(View view, int position) {
        mObjs.put(position, view);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    /**
     * Measures the view registered for current at the pager's width and makes the pager exactly
     * that tall. Nothing changes when no view is registered for that page yet.
     */
    public void resetHeight(int current) {
        View child = mObjs.get(current);
        if (child == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0, so the page is measured with free width and its
        // height may differ from the laid-out one.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Unspecified height, so the page reports the full height of its content rather than a
        // clipped one.
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        // A page that measures to nothing keeps the previous height.
        if (height <= 0) {
            return;
        }
        // Kept so that onMeasure forces this height whatever spec the scrolling parent passes
        // down.
        mCurrentHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stays -1 until resetHeight succeeds; until then the pager measures as a normal
        // ViewPager.
        if (mCurrentHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mCurrentHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off the pager never claims a touch, so the page's children and the
        // scrolling parent get every event.
        return scrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollble && super.onTouchEvent(ev);
    }
}
