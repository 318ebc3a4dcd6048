/* Part of the stand-in for the app's back end: one request as the app sends it. Params come from the query string,
 * a url-encoded or multipart form (files kept apart) or the top-level fields of a JSON body; the request key is the
 * first part of the Base64 text in the SG-Api-STM header; the session is the PHPSESSID cookie. */
package com.velvito.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Req {

    /** An uploaded file: the name the app gave it and its bytes. */
    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        public Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public JsonObject body;
    public String key = "";
    public String session;
    /** A session begun by this request: the server sends its cookie. */
    String newSession;
    final StubServer server;

    Req(StubServer server, String path) {
        this.server = server;
        this.path = path;
    }

    public String action() {
        return p("action");
    }

    /** The param, "" when it was not sent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The first of the params that was sent, "" when none was. */
    public String first(String... names) {
        for (String n : names) {
            if (!p(n).isEmpty()) {
                return p(n);
            }
        }
        return "";
    }

    public int i(String name, int dflt) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public Store store() {
        return server.store();
    }

    /** Signs the user in: a new session, whose cookie goes back with the answer. */
    public void signIn(String userId) {
        newSession = server.newSession(userId);
        session = newSession;
    }

    public void signOut() {
        if (session != null) {
            server.sessions.remove(session);
        }
    }

    /** The signed-in user's id, or null. */
    public String userIdOrNull() {
        return session == null ? null : server.sessions.get(session);
    }

    /** The signed-in user's id; without a session the request fails with -44. */
    public String userId() {
        String id = userIdOrNull();
        if (id == null || store().find("user", id) == null) {
            throw new Fail(-44, "请先登录");
        }
        return id;
    }

    /** The signed-in user's record; without a session the request fails with -44. */
    public JsonObject user() {
        return store().find("user", userId());
    }
}
