/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.chat.EMMessage (the SDK's native core,
 * libhyphenate.so, cannot run on this host): a text message to a user or a group, with its id, time,
 * sender, extra attributes and the callback of its sending; one this client sends, or one that came in
 * from the chat service (then unread until its conversation marks it read).
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final String msgId;
    private final long msgTime;
    private final String from;
    private final String to;
    private final EMTextMessageBody body;
    private final Direct direct;
    private ChatType chatType = ChatType.Chat;
    final Map<String, Object> attributes = new HashMap<String, Object>();
    private EMCallBack messageStatusCallback;
    /** A message sent from here has been read by its sender. */
    boolean unread;

    EMMessage(String msgId, long msgTime, String from, String to, String content, Direct direct) {
        this.msgId = msgId;
        this.msgTime = msgTime;
        this.from = from;
        this.to = to;
        this.body = new EMTextMessageBody(content);
        this.direct = direct;
        this.unread = direct == Direct.RECEIVE;
    }

    /** A text message from the signed-in user to a user (or, after setChatType(GroupChat), to a group). */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(UUID.randomUUID().toString(), System.currentTimeMillis(),
                EMClient.getInstance().getCurrentUser(), to, content, Direct.SEND);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    /** The sender's chat name. */
    public String getFrom() {
        return from;
    }

    /** The conversation it belongs to: the group, else the other user. */
    public String conversationId() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    /**
     * Always TXT in this stub, where the SDK's messages can also be image, voice, location or file
     * messages.
     */
    public Type getType() {
        return Type.TXT;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Direct direct() {
        return direct;
    }
}
