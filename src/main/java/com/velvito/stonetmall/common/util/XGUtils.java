/*
 * Wraps the XG push library. registerXGPush saves the token delivered on success to a private
 * preferences file, and getXGToken reads it back. bindXGAccount ties the device to the logged-in
 * user name. getXGToken returns only the empty default until a registration has succeeded.
 */
package com.velvito.stonetmall.common.util;

import android.content.Context;

import com.socks.library.KLog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.velvito.stonetmall.common.app.MyApp;

/**
 * 信鸽推送：注册设备、绑定账号、读取注册得到的token
 */
public class XGUtils {
    /**
     * The same file and key are used by the save in registerXGPush and the read in getXGToken, so
     * the two must stay in step.
     */
    private static final String SP_NAME = "xg_push";
    private static final String KEY_TOKEN = "token";

    /**
     * 注册推送，成功时保存token
     */
    public static void registerXGPush(final Context context) {
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // Stores the string form of data, overwriting any earlier token; apply writes in
                // the background.
                context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                        .putString(KEY_TOKEN, String.valueOf(data)).apply();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                KLog.e("信鸽注册失败:" + errCode + "," + msg);
            }
        });
    }

    /**
     * 推送绑定当前登录的账号（用户名）
     */
    public static void bindXGAccount(Context context) {
        String userName = MyApp.getInstance().getSetting().getUserName();
        // Binding is skipped when StringUtil.isNull reports the name missing, so no account call
        // is made before login.
        if (StringUtil.isNull(userName)) {
            return;
        }
        XGPushManager.bindAccount(context, userName, new XGIOperateCallback() {
            // Success needs no action; only failures are logged.
            @Override
            public void onSuccess(Object data, int flag) {
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                KLog.e("信鸽绑定账号失败:" + errCode + "," + msg);
            }
        });
    }

    /**
     * 注册推送得到的token，没有时为 ""
     */
    public static String getXGToken(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }
}
