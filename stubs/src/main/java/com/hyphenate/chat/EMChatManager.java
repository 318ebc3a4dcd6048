/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.chat.EMChatManager (the SDK's native
 * core, libhyphenate.so, cannot run on this host): the conversations of this device, by id, and the
 * message listeners. A message sent is kept in its conversation and goes to the chat service on a
 * worker thread, its status callback hearing the outcome. While a user is signed in, a worker fetches
 * the user's messages from the service (all of them at sign-in, then the new ones) into their
 * conversations and tells the listeners of those that came in.
 */
package com.hyphenate.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** How often the signed-in user's new messages are fetched. */
    private static final long FETCH_EVERY_MS = 300;

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> messageListeners = new ArrayList<EMMessageListener>();
    /** The worker fetching the messages of the current sign-in, and the last message it has. */
    private volatile Thread fetcher;
    private long lastSeq;

    EMChatManager() {
    }

    /** The conversation with this id, or null when there is none yet. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
            boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** A copy of the conversations by id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void sendMessage(final EMMessage message) {
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        getConversation(message.conversationId(), group ? EMConversation.EMConversationType.GroupChat
                : EMConversation.EMConversationType.Chat, true).addMessage(message);
        new Thread(() -> {
            EMCallBack callback = message.getMessageStatusCallback();
            try {
                EMClient.getInstance().request("send", "to", message.conversationId(),
                        "chatType", message.getChatType().name(), "msgId", message.getMsgId(),
                        "msgTime", String.valueOf(message.getMsgTime()), "txt", message.getBody().getMessage(),
                        "ext", new Gson().toJson(message.attributes));
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (HyphenateException e) {
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }
        }).start();
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Starts fetching the signed-in user's messages, from the first one on. */
    synchronized void startFetching() {
        lastSeq = 0;
        fetcher = new Thread(() -> {
            while (fetch()) {
                try {
                    Thread.sleep(FETCH_EVERY_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "EMChatFetch");
        fetcher.setDaemon(true);
        fetcher.start();
    }

    /** One fetch: the new messages go into their conversations, those that came in to the listeners. False when
     * the sign-in is over (signed out here, or the service no longer knows it: then this client signs out). */
    private boolean fetch() {
        JsonElement rows;
        try {
            rows = EMClient.getInstance().request("messages", "after", String.valueOf(lastSeq));
        } catch (HyphenateException e) {
            if (e.getErrorCode() == EMClient.USER_NOT_LOGIN) {
                if (fetcher == Thread.currentThread()) {
                    EMClient.getInstance().logout(true);
                }
                return false;
            }
            return fetcher == Thread.currentThread();
        }
        String me = EMClient.getInstance().getCurrentUser();
        List<EMMessage> received = new ArrayList<EMMessage>();
        List<EMMessageListener> listeners;
        synchronized (this) {
            if (fetcher != Thread.currentThread()) {
                return false;
            }
            for (JsonElement row : rows.getAsJsonArray()) {
                JsonObject m = row.getAsJsonObject();
                lastSeq = Math.max(lastSeq, m.get("seq").getAsLong());
                String from = m.get("from").getAsString();
                EMMessage message = new EMMessage(m.get("msgId").getAsString(), m.get("msgTime").getAsLong(), from,
                        m.get("to").getAsString(), m.get("txt").getAsString(),
                        from.equals(me) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE);
                boolean group = "GroupChat".equals(m.get("chatType").getAsString());
                if (group) {
                    message.setChatType(EMMessage.ChatType.GroupChat);
                }
                if (getConversation(message.conversationId(), group ? EMConversation.EMConversationType.GroupChat
                        : EMConversation.EMConversationType.Chat, true).addMessage(message)
                        && message.direct() == EMMessage.Direct.RECEIVE) {
                    received.add(message);
                }
            }
            listeners = new ArrayList<EMMessageListener>(messageListeners);
        }
        if (!received.isEmpty()) {
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(received);
            }
        }
        return true;
    }

    /** Stops fetching and drops every conversation (logout). */
    synchronized void clear() {
        fetcher = null;
        conversations.clear();
    }
}
