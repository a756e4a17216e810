package com.zalneno.smw.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * 语音搜索话筒后面的波纹：开始后几圈圆从中心向外扩散并变淡，停止后不再绘制。
 */
public class RippleBackground extends RelativeLayout {

	/** 同时扩散的圈数 */
	private static final int RIPPLE_COUNT = 3;
	/** 一圈从中心到最外的时间（毫秒） */
	private static final long DURATION = 3000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float fraction;

	public RippleBackground(Context context) {
		super(context);
		init();
	}

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#3F87D3"));
		setWillNotDraw(false);
	}

	public void startRippleAnimation() {
		if (isRippleAnimationRunning()) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(a -> {
			fraction = (Float) a.getAnimatedValue();
			invalidate();
		});
		animator.start();
	}

	public void stopRippleAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		invalidate();
	}

	public boolean isRippleAnimationRunning() {
		return animator != null && animator.isRunning();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (animator == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float max = Math.min(cx, cy);
		for (int i = 0; i < RIPPLE_COUNT; i++) {
			float f = (fraction + (float) i / RIPPLE_COUNT) % 1f;
			paint.setAlpha((int) (120 * (1f - f)));
			canvas.drawCircle(cx, cy, max * f, paint);
		}
	}
}
