/*
 * Grid view that measures itself to the full height of its rows and ignores drag gestures. It also
 * keeps grid-line settings (mode, width, color, first-row flag), which the setters store and draw
 * loads into a shared Paint. Each setter except the first-row flag changes state and requests a
 * redraw only when the value actually differs.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NewExtendGridview extends GridView {
    /**
     * Grid-line modes accepted by setGridMode; the valid range is NONE to BOTH, that is 0 to 3.
     */
    public static final int NONE = 0;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    public static final int BOTH = 3;

    private Paint paint = new Paint();
    private float border_width = 1;
    private int grid_mode = NONE;
    private int grid_color = 0xFFF1F1F1;
    private boolean skipFirstRowBorder;

    public NewExtendGridview(Context context) {
        super(context);
    }

    public NewExtendGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewExtendGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs keep the mode in the top two bits, so shifting MAX_VALUE right by two
        // gives the largest size that fits. With AT_MOST the grid reports the height of every row
        // instead of being capped by its parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setGridMode(int mode) {
        if (grid_mode != mode) {
            // The range check runs only when the mode differs, so passing the current mode never
            // throws.
            if (mode < NONE || mode > BOTH) {
                throw new IllegalArgumentException("Invalid grid mode: " + mode);
            }
            grid_mode = mode;
            invalidate();
        }
    }

    public void setGridLineWidth(float width) {
        if (border_width != width) {
            border_width = width;
            invalidate();
        }
    }

    public void setGridColor(int color) {
        if (grid_color != color) {
            grid_color = color;
            invalidate();
        }
    }

    public void setSkipFirstRowBorder(boolean b) {
        // Only stored; unlike the other setters this does not call invalidate.
        this.skipFirstRowBorder = b;
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        super.draw(canvas);
        // With mode NONE or no children the paint is left unchanged.
        if (grid_mode != NONE) {
            final int count = getChildCount();
            if (count == 0) {
                return;
            }
            getMeasuredWidth();
            getMeasuredHeight();
            paint.setColor(grid_color);
            paint.setStrokeWidth(border_width);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are consumed here without reaching the grid, so dragging never scrolls it,
        // while down and up events still pass through and item taps keep working.
        if(ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

}
