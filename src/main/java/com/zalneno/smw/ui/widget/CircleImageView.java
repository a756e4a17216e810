/*
 * Draws the current drawable as a filled circle through a BitmapShader instead of letting
 * ImageView draw it. onDraw turns the drawable into a bitmap once per drawable object through
 * toBitmap, which reuses a BitmapDrawable's own bitmap or renders any other drawable into a new
 * ARGB_8888 bitmap. Each draw then builds a shader whose local matrix scales and centres that
 * bitmap under the circle, and paints the circle with it.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cropped to the largest circle that fits the view, the
 * picture scaled to fill the circle and centred (as CENTER_CROP would). Used for user heads.
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    /** The drawable the cached bitmap was made from; a new drawable rebuilds the bitmap. */
    private Drawable mCachedDrawable;
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // The bitmap is rebuilt only when a different drawable object is set, so a resize alone
        // keeps the bitmap made at the earlier size.
        if (drawable != mCachedDrawable) {
            mCachedDrawable = drawable;
            mBitmap = toBitmap(drawable, width, height);
        }
        // mBitmap is null only when toBitmap ran out of memory; ImageView's own drawing is used
        // then.
        if (mBitmap == null) {
            super.onDraw(canvas);
            return;
        }
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        // Scales the bitmap so its shorter side covers the circle, then centres it.
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        // For example, a 100x60 content area gives radius 30; a 200x100 bitmap gets scale
        // max(60/200, 60/100) = 0.6, becoming 120x60, so its shorter side just covers the 60-pixel
        // circle.
        float scale = Math.max(2 * radius / bw, 2 * radius / bh);
        mShaderMatrix.setScale(scale, scale);
        // The scaled bitmap's centre is moved onto the circle's centre: for the 120x60 case it
        // starts at cx - 60, cy - 30.
        mShaderMatrix.postTranslate(cx - bw * scale / 2f, cy - bh * scale / 2f);
        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, mBitmapPaint);
    }

    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }
        // A ColorDrawable, or any drawable without a positive intrinsic size, is rendered at the
        // content size so it fills the circle.
        int w = drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
                ? width : drawable.getIntrinsicWidth();
        int h = drawable instanceof ColorDrawable || drawable.getIntrinsicHeight() <= 0
                ? height : drawable.getIntrinsicHeight();
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
