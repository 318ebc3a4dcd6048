/* Part of the stand-in for the app's back end: push settings, favourites, shipping addresses and image search (jobs
 * 51-54), where their names tell the generic rules of Actions too little; and the chat service that the chat SDK
 * stand-in (stubs com.hyphenate) reaches. Paying (payOrder) is in CompanyAdmin; sharing needs nothing more.
 * Collections: "pushStatus" {_owner, is_push, is_push_tel}, "userPushInfo" / "userPushInfoTel" {_owner, id, post_id,
 * text, phone_number, call_phone_number, is_read, create_time}, "footPrint" {_owner, footprint_id, ...},
 * "postAddress" {_owner, id, name, phone, country, prov, city, area}, "similarStone" / "similarProduct" (the image
 * service's matches: the entity's fields, score 0-1, typeId, colorId), "chatGroup" {groupId, groupName, public,
 * owner, members[]}, "chatMessage" {seq, msgId, from, to, chatType, txt, ext, msgTime}. */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Services {

    private Services() {
    }

    static void register() {
        Store.key("footPrint", "footprint_id");
        Store.key("chatGroup", "groupId");
        Store.key("chatMessage", "seq");

        // Push switches (ints), the pushed demands and calls as {"data": [...]}, newest first.
        Actions.on("isPushUserInfo4AllStatus", Services::pushStatus);
        Actions.on("operateUserPushStatus", r -> {
            pushStatus(r).addProperty("is_push", r.i("pushStatus", 0));
            return "";
        });
        Actions.on("operateUserTelPushStatus", r -> {
            pushStatus(r).addProperty("is_push_tel", r.i("pushStatus", 0));
            return "";
        });
        Actions.on("getUserPushInfoList", r -> pushed(r, "userPushInfo"));
        Actions.on("getUserPushInfoTelList", r -> pushed(r, "userPushInfoTel"));
        Actions.on("readUserPushInfo", r -> {
            for (String coll : new String[]{"userPushInfo", "userPushInfoTel"}) {
                for (JsonObject row : Rows.match(Actions.mine(r, r.store().all(coll)), "id", r.p("id"))) {
                    row.addProperty("is_read", "1");
                }
            }
            return "";
        });

        // The browse history is a page, newest first.
        Actions.on("getMyFootPrintList", r -> Answer.page(newest(Actions.mine(r, Actions.list(r, "footPrint")),
                "footprint_inserted"), r));

        // Only the user's own addresses.
        Actions.on("getPostAddressList", r -> Actions.mine(r, Actions.list(r, "postAddress")));

        // The stones that the image service matched, of the chosen type and colour ("" or none: any), whose
        // likeness reaches the asked texture (percent), best first. The image itself is only kept.
        Actions.on("getSimilarStoneByUploadImage", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : r.store().all("similarStone")) {
                if ((r.p("typeId").isEmpty() || r.p("typeId").equals(Rows.str(row, "typeId")))
                        && (r.p("colorId").isEmpty() || r.p("colorId").equals(Rows.str(row, "colorId")))
                        && Math.round(row.get("score").getAsDouble() * 100) >= r.i("texture", 0)) {
                    out.add(row);
                }
            }
            return newest(out, "score");
        });
        Actions.on("getSimilarProductByUploadImage", r -> newest(r.store().all("similarProduct"), "score"));

        // The chat service.
        chat("login", r -> {
            JsonObject user = Accounts.byName(r, r.p("username"));
            if (user == null) {
                throw new Fail(204, "用户不存在");
            }
            if (!Rows.str(user, "easemobPasswd").equals(r.p("password"))) {
                throw new Fail(202, "用户名或密码错误");
            }
            return Actions.obj("token", r.server.newSession(Rows.str(user, "userId")), "username", r.p("username"));
        });
        chat("send", r -> {
            String me = chatUser(r);
            if (r.p("chatType").equals("GroupChat") && !members(group(r, r.p("to"))).contains(new JsonPrimitive(me))) {
                throw new Fail(602, "不在该群中");
            }
            JsonObject msg = Actions.obj("msgId", r.p("msgId"), "from", me, "to", r.p("to"), "chatType",
                    r.p("chatType"), "txt", r.p("txt"), "ext", r.p("ext"), "msgTime", r.p("msgTime"));
            return Actions.obj("seq", r.store().insert("chatMessage", msg));
        });
        chat("messages", r -> {
            String me = chatUser(r);
            List<String> groups = new ArrayList<>();
            for (JsonObject g : joined(r, me)) {
                groups.add(Rows.str(g, "groupId"));
            }
            JsonArray out = new JsonArray();
            for (JsonObject m : r.store().all("chatMessage")) {
                boolean group = Rows.str(m, "chatType").equals("GroupChat");
                if (Long.parseLong(Rows.str(m, "seq")) > r.i("after", 0) && (group
                        ? groups.contains(Rows.str(m, "to")) && !me.equals(Rows.str(m, "from"))
                        : me.equals(Rows.str(m, "to")) || me.equals(Rows.str(m, "from")))) {
                    out.add(m);
                }
            }
            return out;
        });
        chat("groups", r -> Rows.array(joined(r, chatUser(r))));
        chat("group", r -> {
            chatUser(r);
            return group(r, r.p("groupId"));
        });
        chat("publicGroups", r -> {
            chatUser(r);
            List<JsonObject> open = Rows.match(r.store().all("chatGroup"), "public", "true");
            JsonObject page = new JsonObject();
            page.add("data", Rows.array(open.subList(0, Math.min(open.size(), r.i("pageSize", 20)))));
            // The cursor is always "" and any cursor sent is ignored, so only the first pageSize
            // public groups (20 by default) can ever be listed; the chat service proper pages its
            // public groups by cursor.
            page.addProperty("cursor", "");
            return page;
        });
        chat("join", r -> {
            JsonPrimitive me = new JsonPrimitive(chatUser(r));
            JsonArray members = members(group(r, r.p("groupId")));
            if (!members.contains(me)) {
                members.add(me);
            }
            return "";
        });
    }

    /** The signed-in user's push switches, made (both on) at the first ask. */
    private static JsonObject pushStatus(Req r) {
        List<JsonObject> mine = Actions.mine(r, r.store().all("pushStatus"));
        if (!mine.isEmpty()) {
            return mine.get(0);
        }
        JsonObject row = Actions.obj("_owner", r.userId());
        row.addProperty("is_push", 1);
        row.addProperty("is_push_tel", 1);
        r.store().insert("pushStatus", row);
        return row;
    }

    private static JsonObject pushed(Req r, String coll) {
        JsonObject out = new JsonObject();
        out.add("data", Rows.array(Rows.page(newest(Actions.mine(r, r.store().all(coll)), "create_time"), r)));
        return out;
    }

    /** The rows by the field, the greatest first (numbers as numbers). */
    private static List<JsonObject> newest(List<JsonObject> rows, String field) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JsonObject row) -> {
            String v = Rows.str(row, field);
            return v.matches("-?[\\d.]+") ? String.format("%020.6f", Double.parseDouble(v)) : v;
        }).reversed());
        return out;
    }

    /** A chat call: /chat/NAME answers {"errno": "0", "data": ...} or {"errno": code, "friendmsg": ...}, as is. */
    private static void chat(String name, Actions.Handler h) {
        Actions.path("/chat/" + name, r -> {
            JsonObject out = new JsonObject();
            try {
                Object data = h.handle(r);
                out.addProperty("errno", "0");
                out.add("data", data instanceof JsonElement ? (JsonElement) data : new JsonPrimitive(data.toString()));
            } catch (Fail f) {
                out.addProperty("errno", String.valueOf(f.errno));
                out.addProperty("friendmsg", f.getMessage());
            }
            return out;
        });
    }

    /** The chat name of the token's user; 201 (not signed in) for an unknown token. */
    private static String chatUser(Req r) {
        String uid = r.server.sessions.get(r.p("token"));
        JsonObject user = uid == null ? null : r.store().find("user", uid);
        if (user == null) {
            throw new Fail(201, "未登录聊天服务");
        }
        return Rows.str(user, "userName");
    }

    private static JsonObject group(Req r, String id) {
        JsonObject group = r.store().find("chatGroup", id);
        if (group == null) {
            throw new Fail(600, "群组不存在");
        }
        if (!group.has("members")) {
            group.add("members", new JsonArray());
        }
        return group;
    }

    private static JsonArray members(JsonObject group) {
        return group.getAsJsonArray("members");
    }

    private static List<JsonObject> joined(Req r, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : r.store().all("chatGroup")) {
            if (g.has("members") && members(g).contains(new JsonPrimitive(me))) {
                out.add(g);
            }
        }
        return out;
    }
}
