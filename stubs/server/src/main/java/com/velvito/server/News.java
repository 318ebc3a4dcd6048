/* Part of the stand-in for the app's back end: cases, the news API paths, token web pages and points, where their names tell the generic
 * rules of Actions too little. Cases are the records of "case" (key case_id, as in Companies; _recommend "1" puts
 * one among the featured, case_images its picture addresses, the first of them its case_image; case_stone_ids and
 * case_product_ids the "|" lists of the stones and products it shows). News are the records of "news" (key post_id); a click
 * on one is a "postClick" {postId} (Home) and counts in its post_clicks. The news site's open id of a signed-in user
 * is its zixun_openid (or its user id), a guest's "guest". A user's coins are the records of "coinRecord" {_owner,
 * missionId, title, coin, time} (Home adds one for each mission done); a top ticket costs 99 of them and becomes a
 * "postTopTicket". */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class News {

    /** What a top ticket costs in coins. */
    private static final int TICKET = 99;

    private News() {
    }

    static void register() {
        Store.key("news", "post_id");
        // The featured cases of a type (type "" all), one case with its main picture, its other pictures as
        // objects, its stones, products and the user's mark, a new case and an edit of one's own.
        Actions.on("getRecommendCaseList", r -> {
            List<JsonObject> rows = Rows.match(r.store().all("case"), "_recommend", "1");
            rows = r.p("type").isEmpty() ? rows : Rows.match(rows, "case_type", r.p("type"));
            rows = r.p("query").isEmpty() ? rows : Rows.keyword(rows, r.p("query"));
            rows.sort(Comparator.comparing((JsonObject row) -> Rows.str(row, "case_modified")).reversed());
            return Answer.page(rows, r);
        });
        // The names of the uses a case may have (records of "caseUses" {name}).
        Actions.on("getCaseUsesList", r -> Actions.values(r.store().all("caseUses"), "name"));
        Actions.on("getCaseInfo2", r -> {
            JsonObject row = Actions.byId(r, "case");
            JsonObject out = row.deepCopy();
            JsonArray images = new JsonArray();
            for (String src : strings(row, "case_images")) {
                if (!src.equals(Rows.str(row, "case_image"))) {
                    images.add(Actions.obj("src", src, "origin", src, "meta_id", String.valueOf(images.size() + 1)));
                }
            }
            out.add("case_images", images);
            out.addProperty("case_image_origin", Rows.str(row, "case_image"));
            out.add("case_stones", linked(r, row, "case_stone_ids", "stone", "stone_name", "stone_image"));
            out.add("case_products", linked(r, row, "case_product_ids", "product", "product_title", "product_image"));
            String id = Rows.str(row, "case_id");
            out.addProperty("case_mark", Integer.parseInt(Stones.flag(r, "mark", "case", id)));
            out.addProperty("case_like", Integer.parseInt(Stones.flag(r, "like", "case", id)));
            for (String field : new String[]{"case_description", "case_edit_type"}) {
                if (Rows.str(row, field).isEmpty()) {
                    out.addProperty(field, field.equals("case_edit_type") ? "default" : "");
                }
            }
            return out;
        });
        Actions.on("addCase", r -> {
            JsonObject company = CompanyAdmin.company(r);
            JsonObject row = Actions.obj("company_id", Rows.str(company, "company_id"),
                    "company_name", Rows.str(company, "company_name"), "company_image", Rows.str(company, "company_image"),
                    "case_edit_type", "default", "case_clicks", "0", "_owner", r.userId());
            return r.store().insert("case", edited(r, row));
        });
        Actions.on("editCase2", r -> {
            JsonObject row = Actions.owned(r, "case");
            List<String> gone = Arrays.asList(Posts.decoded(r.p("delImages")).split("\\|"));
            JsonArray kept = new JsonArray();
            for (String src : strings(row, "case_images")) {
                if (!gone.contains(src)) {
                    kept.add(src);
                }
            }
            row.add("case_images", kept);
            edited(r, row);
            return "";
        });
        // The product edit's cases, the user's own that name no product; an edit of one's text, of its pictures.
        Actions.on("getCaseListUnBindProduct", r -> Rows.match(Actions.mine(r, r.store().all("case")), "case_product_ids", ""));
        Actions.on("editCaseDescription", r -> {
            edited(r, Actions.owned(r, "case"));
            return "";
        });
        Actions.on("editCaseImages", r -> {
            JsonObject row = Actions.owned(r, "case");
            row.add("case_images", new JsonArray());
            edited(r, row);
            return "";
        });

        // The news site's open id, the news with their clicks.
        Actions.on("getZiXunOpenId", r -> {
            String uid = r.userIdOrNull();
            JsonObject user = uid == null ? null : r.store().find("user", uid);
            if (user == null) {
                return Actions.obj("token", "", "openid", "guest");
            }
            String openid = Rows.str(user, "zixun_openid");
            return Actions.obj("token", r.session, "openid", openid.isEmpty() ? uid : openid);
        });
        Actions.on("getNewsList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject news : r.store().all("news")) {
                rows.add(clicked(r, news));
            }
            rows.sort(Comparator.comparing((JsonObject row) -> Rows.str(row, "post_modified")).reversed());
            return Answer.page(rows, r);
        });
        Actions.on("getNewsInfo", r -> {
            JsonObject out = clicked(r, Actions.byId(r, "news"));
            if (!out.has("post_images")) {
                out.add("post_images", new JsonArray());
            }
            return out;
        });

        // The address of the coin rules page, the url of the "userCoinDescriptionPage" record.
        Actions.on("getUserCoinDescriptionPage", r -> {
            List<JsonObject> pages = r.store().all("userCoinDescriptionPage");
            if (pages.isEmpty()) {
                throw new Fail("没有找到相关信息");
            }
            return Rows.str(pages.get(0), "url");
        });

        // My coins, my last ten records, a top ticket for coins.
        Actions.on("getUserCoin", r -> String.valueOf(coins(r)));
        Actions.on("getUserCoinLastestTenRecord", r -> {
            List<JsonObject> rows = Actions.mine(r, r.store().all("coinRecord"));
            rows.sort(Comparator.comparing((JsonObject row) -> Rows.str(row, "time")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject row : rows.subList(0, Math.min(10, rows.size()))) {
                out.add(Actions.obj("detail_coin", Rows.str(row, "coin"), "detail_description", Rows.str(row, "title"),
                        "detail_from", Rows.str(row, "missionId"), "detail_inserted", Rows.str(row, "time")));
            }
            return out;
        });
        Actions.on("exchangePostTopTicket", r -> {
            if (coins(r) < TICKET) {
                throw new Fail("积分不足");
            }
            r.store().insert("coinRecord", Actions.obj("_owner", r.userId(), "missionId", "", "title", "兑换供求置顶券",
                    "coin", String.valueOf(-TICKET), "time", StubServer.now()));
            return r.store().insert("postTopTicket", Actions.obj("_owner", r.userId(), "days", "1", "time", StubServer.now()));
        });
    }

    /** The case with the request's fields (URL-encoded by the app) and its new pictures. */
    private static JsonObject edited(Req r, JsonObject row) {
        String[][] fields = {{"title", "case_title"}, {"description", "case_description"}, {"type", "case_type"},
                {"stoneIds", "case_stone_ids"}, {"productIds", "case_product_ids"}};
        for (String[] f : fields) {
            if (r.params.containsKey(f[0])) {
                row.addProperty(f[1], Posts.decoded(r.p(f[0])).trim());
            }
        }
        if (r.params.containsKey("title") && Rows.str(row, "case_title").length() < 2) {
            throw new Fail("案例名称不能小于2个字");
        }
        if (r.params.containsKey("usesNames")) {
            JsonArray uses = new JsonArray();
            for (String use : Posts.decoded(r.p("usesNames")).split("\\|")) {
                uses.add(Actions.obj("meta_id", String.valueOf(uses.size() + 1), "meta_value", use));
            }
            row.add("case_uses", uses);
        }
        JsonArray images = row.has("case_images") ? row.getAsJsonArray("case_images") : new JsonArray();
        for (Req.Upload upload : r.files.values()) {
            images.add(r.server.save(upload));
        }
        row.add("case_images", images);
        row.addProperty("case_image", images.size() == 0 ? "" : images.get(0).getAsString());
        row.addProperty("case_modified", StubServer.now());
        return row;
    }

    /** The stones or products whose keys the case's "|" list names, with the fields that the case's entities read. */
    private static JsonArray linked(Req r, JsonObject row, String ids, String coll, String name, String image) {
        JsonArray out = new JsonArray();
        for (String id : Rows.str(row, ids).split("\\|")) {
            JsonObject found = r.store().find(coll, id);
            if (found != null) {
                out.add(Actions.obj("meta_id", String.valueOf(out.size() + 1), Store.keyOf(coll), id,
                        name, Rows.str(found, name), image, Rows.str(found, image)));
            }
        }
        return out;
    }

    /** A copy of the news with its clicks counted. */
    private static JsonObject clicked(Req r, JsonObject news) {
        JsonObject out = news.deepCopy();
        int clicks = (int) Companies.number(Rows.str(news, "post_clicks"))
                + Rows.match(r.store().all("postClick"), "postId", Rows.str(news, "post_id")).size();
        out.addProperty("post_clicks", String.valueOf(clicks));
        return out;
    }

    /** The signed-in user's coins. */
    private static int coins(Req r) {
        int sum = 0;
        for (JsonObject row : Actions.mine(r, r.store().all("coinRecord"))) {
            sum += (int) Companies.number(Rows.str(row, "coin"));
        }
        return sum;
    }

    private static List<String> strings(JsonObject row, String field) {
        List<String> out = new ArrayList<>();
        if (row.has(field) && row.get(field).isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray(field)) {
                out.add(e.isJsonPrimitive() ? e.getAsString() : Rows.str(e.getAsJsonObject(), "src"));
            }
        }
        return out;
    }
}
