/*
 * A scroll offset in pixels, scrollPosition, decides which value sits between the dividers.
 * Dragging changes it directly, clamped to the list's range. On lift, a fast enough motion starts
 * an OverScroller fling; otherwise the wheel settles. computeScroll feeds the scroller's position
 * back into scrollPosition on each frame. When a fling ends, settle animates to the nearest whole
 * value. setFocusedItemPosition jumps there directly and stops any running animation.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * A wheel picker: the values are stacked vertically and the one between the two divider lines in
 * the middle is the focused (selected) value. Dragging or flinging scrolls the wheel, which then
 * settles on the nearest value.
 */
public class ItemPicker extends View {

    /**
     * Never null: setDisplayValues replaces null with an empty array.
     */
    private String[] values = new String[0];
    /**
     * Kept odd and at least 1 by setVisibleItemCount, so a single row sits in the middle.
     */
    private int visibleItemCount = 5;
    private float textSize;
    private float verticalPadding;
    private int focusedItemColor = 0xFF333333;
    private int textColor = 0xFF777777;
    private int dividerColor = 0xFFCCCCCC;
    private int dividerWidth = 1;

    /** Scroll offset in pixels; value i is centred when it equals i * item height. */
    private int scrollPosition;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    /**
     * Exists only from the first event of a gesture until UP or CANCEL. computeScroll reads null
     * as "no finger down".
     */
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastY;

    public ItemPicker(Context context) {
        this(context, null);
    }

    public ItemPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textSize = 18 * density;
        verticalPadding = 8 * density;
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDisplayValues(String[] values) {
        this.values = values != null ? values : new String[0];
        // Returns to the first value, because the old offset can exceed the new list's range.
        scrollPosition = 0;
        requestLayout();
        invalidate();
    }

    /** Number of rows shown; an even count is made odd so one row sits in the middle. */
    public void setVisibleItemCount(int count) {
        // For example, 4 becomes 5, 0 becomes 1, and -3 stays odd but is raised to 1.
        visibleItemCount = Math.max(1, count % 2 == 0 ? count + 1 : count);
        requestLayout();
        invalidate();
    }

    public void setTextSize(float size) {
        textSize = size;
        requestLayout();
        invalidate();
    }

    /** Space in pixels above and below each value's text. */
    public void setVerticalPadding(float padding) {
        verticalPadding = padding;
        requestLayout();
        invalidate();
    }

    public void setFocusedItemColor(int color) {
        focusedItemColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        invalidate();
    }

    /** Focuses the given value; a value not in the list leaves the focus unchanged. */
    public void setFocusedItem(String item) {
        for (int i = 0; i < values.length; i++) {
            // The first match wins when values repeat.
            if (values[i].equals(item)) {
                setFocusedItemPosition(i);
                return;
            }
        }
    }

    public void setFocusedItemPosition(int position) {
        if (values.length == 0) {
            return;
        }
        position = Math.max(0, Math.min(values.length - 1, position));
        // Stops any fling or settle, which would otherwise overwrite the new offset on the next
        // frame.
        scroller.forceFinished(true);
        scrollPosition = position * getItemHeight();
        invalidate();
    }

    /** The focused value, or null when there are no values. */
    public String getSelectedItem() {
        if (values.length == 0) {
            return null;
        }
        return values[getFocusedPosition()];
    }

    private int getFocusedPosition() {
        int itemHeight = getItemHeight();
        // Rounds to the nearest row. With item height 66 and offset 100, 1.52 rounds to row 2.
        int position = Math.round(scrollPosition / (float) itemHeight);
        return Math.max(0, Math.min(values.length - 1, position));
    }

    private int getItemHeight() {
        // At least 1, so the division in getFocusedPosition and the modulo in computeScroll never
        // see zero. Text 54 with padding 24 gives 102.
        return Math.max(1, (int) (textSize + 2 * verticalPadding));
    }

    private int getMaxScroll() {
        // An empty list gives max(0, -itemHeight) = 0, so the wheel cannot scroll.
        return Math.max(0, (values.length - 1) * getItemHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly visibleItemCount rows plus padding; resolveSize lets the parent's spec
        // cap it.
        int height = getItemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        textPaint.setTextSize(textSize);
        int focused = getFocusedPosition();
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < values.length; i++) {
            // Row i is centred on centerY exactly when scrollPosition equals i * itemHeight.
            float itemCenter = centerY + i * itemHeight - scrollPosition;
            // Skips rows lying more than one item height outside the view.
            if (itemCenter < -itemHeight || itemCenter > getHeight() + itemHeight) {
                continue;
            }
            textPaint.setColor(i == focused ? focusedItemColor : textColor);
            canvas.drawText(values[i], centerX, itemCenter + textOffset, textPaint);
        }
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerWidth);
        // The dividers enclose one item height around the centre, the focused row's slot.
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, dividerPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            lastY = event.getY();
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        case MotionEvent.ACTION_MOVE:
            float y = event.getY();
            // A finger moving up (y decreasing) raises the offset and brings later values into the
            // middle.
            scrollPosition = clamp(scrollPosition + (int) (lastY - y));
            lastY = y;
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
            // Pixels per second, capped at the system's maximum fling speed.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int velocity = (int) velocityTracker.getYVelocity();
            if (Math.abs(velocity) > minFlingVelocity) {
                // The velocity is negated because the offset moves against the finger. The fling
                // is bounded to 0..getMaxScroll().
                scroller.fling(0, scrollPosition, 0, -velocity, 0, 0, 0, getMaxScroll());
            } else {
                settle();
            }
            releaseTracker();
            invalidate();
            return true;
        case MotionEvent.ACTION_CANCEL:
            settle();
            releaseTracker();
            invalidate();
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollPosition = clamp(scroller.getCurrY());
            if (scroller.isFinished()) {
                // When the fling has ended, this starts the short scroll that snaps to the nearest
                // value.
                settle();
            }
            invalidate();
        } else if (velocityTracker == null && scrollPosition % getItemHeight() != 0) {
            settle();
            invalidate();
        }
    }

    /** Scrolls to the nearest value so it sits exactly between the dividers. */
    private void settle() {
        int target = getFocusedPosition() * getItemHeight();
        if (target != scrollPosition) {
            // A 200 ms animation; computeScroll applies its positions.
            scroller.startScroll(0, scrollPosition, 0, target - scrollPosition, 200);
        }
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(getMaxScroll(), position));
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            // Cleared so the next ACTION_DOWN obtains a fresh tracker and computeScroll knows the
            // gesture has ended.
            velocityTracker = null;
        }
    }
}
