package com.velvito.stonetmall.tibaselib.frame;

import android.os.Handler;
import android.os.Looper;

/**
 * 全局共用的单例
 */
public class SingleManager {
    /**
     * 主线程的Handler,用来切回主线程或延时执行
     */
    public static final Handler POST_DELAYED_HANDLER = new Handler(Looper.getMainLooper());
}
