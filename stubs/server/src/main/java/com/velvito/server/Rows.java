/* Part of the stand-in for the app's back end: the list rules of its reads. A request param filters a list when it
 * names a field of the collection's records (names compared without case and "_": stoneType = stone_type); a param
 * whose name holds "name" or "title" matches part of the value. The keyword params match part of any name or title
 * field; sortName/sortOrder sort; pageIndex/pageSize page. */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Rows {

    /** Params that tell how to list, not what: never filters. */
    static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList("action", "pageIndex", "pageSize", "page",
            "sortName", "sortOrder", "sessionFrom", "sessionIp", "latitude", "longitude", "myLatitude", "myLongitude",
            "mapType", "platform", "device", "token", "tempKey", "isVip"));

    /** Params that search the name and title fields of a record. */
    static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("query", "keyword", "keyWord", "key", "words",
            "searchKey", "search"));

    private Rows() {
    }

    public static String str(JsonObject row, String field) {
        JsonElement v = row == null ? null : row.get(field);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static String norm(String name) {
        return name.replace("_", "").toLowerCase();
    }

    /** The record's field that the name means (same name without case and "_"), or null. */
    public static String field(JsonObject row, String name) {
        if (row.has(name)) {
            return name;
        }
        String n = norm(name);
        for (String f : row.keySet()) {
            if (norm(f).equals(n)) {
                return f;
            }
        }
        return null;
    }

    static boolean anyHas(List<JsonObject> rows, String name) {
        for (JsonObject row : rows) {
            if (field(row, name) != null) {
                return true;
            }
        }
        return false;
    }

    static boolean textField(String name) {
        String n = name.toLowerCase();
        return n.contains("name") || n.contains("title");
    }

    /** Rows whose fields match the request's params; params that name no field are left alone. */
    public static List<JsonObject> filter(List<JsonObject> rows, Req req) {
        List<JsonObject> out = rows;
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            String name = p.getKey();
            String value = p.getValue().trim();
            if (value.isEmpty() || NOT_FILTERS.contains(name)) {
                continue;
            }
            if (KEYWORDS.contains(name) && !anyHas(out, name)) {
                out = keyword(out, value);
            } else if (anyHas(rows, name)) {
                out = match(out, name, value);
            }
        }
        return out;
    }

    /** Rows whose field (as named) equals the value, one of its comma-separated values, or, for names and titles,
     * holds it. */
    public static List<JsonObject> match(List<JsonObject> rows, String name, String value) {
        Set<String> values = new HashSet<>(Arrays.asList(value.split(",")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            String f = field(row, name);
            String v = f == null ? "" : str(row, f);
            if (values.contains(v) || (textField(name) && v.contains(value))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Rows with the word in one of their name or title fields. */
    public static List<JsonObject> keyword(List<JsonObject> rows, String word) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            for (String f : row.keySet()) {
                if (textField(f) && str(row, f).contains(word)) {
                    out.add(row);
                    break;
                }
            }
        }
        return out;
    }

    /** Sorted by the field that sortName names, sortOrder "desc" turning it round; numbers compare as numbers. */
    public static List<JsonObject> sort(List<JsonObject> rows, Req req) {
        String name = req.p("sortName");
        if (name.isEmpty()) {
            return rows;
        }
        Comparator<JsonObject> by = (a, b) -> {
            String x = str(a, orSelf(field(a, name), name));
            String y = str(b, orSelf(field(b, name), name));
            try {
                return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
            } catch (NumberFormatException e) {
                return x.compareTo(y);
            }
        };
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort("desc".equalsIgnoreCase(req.p("sortOrder")) ? by.reversed() : by);
        return out;
    }

    private static String orSelf(String field, String name) {
        return field == null ? name : field;
    }

    /** The page that pageIndex (from 1) and pageSize (10 when not given) ask for; all rows without pageIndex. */
    public static List<JsonObject> page(List<JsonObject> rows, Req req) {
        if (req.p("pageIndex").isEmpty()) {
            return rows;
        }
        int index = Math.max(1, req.i("pageIndex", 1));
        int size = Math.max(1, req.i("pageSize", 10));
        int from = Math.min(rows.size(), (index - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            a.add(row);
        }
        return a;
    }
}
