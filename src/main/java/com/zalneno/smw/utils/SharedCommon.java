/*
 * Keeps one share helper bound to an Activity and creates share boards anchored to that Activity's
 * window. getInstance rebuilds the helper only when the held Activity is finishing. A call with a
 * different, still-active Activity therefore gets the helper bound to the first one.
 * configPlatforms runs once each time a new helper is built.
 */
package com.zalneno.smw.utils;

import android.app.Activity;
import android.view.Gravity;

import com.zalneno.smw.ui.widget.CustomShareBoard;

/**
 * Description:统一管理各个分享平台
 */
public class SharedCommon {
    private static SharedCommon instance;
    private Activity context;

    private SharedCommon(Activity context) {
        this.context = context;
        configPlatforms(context);
    }

    public static SharedCommon getInstance(Activity context) {
        // A finishing Activity is dropped first, so the next check builds a helper for the
        // caller's Activity.
        if (null != instance && instance.context.isFinishing()) {
            instance = null;
        }
        if (null == instance) {
            instance = new SharedCommon(context);
        }
        return instance;
    }

    /**
     * 显示shared pop-window
     */
    public CustomShareBoard showShareBoard() {
        CustomShareBoard shareBoard = new CustomShareBoard(context, false);
        // Shown at the bottom of the held Activity's decor view. The board is returned so the
        // caller can set content or dismiss it.
        shareBoard.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return shareBoard;
    }
    /**
     * 分享面板（不显示），调用方设置分享内容后再显示
     */
    public CustomShareBoard getShareBoard() {
        // Returned without being shown, so the caller sets the share content first and shows it
        // afterward.
        return new CustomShareBoard(context, false);
    }

    private void configPlatforms(Activity context) {
    }

}
