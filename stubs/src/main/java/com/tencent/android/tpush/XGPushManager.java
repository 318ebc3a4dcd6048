/*
 * Stand-in for the XG/TPNS push SDK's com.tencent.android.tpush.XGPushManager (the push SDK is not
 * served by any registry here, and its push service cannot be reached). Registering gives this
 * device's token, made once and kept in the stand-in's own preferences, and binding an account
 * succeeds; messages reach the app's receiver as the intents that XGPushBaseReceiver.onReceive reads.
 * Nothing goes to the network.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("tpush_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            // Random and local; the SDK's token comes from its push service.
            token = "xg-" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        if (callback != null) {
            // Called at once on the caller's thread; the SDK answers later, after its service
            // replies.
            callback.onSuccess(token, 0);
        }
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onSuccess(account, 0);
        }
    }

    /** Nothing is bound on a push service, so there is nothing to unbind. */
    public static void delAccount(Context context, String account) {
    }

    /**
     * The notification that opened this activity, or null. The stand-in shows no notifications, so
     * none ever opens an activity.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
