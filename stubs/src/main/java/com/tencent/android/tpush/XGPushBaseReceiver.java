/*
 * Stand-in for the XG/TPNS push SDK's com.tencent.android.tpush.XGPushBaseReceiver (the push SDK is
 * not served by any registry here). The app's MessageReceiver extends it and implements every
 * callback. onReceive hands a push on as the push service delivers it: an intent of action
 * PUSH_MESSAGE (extras title, content, custom_content) is a pass-through message; one of action
 * FEEDBACK with the int extra TPUSH.FEEDBACK = 4 is a notification the user opened (or, with the
 * int extra action 2, cleared), = 5 one that was shown (extra msg_id).
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /** The errorCode of a call that succeeded. */
    public static final int SUCCESS = 0;
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";
    public static final String FEEDBACK = "TPUSH.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String custom = intent.getStringExtra("custom_content");
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, custom));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            int type = intent.getIntExtra(FEEDBACK, 0);
            if (type == 4) {
                onNotificationClickedResult(context, new XGPushClickedResult(title, content, custom,
                        intent.getIntExtra("action", NotificationAction.clicked.getType())));
            } else if (type == 5) {
                onNotificationShowedResult(context, new XGPushShowedResult(intent.getLongExtra("msg_id", 0),
                        title, content, custom, 0));
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);
}
