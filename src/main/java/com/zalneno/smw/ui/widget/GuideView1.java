package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;

/**
 * First guide page, "大城小事 / 即时问答": dots of the city appear one after another around a
 * large centre circle, then the texts rise in.
 */
public class GuideView1 extends RenderView {

    /** Dot centres as fractions of the page width and height. */
    private static final float[][] DOTS = { { 0.25f, 0.22f }, { 0.72f, 0.18f }, { 0.80f, 0.42f },
            { 0.20f, 0.45f }, { 0.50f, 0.10f } };

    public GuideView1(Context context) {
        super(context);
        GuideResource.load(context);
    }

    @Override
    protected void onRender(Canvas canvas, float progress) {
        int width = getWidth();
        int height = getHeight();
        float density = GuideResource.density;

        // The centre circle grows during the first 40% of progress. Its opacity goes from 0.25 to
        // 1 while its radius goes from 0 to 70 dp.
        float grow = segment(progress, 0f, 0.4f);
        GuideResource.shapePaint.setColor(GuideResource.withAlpha(GuideResource.MAIN_COLOR, 0.25f + 0.75f * grow));
        canvas.drawCircle(width / 2f, height * 0.32f, 70 * density * grow, GuideResource.shapePaint);

        for (int i = 0; i < DOTS.length; i++) {
            // Dots start 0.1 apart, and each one takes 0.2 of progress: dot 0 spans 0.2..0.4 and
            // dot 4 spans 0.6..0.8.
            float appear = segment(progress, 0.2f + i * 0.1f, 0.4f + i * 0.1f);
            if (appear <= 0f) {
                continue;
            }
            GuideResource.shapePaint.setColor(GuideResource.withAlpha(GuideResource.MAIN_COLOR, appear));
            canvas.drawCircle(width * DOTS[i][0], height * DOTS[i][1], 10 * density * appear,
                    GuideResource.shapePaint);
        }
        // The texts rise in over the second half while the last dots are still appearing.
        GuideResource.drawTexts(canvas, 0, segment(progress, 0.5f, 1f), width, height);
    }
}
