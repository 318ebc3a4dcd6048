/* Stands in for the app's back-end database (the maker's servers can't be had here): records in memory, one list
 * of JSON objects per collection, loaded from a JSON file {"collection": [{...}, ...], ...}. "{base}" in a string of
 * the file becomes the server's own address. Fields whose names start with "_" (owner, password hash) stay here:
 * Store.out drops them from every answer. */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** Key field of a collection where it is not "id" (the name the app's entity reads). */
    private static final Map<String, String> KEYS = new HashMap<>();

    private final Map<String, List<JsonObject>> collections = new HashMap<>();

    public static void key(String collection, String field) {
        KEYS.put(collection, field);
    }

    public static String keyOf(String collection) {
        return KEYS.getOrDefault(collection, "id");
    }

    public synchronized void load(Path file, String base) throws IOException {
        collections.clear();
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{base}", base);
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            List<JsonObject> rows = list(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
        }
    }

    public synchronized boolean has(String collection) {
        return collections.containsKey(collection);
    }

    /** The live list of a collection (made empty when it is new). */
    public synchronized List<JsonObject> list(String collection) {
        return collections.computeIfAbsent(collection, c -> new ArrayList<>());
    }

    /** A copy of the collection's records, safe to filter and sort. */
    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(list(collection));
    }

    public synchronized JsonObject find(String collection, String id) {
        String key = keyOf(collection);
        for (JsonObject row : list(collection)) {
            if (id != null && id.equals(Rows.str(row, key))) {
                return row;
            }
        }
        return null;
    }

    /** Adds the record; it gets the next free numeric key when it has none. Returns the key. */
    public synchronized String insert(String collection, JsonObject row) {
        String key = keyOf(collection);
        if (Rows.str(row, key).isEmpty()) {
            long max = 0;
            for (JsonObject r : list(collection)) {
                try {
                    max = Math.max(max, Long.parseLong(Rows.str(r, key)));
                } catch (NumberFormatException e) {
                    // keys that are no numbers take no part in the count
                }
            }
            row.addProperty(key, String.valueOf(max + 1));
        }
        list(collection).add(row);
        return Rows.str(row, key);
    }

    public synchronized boolean remove(String collection, JsonObject row) {
        return list(collection).remove(row);
    }

    /** The record without its server-only fields. */
    public static JsonElement out(JsonElement value) {
        if (value instanceof JsonObject) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) value).entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    copy.add(e.getKey(), out(e.getValue()));
                }
            }
            return copy;
        }
        if (value instanceof JsonArray) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : (JsonArray) value) {
                copy.add(out(e));
            }
            return copy;
        }
        return value;
    }
}
