/*
 * Draws a picture as a circular avatar with a thin grey ring and passes taps on to an
 * OnPhotoListener. The picture comes from the view's background at construction, from setBitmap,
 * or from setBackground(id), and is held in mBitmap. The last two first scale the picture to a
 * square side derived from the screen size. On every draw, the bitmap is scaled again, rounded
 * into a circle and written back into mBitmap before it is drawn, so that field is replaced each
 * frame.
 */
package com.zalneno.smw.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalneno.smw.utils.ImageUtils;
import com.zalneno.smw.utils.ScreenUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@SuppressLint({"ClickableViewAccessibility", "DrawAllocation"})
@NBSInstrumented
public class PhotoImageView extends View implements View.OnClickListener {
    private Paint mPaint;
    /**
     * 图片的宽度
     */
    private int mWidth;
    /**
     * 图片的高度
     */
    private int mHeight;
    private int mScreenWidth;
    private int mScreenHeight;
    private Bitmap mBitmap;
    // Target side length for the scaled picture, recomputed before each use.
    private int newValue;
    private boolean isClickable = true;

    public PhotoImageView(Context context) {
        this(context, null);
    }

    public PhotoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoImageView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //当前屏幕宽高
        int[] arr = ScreenUtil.initialScreen(context);
        mScreenHeight = arr[1];
        mScreenWidth = arr[0];

        //获得我们所选择的图片
        Drawable mDrawable = this.getBackground();
        // A background set on the view becomes the starting picture and is then removed, so the
        // view does not also draw it behind the circle.
        if (mDrawable != null) {
            setmBitmap(ImageUtils.drawableToBitmap(mDrawable));
            setBackgroundDrawable(null);
        }
        mPaint = new Paint();
        setOnClickListener(this);
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The fallback picture side is one fiftieth of the shorter screen side, e.g. 21 px on a
        // 1080x1920 screen. The same values set the drawing offset in initDraw.
        if (mScreenWidth < mScreenHeight) {
            mWidth = mScreenWidth / 50;
            mHeight = mScreenWidth / 50;
        } else {
            mWidth = mScreenHeight / 50;
            mHeight = mScreenHeight / 50;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        initDraw(canvas);
    }


    private void initDraw(Canvas canvas) {


        // The target side is two ninths of the shorter screen side, using integer division. For a
        // width of 1080: 1080/3=360, 360/3=120, and 120*2=240.
        if (mScreenWidth <= mScreenHeight) {
            newValue = mScreenWidth / 3 / 3 * 2;
        } else {
            newValue = mScreenHeight / 3 / 3 * 2;
        }

        // With no picture yet, an empty transparent bitmap of mWidth by mHeight is created, so the
        // scaling and rounding below always get a bitmap.
        if (getmBitmap() == null) {
            Bitmap mNewBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            setmBitmap(mNewBitmap);
        }

        //缩放
        mBitmap = ImageUtils.zipImage(getmBitmap(), newValue, newValue);

        //裁剪
        mBitmap = ImageUtils.getRoundedCornerBitmap(mBitmap, mBitmap.getWidth() / 2);

        //画内圆
        mPaint.setAntiAlias(true);
        //使用裁剪之后的Bitmap
        canvas.drawBitmap(getmBitmap(), mWidth / 6, mHeight / 6, mPaint);

        //画外圆，内圆加外圆
        mPaint.setColor(Color.parseColor("#CDC7C1"));
        // A stroke width of 0 draws a hairline one pixel wide, giving an outline ring rather than
        // a filled disc.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(0);
        mPaint.setAntiAlias(true);

        // The centre is the bitmap's top-left offset plus half its size, and the radius is half
        // its width, so the ring follows the rounded bitmap's edge. For example, a 240 px bitmap
        // at offset 21/6=3 gives a centre of (123, 123) and a radius of 120.
        canvas.drawCircle(mWidth / 6 + getmBitmap().getWidth() / 2, mHeight / 6 + mBitmap.getHeight() / 2,
                getmBitmap().getWidth() / 2, mPaint);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A tap reaches the listener only while isClickable is true and a listener has been set.
        // The NBS enter and exit calls bracket the handler.
        if (isClickable && listener != null) {
            listener.onClick();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    // Within this class, only onClick is ever invoked.
    public interface OnPhotoListener {
        void onClick();

        void onOpenCamera();

        void onOpenPictures();

        void onCancel();
    }

    private OnPhotoListener listener;

    // Scales the given bitmap to newValue on each side and schedules a redraw. postInvalidate
    // allows this to be called off the UI thread.
    public void setBitmap(Bitmap bitmap) {
        if (mScreenWidth <= mScreenHeight) {
            newValue = mScreenWidth / 3 / 3 * 2;
        } else {
            newValue = mScreenHeight / 3 / 3 * 2;
        }
        //缩放
        Bitmap mb = ImageUtils.zipImage(bitmap, newValue, newValue);
        // The reset clears the grey stroke settings left by the last draw before the new picture
        // is shown.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        setmBitmap(mb);
        postInvalidate();
    }

    // Loads a drawable resource, converts it to a bitmap and scales it the same way setBitmap
    // does, then schedules a redraw.
    public void setBackground(int id) {
        if (mScreenWidth <= mScreenHeight) {
            newValue = mScreenWidth / 3 / 3 * 2;
        } else {
            newValue = mScreenHeight / 3 / 3 * 2;
        }
        Drawable mdDrawable = getResources().getDrawable(id);
        Bitmap bitmap = ImageUtils.drawableToBitmap(mdDrawable);
        //缩放
        Bitmap mb = ImageUtils.zipImage(bitmap, newValue, newValue);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        setmBitmap(mb);
        postInvalidate();
    }

    public OnPhotoListener getListener() {
        return listener;
    }

    public void setListener(OnPhotoListener listener) {
        this.listener = listener;
    }
}
