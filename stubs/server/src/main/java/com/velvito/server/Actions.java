/* Part of the stand-in for the app's back end: the dispatch of its actions. An action goes to the handler that an
 * area class registered for its name (the short table, for names that tell neither the collection nor the shape),
 * else to the rule of its verb and noun:
 *   get<Noun>List..., get<Noun>ListBy...   the records of collection <noun> (Rows' filters and sort): a page
 *                                           {total, page, rows} when the request sends pageIndex, else a list
 *   getMy<Noun>List...                      the same, only those of the signed-in user (field _owner)
 *   getMyMark<Noun>List / ...IdList / Ids   the records (or their keys) that the user marked
 *   getCountOf[My]<Noun>                    how many records match
 *   get<Noun>Info / Detail / ShortInfo      the record whose key the request names (or the first that matches)
 *   get<Noun>                               the first record of collection <noun> that matches
 *   add[My]<Noun>                           a new record from the params and uploaded files; answers its key
 *   edit<Noun>, del<Noun>, delete<Noun>     change or remove the record the request names (the owner's only)
 *   mark/unmark<Noun>, like/unlike<Noun>    the user's marks and likes (collections "mark", "like")
 * Writes act for the signed-in user and fail with -44 without a session. A noun is the collection's name with a small
 * first letter; trailing digits of an action (getStoneList2) are dropped. */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Actions {

    /** What an action or a path answers: a JsonElement, a String, a list of records, an Answer, or null (""). */
    public interface Handler {
        Object handle(Req r);
    }

    private static final Map<String, Handler> ACTIONS = new HashMap<>();
    private static final Map<String, Handler> PATHS = new HashMap<>();
    /** Writes that need no session (counters, clicks). */
    private static final Set<String> OPEN = new HashSet<>();

    static {
        Accounts.register();
        Home.register();
        Maps.register();
        Stones.register();
        Posts.register();
        Releases.register();
        Searches.register();
        Companies.register();
        Markets.register();
        News.register();
        Mine.register();
        CompanyAdmin.register();
        Services.register();
        Extras.register();
    }

    private Actions() {
    }

    /** Loads the class, so that every area has registered its actions and its collections' keys. */
    static void ready() {
    }

    public static void on(String action, Handler handler) {
        if (ACTIONS.put(action, handler) != null) {
            throw new IllegalStateException("two handlers for " + action);
        }
    }

    /** A handler for requests to a path of the server (the news API, the map service, the recommendations). */
    public static void path(String path, Handler handler) {
        if (PATHS.put(path, handler) != null) {
            throw new IllegalStateException("two handlers for " + path);
        }
    }

    /** Writes that anyone may make, signed in or not. */
    public static void open(String... actions) {
        for (String a : actions) {
            OPEN.add(a);
        }
    }

    static Handler pathHandler(String path) {
        return PATHS.get(path);
    }

    static Object run(Req r) {
        String action = r.action();
        Handler h = ACTIONS.get(action);
        return h != null ? h.handle(r) : generic(r, action);
    }

    private static final Pattern LIST = Pattern.compile("get(My)?(Mark(?=[A-Z]))?(\\w+?)(IdList|Ids|List|Lists)(By\\w*|With\\w*|For\\w*)?");
    private static final Pattern COUNT = Pattern.compile("getCountOf(My)?(\\w+)");
    private static final Pattern ONE = Pattern.compile("get(My)?(\\w+?)(Info|Detail|ShortInfo)?");
    private static final Pattern WRITE = Pattern.compile("(add|edit|delete|del|mark|unmark|like|unlike|unLike)(My)?(\\w+)");

    static Object generic(Req r, String action) {
        String name = action.replaceAll("\\d+$", "");
        Matcher m = LIST.matcher(name);
        if (m.matches()) {
            String coll = noun(m.group(3));
            if (m.group(2) != null) {
                List<JsonObject> marked = marked(r, "mark", coll);
                return m.group(4).startsWith("Id") ? keys(coll, marked) : listOrPage(r, marked);
            }
            List<JsonObject> rows = list(r, coll);
            return listOrPage(r, m.group(1) != null ? mine(r, rows) : rows);
        }
        m = COUNT.matcher(name);
        if (m.matches()) {
            List<JsonObject> rows = list(r, noun(m.group(2)));
            return String.valueOf((m.group(1) != null ? mine(r, rows) : rows).size());
        }
        m = WRITE.matcher(name);
        if (m.matches()) {
            String coll = noun(m.group(3));
            if (!OPEN.contains(action)) {
                r.userId();
            }
            switch (m.group(1)) {
                case "add":
                    return insert(r, coll);
                case "edit":
                    update(r, coll);
                    return "";
                case "del":
                case "delete":
                    delete(r, coll);
                    return "";
                case "mark":
                case "like":
                    toggle(r, m.group(1), coll, true);
                    return "";
                default:
                    toggle(r, m.group(1).toLowerCase().replace("un", ""), coll, false);
                    return "";
            }
        }
        m = ONE.matcher(name);
        if (m.matches()) {
            String coll = noun(m.group(2) + (m.group(3) == null ? "" : m.group(3)));
            if (m.group(3) == null || !r.store().has(coll)) {
                coll = noun(m.group(2));
            }
            JsonObject row = find(r, coll);
            if (row == null) {
                throw new Fail("没有找到相关信息");
            }
            return row;
        }
        throw new Fail("未知的接口 " + action);
    }

    /** The page {total, page, rows} that pageIndex asks for, or all the rows when the request sends no pageIndex. */
    public static Object listOrPage(Req r, List<JsonObject> rows) {
        return r.p("pageIndex").isEmpty() ? rows : Answer.page(rows, r);
    }

    /** The collection that a noun of an action names: Stone -> stone, StoneMarket -> stoneMarket. */
    public static String noun(String noun) {
        return noun.isEmpty() ? noun : Character.toLowerCase(noun.charAt(0)) + noun.substring(1);
    }

    /** The collection's records that the request's params match, in sortName's order; not paged. */
    public static List<JsonObject> list(Req r, String coll) {
        return Rows.sort(Rows.filter(r.store().all(coll), r), r);
    }

    /** Those of the rows that the signed-in user owns (field _owner); -44 without a session. */
    public static List<JsonObject> mine(Req r, List<JsonObject> rows) {
        String uid = r.userId();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            if (uid.equals(Rows.str(row, "_owner"))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The key that the request names for a record of the collection: the key field's param, <coll>Id, or id. */
    public static String idOf(Req r, String coll) {
        return r.first(Store.keyOf(coll), coll + "Id", "id");
    }

    /** The record that the request names by key, else the first record that its params match; null if none. */
    public static JsonObject find(Req r, String coll) {
        String id = idOf(r, coll);
        if (!id.isEmpty()) {
            return r.store().find(coll, id);
        }
        List<JsonObject> rows = list(r, coll);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The record that the request names by key; fails when there is none. */
    public static JsonObject byId(Req r, String coll) {
        JsonObject row = r.store().find(coll, idOf(r, coll));
        if (row == null) {
            throw new Fail("没有找到相关信息");
        }
        return row;
    }

    /** The record that the request names, when the signed-in user may change it (own or owned by nobody). */
    public static JsonObject owned(Req r, String coll) {
        JsonObject row = byId(r, coll);
        String owner = Rows.str(row, "_owner");
        if (!owner.isEmpty() && !owner.equals(r.userId())) {
            throw new Fail("无权操作该信息");
        }
        return row;
    }

    /** A new record of the collection from the request's params and files, owned by the signed-in user if any. */
    public static String insert(Req r, String coll) {
        JsonObject row = new JsonObject();
        put(r, row);
        if (r.userIdOrNull() != null) {
            row.addProperty("_owner", r.userIdOrNull());
        }
        row.addProperty("createTime", StubServer.now());
        return r.store().insert(coll, row);
    }

    /** Changes the named record's fields that the request sends. */
    public static JsonObject update(Req r, String coll) {
        JsonObject row = owned(r, coll);
        put(r, row);
        return row;
    }

    public static void delete(Req r, String coll) {
        r.store().remove(coll, owned(r, coll));
    }

    /** Copies the request's params (but the action and the key) and its files (saved, as their address) into row. */
    public static void put(Req r, JsonObject row) {
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            if (!p.getKey().equals("action") && !Rows.NOT_FILTERS.contains(p.getKey())) {
                String f = Rows.field(row, p.getKey());
                row.addProperty(f == null ? p.getKey() : f, p.getValue());
            }
        }
        for (Map.Entry<String, Req.Upload> f : r.files.entrySet()) {
            row.addProperty(f.getKey(), r.server.save(f.getValue()));
        }
    }

    /** Marks (kind "mark") or likes ("like") a record of the collection for the signed-in user, or takes it back. */
    public static void toggle(Req r, String kind, String coll, boolean on) {
        String uid = r.userId();
        String id = idOf(r, coll);
        if (id.isEmpty()) {
            throw new Fail("参数错误");
        }
        JsonObject mark = markOf(r, kind, coll, uid, id);
        if (on && mark == null) {
            mark = new JsonObject();
            mark.addProperty("_owner", uid);
            mark.addProperty("kind", coll);
            mark.addProperty("targetId", id);
            r.store().insert(kind, mark);
        } else if (!on && mark != null) {
            r.store().remove(kind, mark);
        }
    }

    /** The user's mark (or like) of the record, or null. */
    public static JsonObject markOf(Req r, String kind, String coll, String uid, String id) {
        for (JsonObject mark : r.store().all(kind)) {
            if (uid.equals(Rows.str(mark, "_owner")) && coll.equals(Rows.str(mark, "kind"))
                    && id.equals(Rows.str(mark, "targetId"))) {
                return mark;
            }
        }
        return null;
    }

    /** The records of the collection that the signed-in user marked (kind "mark") or liked ("like"), filtered. */
    public static List<JsonObject> marked(Req r, String kind, String coll) {
        String uid = r.userId();
        Set<String> ids = new HashSet<>();
        for (JsonObject mark : r.store().all(kind)) {
            if (uid.equals(Rows.str(mark, "_owner")) && coll.equals(Rows.str(mark, "kind"))) {
                ids.add(Rows.str(mark, "targetId"));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : list(r, coll)) {
            if (ids.contains(Rows.str(row, Store.keyOf(coll)))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The keys of the rows, as a JSON array of strings. */
    public static JsonArray keys(String coll, List<JsonObject> rows) {
        return values(rows, Store.keyOf(coll));
    }

    /** The field of each row, as a JSON array of strings (names, ids). */
    public static JsonArray values(List<JsonObject> rows, String field) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(Rows.str(row, field));
        }
        return out;
    }

    /** A JSON object of string fields: obj("k1", "v1", "k2", "v2"). */
    public static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }
}
