package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The page-loading indicator: the given drawable spinning about its centre while
 * {@link #startRender()} is in effect, still after {@link #stopRender()}.
 */
public class CircleView extends ImageView {

    /** One turn per second. */
    private static final long TURN_DURATION = 1000;

    private boolean rendering;

    public CircleView(Context context, int drawableRes) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
        // 0 means no drawable; the view stays empty until an image is set.
        if (drawableRes != 0) {
            setImageResource(drawableRes);
        }
    }

    public void startRender() {
        // A repeat call does not restart the animation, which would jump the spinner back to 0
        // degrees.
        if (rendering) {
            return;
        }
        rendering = true;
        // Pivot at half the view's own width and height, so it turns about its centre.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(TURN_DURATION);
        rotate.setRepeatCount(Animation.INFINITE);
        // Constant speed. The default interpolator would slow down and pause at the end of every
        // turn.
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopRender() {
        rendering = false;
        clearAnimation();
    }
}
