/*
 * Draws 27 labels in equal-height rows inside the vertical padding and maps each touch's y
 * coordinate to one of those rows. The touch handler keeps selected and pressed up to date. It
 * calls the listener when a row is first touched or when the finger moves to another row. It then
 * invalidates, so onDraw repaints the highlight and the pressed background. Lifting the finger
 * clears only pressed, so selected stays until reset is called.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index bar at the right of the city list: "#" and the letters A to Z stacked top to bottom.
 * Touching or sliding over it highlights the letter under the finger and reports that letter to
 * the {@link OnAlphabetTouchedListener}, which scrolls the list to the letter's section.
 */
public class AlphabetScrollBar extends View {

    private static final String[] ALPHABET = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_COLOR = 0xFF1EB6B7;
    private static final int PRESSED_BACKGROUND = 0x22000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAlphabetTouchedListener listener;
    /** Index of the highlighted letter, -1 for none. */
    private int selected = -1;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is set, onDraw tints the
     * whole view.
     */
    private boolean pressed;

    public AlphabetScrollBar(Context context) {
        super(context);
    }

    public AlphabetScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphabetScrollBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(OnAlphabetTouchedListener listener) {
        this.listener = listener;
    }

    /** Clears the highlight and the pressed look. */
    public void reset() {
        selected = -1;
        pressed = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired width is 24 dp, for example 48 px at density 2. resolveSize lets an exact
        // parent size win and caps the width at an at-most limit, and the result is then forced as
        // an exact width.
        int width = resolveSize((int) (24 * getResources().getDisplayMetrics().density),
                widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        if (height <= 0 || width <= 0) {
            return;
        }
        if (pressed) {
            canvas.drawColor(PRESSED_BACKGROUND);
        }
        // Each label gets height/27 of space; for example, a 540 px bar gives 20 px rows and a
        // text size of min(16, 0.7 × width).
        float cell = height / (float) ALPHABET.length;
        paint.setTextSize(Math.min(cell * 0.8f, width * 0.7f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < ALPHABET.length; i++) {
            boolean isSelected = i == selected;
            paint.setColor(isSelected ? SELECTED_COLOR : TEXT_COLOR);
            paint.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyphs are centred on the row's middle.
            float baseline = getPaddingTop() + cell * i + cell / 2f
                    - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(ALPHABET[i], width / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            pressed = true;
            int index = indexAt(event.getY());
            // ACTION_DOWN always reports the letter, even when it equals the previous selection,
            // while ACTION_MOVE reports only when the finger crosses into another row.
            if (index != selected || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                selected = index;
                if (listener != null) {
                    listener.onAlphabetTouched(ALPHABET[index]);
                }
            }
            invalidate();
            // Returning true claims the gesture, so the view keeps receiving the MOVE and UP
            // events.
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pressed = false;
            invalidate();
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Calling performClick on lift keeps accessibility click handling working for a
                // view that handles its own touches.
                performClick();
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    /** Letter index under y, clamped to the first and last letter. */
    private int indexAt(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no content height, the first letter's index is returned.
        if (height <= 0) {
            return 0;
        }
        // For example, with no top padding and a 540 px content height, y = 100 gives (100/540)·27
        // = 5.0, which is index 5, "E". A y above or below the bar during a drag clamps to "#" or
        // "Z".
        int index = (int) ((y - getPaddingTop()) / height * ALPHABET.length);
        return Math.max(0, Math.min(ALPHABET.length - 1, index));
    }

    public interface OnAlphabetTouchedListener {
        void onAlphabetTouched(String alphabet);
    }
}
