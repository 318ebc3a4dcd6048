/*
 * Thin wrapper that sends an info-level message with the given tag to Android's Log.
 */
package com.velvito.stonetmall.common.util;

import android.util.Log;

/**
 * 日志输出
 */
public class XXLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
