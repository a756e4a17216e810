package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zalneno.smw.utils.ResUtil;

/**
 * What the four first-run guide pages (GuideView1..4) share: their texts, colours, paints sized
 * for the screen density and the app icon. {@link #load(Context)} prepares them once, before the
 * pages are created.
 */
public final class GuideResource {

    /**
     * TITLES and SUBTITLES are indexed by page number, so drawTexts accepts only pages 0 to 3.
     */
    static final String[] TITLES = { "大城小事", "精彩服务", "连接你我", "北京服务您" };
    static final String[] SUBTITLES = { "即时问答", "方便生活", "尽在答应", "城市服务一手掌握" };
    static final String BUTTON_TEXT = "立即体验";

    static final int MAIN_COLOR = 0xFF1EB6B7;
    static final int TEXT_COLOR = 0xFF333333;
    static final int SUB_TEXT_COLOR = 0xFF888888;

    static float density = 1f;
    static Paint titlePaint;
    static Paint subtitlePaint;
    static Paint shapePaint;
    static Paint buttonTextPaint;
    /** The app icon, or null when it cannot be decoded. */
    static Bitmap icon;

    private static boolean loaded;

    private GuideResource() {
    }

    /**
     * Runs once per process. Later calls, even with another context, keep the first density. A
     * null context leaves the paints null until a later call.
     */
    public static synchronized void load(Context context) {
        if (loaded || context == null) {
            return;
        }
        density = context.getResources().getDisplayMetrics().density;

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Sizes are in dp. At density 2, this 28 dp title is 56 px.
        titlePaint.setTextSize(28 * density);

        subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subtitlePaint.setTextAlign(Paint.Align.CENTER);
        subtitlePaint.setTextSize(16 * density);

        shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePaint.setStyle(Paint.Style.FILL);

        buttonTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonTextPaint.setTextAlign(Paint.Align.CENTER);
        buttonTextPaint.setTextSize(18 * density);
        buttonTextPaint.setColor(0xFFFFFFFF);

        // This decodes the drawable that ResUtil finds under the name ic_launcher. decodeResource
        // gives null when the image cannot be decoded.
        icon = BitmapFactory.decodeResource(context.getResources(),
                ResUtil.getResofR(context).getDrawable("ic_launcher"));
        loaded = true;
    }

    /**
     * Draws page's title and subtitle in the lower part of the page: they fade in and rise into
     * place while appear goes from 0 to 1.
     */
    static void drawTexts(Canvas canvas, int page, float appear, int width, int height) {
        if (titlePaint == null || appear <= 0f) {
            return;
        }
        // At appear 0.5, alpha is 127 and the texts sit 15 dp below their final place.
        int alpha = (int) (255 * appear);
        float rise = (1f - appear) * 30 * density;
        float titleY = height * 0.68f + rise;
        titlePaint.setColor(TEXT_COLOR);
        // setAlpha comes after setColor because setColor also replaces the alpha.
        titlePaint.setAlpha(alpha);
        canvas.drawText(TITLES[page], width / 2f, titleY, titlePaint);
        subtitlePaint.setColor(SUB_TEXT_COLOR);
        subtitlePaint.setAlpha(alpha);
        canvas.drawText(SUBTITLES[page], width / 2f, titleY + 34 * density, subtitlePaint);
    }

    static int withAlpha(int color, float alpha) {
        // Replaces only the alpha byte, with alpha clamped to 0..1. For example,
        // withAlpha(0xFF1EB6B7, 0.5f) is 0x7F1EB6B7.
        return (color & 0x00FFFFFF) | ((int) (255 * Math.max(0f, Math.min(1f, alpha))) << 24);
    }
}
