package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can show a red dot at its top-right corner, the "something new" mark of the
 * tab icons and of the top service buttons (same mark as {@link NumImageButton}'s ball).
 */
public class NumImageView extends ImageView {

    private static final float BALL_RADIUS_DP = 4f;

    private boolean showRedBall = false;
    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumImageView(Context context) {
        super(context);
        init();
    }

    public NumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ballPaint.setColor(Color.RED);
        ballPaint.setStyle(Paint.Style.FILL);
    }

    public void setShowRedBall(boolean showRedBall) {
        if (this.showRedBall != showRedBall) {
            this.showRedBall = showRedBall;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRedBall) {
            float radius = BALL_RADIUS_DP * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius, radius, radius, ballPaint);
        }
    }
}
