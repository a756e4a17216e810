/*
 * Button that overlays a badge at its top-right corner when showRedBall is set. onDraw records the
 * view size, drawBall picks a bitmap by num, and for positive counts drawNum writes the number
 * after fitTextSize shrinks the font to fit the badge. ballWidth, ballHight, textsize and
 * countPaint are fields kept across draws, so one draw's sizing carries into the next.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;

import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 数字按钮
 */
@NBSInstrumented
public class NumButton extends Button{
    private int num = 0;
    private boolean showRedBall = false;
    public int mWidth;
    public int mHight;
    public int ballWidth = 20;
    public int ballHight = 20;
    private float density;
    Paint countPaint;
    String text;
    private float textwidth;
    private float textHight;
    private int baseSize = 18;
    private float textsize;
    private Context mContext;
    public int numColor = 0xFFFFFFFF;
    /**
     * Sets an 18dp square badge and a 28dp starting font in pixels; each constructor calls it only
     * after mContext is set, because dip2px is given mContext.
     */
    private void initialize() {
        DisplayMetrics dm = new DisplayMetrics();
        density = getResources().getDisplayMetrics().density;
        ballWidth=UIUtil.dip2px(mContext, 18f);
        ballHight=ballWidth;
        baseSize=UIUtil.dip2px(mContext, 28f);
    }
    public boolean isShowRedBall() {
        return showRedBall;
    }

    public void setShowRedBall(boolean showRedBall) {
        this.showRedBall = showRedBall;
    }

    public int getNum() {
        return num;
    }

    /**
     * No redraw is requested here, so call invalidate for the badge to change.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public NumButton(Context context) {
        super(context);
        this.mContext=context;
        initialize();

    }
    public NumButton(Context context, int num) {
        super(context);
        this.num = num;
        this.mContext=context;
        initialize();
    }
    public NumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        initialize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = this.getWidth();
        mHight = this.getHeight();
        if (showRedBall) {
            drawBall(canvas);
        }
    }

    private void drawBall(Canvas canvas) {
        Bitmap bitmap = null;
        Rect dst = null;
        // For zero or negative counts the plain dot is drawn at two thirds of its bitmap size,
        // pushed down by a third of the bitmap height: a 30×30 bitmap gives a 20×20 badge spanning
        // y 10 to 30 at the right edge. This overwrites ballWidth and ballHight, so later numbered
        // badges use that size too.
        if(num<=0){
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), ResUtil.getResofR(mContext).getDrawable("newnotice"));
            ballHight=(bitmap.getHeight())*2/3;
            ballWidth=(bitmap.getWidth())*2/3;
            dst = new Rect(mWidth - ballWidth, (bitmap.getHeight())/3, mWidth, (bitmap.getHeight())/3+ballHight);
        }else{
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), ResUtil.getResofR(mContext).getDrawable("notice_num"));
            dst = new Rect(this.mWidth-ballWidth, 0, mWidth, ballHight);
        }
        Paint ballPaint = new Paint();
        ballPaint.setDither(true);
        ballPaint.setFilterBitmap(true);

        canvas.drawBitmap(bitmap, null, dst, ballPaint);
        if (num > 0) {
            drawNum(canvas);
        }
    }

    private void drawNum(Canvas canvas) {


        // Counts above 99 are shown as "99+".
        if(num<=99){
            text = String.valueOf(num);
        }else{
            text ="99+";
        }

        // textsize stays zero until fitTextSize has shrunk the font at least once, after which the
        // fitted paint is reused for later numbers; if the text fits at baseSize, the paint is
        // rebuilt and refitted on each draw.
        if(textsize<=0){
            countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            countPaint.setColor(numColor);
            countPaint.setTypeface(Typeface.DEFAULT_BOLD);
            fitTextSize(text, countPaint);
            LogUtil.logE("NUMImageVIEW", "textHight is " + textHight);
            LogUtil.logE("NUMImageVIEW", "textwidth is " + textwidth);
            LogUtil.logE("NUMImageVIEW", "ballWidth is " + ballWidth);
            LogUtil.logE("NUMImageVIEW", "ballHight is " + ballHight);
            LogUtil.logE("NUMImageVIEW", "textsize is " + textsize);
        }
       
       
        // Centres the text on the badge: with mWidth 100, ballWidth 40 and text 10 wide, x = 100 −
        // 5 − 20 = 75, so the text spans 75 to 85 around the badge centre at 80.
        float iTextPosX = this.mWidth
                 - (int) countPaint.measureText(text) / 2-ballWidth/2;
    	// Baseline is four fifths of the mean of text and badge heights: text 20 and badge 40 give
    	// 30 × 0.8 = 24.
    	float iTextPosY = (textHight +ballHight)/2f*4f/5f;  	 
    	 
    	 LogUtil.logE("NUMImageVIEW", "countPaint textsize is " + countPaint.getTextSize());
        canvas.drawText(text, iTextPosX, iTextPosY,
                countPaint);

    }
	
	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height from the font's top to its descent, rounded up, plus 2 pixels.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}
	
	public void fitTextSize(String text,Paint paint) {
		paint.setTextSize(baseSize);
		textwidth=paint.measureText(text);
		textHight = (int) Math.ceil(paint.getFontMetrics().descent-paint.getFontMetrics().ascent);
		boolean flag = true;
		// 逐步缩小字号，直到文字能放入圆点内
		 while (flag) {
	        // Keeps lowering the size by one while the text is wider than the badge width minus 4
	        // or taller than the badge height minus 4.
	        if (textwidth > ballWidth - 4 ||textHight > ballHight - 4) {
	        	textsize = paint.getTextSize();
	        	textsize = textsize - 1;
	    		paint.setTextSize(textsize);
	    		textwidth=paint.measureText(text);
	    		textHight = (int) Math.ceil(paint.getFontMetrics().descent-paint.getFontMetrics().ascent);
	        } else {
	            flag = false;
	        }

         
     }
	}


    
}
