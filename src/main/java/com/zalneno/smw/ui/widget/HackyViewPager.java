package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Pager of the zoomable image viewer. While a PhotoView handles a pinch, ViewPager can receive
 * pointer events whose index it no longer knows and throws IllegalArgumentException; this pager
 * swallows that case instead of crashing.
 */
public class HackyViewPager extends ViewPager {

    private static final String TAG = "HackyViewPager";

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // ViewPager can throw on a pointer index it no longer knows. Returning false leaves
            // the event uncaught by the pager, so the child keeps the gesture.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "pointer index out of range", e);
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.w(TAG, "pointer index out of range", e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Returning false reports this event as not handled instead of letting the exception
            // crash the app.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "pointer index out of range", e);
            return false;
        }
    }
}
