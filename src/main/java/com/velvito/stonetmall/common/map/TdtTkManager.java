/*
 * Singleton that supplies the Tianditu key used in search URLs. getTk returns the release constant
 * whatever context it is given. fetchTkIfNeeded stores the same constant in a static field and
 * logs, and clearCache sets that field back to null.
 */
package com.velvito.stonetmall.common.map;

import android.content.Context;

import com.socks.library.KLog;

public class TdtTkManager {

    private static final String TAG = "TdtTkManager";

    private static volatile TdtTkManager instance;
    private static volatile String cachedTk;
    private static final String TIANDITU_TK_DEBUG = "YOUR_TIANDITU_TK_DEBUG";
    private static final String TIANDITU_TK_RELEASE = "YOUR_TIANDITU_TK_RELEASE";

    private TdtTkManager() {
    }

    /**
     * Double-checked locking on the volatile field means concurrent first calls create only one
     * instance.
     */
    public static TdtTkManager getInstance() {
        if (instance == null) {
            synchronized (TdtTkManager.class) {
                if (instance == null) {
                    instance = new TdtTkManager();
                }
            }
        }
        return instance;
    }

    /** 返回天地图 tk */
    public String getTk(Context context) {
        return TIANDITU_TK_RELEASE;
    }

    public void fetchTkIfNeeded(Context context) {
        cachedTk = TIANDITU_TK_RELEASE;
        com.socks.library.KLog.d(TAG, "天地图 tk 已初始化");
    }

    public void clearCache() {
        cachedTk = null;
    }
}
