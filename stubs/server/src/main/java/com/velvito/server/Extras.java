/* Part of the stand-in for the app's back end: album, city picker, feedback, invite, version check, ad lists and page dots, where their names tell the generic
 * rules of Actions too little. */
package com.velvito.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Extras {

    /** One page dot as the app writes it: "<seconds> <page id>[key:value,...]" (no brackets without extras). */
    private static final Pattern DOT = Pattern.compile("(\\d+) (\\d*)(?:\\[(.*)\\])?");

    private Extras() {
    }

    static void register() {
        // Feedback types: their names, in order, as a list of strings.
        Actions.on("getOpinionTypeList", r -> Actions.values(Actions.list(r, "opinionType"), "name"));
        // The signed-in user's contacts password (made once and kept), as a JSON string: the app cuts it out of the quotes.
        Actions.on("getUserContactsEncryptPasswd", r -> {
            JsonObject user = r.user();
            if (Rows.str(user, "_contactsPasswd").isEmpty()) {
                user.addProperty("_contactsPasswd", Long.toHexString(new SecureRandom().nextLong()));
            }
            return new JsonPrimitive(Rows.str(user, "_contactsPasswd"));
        });
        // The platform's newest version record, nothing when the app has it. A record with its file in "_file" (Base64)
        // gets it kept under /files/ and its downloadUrl pointed there the first time it is asked for.
        Actions.on("getAppVersionInfo", r -> {
            List<JsonObject> versions = Rows.match(r.store().all("appVersion"), "platform", r.p("platform"));
            JsonObject v = versions.isEmpty() ? null : versions.get(versions.size() - 1);
            if (v == null || Rows.str(v, "version").equals(r.p("appVersion"))) {
                return null;
            }
            if (Rows.str(v, "downloadUrl").isEmpty() && !Rows.str(v, "_file").isEmpty()) {
                v.addProperty("downloadUrl", r.server.save(new Req.Upload("update" + Rows.str(v, "version") + ".apk",
                        Base64.getDecoder().decode(Rows.str(v, "_file")))));
            }
            return v;
        });
        // New-product ads by the tab's stone type: 全部 (or none) all, 新品 the new ones, else that type.
        Actions.on("getNewProductAdList", r -> {
            String type = r.p("stoneType");
            List<JsonObject> ads = r.store().all("newProductAd");
            if (type.equals("新品")) {
                return Rows.match(ads, "is_new", "1");
            }
            return type.isEmpty() || type.equals("全部") ? ads : Rows.match(ads, "stone_type", type);
        });
        // The newest page map, flat with its version inside, when the app's mapVersion is another; else nothing.
        Actions.on("getPagePointMap", r -> {
            List<JsonObject> maps = r.store().all("pagePointMap");
            JsonObject m = maps.isEmpty() ? null : maps.get(maps.size() - 1);
            if (m == null || Rows.str(m, "version").equals(r.p("mapVersion"))) {
                return null;
            }
            JsonObject out = Actions.obj("version", Rows.str(m, "version"));
            for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("map").entrySet()) {
                out.add(e.getKey(), e.getValue());
            }
            return out;
        });
        // The dot file (sg_file): gzip of lines, each a batch of dots in Base64 of AES/CBC/PKCS5 (the app's dot log).
        // Every dot becomes a record of "pagePoint"; a line that does not decode fails the whole upload.
        Actions.on("addPagePoint", r -> {
            Req.Upload file = r.files.get("sg_file");
            if (file == null) {
                throw new Fail("没有打点数据");
            }
            List<JsonObject> dots = new ArrayList<>();
            try {
                String text = new String(new GZIPInputStream(new ByteArrayInputStream(file.bytes)).readAllBytes(),
                        StandardCharsets.UTF_8);
                for (String line : text.split("\n")) {
                    if (!line.trim().isEmpty()) {
                        for (String dot : decrypt(line.trim()).split("\n")) {
                            dots.add(dot(r, dot));
                        }
                    }
                }
            } catch (Exception e) {
                throw new Fail("打点数据无法读取");
            }
            for (JsonObject dot : dots) {
                r.store().insert("pagePoint", dot);
            }
            return String.valueOf(dots.size());
        });
    }

    private static JsonObject dot(Req r, String text) {
        Matcher m = DOT.matcher(text);
        if (!m.matches()) {
            throw new IllegalArgumentException(text);
        }
        JsonObject params = new JsonObject();
        for (String kv : m.group(3) == null ? new String[0] : m.group(3).split(",")) {
            if (!kv.isEmpty()) {
                String[] p = kv.split(":", 2);
                params.addProperty(p[0], p.length > 1 ? p[1] : "");
            }
        }
        JsonObject row = Actions.obj("platform", r.p("platform"), "time", m.group(1), "pageId", m.group(2));
        row.add("params", params);
        if (r.userIdOrNull() != null) {
            row.addProperty("_owner", r.userIdOrNull());
        }
        return row;
    }

    /** A line of the app's dot log: key "YOUR_KEY" and vector "12345678", each zero-padded to 16 bytes. */
    private static String decrypt(String line) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(Arrays.copyOf("YOUR_KEY".getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec(Arrays.copyOf("12345678".getBytes(StandardCharsets.UTF_8), 16)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(line)), StandardCharsets.UTF_8);
    }
}
