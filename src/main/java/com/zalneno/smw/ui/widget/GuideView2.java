/*
 * Draws six coloured rounded tiles in three columns and two rows, centred near the top of the
 * page. Each tile starts slightly later than the one before and slides down into its slot. The
 * page texts from GuideResource follow.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Second guide page, "精彩服务 / 方便生活": six service tiles drop into a 3 x 2 grid one by one,
 * then the texts rise in.
 */
public class GuideView2 extends RenderView {

    private static final int[] TILE_COLORS = { 0xFF1EB6B7, 0xFFF5A623, 0xFF7ED321, 0xFF4A90E2,
            0xFFD0021B, 0xFF9013FE };

    private final RectF tile = new RectF();

    public GuideView2(Context context) {
        super(context);
        GuideResource.load(context);
    }

    @Override
    protected void onRender(Canvas canvas, float progress) {
        int width = getWidth();
        int height = getHeight();
        float density = GuideResource.density;
        // The tile side is the smaller of a fifth of the width and an eighth of the height. For
        // example, 1080 x 1920 gives min(216, 240) = 216 and a gap of 54.
        float size = Math.min(width / 5f, height / 8f);
        float gap = size / 4f;
        // Centres three tiles and two gaps: (1080 - 648 - 108) / 2 = 162.
        float left = (width - 3 * size - 2 * gap) / 2f;
        float top = height * 0.18f;
        for (int i = 0; i < TILE_COLORS.length; i++) {
            // Each tile's window starts 0.08 of progress after the previous tile's, so they arrive
            // one by one.
            float appear = segment(progress, i * 0.08f, 0.3f + i * 0.08f);
            if (appear <= 0f) {
                continue;
            }
            int column = i % 3;
            int row = i / 3;
            float x = left + column * (size + gap);
            // The tile is drawn (1 - appear) * 40dp above its slot. The offset reaches zero when
            // appear is 1.
            float y = top + row * (size + gap) - (1f - appear) * 40 * density;
            tile.set(x, y, x + size, y + size);
            GuideResource.shapePaint.setColor(GuideResource.withAlpha(TILE_COLORS[i], appear));
            canvas.drawRoundRect(tile, 8 * density, 8 * density, GuideResource.shapePaint);
        }
        GuideResource.drawTexts(canvas, 1, segment(progress, 0.5f, 1f), width, height);
    }
}
