/* Part of the stand-in for the app's back end: supply and demand posts and their replies, where their names tell the generic
 * rules of Actions too little. Posts are collection "post" (key post_id; post_type 1 supply, 2 demand, 7 rental,
 * 8 processing, 9 logistics; _owner the poster), replies "comment" (key post_id, parent_id the post's). Likes and
 * collects are the generic likes and marks (kind "post", a reply's likes kind "comment"); the lists and the detail
 * carry them as the app reads them: the list rows post_likes and post_comments, the detail counts and the user's
 * flags. */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;

final class Posts {

    private Posts() {
    }

    static void register() {
        Store.key("post", "post_id");
        Store.key("comment", "post_id");

        // The five kinds of posts, the pinned ones first.
        String[][] kinds = {{"getSupplyList", "1"}, {"getDemandList", "2"}, {"getRentingList", "7"},
                {"getProcessList", "8"}, {"getLogisticsList", "9"}};
        for (String[] kind : kinds) {
            Actions.on(kind[0], r -> {
                List<JsonObject> rows = Rows.sort(Stones.by(r.store().all("post"), "post_type", kind[1]), r);
                rows.sort(Comparator.comparing(row -> !Rows.str(row, "post_top").equals("1")));
                rows.replaceAll(row -> listed(r, row));
                return Answer.page(rows, r);
            });
        }
        // The ids of the posts the user collected: bare numbers, as the list splits them by hand.
        Actions.on("getMyMarkPostIds", r -> {
            JsonArray ids = new JsonArray();
            for (JsonObject row : Actions.marked(r, "mark", "post")) {
                ids.add(new JsonPrimitive(Long.parseLong(Rows.str(row, "post_id"))));
            }
            return ids;
        });
        // A like of a reply.
        Actions.on("likePostDemand", r -> {
            String uid = r.userId();
            if (Actions.markOf(r, "like", "comment", uid, r.p("postId")) != null) {
                throw new Fail("您已经赞过了");
            }
            r.store().insert("like", Actions.obj("_owner", uid, "kind", "comment", "targetId", r.p("postId")));
            return Answer.withOther(null, new JsonObject());
        });
        // A reply to the post (detailPostId "0") or to one of its replies; the text may come URL-encoded.
        Actions.on("addComment", r -> {
            JsonObject user = r.user();
            JsonObject post = Actions.byId(r, "post");
            String content = decoded(r.p("content"));
            if (content.trim().isEmpty() && r.files.isEmpty()) {
                throw new Fail("请输入回复内容");
            }
            JsonObject comment = Actions.obj("parent_id", Rows.str(post, "post_id"), "post_content", content,
                    "user_name", Rows.str(user, "userName"), "user_nickname", Rows.str(user, "userNickname"),
                    "user_image", Rows.str(user, "userImage"), "post_modified", StubServer.now(),
                    "_owner", Rows.str(user, "userId"));
            String replied = r.p("postBeReplyUsername");
            if (!replied.isEmpty()) {
                JsonObject to = Stones.named(r.store().all("user"), "userNickname", replied);
                comment.addProperty("be_reply_user_name", to == null ? replied : Rows.str(to, "userName"));
                comment.addProperty("be_reply_user_nickname", replied);
            }
            comment.addProperty("comment_image",
                    r.files.isEmpty() ? "" : r.server.save(r.files.values().iterator().next()));
            String id = r.store().insert("comment", comment);
            return Answer.withOther(Actions.obj("post_id", id, "comment_image", Rows.str(comment, "comment_image")),
                    new JsonObject());
        });

        // One post, its company, its replies.
        Actions.on("getSupplyDemandInfo", r -> {
            JsonObject row = r.store().find("post", r.p("postId"));
            if (row == null) {
                throw new Fail("无效的参数:postId");
            }
            String id = Rows.str(row, "post_id");
            row.addProperty("post_clicks", String.valueOf(Integer.parseInt("0" + Rows.str(row, "post_clicks")) + 1));
            JsonObject out = row.deepCopy();
            out.addProperty("post_like", Stones.flag(r, "like", "post", id));
            out.addProperty("post_mark", Stones.flag(r, "mark", "post", id));
            out.addProperty("post_likes", Stones.count(r, "like", "post", id));
            out.addProperty("post_marks", Stones.count(r, "mark", "post", id));
            out.add("post_like_users", likers(r, "post", id));
            // The detail shows post_image and then post_images: the main picture once.
            JsonArray images = new JsonArray();
            if (row.has("post_images") && row.get("post_images").isJsonArray()) {
                for (JsonElement image : row.getAsJsonArray("post_images")) {
                    if (!image.getAsString().equals(Rows.str(row, "post_image"))) {
                        images.add(image);
                    }
                }
            }
            out.add("post_images", images);
            if (!out.has("post_relates")) {
                out.add("post_relates", new JsonArray());
            }
            return out;
        });
        Actions.on("getCompanyIdByPostId", r -> new JsonPrimitive(Rows.str(Actions.byId(r, "post"), "company_id")));
        Actions.on("getCommentList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject comment : Stones.by(r.store().all("comment"), "parent_id", r.p("postId"))) {
                JsonObject c = comment.deepCopy();
                c.addProperty("post_be_reply_user_name", Rows.str(comment, "be_reply_user_name"));
                c.addProperty("post_be_reply_user_nickname", Rows.str(comment, "be_reply_user_nickname"));
                c.add("comment_likes", likers(r, "comment", Rows.str(comment, "post_id")));
                out.add(c);
            }
            return out;
        });
        // A call to a poster from the app: recorded.
        Actions.on("makePhoneCallRecordAndSms", r -> {
            JsonObject call = Actions.obj("type", r.p("type"), "toTel", r.p("toTel"), "time", StubServer.now());
            if (r.userIdOrNull() != null) {
                call.addProperty("_owner", r.userIdOrNull());
            }
            r.store().insert("phoneCall", call);
            return "";
        });
    }

    /** A form field that the app URL-encoded before the form encoded it again; as sent when it was not. */
    static String decoded(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /** A post as the lists show it: with its likers and its replies (each with its likers). */
    private static JsonObject listed(Req r, JsonObject row) {
        JsonObject out = row.deepCopy();
        String id = Rows.str(row, "post_id");
        out.add("post_likes", likers(r, "post", id));
        JsonArray comments = new JsonArray();
        for (JsonObject comment : Stones.by(r.store().all("comment"), "parent_id", id)) {
            JsonObject c = comment.deepCopy();
            c.add("comment_likes", likers(r, "comment", Rows.str(comment, "post_id")));
            comments.add(c);
        }
        out.add("post_comments", comments);
        return out;
    }

    /** The users who liked the record: [{user_id, user_nickname}]. */
    static JsonArray likers(Req r, String coll, String id) {
        JsonArray out = new JsonArray();
        for (JsonObject like : r.store().all("like")) {
            if (coll.equals(Rows.str(like, "kind")) && id.equals(Rows.str(like, "targetId"))) {
                JsonObject user = r.store().find("user", Rows.str(like, "_owner"));
                out.add(Actions.obj("user_id", Rows.str(like, "_owner"),
                        "user_nickname", Rows.str(user, "userNickname")));
            }
        }
        return out;
    }
}
