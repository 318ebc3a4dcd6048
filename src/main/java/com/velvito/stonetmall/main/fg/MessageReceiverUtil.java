/*
 * Reads single string values from a clicked notification's custom-content JSON. Each public
 * accessor passes one fixed key to obtainValue. That method returns "" rather than null when the
 * result is null, the content is empty, the key is absent or JSON null, or the JSON fails to
 * parse.
 */
package com.velvito.stonetmall.main.fg;

import android.text.TextUtils;

import com.tencent.android.tpush.XGPushClickedResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiverUtil {

    private static String obtainValue(XGPushClickedResult clickedResult, String key) {
        String result = "";
        if (clickedResult != null) {
            String customContent = clickedResult.getCustomContent();
            if (!TextUtils.isEmpty(customContent)) {
                try {
                    // The whole custom content is parsed again on every call, so reading several
                    // keys parses the same string several times.
                    JSONObject obj = new JSONObject(customContent);
                    if (!obj.isNull(key)) {
                        // getString turns non-string values into text, so {"postId":15} yields
                        // "15" and {"postId":0} yields "0".
                        result = obj.getString(key);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    public static String obtainId(XGPushClickedResult clickedResult) {
        return obtainValue(clickedResult, "id");
    }

    public static String obtainTitle(XGPushClickedResult clickedResult) {
        return obtainValue(clickedResult, "title");
    }

    public static String obtainUrl(XGPushClickedResult clickedResult) {
        return obtainValue(clickedResult, "url");
    }

    public static String obtainPostId(XGPushClickedResult clickedResult) {
        return obtainValue(clickedResult, "postId");
    }

    public static String obtainPushType(XGPushClickedResult clickedResult) {
        return obtainValue(clickedResult, "push_type");
    }

    public static String obtainPushId(XGPushClickedResult clickedResult) {
        return obtainValue(clickedResult, "pushId");
    }

    public static String obtainType(XGPushClickedResult clickedResult) {
        return obtainValue(clickedResult, "type");
    }
}
