package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Picture grid of a list row: it takes its full height, and a tap that lands between the pictures
 * (on no cell) is reported to an {@link OnTouchBlankPositionListener}, so the row can treat it as
 * a tap on itself.
 */
public class ExtendPhotoGridView extends GridView {

    private OnTouchBlankPositionListener mTouchBlankPosListener;

    public ExtendPhotoGridView(Context context) {
        super(context);
    }

    public ExtendPhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendPhotoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest MeasureSpec size makes the grid lay out every row and take its
        // full height inside the list row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchBlankPosListener != null) {
            // INVALID_POSITION means the point is on no cell: between pictures or past the last
            // one.
            if (pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
                // Only the lifting finger counts as a tap on the blank area.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mTouchBlankPosListener.onTouchBlank(event);
                }
                // Every event of a blank touch is consumed, DOWN included, so the UP also arrives
                // here and no item click fires.
                return true;
            }
        }
        // With no listener, or on a cell, GridView handles the touch as usual.
        return super.onTouchEvent(event);
    }

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }
}
