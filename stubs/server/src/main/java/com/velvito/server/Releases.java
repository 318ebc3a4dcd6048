/* Part of the stand-in for the app's back end: publishing and editing posts, bounties and top placements, where their names tell the generic
 * rules of Actions too little. New posts go to collection "post" (see Posts), product edits to "product" (key
 * product_id, the owner's only), bounties to "paidDemand" (key post_id; post_status 1 awaiting payment, 0/2/3/4
 * ongoing, 5-8 and 10 finished) with their answers in "paidDemandComment" (key post_id, parent_id the bounty's).
 * A bounty, its extension and a top placement are orders in "order" (order_type 5, 6, 7) that stay unpaid: nothing
 * here marks one paid (CompanyAdmin's payOrder only hands the pay service its charge). Limits come from "vipLimit"
 * {company_level, name, limit}. Text fields that the app URL-encodes are decoded once more. */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Releases {

    /** The publish screen's kinds of post and their post_type codes. */
    private static final List<String> TYPES = Arrays.asList("", "SUPPLY", "DEMAND", "", "", "", "", "RENTING",
            "PROCESS", "LOGISTICS");

    private Releases() {
    }

    static void register() {
        Store.key("paidDemand", "post_id");
        Store.key("paidDemandComment", "post_id");

        // A new supply, demand, rental, processing or logistics post of the user, with its pictures and
        // the products, cases or events it binds ("product:12|case:3|").
        Actions.on("addPost", r -> {
            JsonObject user = r.user();
            int type = TYPES.indexOf(r.p("postType"));
            if (type <= 0) {
                throw new Fail("请选择供求类型");
            }
            String content = Posts.decoded(r.p("content"));
            if (content.trim().length() < 4) {
                throw new Fail("内容不能少于4个字");
            }
            JsonObject post = Actions.obj("post_type", String.valueOf(type), "post_status", "0", "post_top", "0",
                    "post_title", content.length() > 20 ? content.substring(0, 20) : content, "post_content", content,
                    "post_location", Posts.decoded(r.p("location")), "post_prov", r.p("prov"),
                    "post_modified", StubServer.now(), "user_id", Rows.str(user, "userId"),
                    "user_name", Rows.str(user, "userName"), "user_nickname", Rows.str(user, "userNickname"),
                    "user_image", Rows.str(user, "userImage"), "user_phone", Rows.str(user, "userPhone"),
                    "company_id", Rows.str(user, "companyId"), "_owner", Rows.str(user, "userId"));
            JsonArray images = images(r);
            post.add("post_images", images);
            post.addProperty("post_image", images.size() == 0 ? "" : images.get(0).getAsString());
            post.addProperty("post_small_image", Rows.str(post, "post_image"));
            JsonArray relates = new JsonArray();
            for (String bind : r.p("relating").split("\\|")) {
                String[] kv = bind.split(":", 2);
                if (kv.length == 2) {
                    boolean event = kv[0].equals("event");
                    JsonObject bound = r.store().find(event ? "stoneMarketEvent" : kv[0], kv[1]);
                    relates.add(Actions.obj("type", kv[0], "id", kv[1], "title", Rows.str(bound, kv[0] + "_title"),
                            "image", Rows.str(bound, event ? "event_cover_image" : kv[0] + "_image")));
                }
            }
            post.add("post_relates", relates);
            return r.store().insert("post", post);
        });
        // What my company's level allows: [{name, limit}] (post_image, product_image, case_image, ...).
        Actions.on("getVipLimits", r -> Rows.match(r.store().all("vipLimit"), "company_level",
                Rows.str(CompanyAdmin.company(r), "company_level")));
        // What a supply post may bind: my own products, cases and market events, by keyword.
        Actions.on("getProductListForAddPost", r -> Answer.page(Actions.mine(r, Actions.list(r, "product")), r));
        Actions.on("getCaseListForAddPost", r -> Answer.page(Actions.mine(r, Actions.list(r, "case")), r));
        Actions.on("getStoneMarketEventListForAddPost", r -> {
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject market : Actions.mine(r, r.store().all("stoneMarket"))) {
                events.addAll(Stones.by(Actions.list(r, "stoneMarketEvent"), "market_id", Rows.str(market, "market_id")));
            }
            return Answer.page(events, r);
        });
        // My own posts, the latest first.
        Actions.on("getMySupplyDemandList", r -> {
            List<JsonObject> rows = Actions.mine(r, r.store().all("post"));
            rows.sort((a, b) -> Rows.str(b, "post_modified").compareTo(Rows.str(a, "post_modified")));
            return Answer.page(rows, r);
        });

        // One field of my product at a time (param, field), the text ones URL-encoded.
        String[][] edits = {{"editProductTitle", "title", "product_title"},
                {"editProductDescription", "description", "product_description"},
                {"editProductRecommend", "recommend", "product_recommend"},
                {"editProductIsNew", "isNew", "product_is_new"},
                {"editProductStone", "stone", "product_tag"}};
        for (String[] edit : edits) {
            Actions.on(edit[0], r -> {
                String value = Posts.decoded(r.p(edit[1])).trim();
                if (value.isEmpty()) {
                    throw new Fail("参数错误");
                }
                product(r).addProperty(edit[2], value);
                return "";
            });
        }
        Actions.on("editProductRelease", r -> {
            product(r);
            return "";
        });
        Actions.on("editProductType", r -> {
            JsonObject product = product(r);
            product.addProperty("product_class", Posts.decoded(r.p("type")));
            product.addProperty("product_type", Posts.decoded(r.p("subtype")));
            return "";
        });
        Actions.on("editProductTags", r -> {
            JsonArray tags = new JsonArray();
            for (String tag : Posts.decoded(r.p("productTags")).split("\\|")) {
                if (!tag.trim().isEmpty()) {
                    tags.add(Actions.obj("meta_id", String.valueOf(tags.size() + 1), "meta_value", tag.trim()));
                }
            }
            product(r).add("product_tags", tags);
            return "";
        });
        // Prices in cents ("12000.0"); no highest price is "null".
        Actions.on("editProductPrice", r -> {
            JsonObject product = product(r);
            long min = r.p("price").equals("null") ? 0 : cents(r.p("price"));
            long max = r.p("maxPrice").equals("null") ? 0 : cents(r.p("maxPrice"));
            if (min < 0 || (max != 0 && max < min)) {
                throw new Fail("价格错误");
            }
            product.addProperty("product_price", String.valueOf(min));
            product.addProperty("product_max_price", String.valueOf(max));
            product.addProperty("product_price_unit", Posts.decoded(r.p("priceUnit")));
            return "";
        });
        // The pictures in their new order: kept ones by their origin name, "1" for each new file in turn.
        Actions.on("editProductImageList3", r -> {
            JsonObject product = product(r);
            List<String> origins = strings(product, "images_origin");
            List<String> urls = strings(product, "product_images");
            Iterator<Map.Entry<String, Req.Upload>> uploads = r.files.entrySet().iterator();
            JsonArray newOrigins = new JsonArray();
            JsonArray newUrls = new JsonArray();
            for (String item : r.p("sortImages").split("\\|")) {
                if (item.equals("1") && uploads.hasNext()) {
                    String url = r.server.save(uploads.next().getValue());
                    newOrigins.add(url.substring(url.lastIndexOf('/') + 1));
                    newUrls.add(url);
                } else if (origins.contains(item)) {
                    newOrigins.add(item);
                    newUrls.add(urls.get(origins.indexOf(item)));
                }
            }
            if (newUrls.size() == 0) {
                throw new Fail("请选择图片");
            }
            product.add("images_origin", newOrigins);
            product.add("product_images", newUrls);
            return "";
        });
        Actions.on("editFinishedStone", r -> {
            String name = Posts.decoded(r.p("finishedStone")).trim();
            if (name.isEmpty()) {
                throw new Fail("参数错误");
            }
            JsonObject product = product(r);
            product.addProperty("product_tag", "");
            product.add("product_finished_stone", Actions.obj("finishedstone_name", name));
            return "";
        });
        Actions.on("cancelRelateStone", r -> {
            JsonObject product = product(r);
            product.addProperty("product_tag", "");
            product.remove("product_finished_stone");
            return "";
        });
        // My company's collections, the product's own checked (collection_id, as Markets keeps it); and its choice.
        Actions.on("queryProductCollectionWhenEdit", r -> {
            String in = Rows.str(product(r), "collection_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : collections(r)) {
                JsonObject row = c.deepCopy();
                row.addProperty("checked", Rows.str(c, "id").equals(in) ? 1 : 0);
                out.add(row);
            }
            return out;
        });
        // The product joins the first of the ids that names one of my collections; none leaves it in none.
        Actions.on("saveProductCollectionEdit", r -> {
            JsonObject product = product(r);
            List<JsonObject> mine = collections(r);
            String in = "";
            for (String id : r.p("joinCollectionIds").split(",")) {
                if (in.isEmpty() && !Rows.match(mine, "id", id.trim()).isEmpty()) {
                    in = id.trim();
                }
            }
            product.addProperty("collection_id", in);
            return "";
        });
        // How many more products my company may mark new: {left, limit} (vipLimit "new_product" of its level).
        Actions.on("getAddNewProductLimit", r -> {
            String level = Rows.str(CompanyAdmin.company(r), "company_level");
            int limit = 0;
            for (JsonObject row : Rows.match(r.store().all("vipLimit"), "company_level", level)) {
                if ("new_product".equals(Rows.str(row, "name"))) {
                    limit = Integer.parseInt(Rows.str(row, "limit"));
                }
            }
            int used = Rows.match(Rows.match(r.store().all("product"), "company_id", CompanyAdmin.companyId(r)),
                    "product_is_new", "1").size();
            JsonObject out = new JsonObject();
            out.addProperty("limit", limit);
            out.addProperty("left", Math.max(0, limit - used));
            return out;
        });
        Actions.on("getProductClassPageAd", r -> Rows.match(r.store().all("productClassPageAd"), "class_name",
                Posts.decoded(r.p("className"))));
        Actions.on("getProductTagList", r -> names(r.store().all("productTag")));
        Actions.on("getPriceUnitList", r -> names(r.store().all("priceUnit")));

        // Bounties, ongoing and finished, by keyword.
        Actions.on("getPaidDemandListByQuery", r -> Answer.page(bounties(r, "0", "2", "3", "4"), r));
        Actions.on("getFinishPaidDemandListByQuery", r -> Answer.page(bounties(r, "5", "6", "7", "8", "10"), r));
        // The detail, with the user's role: 1 the poster, 2 a bidder, 0 anybody else.
        Actions.on("getPaidDemandInfo", r -> {
            JsonObject out = bounty(r, false).deepCopy();
            String id = Rows.str(out, "post_id");
            String uid = r.userIdOrNull();
            String role = uid == null ? "0" : uid.equals(Rows.str(out, "_owner")) ? "1"
                    : Stones.by(answers(r, id), "_owner", uid).isEmpty() ? "0" : "2";
            out.addProperty("post_role", role);
            out.addProperty("post_joins", String.valueOf(answers(r, id).size()));
            out.addProperty("post_mark", Stones.flag(r, "mark", "post", id));
            if (!out.has("post_images")) {
                out.add("post_images", new JsonArray());
            }
            return out;
        });
        // The answers: all of them for the poster, one's own for a bidder.
        Actions.on("getPaidDemandCommentList", r -> {
            JsonObject bounty = bounty(r, false);
            List<JsonObject> rows = answers(r, r.p("postId"));
            return r.userId().equals(Rows.str(bounty, "_owner")) ? rows : Stones.by(rows, "_owner", r.userId());
        });
        Actions.on("getWinBidComment", r -> {
            List<JsonObject> won = Stones.by(answers(r, r.p("postId")), "post_winbid", "1");
            if (won.isEmpty()) {
                throw new Fail("没有找到相关信息");
            }
            return won.get(0);
        });
        // Joining: one answer a user, not on one's own bounty, only while it runs.
        Actions.on("addPaidDemandComment", r -> {
            JsonObject user = r.user();
            JsonObject bounty = bounty(r, false);
            String uid = Rows.str(user, "userId");
            if (uid.equals(Rows.str(bounty, "_owner"))) {
                throw new Fail("不能参与自己的悬赏");
            }
            if (!Arrays.asList("0", "3").contains(Rows.str(bounty, "post_status"))) {
                throw new Fail("该悬赏已停止参与");
            }
            if (!Stones.by(answers(r, Rows.str(bounty, "post_id")), "_owner", uid).isEmpty()) {
                throw new Fail("您已参加");
            }
            String content = r.p("content").trim();
            if (content.length() < 10) {
                throw new Fail("内容不能小于10个字");
            }
            JsonArray images = images(r);
            JsonObject answer = Actions.obj("parent_id", Rows.str(bounty, "post_id"), "post_content", content,
                    "post_image", images.size() == 0 ? "" : images.get(0).getAsString(),
                    "post_modified", StubServer.now(), "user_name", Rows.str(user, "userName"),
                    "user_nickname", Rows.str(user, "userNickname"), "user_image", Rows.str(user, "userImage"),
                    "user_phone", Rows.str(user, "userPhone"), "_owner", uid);
            answer.add("post_images", images);
            return r.store().insert("paidDemandComment", answer);
        });
        // The poster adopts an answer (status 5): the bounty is decided.
        Actions.on("usePaidDemandComment", r -> {
            JsonObject bounty = bounty(r, true);
            JsonObject answer = r.store().find("paidDemandComment", r.p("commentId"));
            if (answer == null || !Rows.str(answer, "parent_id").equals(Rows.str(bounty, "post_id"))) {
                throw new Fail("没有找到相关信息");
            }
            answer.addProperty("post_winbid", "1");
            bounty.addProperty("post_status", r.p("status"));
            return "";
        });
        // A new bounty awaits its payment (status 1); the order number goes back as a JSON string.
        Actions.on("addPaidDemand", r -> {
            JsonObject user = r.user();
            long price = cents(r.p("price"));
            int days = Integer.parseInt("0" + r.p("expired").replaceAll("\\D", ""));
            if (price < 100 || days <= 0) {
                throw new Fail("请填写悬赏金额和时间");
            }
            JsonArray images = images(r);
            JsonObject bounty = Actions.obj("post_title", Posts.decoded(r.p("title")),
                    "post_content", Posts.decoded(r.p("content")), "post_location", Posts.decoded(r.p("location")),
                    "post_status", "1", "post_price", BigDecimal.valueOf(price, 2).stripTrailingZeros().toPlainString(), "post_days", String.valueOf(days),
                    "post_expired", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                            new Date(System.currentTimeMillis() + days * 86400000L)), "post_modified", StubServer.now(),
                    "post_image", images.size() == 0 ? "" : images.get(0).getAsString(),
                    "user_name", Rows.str(user, "userName"), "user_nickname", Rows.str(user, "userNickname"),
                    "user_image", Rows.str(user, "userImage"), "user_phone", Rows.str(user, "userPhone"),
                    "_owner", Rows.str(user, "userId"));
            bounty.add("post_images", images);
            String id = r.store().insert("paidDemand", bounty);
            return new JsonPrimitive(order(r, "5", price, id, Rows.str(bounty, "post_title")));
        });
        // More days for more money, once paid: the plain order number.
        Actions.on("applyAddDaysForPaidDemand", r -> {
            JsonObject bounty = bounty(r, true);
            long money = cents(r.p("addMoney"));
            if (money <= 0 || r.i("addDays", 0) <= 0) {
                throw new Fail("请填写悬赏金额和时间");
            }
            return order(r, "6", money, Rows.str(bounty, "post_id"), r.p("addDays") + "天");
        });

        // A top placement of my post for some days, at the price of the store's supplyDemandTopPrice.
        Actions.on("addMySupplyDemandTop", r -> {
            JsonObject post = Actions.owned(r, "post");
            JsonObject price = r.store().all("supplyDemandTopPrice").stream().findFirst()
                    .orElseThrow(() -> new Fail("暂未开放"));
            int days = r.i("days", 0);
            if (days < 1 || days > 31) {
                throw new Fail("请选择置顶天数");
            }
            double yuan = days * Double.parseDouble(Rows.str(price, "constPrice"))
                    - Double.parseDouble(Rows.str(price, "disCount"));
            return new JsonPrimitive(order(r, "7", Math.round(yuan * 100), Rows.str(post, "post_id"), days + "天"));
        });
    }

    /** My product that the request names (id or productId); fails for another's. */
    private static JsonObject product(Req r) {
        JsonObject product = r.store().find("product", r.first("id", "productId"));
        if (product == null) {
            throw new Fail("没有找到相关信息");
        }
        String owner = Rows.str(product, "_owner");
        if (!owner.isEmpty() && !owner.equals(r.userId())) {
            throw new Fail("无权操作该信息");
        }
        return product;
    }

    /** The bounty that postId names; mine only: fails for another's. */
    private static JsonObject bounty(Req r, boolean mine) {
        JsonObject bounty = r.store().find("paidDemand", r.p("postId"));
        if (bounty == null) {
            throw new Fail("无效的参数:postId");
        }
        if (mine && !Rows.str(bounty, "_owner").equals(r.userId())) {
            throw new Fail("无权操作该信息");
        }
        return bounty;
    }

    private static List<JsonObject> collections(Req r) {
        return Rows.match(r.store().all("productCollection"), "company_id", CompanyAdmin.companyId(r));
    }

    /** An amount in cents as the app sends it ("1250.0"). */
    private static long cents(String value) {
        try {
            return Math.round(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            throw new Fail("金额错误");
        }
    }

    private static List<String> strings(JsonObject row, String field) {
        List<String> out = new ArrayList<>();
        if (row.has(field) && row.get(field).isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray(field)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    /** The class_name (or name) of each record: a list of names. */
    private static JsonArray names(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(Rows.str(row, row.has("class_name") ? "class_name" : "name"));
        }
        return out;
    }

    /** The uploaded pictures (sg_image, sg_image1, ...) saved, as their addresses. */
    private static JsonArray images(Req r) {
        JsonArray out = new JsonArray();
        for (Req.Upload upload : r.files.values()) {
            out.add(r.server.save(upload));
        }
        return out;
    }

    private static List<JsonObject> bounties(Req r, String... statuses) {
        List<JsonObject> rows = r.store().all("paidDemand");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : r.p("query").isEmpty() ? rows : Rows.keyword(rows, r.p("query"))) {
            if (Arrays.asList(statuses).contains(Rows.str(row, "post_status"))) {
                JsonObject b = row.deepCopy();
                b.addProperty("post_joins", String.valueOf(answers(r, Rows.str(row, "post_id")).size()));
                out.add(b);
            }
        }
        out.sort((a, b) -> Rows.str(b, "post_modified").compareTo(Rows.str(a, "post_modified")));
        return out;
    }

    private static List<JsonObject> answers(Req r, String bountyId) {
        return Stones.by(r.store().all("paidDemandComment"), "parent_id", bountyId);
    }

    /** A new unpaid order of the user (order_type, price in cents, what it is for); its order number. */
    private static String order(Req r, String type, long cents, String itemId, String spec) {
        JsonObject user = r.user();
        JsonObject order = Actions.obj("order_buyer_id", Rows.str(user, "userId"),
                "order_buyer_name", Rows.str(user, "userNickname"), "order_buyer_phone", Rows.str(user, "userPhone"),
                "company_id", Rows.str(user, "companyId"), "order_type", type, "order_status", "0",
                "order_inserted", StubServer.now(), "order_product_price", String.valueOf(cents));
        JsonArray items = new JsonArray();
        items.add(Actions.obj("item_product_id", itemId, "item_spec_name", spec, "item_price", String.valueOf(cents),
                "item_amount", "1"));
        order.add("order_items", items);
        String id = r.store().insert("order", order);
        String number = StubServer.now().replaceAll("\\D", "") + id;
        order.addProperty("order_number", number);
        return number;
    }
}
