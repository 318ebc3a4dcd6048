/*
 * Converts dp to pixels using the current display density.
 */
package com.velvito.stonetmall.common.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimensionUtil {

    /**
     * dp 转为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 10dp at density 2.75 gives 27.5 + 0.5,
        // which is 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
