package com.velvito.stonetmall.utils;

/**
 * 防止按钮连点
 */
public class ClickUtil {
    // 两次点击的最小间隔
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Updated only on an accepted click. Clicks at 1000 ms and 1500 ms give true then false, and
     * the next true needs 2000 ms or later.
     */
    private static long lastClickTime;

    /**
     * 距上次有效点击已过间隔时返回true(这次点击有效),否则返回false
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }
}
