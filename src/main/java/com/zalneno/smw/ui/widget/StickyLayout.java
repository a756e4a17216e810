package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout of a header (first child) above a content (second child, usually a list).
 * Dragging up first folds the header away and then lets the content scroll; dragging down
 * unfolds the header again, but only when the {@link OnGiveUpTouchEventListener} says the content
 * is at its top. On release the header snaps fully open or fully closed, whichever is nearer.
 */
public class StickyLayout extends LinearLayout {

    private View mHeader;
    private int mOriginalHeaderHeight = -1;
    private int mHeaderHeight;
    private final int mTouchSlop;

    private float mLastInterceptX;
    private float mLastInterceptY;
    private float mLastY;

    private OnGiveUpTouchEventListener mGiveUpTouchEventListener;

    public StickyLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        mGiveUpTouchEventListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeader == null && getChildCount() > 0) {
            mHeader = getChildAt(0);
        }
        // The header's natural height is taken once, before any folding changes it.
        if (mHeader != null && mOriginalHeaderHeight <= 0 && mHeader.getHeight() > 0) {
            mOriginalHeaderHeight = mHeader.getHeight();
            mHeaderHeight = mOriginalHeaderHeight;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastInterceptX = x;
            mLastInterceptY = y;
            mLastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = x - mLastInterceptX;
            float dy = y - mLastInterceptY;
            if (mOriginalHeaderHeight > 0 && Math.abs(dy) > mTouchSlop
                    && Math.abs(dy) > Math.abs(dx)) {
                if (dy < 0 && mHeaderHeight > 0) {
                    intercept = true;
                } else if (dy > 0 && mHeaderHeight < mOriginalHeaderHeight
                        && mGiveUpTouchEventListener != null
                        && mGiveUpTouchEventListener.giveUpTouchEvent(event)) {
                    intercept = true;
                }
            }
            break;
        default:
            break;
        }
        if (intercept) {
            mLastY = y;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = y;
            return true;
        case MotionEvent.ACTION_MOVE:
            setHeaderHeight(mHeaderHeight + (int) (y - mLastY));
            mLastY = y;
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mOriginalHeaderHeight > 0) {
                setHeaderHeight(mHeaderHeight * 2 >= mOriginalHeaderHeight ? mOriginalHeaderHeight : 0);
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    private void setHeaderHeight(int height) {
        if (mHeader == null || mOriginalHeaderHeight <= 0) {
            return;
        }
        height = Math.max(0, Math.min(mOriginalHeaderHeight, height));
        if (height == mHeaderHeight && mHeader.getLayoutParams().height == height) {
            return;
        }
        mHeaderHeight = height;
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        params.height = height;
        mHeader.setLayoutParams(params);
    }

    public interface OnGiveUpTouchEventListener {
        /**
         * Returns true when the content is scrolled to its top, so a downward drag may unfold the
         * header instead of scrolling the content.
         */
        boolean giveUpTouchEvent(MotionEvent event);
    }
}
