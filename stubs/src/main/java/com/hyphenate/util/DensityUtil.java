/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.util.DensityUtil (the SDK's native core,
 * libhyphenate.so, cannot run on this host, so the SDK is not on the class path): turns dp into pixels
 * with the display density.
 */
package com.hyphenate.util;

import android.content.Context;

public class DensityUtil {

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
