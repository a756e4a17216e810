package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws an animation of fixed length. {@link #startRender()} plays it from the start,
 * frame by frame, and leaves the last frame on screen; {@link #stopRender()} stops it and returns
 * the view to its first frame (drawn at the next invalidate), so a page that is shown again plays
 * its animation again. Subclasses draw a frame in {@link #onRender(Canvas, float)}.
 */
public class RenderView extends View {

    /** Length of the animation in milliseconds. */
    protected static final long DURATION = 1200;

    private boolean rendering;
    private long startTime;

    public RenderView(Context context) {
        super(context);
    }

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRender() {
        rendering = true;
        startTime = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    public void stopRender() {
        rendering = false;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float progress = 0f;
        if (rendering) {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            progress = Math.min(1f, elapsed / (float) DURATION);
        }
        onRender(canvas, progress);
        if (rendering && progress < 1f) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Draws the frame at progress, from 0 (first frame) to 1 (last frame).
     */
    protected void onRender(Canvas canvas, float progress) {
    }

    /**
     * The part of progress that falls between start and end, scaled to 0..1: with start 0.5 and
     * end 1, progress 0.75 gives 0.5.
     */
    protected static float segment(float progress, float start, float end) {
        if (progress <= start) {
            return 0f;
        }
        if (progress >= end) {
            return 1f;
        }
        return (progress - start) / (end - start);
    }
}
