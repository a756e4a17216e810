/*
 * Draws two circles at a quarter and three quarters of the width. They grow together, and then a
 * line extends from the left circle toward the right one. The page texts from GuideResource
 * follow.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Third guide page, "连接你我 / 尽在答应": two people (circles) appear on either side and a line
 * grows between them, then the texts rise in.
 */
public class GuideView3 extends RenderView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideView3(Context context) {
        super(context);
        GuideResource.load(context);
        // The view owns this line paint and keeps it separate from the shared shapePaint. Round
        // caps give the growing line rounded ends.
        linePaint.setColor(GuideResource.MAIN_COLOR);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onRender(Canvas canvas, float progress) {
        int width = getWidth();
        int height = getHeight();
        float density = GuideResource.density;
        float cy = height * 0.32f;
        float radius = 36 * density;
        float leftX = width * 0.25f;
        float rightX = width * 0.75f;

        // Both circles use the same appear value, so they grow and fade in together.
        float appear = segment(progress, 0f, 0.3f);
        GuideResource.shapePaint.setColor(GuideResource.withAlpha(GuideResource.MAIN_COLOR, appear));
        canvas.drawCircle(leftX, cy, radius * appear, GuideResource.shapePaint);
        GuideResource.shapePaint.setColor(GuideResource.withAlpha(0xFFF5A623, appear));
        canvas.drawCircle(rightX, cy, radius * appear, GuideResource.shapePaint);

        float connect = segment(progress, 0.3f, 0.6f);
        if (connect > 0f) {
            linePaint.setStrokeWidth(4 * density);
            // The line runs between the circles' edges rather than their centres. With width 1080
            // and density 3, it spans x = 270 + 108 = 378 to 810 - 108 = 702.
            float startX = leftX + radius;
            float endX = rightX - radius;
            canvas.drawLine(startX, cy, startX + (endX - startX) * connect, cy, linePaint);
        }
        // The texts window starts at 0.5, which overlaps the line's last stretch up to 0.6.
        GuideResource.drawTexts(canvas, 2, segment(progress, 0.5f, 1f), width, height);
    }
}
