/*
 * Stand-in for the XG/TPNS push SDK's com.tencent.android.tpush.XGPushClickedResult (the push SDK is
 * not served by any registry here): a notification the user opened or cleared, as
 * XGPushBaseReceiver.onReceive hands it to the app's receiver.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

    public static final long NOTIFACTION_CLICKED_TYPE = NotificationAction.clicked.getType();
    public static final long NOTIFACTION_DELETED_TYPE = NotificationAction.delete.getType();

    private final String title;
    private final String content;
    private final String customContent;
    private final long actionType;

    public XGPushClickedResult(String title, String content, String customContent, long actionType) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.actionType = actionType;
    }

    /** The notification's custom key-values as a JSON text, or null. */
    public String getCustomContent() {
        return customContent;
    }

    /** NotificationAction.clicked / delete type (same values as NOTIFACTION_CLICKED_TYPE / _DELETED_TYPE). */
    public long getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + title + ", content=" + content + ", customContent="
                + customContent + ", actionType=" + actionType + "]";
    }
}
