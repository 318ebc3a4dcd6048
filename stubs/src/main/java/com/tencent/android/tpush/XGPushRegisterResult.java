/*
 * Stand-in for the XG/TPNS push SDK's com.tencent.android.tpush.XGPushRegisterResult (the push SDK is
 * not served by any registry here): the outcome of a registration, carrying the device token. Without
 * a push server no registration result is ever delivered; the constructor is there so that one can be
 * made by hand.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
