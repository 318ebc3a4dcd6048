/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.chat.EMMessage (the SDK's native core,
 * libhyphenate.so, cannot run on this host): a chat message. With no chat server none comes in, so
 * every message here is a text message this client sends, to a user or a group, with its own id,
 * its time, extra attributes and the callback of its sending.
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
        SEND
    }

    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private final String to;
    private final EMTextMessageBody body;
    private ChatType chatType = ChatType.Chat;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private EMCallBack messageStatusCallback;
    /** A message sent from here has been read by its sender. */
    boolean unread = false;

    private EMMessage(String to, EMTextMessageBody body) {
        this.to = to;
        this.body = body;
    }

    /** A text message to a user (or, after setChatType(GroupChat), to a group). */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(to, new EMTextMessageBody(content));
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

    /** The sender's user name: no user can sign in to this client, so there is none. */
    public String getFrom() {
        return null;
    }

    /** A sent message belongs to the conversation with its receiver. */
    public String conversationId() {
        return to;
    }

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
        return Direct.SEND;
    }
}
