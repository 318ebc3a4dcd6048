/*
 * Stand-in for the XG/TPNS push SDK's com.tencent.android.tpush.XGPushManager (the push SDK is not
 * served by any registry here). There is no push server here: registering and binding an account
 * report failure to the caller's callback, no notification ever opens an activity, and nothing goes
 * to the network.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

    /** The errCode given to XGIOperateCallback.onFail: no push service is reachable. */
    public static final int ERROR_NO_SERVICE = -1;

    private static final String NO_SERVICE = "no push service in this build";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, ERROR_NO_SERVICE, NO_SERVICE);
        }
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(account, ERROR_NO_SERVICE, NO_SERVICE);
        }
    }

    /** No account was ever bound, so there is nothing to unbind. */
    public static void delAccount(Context context, String account) {
    }

    /**
     * The notification that opened this activity, or null. No notification is ever delivered here,
     * so the answer is always null.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
