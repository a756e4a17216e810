/*
 * Draws the app icon growing at the upper centre, then the page texts, then a pill-shaped button
 * near the bottom. The button's rectangle is computed by the same layoutButton call in both
 * drawing and touch handling, so the tappable area always matches the drawn one. A click counts
 * only for a touch that goes down on the button and lifts on it. It is reported to the listener.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Last guide page: the app icon grows in, the texts rise in, and a "立即体验" button appears.
 * A tap on the button tells the {@link OnButtonClickedListener}, which ends the guide.
 */
public class GuideView4 extends RenderView {

    /**
     * Reused for both drawing and hit testing. It is filled by layoutButton and is not allocated
     * per frame.
     */
    private final RectF buttonRect = new RectF();
    private final Rect iconRect = new Rect();
    private OnButtonClickedListener listener;

    public GuideView4(Context context) {
        super(context);
        GuideResource.load(context);
    }

    public void setOnButtonClickedListener(OnButtonClickedListener listener) {
        this.listener = listener;
    }

    /**
     * The button is 160 x 44dp, centred horizontally, with its top at 82% of the height. On 1080 x
     * 1920 at density 3 that is 480 x 132, with left 300 and top 1574.4.
     */
    private void layoutButton() {
        float density = GuideResource.density;
        float buttonWidth = 160 * density;
        float buttonHeight = 44 * density;
        float left = (getWidth() - buttonWidth) / 2f;
        float top = getHeight() * 0.82f;
        buttonRect.set(left, top, left + buttonWidth, top + buttonHeight);
    }

    @Override
    protected void onRender(Canvas canvas, float progress) {
        int width = getWidth();
        int height = getHeight();
        float density = GuideResource.density;

        float grow = segment(progress, 0f, 0.4f);
        // Half the icon's side, scaled by grow. The int cast means it stays 0 until grow is large
        // enough to give at least one pixel.
        int half = (int) (48 * density * grow);
        int cx = width / 2;
        int cy = (int) (height * 0.32f);
        if (half > 0) {
            if (GuideResource.icon != null) {
                iconRect.set(cx - half, cy - half, cx + half, cy + half);
                // A null source rectangle draws the whole bitmap, scaled into iconRect.
                canvas.drawBitmap(GuideResource.icon, null, iconRect, null);
            } else {
                // When the icon could not be decoded, a filled circle of the same size takes its
                // place.
                GuideResource.shapePaint.setColor(GuideResource.MAIN_COLOR);
                canvas.drawCircle(cx, cy, half, GuideResource.shapePaint);
            }
        }
        // The texts run from 0.3 to 0.7, earlier than on the other pages, so they finish while the
        // button fades in.
        GuideResource.drawTexts(canvas, 3, segment(progress, 0.3f, 0.7f), width, height);

        float appear = segment(progress, 0.6f, 1f);
        if (appear > 0f) {
            layoutButton();
            GuideResource.shapePaint.setColor(GuideResource.withAlpha(GuideResource.MAIN_COLOR, appear));
            // A corner radius of half the height rounds both ends into a pill.
            canvas.drawRoundRect(buttonRect, buttonRect.height() / 2f, buttonRect.height() / 2f,
                    GuideResource.shapePaint);
            GuideResource.buttonTextPaint.setAlpha((int) (255 * appear));
            // Ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down. This centres the glyphs vertically on the button.
            float baseline = buttonRect.centerY()
                    - (GuideResource.buttonTextPaint.descent() + GuideResource.buttonTextPaint.ascent()) / 2f;
            canvas.drawText(GuideResource.BUTTON_TEXT, buttonRect.centerX(), baseline,
                    GuideResource.buttonTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lays out the button first, because touches can arrive before the button has been drawn,
        // or after a size change.
        layoutButton();
        boolean onButton = buttonRect.contains(event.getX(), event.getY());
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Only a touch that starts on the button is followed.
            return onButton;
        case MotionEvent.ACTION_UP:
            // A touch that started on the button but lifts elsewhere is consumed without a click.
            if (onButton && listener != null) {
                listener.onClicked();
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    public interface OnButtonClickedListener {
        void onClicked();
    }
}
