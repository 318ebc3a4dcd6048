/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.chat.EMClient (the SDK's native core,
 * libhyphenate.so, cannot run on this host, and no chat server is reachable from it): a local,
 * in-memory chat client. It needs no init; its managers keep messages and conversations on this
 * device only. Signing in needs the chat server, so login always reports an error.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    /** Error code and text of every call that needs the chat server. */
    static final int ERROR_NO_SERVER = 2;
    static final String NO_SERVER = "no chat server can be reached from this client";

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    /** There is no chat server to sign in to: the callback is told so, and nobody is signed in. */
    public void login(String username, String password, EMCallBack callback) {
        callback.onError(ERROR_NO_SERVER, NO_SERVER);
    }

    /** Ends the local session: the conversations kept on this device are dropped. */
    public void logout(boolean unbindToken) {
        chatManager.clear();
    }
}
