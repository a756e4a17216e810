package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that measures all of its rows and reports its full height, so it can sit inside a
 * ScrollView or a list row without scrolling on its own. It can also draw lines between its
 * cells: vertical lines between columns, horizontal lines between rows (and above the first row
 * unless that border is skipped), or both.
 */
public class ExtendGridview extends GridView {

    /**
     * The modes are bit flags: BOTH is VERTICAL | HORIZONTAL, and dispatchDraw tests each bit with
     * &.
     */
    public static final int NONE = 0;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    public static final int BOTH = 3;

    private final Paint paint = new Paint();
    private int gridMode = NONE;
    private int gridColor = 0xFFF1F1F1;
    private float gridLineWidth = 1f;
    private boolean skipFirstRowBorder;

    public ExtendGridview(Context context) {
        super(context);
    }

    public ExtendGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits; AT_MOST with the largest size makes the grid lay out every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /** One of NONE, VERTICAL, HORIZONTAL or BOTH. */
    public void setGridMode(int mode) {
        // Every value from 0 to 3 is a valid combination of the two flags, so only values outside
        // that range are rejected.
        if (mode < NONE || mode > BOTH) {
            throw new IllegalArgumentException("Invalid grid mode: " + mode);
        }
        if (gridMode != mode) {
            gridMode = mode;
            invalidate();
        }
    }

    public void setGridColor(int color) {
        if (gridColor != color) {
            gridColor = color;
            invalidate();
        }
    }

    /** Line width in pixels. */
    public void setGridLineWidth(float width) {
        if (gridLineWidth != width) {
            gridLineWidth = width;
            invalidate();
        }
    }

    /** When true no line is drawn along the top of the first row. */
    public void setSkipFirstRowBorder(boolean skip) {
        if (skipFirstRowBorder != skip) {
            skipFirstRowBorder = skip;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (gridMode == NONE || count == 0) {
            return;
        }
        // Keeps the column count at least 1, so the modulo and comparisons below always have a
        // divisor.
        int columns = Math.max(1, getNumColumns());
        paint.setColor(gridColor);
        paint.setStrokeWidth(gridLineWidth);
        int first = getFirstVisiblePosition();
        // With no adapter, the visible children are taken as the whole data set.
        int total = getAdapter() == null ? count : getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int position = first + i;
            // The position counts from the adapter's start, not from the first child. With 3
            // columns, position 7 is in column 1, and rows begin at 0, 3 and 6.
            int column = position % columns;
            // This is the first row of the data, so a top visible row that is scrolled further
            // down still gets its border.
            boolean firstRow = position < columns;
            // There is no line after the last column or after the last item. With 3 columns and 7
            // items, item 6 is in column 0 but is last, so it draws no line on its right.
            if ((gridMode & VERTICAL) != 0 && column < columns - 1 && position < total - 1) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
            }
            // Each row draws the line above it, so rows are separated by one line each.
            if ((gridMode & HORIZONTAL) != 0 && (!firstRow || !skipFirstRowBorder)) {
                canvas.drawLine(child.getLeft(), child.getTop(), child.getRight(), child.getTop(), paint);
            }
        }
    }
}
