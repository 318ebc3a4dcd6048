/* Part of the stand-in for the app's back end: product collections, my posts, stone markets and their events, where their names tell the generic
 * rules of Actions too little. A product collection is a record of "productCollection" {id, name, sort, company_id} of
 * the user's company; a product belongs to the collection its collection_id names (as Companies reads it). A stone
 * market is a record of "stoneMarket" (key market_id, company_id its company, _owner the user who runs it) with its
 * merchants in "stoneMarketCompany" {market_id, company_id}, its stones in "stoneMarketStone" {market_id, stone_id, ...},
 * its posts in "stoneMarketPost" (key post_id) and its events in "stoneMarketEvent" (key event_id). Opening the
 * paid event feature makes an order in "order" at the price of the "eventFeatureService" record; the order stays
 * unpaid. Text fields that the app URL-encodes are decoded once more. */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class Markets {

    private Markets() {
    }

    static void register() {
        Store.key("stoneMarket", "market_id");
        Store.key("stoneMarketPost", "post_id");
        Store.key("stoneMarketEvent", "event_id");

        // My company's product collections; creating one answers the whole list, the new one last.
        Actions.on("getMyProductCollection", Markets::collections);
        Actions.on("addProductCollection", r -> {
            String name = r.p("name").trim();
            if (name.isEmpty()) {
                throw new Fail("请输入合集名称");
            }
            float level = (float) Companies.number(Rows.str(CompanyAdmin.company(r), "company_level"));
            List<JsonObject> mine = collections(r);
            if (level < 1) {
                throw new Fail(-174, "请先升级会员");
            }
            if (mine.size() >= (level >= 4 ? 10 : level >= 2 ? 5 : 2)) {
                throw new Fail(-175, "已达上限");
            }
            int sort = mine.isEmpty() ? 1 : (int) Companies.number(Rows.str(mine.get(mine.size() - 1), "sort")) + 1;
            JsonObject row = Actions.obj("name", name, "company_id", CompanyAdmin.companyId(r), "_owner", r.userId(),
                    "create_time", StubServer.now(), "modify_time", StubServer.now());
            row.addProperty("sort", sort);
            r.store().insert("productCollection", row);
            return collections(r);
        });
        Actions.on("modifyProductCollectionName", r -> {
            collection(r, r.p("id")).addProperty("name", r.p("name").trim());
            return "";
        });
        Actions.on("resortProductCollection", r -> {
            for (JsonElement e : JsonParser.parseString(r.p("data")).getAsJsonArray()) {
                JsonObject order = e.getAsJsonObject();
                collection(r, Rows.str(order, "id")).addProperty("sort", order.get("sort").getAsInt());
            }
            return "";
        });
        Actions.on("deleteProductCollection", r -> {
            JsonObject row = collection(r, r.p("id"));
            for (JsonObject product : members(r, r.p("id"))) {
                product.remove("collection_id");
            }
            r.store().remove("productCollection", row);
            return "";
        });
        Actions.on("queryProductCollectionProductList", r -> Answer.page(newest(
                words(members(r, collectionId(r, r.p("id"))), r), r.p("sortOrder")), r));
        Actions.on("queryProductCollectionProductListWhenAdd", r -> {
            String id = collectionId(r, r.p("collectionId"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject product : words(Actions.mine(r, r.store().all("product")), r)) {
                if (!id.equals(Rows.str(product, "collection_id"))) {
                    out.add(product);
                }
            }
            return Answer.page(newest(out, "DESC"), r);
        });
        Actions.on("addProductToCollection", r -> {
            String id = collectionId(r, r.p("id"));
            for (JsonObject product : myProducts(r)) {
                product.addProperty("collection_id", id);
            }
            return "";
        });
        Actions.on("deleteProductToCollection", r -> {
            String id = collectionId(r, r.p("collectionId"));
            for (JsonObject product : myProducts(r)) {
                if (id.equals(Rows.str(product, "collection_id"))) {
                    product.remove("collection_id");
                }
            }
            return "";
        });

        // My products newest (DESC) or oldest first, my posts of a type, a buy post done.
        Actions.on("getMyProductList", r -> Answer.page(newest(Actions.mine(r, r.store().all("product")),
                r.p("sortOrder")), r));
        Actions.on("getMyPostList", r -> {
            List<JsonObject> rows = Rows.match(Actions.mine(r, r.store().all("post")), "post_type", r.p("type"));
            rows.sort(Comparator.comparing((JsonObject row) -> Rows.str(row, "post_modified")).reversed());
            return Answer.page(rows, r);
        });
        Actions.on("editDemandPostDone", r -> {
            Actions.owned(r, "post").addProperty("post_status", "10");
            return "";
        });

        // The markets by province (area), word and ids, nearest first on request; a market, its merchants
        // and posts.
        Actions.on("getStoneMarketList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            List<String> ids = Arrays.asList(r.p("marketIds").split(","));
            for (JsonObject market : r.store().all("stoneMarket")) {
                if ((r.p("area").isEmpty() || r.p("area").equals(Rows.str(market, "company_prov")))
                        && Rows.str(market, "company_name").contains(r.p("query"))
                        && (r.p("marketIds").isEmpty() || ids.contains(Rows.str(market, "market_id")))) {
                    rows.add(placed(r, counted(r, market)));
                }
            }
            r.params.put("sortName", r.p("sortName").replace("distance", "_distance"));
            return Answer.page(Companies.sorted(rows, r), r);
        });
        Actions.on("getStoneMarketHotAreas", r -> r.store().all("stoneMarketHotArea"));
        Actions.on("getStoneMarketInfoByCompanyId", r -> counted(r, market(r, "company_id", r.p("companyId"))));
        Actions.on("getStoneMarketInfoByMarketId", r -> counted(r, market(r, "market_id", r.p("marketId"))));
        Actions.on("getStoneMarketListBySettledCompany", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject member : Rows.match(r.store().all("stoneMarketCompany"), "company_id", r.p("companyId"))) {
                JsonObject market = r.store().find("stoneMarket", Rows.str(member, "market_id"));
                if (market != null) {
                    out.add(counted(r, market));
                }
            }
            return out;
        });
        Actions.on("getStoneMarketCompanyList", r -> Answer.page(Companies.sorted(Rows.filter(merchants(r, r.p("marketId")), r), r), r));
        Actions.on("getStoneMarketPostList", r -> Answer.page(Companies.sorted(Rows.filter(
                r.store().all("stoneMarketPost"), r), r), r));
        Actions.on("getMarketStoneList", r -> Actions.listOrPage(r, Actions.list(r, "stoneMarketStone")));

        // The market of the signed-in user: its info and counts, merchants, posts and events.
        Actions.on("getMyStoneMarketInfo", r -> counted(r, myMarket(r)));
        Actions.on("getCountOfMyStoneMarketStone", r -> String.valueOf(ofMyMarket(r, "stoneMarketStone").size()));
        // The stones that stoneIds ("12,13") names join my market's.
        Actions.on("addMyStoneMarketStones", r -> {
            String market = Rows.str(myMarket(r), "market_id");
            for (JsonObject stone : Rows.match(r.store().all("stone"), "stone_id", r.p("stoneIds"))) {
                JsonObject row = stone.deepCopy();
                row.addProperty("market_id", market);
                row.addProperty("_owner", r.userId());
                r.store().insert("stoneMarketStone", row);
            }
            return "";
        });
        Actions.on("getCountOfMyStoneMarketCompany", r -> String.valueOf(ofMyMarket(r, "stoneMarketCompany").size()));
        Actions.on("getStoneMarketAreaUnitList", r -> Actions.values(r.store().all("stoneMarketAreaUnit"), "name"));
        Actions.on("editMyStoneMarket", r -> {
            JsonObject market = myMarket(r);
            market.addProperty("market_area_size", r.p("marketAreaSize"));
            market.addProperty("market_area_unit", r.p("marketAreaUnit"));
            market.addProperty("market_booth_count", r.p("marketBoothCount"));
            return "";
        });
        Actions.on("getMyStoneMarketCompanyList", r -> Answer.page(Companies.sorted(
                merchants(r, Rows.str(myMarket(r), "market_id")), r), r));
        Actions.on("getMyStoneMarketNearByCompanyListByLocation", r -> {
            double[] at = {Companies.number(r.p("longitude")), Companies.number(r.p("latitude"))};
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject company : candidates(r)) {
                double[] pos = {Companies.number(Rows.str(company, "company_longitude")),
                        Companies.number(Rows.str(company, "company_latitude"))};
                double metres = Maps.distance(at, pos);
                if (at[1] == 0 || metres <= Companies.number(r.p("distance"))) {
                    company.addProperty("distance", at[1] == 0 ? "" : String.format("%.1fkm", metres / 1000));
                    near.add(company);
                }
            }
            return Answer.page(near, r);
        });
        Actions.on("getCompanyListForStoneMarket", r -> {
            List<String> found = Companies.companies(r).stream().map(c -> Rows.str(c, "company_id")).toList();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject company : candidates(r)) {
                if (found.contains(Rows.str(company, "company_id"))) {
                    // This screen reads isAdded as text.
                    company.addProperty("isAdded", Rows.str(company, "isAdded"));
                    rows.add(company);
                }
            }
            return Answer.page(Companies.sorted(rows, r), r);
        });
        Actions.on("addMyStoneMarketCompany", r -> {
            String market = Rows.str(myMarket(r), "market_id");
            Actions.byId(r, "company");
            if (!Rows.match(ofMyMarket(r, "stoneMarketCompany"), "company_id", r.p("companyId")).isEmpty()) {
                throw new Fail("该商户已添加");
            }
            return r.store().insert("stoneMarketCompany", Actions.obj("market_id", market, "company_id", r.p("companyId")));
        });
        Actions.on("delMyStoneMarketCompany", r -> {
            for (JsonObject member : Rows.match(ofMyMarket(r, "stoneMarketCompany"), "company_id", r.p("companyId"))) {
                r.store().remove("stoneMarketCompany", member);
            }
            return "";
        });
        Actions.on("getTopOfMyStoneMarketPostList", r -> {
            List<JsonObject> rows = Companies.sorted(ofMyMarket(r, "stoneMarketPost"), withSort(r, "post_top|post_modified"));
            return rows.subList(0, Math.min(rows.size(), r.i("top", 3)));
        });
        Actions.on("getMyStoneMarketPostList", r -> Answer.page(Companies.sorted(ofMyMarket(r, "stoneMarketPost"), r), r));
        Actions.on("addMyStoneMarketPost", r -> {
            JsonObject user = r.user();
            String content = Posts.decoded(r.p("content")).trim();
            if (content.isEmpty()) {
                throw new Fail("请输入描述");
            }
            JsonArray images = new JsonArray();
            for (Req.Upload upload : r.files.values()) {
                images.add(r.server.save(upload));
            }
            JsonObject post = Actions.obj("market_id", Rows.str(myMarket(r), "market_id"), "post_content", content,
                    "post_title", content.length() > 20 ? content.substring(0, 20) : content,
                    "post_location", Posts.decoded(r.p("location")), "post_top", "0", "post_modified", StubServer.now(),
                    "post_inserted", StubServer.now(), "post_image", images.size() == 0 ? "" : images.get(0).getAsString(),
                    "user_name", Rows.str(user, "userName"), "user_image", Rows.str(user, "userImage"), "_owner", r.userId());
            post.add("post_images", images);
            return r.store().insert("stoneMarketPost", post);
        });
        Actions.on("delMyStoneMarketPost", r -> {
            r.store().remove("stoneMarketPost", ofMyMarket(r, "stoneMarketPost", r.p("postId")));
            return "";
        });
        Actions.on("editMyStoneMarketPostTop", r -> {
            ofMyMarket(r, "stoneMarketPost", r.p("postId")).addProperty("post_top", "1".equals(r.p("isTop")) ? "1" : "0");
            return "";
        });
        Actions.on("getMyStoneMarketEventList", r -> Answer.page(Companies.sorted(ofMyMarket(r, "stoneMarketEvent"),
                withSort(r, "event_id")), r));
        Actions.on("addMyStoneMarketEvent", r -> {
            String title = Posts.decoded(r.p("eventTitle")).trim();
            if (title.isEmpty() || !r.files.containsKey("sg_image")) {
                throw new Fail(title.isEmpty() ? "标题不能为空" : "请添加活动封面图");
            }
            String cover = r.server.save(r.files.get("sg_image"));
            JsonObject event = Actions.obj("market_id", Rows.str(myMarket(r), "market_id"), "event_title", title,
                    "event_started", Posts.decoded(r.p("eventStarted")), "event_ended", Posts.decoded(r.p("eventEnded")),
                    "event_small_image", cover, "event_image", cover, "event_detail_url", Posts.decoded(r.p("eventUrl")),
                    "event_detail_image", r.files.containsKey("sg_image2") ? r.server.save(r.files.get("sg_image2")) : "",
                    "event_inserted", StubServer.now(), "_owner", r.userId());
            return r.store().insert("stoneMarketEvent", event);
        });
        // The app takes only a bare 1 for a success.
        Actions.on("delMyStoneMarketEvent", r -> {
            r.store().remove("stoneMarketEvent", ofMyMarket(r, "stoneMarketEvent", r.p("eventId")));
            return "1";
        });

        // The paid event feature of my market: an unpaid order at the service's price, its number quoted.
        Actions.on("getStoneMarketEventFeatureServiceOrderInfo", r -> service(r));
        Actions.on("openStoneMarketEventFeature", r -> {
            JsonObject user = r.user();
            JsonObject market = myMarket(r);
            JsonObject service = service(r);
            String cents = String.valueOf(Math.round(Companies.number(Rows.str(service, "constPrice")) * 100));
            JsonObject order = Actions.obj("order_buyer_id", r.userId(), "order_buyer_name", Rows.str(user, "userNickname"),
                    "company_id", Rows.str(market, "company_id"), "order_type", "8", "order_status", "0",
                    "order_inserted", StubServer.now(), "order_product_price", cents);
            JsonArray items = new JsonArray();
            items.add(Actions.obj("item_product_id", Rows.str(market, "market_id"), "item_spec_name",
                    Rows.str(service, "serviceName"), "item_price", cents, "item_amount", "1"));
            order.add("order_items", items);
            String id = r.store().insert("order", order);
            order.addProperty("order_number", StubServer.now().replaceAll("\\D", "") + id);
            return new JsonPrimitive(Rows.str(order, "order_number"));
        });
    }

    /** My company's collections in their order. */
    private static List<JsonObject> collections(Req r) {
        List<JsonObject> rows = Rows.match(r.store().all("productCollection"), "company_id", CompanyAdmin.companyId(r));
        rows.sort(Comparator.comparingDouble(row -> Companies.number(Rows.str(row, "sort"))));
        return rows;
    }

    /** My company's collection of that id; fails for another's. */
    private static JsonObject collection(Req r, String id) {
        return collections(r).stream().filter(c -> id.equals(Rows.str(c, "id"))).findFirst()
                .orElseThrow(() -> new Fail("没有找到相关信息"));
    }

    private static String collectionId(Req r, String id) {
        return Rows.str(collection(r, id), "id");
    }

    /** The products in the collection. */
    private static List<JsonObject> members(Req r, String id) {
        return Rows.match(r.store().all("product"), "collection_id", id);
    }

    /** My products that productIds ("12,13") names. */
    private static List<JsonObject> myProducts(Req r) {
        List<String> ids = Arrays.asList(Posts.decoded(r.p("productIds")).split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject product : Actions.mine(r, r.store().all("product"))) {
            if (ids.contains(Rows.str(product, "product_id"))) {
                out.add(product);
            }
        }
        return out;
    }

    /** The rows with the request's query in a name or title, all of them without one. */
    private static List<JsonObject> words(List<JsonObject> rows, Req r) {
        return r.p("query").trim().isEmpty() ? rows : Rows.keyword(rows, r.p("query").trim());
    }

    /** The products by their last change, the newest first unless the order is ASC. */
    private static List<JsonObject> newest(List<JsonObject> rows, String order) {
        Comparator<JsonObject> by = Comparator.comparing(row -> Rows.str(row, "product_modified"));
        rows.sort("ASC".equalsIgnoreCase(order) ? by : by.reversed());
        return rows;
    }

    /** A copy of the market with its merchants and stones counted. */
    private static JsonObject counted(Req r, JsonObject market) {
        JsonObject out = market.deepCopy();
        String id = Rows.str(market, "market_id");
        out.addProperty("market_company_count", String.valueOf(Rows.match(r.store().all("stoneMarketCompany"), "market_id", id).size()));
        out.addProperty("market_stone_count", String.valueOf(Rows.match(r.store().all("stoneMarketStone"), "market_id", id).size()));
        return out;
    }

    /** The market with its distance from the asker (myLongitude, myLatitude) when both places are known; the sort by
     * distance goes by the metres. */
    private static JsonObject placed(Req r, JsonObject market) {
        double[] at = {Companies.number(r.p("myLongitude")), Companies.number(r.p("myLatitude"))};
        double[] pos = {Companies.number(Rows.str(market, "company_longitude")), Companies.number(Rows.str(market, "company_latitude"))};
        double metres = at[1] == 0 || pos[1] == 0 ? Double.MAX_VALUE : Maps.distance(at, pos);
        if (metres < Double.MAX_VALUE) {
            market.addProperty("distance", String.format("%.1fkm", metres / 1000));
        }
        market.addProperty("_distance", metres);
        return market;
    }

    /** The market whose field has the value; fails for a company that runs no market. */
    private static JsonObject market(Req r, String field, String value) {
        List<JsonObject> rows = Rows.match(r.store().all("stoneMarket"), field, value);
        if (rows.isEmpty() || value.isEmpty()) {
            throw new Fail("该企业不是石材市场");
        }
        return rows.get(0);
    }

    /** The market of the signed-in user. */
    private static JsonObject myMarket(Req r) {
        List<JsonObject> rows = Actions.mine(r, r.store().all("stoneMarket"));
        if (rows.isEmpty()) {
            throw new Fail("请先认证成为市场");
        }
        return rows.get(0);
    }

    /** The records of the collection that belong to my market. */
    private static List<JsonObject> ofMyMarket(Req r, String coll) {
        return Rows.match(r.store().all(coll), "market_id", Rows.str(myMarket(r), "market_id"));
    }

    /** The record of my market's collection that the key names; fails for another market's. */
    private static JsonObject ofMyMarket(Req r, String coll, String id) {
        return ofMyMarket(r, coll).stream().filter(row -> id.equals(Rows.str(row, Store.keyOf(coll)))).findFirst()
                .orElseThrow(() -> new Fail("没有找到相关信息"));
    }

    /** The merchants of the market, as company records. */
    private static List<JsonObject> merchants(Req r, String marketId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject member : Rows.match(r.store().all("stoneMarketCompany"), "market_id", marketId)) {
            JsonObject company = r.store().find("company", Rows.str(member, "company_id"));
            if (company != null) {
                out.add(company);
            }
        }
        return out;
    }

    /** The companies that my market could take in (its own company left out), isAdded 1 for its merchants. */
    private static List<JsonObject> candidates(Req r) {
        JsonObject market = myMarket(r);
        List<JsonObject> members = merchants(r, Rows.str(market, "market_id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject company : r.store().all("company")) {
            if (!Rows.str(company, "company_id").equals(Rows.str(market, "company_id"))) {
                JsonObject row = company.deepCopy();
                row.addProperty("isAdded", members.contains(company) ? 1 : 0);
                row.addProperty("company_grow", (int) Companies.number(Rows.str(company, "company_grow")));
                out.add(row);
            }
        }
        return out;
    }

    /** The request sorted by the given fields, newest first, when it names no sort itself. */
    private static Req withSort(Req r, String fields) {
        if (r.p("sortName").isEmpty()) {
            r.params.put("sortName", fields);
            r.params.put("sortOrder", fields.replaceAll("[^|]+", "DESC"));
        }
        return r;
    }

    /** The paid event feature: name, time in seconds and price. */
    private static JsonObject service(Req r) {
        return r.store().all("eventFeatureService").stream().findFirst().orElseThrow(() -> new Fail("暂未开放"));
    }
}
