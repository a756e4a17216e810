/*
 * Image button that, when showRedBall is set, draws the notice bitmap scaled into a square at the
 * canvas's top-right corner and, for positive counts, writes num over it in bold. Sizes and color
 * come from public fields, so callers can change ballWidth, ballHight, numSize and numColor before
 * a redraw.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NumImageButton extends ImageButton{
    private int num = 0;
    private boolean showRedBall = false;
    public int mWidth;
    public int mHight;
    public int ballWidth = 40;
    public int ballHight = 40;
    public int numSize = 0;
    private float baseSize = 25f;
    private Context mContext;
    public int numColor = 0xFFFFFFFF;
    public boolean isShowRedBall() {
        return showRedBall;
    }

    public void setShowRedBall(boolean showRedBall) {
        this.showRedBall = showRedBall;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public NumImageButton(Context context) {
        super(context);
        mContext = context;
    }
    public NumImageButton(Context context, int num) {
        super(context);
        this.num = num;
        mContext = context;
    }
    public NumImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Takes the canvas size rather than the view's, so the badge sits at the canvas's right
        // edge.
        mWidth = canvas.getWidth();
        mHight = canvas.getHeight();
        if (showRedBall) {
            drawBall(canvas);
        }
    }
    private void drawBall(Canvas canvas) {
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), ResUtil.getResofR(mContext).getDrawable("newnotice"));
        // 40×40 pixels by default, flush with the top and right edges.
        Rect dst = new Rect(this.mWidth-ballWidth, 0, mWidth, ballHight);
        Paint ballPaint = new Paint();
        ballPaint.setDither(true);
        ballPaint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, null, dst, ballPaint);
        if (num > 0) {
            drawNum(canvas);
        }
    }
    private void drawNum(Canvas canvas) {
        Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        countPaint.setColor(numColor);
        countPaint.setTypeface(Typeface.DEFAULT_BOLD);
    	// A numSize of zero counts as unset and falls back to baseSize, 25.
    	if(numSize!=0){
    		countPaint.setTextSize(numSize);
    	}else{
    		countPaint.setTextSize(baseSize);
    	}		 
    	// Centres the text over the badge: canvas 120 wide, badge 40 and text 14 wide give x = 120
    	// − 7 − 20 = 93, so the text spans 93 to 107 around the centre at 100.
    	int iTextPosX = this.mWidth
    			 - (int) countPaint.measureText(String.valueOf(num)) / 2-ballWidth/2;		 
        // The baseline sits at 26 pixels whatever the badge or text size, and the whole number is
        // drawn without capping.
        canvas.drawText(String.valueOf(num), iTextPosX, 26,
                countPaint);

    }

}
