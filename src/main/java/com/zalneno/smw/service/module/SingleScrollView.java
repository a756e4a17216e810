package com.zalneno.smw.service.module;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.zalneno.smw.utils.ResUtil;

/**
 * Vertical ticker of a module: shows one of its children at a time and every few seconds scrolls
 * the next one up into place, going round. It lives in the module's view at the ViewGroup with id
 * single_scroll_container (or, without one, at the end of the module's root). The owner fills it
 * between {@link #prepare()} and {@link #flush()} (or {@link #done()} for the first fill).
 */
public class SingleScrollView {

    /** Time each child stays in place, in milliseconds. */
    private static final int FLIP_INTERVAL = 3000;
    /**
     * Scroll animation time in milliseconds, well inside FLIP_INTERVAL.
     */
    private static final long SCROLL_DURATION = 500;

    private final ViewFlipper flipper;
    /**
     * -1 (or any value of 0 or less) means no fixed height, so children wrap their content.
     */
    private int childrenHeight = -1;

    public SingleScrollView(View root) {
        flipper = new ViewFlipper(root.getContext());
        flipper.setFlipInterval(FLIP_INTERVAL);
        // The new child slides up from one of its own heights below, while the old one slides up
        // one height and out, so the next item pushes the current one up.
        flipper.setInAnimation(makeAnimation(1f, 0f));
        flipper.setOutAnimation(makeAnimation(0f, -1f));

        View holder = root.findViewById(ResUtil.getResofR(root.getContext()).getId("single_scroll_container"));
        ViewGroup parent = holder instanceof ViewGroup ? (ViewGroup) holder
                : root instanceof ViewGroup ? (ViewGroup) root : null;
        if (parent != null) {
            parent.addView(flipper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private static Animation makeAnimation(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(SCROLL_DURATION);
        return animation;
    }

    /** The view group that holds the children. */
    public ViewGroup getContainer() {
        return flipper;
    }

    /** Stops scrolling and removes every child, before a new fill. */
    public void prepare() {
        flipper.stopFlipping();
        // Removing the children also detaches them, so the owner can add them again or elsewhere.
        flipper.removeAllViews();
    }

    public void addView(View child) {
        // addView throws on a child that still has a parent.
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        // A height set earlier by setChildrenHeight also applies to children added later.
        int height = childrenHeight > 0 ? childrenHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        flipper.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Shows the first child and, when there are two or more, starts scrolling through them.
     */
    public void flush() {
        if (flipper.getChildCount() == 0) {
            return;
        }
        // Every fill restarts at the first child.
        flipper.setDisplayedChild(0);
        if (flipper.getChildCount() > 1) {
            flipper.startFlipping();
        } else {
            // A single child stays put instead of scrolling out and back in.
            flipper.stopFlipping();
        }
    }

    /** Ends the first fill; same as {@link #flush()}. */
    public void done() {
        flush();
    }

    /** Makes the ticker and each child height pixels tall. */
    public void setChildrenHeight(int height) {
        childrenHeight = height;
        // A height of 0 or less is stored, so later children wrap their content. Existing children
        // and the ticker keep their current heights.
        if (height <= 0) {
            return;
        }
        for (int i = 0; i < flipper.getChildCount(); i++) {
            View child = flipper.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Children always have params here because addView above gives each one.
            params.height = height;
            child.setLayoutParams(params);
        }
        ViewGroup.LayoutParams params = flipper.getLayoutParams();
        // The flipper has no params when the constructor found no parent to add it to.
        if (params != null) {
            params.height = height;
            flipper.setLayoutParams(params);
        }
    }
}
