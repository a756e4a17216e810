/*
 * Reads the default display's size in pixels through WindowManager and returns it as a two-element
 * array, width first, then height.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Description:屏幕信息获取工具类
 */
public class ScreenUtil {
    /**
     * 获取屏幕宽高
     *
     * @return int[0-width,1-height]
     */
    public static int[] initialScreen(Context context) {
        //得到WIndowManager
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics reports the area available to apps, which can leave out system decorations
        // such as a navigation bar.
        DisplayMetrics outMetrics = new DisplayMetrics();
        //得到屏幕的默认显示对象
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        //屏幕宽度
        int mScreenWidth = outMetrics.widthPixels;
        //屏幕高度
        int mScreenHeight = outMetrics.heightPixels;
        int[] wh = new int[]{mScreenWidth, mScreenHeight};
        return wh;
    }
}
