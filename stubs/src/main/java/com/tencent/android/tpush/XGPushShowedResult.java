/*
 * Stand-in for the XG/TPNS push SDK's com.tencent.android.tpush.XGPushShowedResult (the push SDK is
 * not served by any registry here): a notification that was shown, as XGPushBaseReceiver.onReceive
 * hands it to the app's receiver.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final int notificationActionType;

    public XGPushShowedResult(long msgId, String title, String content, String customContent,
                              int notificationActionType) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.notificationActionType = notificationActionType;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The notification's custom key-values as a JSON text, or null. */
    public String getCustomContent() {
        return customContent;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", notificationActionType="
                + notificationActionType + "]";
    }
}
