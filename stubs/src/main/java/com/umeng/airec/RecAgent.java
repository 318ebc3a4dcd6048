/*
 * Stand-in for Umeng/Aliyun AIRec's com.umeng.airec.RecAgent (the AIRec SDK is not served by any
 * registry here). Behaviour reporting for recommendations is a service: this stand-in keeps the
 * settings it is given, reports no event anywhere and goes to no network. init() answers false: no
 * recommendation service is available in this build.
 */
package com.umeng.airec;

import android.content.Context;

import java.util.Map;

public class RecAgent {

    /** The kinds of user behaviour the app reports. */
    public enum BHV_EVT_TYPE {
        click, collect, comment, expose, like, share, stay, unlike
    }

    private static boolean debugMode;
    private static String userId;
    private static boolean login;

    /** Whether the recommendation service can be used: never, here. */
    public static boolean init() {
        return false;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setLogin(boolean isLogin) {
        login = isLogin;
    }

    /** The event is dropped: there is no service to report it to. */
    public static void onRecEvent(Context context, String traceId, String traceInfo, String itemId,
                                  String itemType, Map<String, String> params, BHV_EVT_TYPE bhvType,
                                  String bhvValue, String bizId, String scene) {
    }
}
