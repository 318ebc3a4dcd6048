/*
 * Stand-in for the XG/TPNS push SDK's com.tencent.android.tpush.NotificationAction (the push SDK is
 * not served by any registry here): what the user did with a notification, as compared with
 * XGPushClickedResult.getActionType().
 */
package com.tencent.android.tpush;

public enum NotificationAction {
    clicked(0),
    delete(2);

    private final int type;

    NotificationAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
