/*
 * Stand-in for the XG/TPNS push SDK's com.tencent.android.tpush.XGPushTextMessage (the push SDK is
 * not served by any registry here): a pass-through (non-notification) message, as
 * XGPushBaseReceiver.onReceive hands it to the app's receiver.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private final String title;
    private final String content;
    private final String customContent;

    public XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    /** The message's custom key-values as a JSON text, or null. */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent="
                + customContent + "]";
    }
}
