/*
 * Stand-in for the XG/TPNS push SDK's com.tencent.android.tpush.XGIOperateCallback (the push SDK is
 * not served by any registry here): how XGPushManager reports the end of a register or bind call.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
