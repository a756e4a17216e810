package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge pinned to the top-right corner of another view (the target), for example the
 * delete mark on a picked picture. The target is wrapped in a FrameLayout that takes the target's
 * place and layout parameters in its parent; the badge sits in that frame above the target. A
 * badge starts hidden; {@link #toggle()} shows or hides it.
 */
public class BadgeView extends TextView {

    /**
     * Pixels; 0 until setBadgeMargin. It is read each time makeParams builds the badge's layout
     * parameters.
     */
    private int badgeMargin;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        applyTo(target);
    }

    private void applyTo(View target) {
        // With no target, or one not yet inside a ViewGroup, nothing is wrapped. The badge stays
        // detached and toggle only flips its own visibility.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container;
        if (parent instanceof BadgeContainer) {
            // The target already wears a badge from an earlier binding; that badge is replaced.
            container = (BadgeContainer) parent;
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof BadgeView) {
                    container.removeViewAt(i);
                }
            }
        } else {
            container = new BadgeContainer(getContext());
            // Slot and layout parameters are read before the target is removed, so the frame takes
            // exactly the place and size the target had.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            if (lp != null) {
                parent.addView(container, index, lp);
            } else {
                parent.addView(container, index);
            }
            // The target fills the frame; the frame now carries the target's former layout
            // parameters.
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.addView(this, makeParams());
        // The frame follows the target's visibility once, at binding. A GONE target leaves the
        // frame GONE so it takes no space.
        container.setVisibility(target.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
    }

    private FrameLayout.LayoutParams makeParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        params.topMargin = badgeMargin;
        params.rightMargin = badgeMargin;
        return params;
    }

    /**
     * Distance in pixels between the badge and the top and right edges of the target.
     */
    public void setBadgeMargin(int badgeMargin) {
        this.badgeMargin = badgeMargin;
        // Only once the badge sits in a frame. Before that the margin is just stored.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            setLayoutParams(makeParams());
        }
    }

    /**
     * Whether the badge has been made visible, whether or not its window is showing yet.
     */
    @Override
    public boolean isShown() {
        // Ignores the visibility of ancestors and whether the window is attached, unlike
        // View.isShown.
        return getVisibility() == View.VISIBLE;
    }

    /** Shows a hidden badge, hides a shown one. */
    public void toggle() {
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** The frame a BadgeView puts around its target. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
