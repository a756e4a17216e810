/*
 * Converts drawables to bitmaps, scales bitmaps to exact sizes and clips them to rounded
 * rectangles. A null bitmap or drawable comes back as null. drawableToBitmap returns a
 * BitmapDrawable's own bitmap, and zipImage returns its input when the sizes are not positive;
 * otherwise each method draws into a new bitmap.
 */
package com.zalneno.smw.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片处理工具
 */
public class ImageUtils {

	/**
	 * Drawable转Bitmap；BitmapDrawable直接取其位图，其它按固有尺寸（无固有尺寸时按当前边界，
	 * 至少1x1）绘制
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// This is the drawable's own bitmap, not a copy, so changing it also changes what the
			// drawable shows.
			if (bitmap != null) {
				return bitmap;
			}
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// A drawable without intrinsic size, such as a ColorDrawable (-1 x -1), is drawn at its
		// bounds instead.
		if (width <= 0 || height <= 0) {
			Rect bounds = drawable.getBounds();
			width = bounds.width();
			height = bounds.height();
		}
		// Empty bounds would give 0, which createBitmap rejects, so the size is clamped to at
		// least 1x1.
		width = Math.max(width, 1);
		height = Math.max(height, 1);
		// Opaque drawables use RGB_565 at half the memory; anything with transparency keeps an
		// alpha channel.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
				? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		// The caller's bounds are saved and restored so drawing at the bitmap's size does not move
		// the drawable where it is shown.
		Rect oldBounds = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		drawable.setBounds(oldBounds);
		return bitmap;
	}

	/**
	 * 把位图缩放到指定宽高
	 * @param bitmap 原图，为null时返回null
	 * @param newWidth 目标宽度（像素）
	 * @param newHeight 目标高度（像素）
	 */
	public static Bitmap zipImage(Bitmap bitmap, double newWidth, double newHeight) {
		if (bitmap == null || newWidth <= 0 || newHeight <= 0) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= 0 || height <= 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		// Each axis scales on its own, e.g. 200x100 to 50x50 uses 0.25 and 0.5, so the aspect
		// ratio is not kept.
		matrix.postScale((float) (newWidth / width), (float) (newHeight / height));
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 圆角位图；圆角半径为边长一半时得到圆形
	 * @param bitmap 原图，为null时返回null
	 * @param roundPx 圆角半径（像素）
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// ARGB_8888 is needed so the cut-off corners can be transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		RectF rectF = new RectF(rect);
		canvas.drawARGB(0, 0, 0, 0);
		// The paint has no transfer mode yet, so this fills the rounded shape that SRC_IN then
		// keeps.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// Only the pixels of the source inside the rounded rectangle are kept.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
