/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.chat.EMClient (the SDK's native core,
 * libhyphenate.so, cannot run on this host): the chat client, which reaches the chat service of the
 * replacement server (the system property stm.server, as the app's WebService.onServer reads it) on
 * its paths /chat/NAME, with plain form fields and a plain JSON answer {"errno", "data" | "friendmsg"}.
 * Signing in checks the user's chat name and password there and starts fetching the user's messages;
 * without the property no chat server can be reached and every call that needs one fails.
 */
package com.hyphenate.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class EMClient {

    /** Error code and text of every call that needs the chat server when none is set. */
    static final int ERROR_NO_SERVER = 2;
    static final String NO_SERVER = "no chat server can be reached from this client";
    /** The SDK's codes: signed in already, and not signed in. */
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    /** The signed-in user's chat name and the service's token for the session; null when signed out. */
    private volatile String currentUser;
    private volatile String token;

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

    /**
     * Signs in on a worker thread, as the SDK does: the chat service checks the name and password; then the
     * user's groups are fetched and the user's messages start coming in. The callback hears the service's error
     * code and text (202 for a wrong password).
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (token != null) {
                        throw new HyphenateException(USER_ALREADY_LOGIN, "User is already login");
                    }
                    JsonObject session = call("login", "username", username, "password", password).getAsJsonObject();
                    currentUser = username;
                    token = session.get("token").getAsString();
                    groupManager.getAllGroups();
                    chatManager.startFetching();
                    callback.onSuccess();
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }
        }).start();
    }

    /** Ends the session: no more messages are fetched, the conversations and groups kept here are dropped. */
    public void logout(boolean unbindToken) {
        // unbindToken is ignored here; in the SDK, true also unbinds the device's push token so
        // push messages stop.
        token = null;
        currentUser = null;
        chatManager.clear();
        groupManager.clear();
    }

    /** The signed-in user's chat name, or null. */
    String getCurrentUser() {
        return currentUser;
    }

    /** Calls the chat service with the session's token; fails when signed out or when the service refuses. */
    JsonElement request(String name, String... params) throws HyphenateException {
        String session = token;
        if (session == null) {
            throw new HyphenateException(USER_NOT_LOGIN, "User is not logged in");
        }
        String[] all = new String[params.length + 2];
        all[0] = "token";
        all[1] = session;
        System.arraycopy(params, 0, all, 2, params.length);
        return call(name, all);
    }

    /** POSTs the params to /chat/NAME; the answer's data, or its errno and friendmsg as the exception. */
    private static JsonElement call(String name, String... params) throws HyphenateException {
        String server = System.getProperty("stm.server");
        if (server == null) {
            throw new HyphenateException(ERROR_NO_SERVER, NO_SERVER);
        }
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(server + "/chat/" + name).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject answer;
            try (InputStream in = http.getInputStream()) {
                answer = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            if (!"0".equals(answer.get("errno").getAsString())) {
                throw new HyphenateException(answer.get("errno").getAsInt(), answer.get("friendmsg").getAsString());
            }
            return answer.get("data");
        } catch (HyphenateException e) {
            throw e;
        } catch (Exception e) {
            throw new HyphenateException(ERROR_NO_SERVER, String.valueOf(e));
        }
    }
}
