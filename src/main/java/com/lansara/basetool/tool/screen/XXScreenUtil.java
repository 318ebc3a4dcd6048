/*
 * Reads pixel sizes from the current DisplayMetrics, so width and height follow the current
 * orientation.
 */
package com.lansara.basetool.tool.screen;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class XXScreenUtil {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px），不含系统导航栏
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
