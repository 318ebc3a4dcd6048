/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.EMMessageListener (the SDK's native core,
 * libhyphenate.so, cannot run on this host): told of incoming messages and of changes to messages.
 * Only onMessageReceived must be written; the others do nothing unless overridden.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    default void onCmdMessageReceived(List<EMMessage> messages) {
    }

    default void onMessageRead(List<EMMessage> messages) {
    }

    default void onMessageDelivered(List<EMMessage> messages) {
    }

    default void onMessageChanged(EMMessage message, Object change) {
    }
}
