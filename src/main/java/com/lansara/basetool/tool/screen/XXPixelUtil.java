/*
 * Converts dp values to pixels using the current display density.
 */
package com.lansara.basetool.tool.screen;

import android.content.Context;

/**
 * 像素转换工具
 */
public class XXPixelUtil {

    /**
     * dp 转 px，四舍五入。例如 density 为 3 时，5dp 得 15px。
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results: 3dp at density 2.75 is 8.25,
        // which becomes 8.
        return (int) (dpValue * scale + 0.5f);
    }
}
