/* Part of the stand-in for the app's back end: company sections, associated stones, shops, group companies, VIP and orders, where their names tell the generic
 * rules of Actions too little. A company is the signed-in user's (user.companyId); what it owns carries company_id.
 * Limits are the records of "vipLimits" {company_level, name, limit}, what the company's level allows (as in Mine).
 * Sections of a company type are the records of "companyTypeDetailSection" (key meta_id), bound stones and finished
 * products those of "companyStone" (id and stone_id) and "companyFinishedStone", shops those of "companyShop" as the
 * app reads them, group bindings those of "groupCompanyBind" {company_id, group_company_id, status "审核中"/"1"},
 * orders those of "order" (key order_id), sample specs those of "sampleProductSpec" (key spec_id; spec_price in cents,
 * stone_name, stone_image). Nothing here marks an order paid: no pay service answers this server. */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class CompanyAdmin {

    /** The sections of each company type, in the order the app reads them by index. */
    private static final Map<String, List<String>> SECTIONS = Map.of(
            "石材外贸", List.of("简介", "外贸成品", "出口国家及区域", "其他服务"),
            "石材加工", List.of("简介", "工厂规模", "设备配套", "加工品种", "加工案例"),
            "矿山矿主", List.of("简介", "开采技术", "产品切面展示", "矿权品种", "检测报告", "分销区域及代理政策", "工程合作政策"));

    private CompanyAdmin() {
    }

    static void register() {
        Store.key("companyTypeDetailSection", "meta_id");
        Store.key("order", "order_id");
        Store.key("sampleProductSpec", "spec_id");
        // The sections of a company type; an empty section is sent as "list": null.
        Actions.on("getStoneTradeDetail", r -> sections(r, "石材外贸"));
        Actions.on("getStoneProcessDetail", r -> sections(r, "石材加工"));
        Actions.on("getStoneMineOwnerDetail", r -> sections(r, "矿山矿主"));
        Actions.on("addCompanyTypeDetailSection", r -> {
            JsonObject row = Actions.obj("company_id", companyId(r), "company_type_name", r.p("companyTypeName"),
                    "section_name", r.p("sectionName"), "content", r.p("content"), "_owner", r.userId());
            row.add("images", new JsonArray());
            row.add("images_origin", new JsonArray());
            addImages(r, row);
            if (!r.p("stoneName").isEmpty()) {
                row.add("stones", stones(r, r.p("stoneName")));
            }
            return r.store().insert("companyTypeDetailSection", row);
        });
        Actions.on("editCompanyTypeDetailSection", r -> {
            JsonObject row = section(r);
            row.addProperty("content", r.p("content"));
            for (String origin : r.p("delImages").split("\\|")) {
                removeImage(row, origin);
            }
            addImages(r, row);
            if (!r.p("stoneName").isEmpty()) {
                row.add("stones", stones(r, r.p("stoneName")));
            }
            return "";
        });
        Actions.on("delCompanyTypeDetailSection", r -> {
            r.store().remove("companyTypeDetailSection", section(r));
            return "";
        });
        Actions.on("addCompanyTypeDetailSectionImage", r -> {
            addImages(r, section(r));
            return "";
        });
        Actions.on("delCompanyTypeDetailSectionImage", r -> {
            removeImage(section(r), r.p("imageOrigin"));
            return "";
        });
        Actions.on("addCompanyTypeDetailSectionStone", r -> {
            JsonObject row = section(r);
            JsonArray all = row.has("stones") && row.get("stones").isJsonArray() ? row.getAsJsonArray("stones") : new JsonArray();
            all.addAll(stones(r, r.p("stoneName")));
            row.add("stones", all);
            return "";
        });
        Actions.on("delCompanyTypeDetailSectionStone", r -> {
            JsonObject row = section(r);
            if (row.has("stones") && row.get("stones").isJsonArray()) {
                List<String> names = Arrays.asList(r.p("stoneName").split("\\|"));
                removeWhere(row.getAsJsonArray("stones"), s -> names.contains(Rows.str(s, "stone_name")));
            }
            return "";
        });

        // Stones and finished products bound to my company, within the limits of its level (Mine answers
        // getBindCompanyStoneList, the address and contact limits and getCompanyList; Searches the stone search).
        Actions.on("getCompanyStoneListByStoneType", r -> {
            List<JsonObject> rows = Rows.match(r.store().all("companyStone"), "company_id", r.p("companyId"));
            String type = r.p("stoneType");
            if (type.equals("其他")) {
                rows.removeIf(s -> List.of("大理石", "花岗岩").contains(Rows.str(s, "stone_type")));
            } else if (!type.equals("全部")) {
                rows = Rows.match(rows, "stone_type", type);
            }
            return rows;
        });
        Actions.on("getAddStoneLimit", r -> limit(r, "stone", "companyStone"));
        Actions.on("getAddStoneMarketStoneLimit", r -> limit(r, "stone_market_stone", "companyStone"));
        Actions.on("getAddFinishedStoneLimit", r -> limit(r, "finished_stone", "companyFinishedStone"));
        Actions.on("addCompanyStone", r -> bind(r, "stone", "stone_name", r.p("stoneName"), "companyStone", "stone"));
        Actions.on("delCompanyStone", r -> unbind(r, "companyStone", "stone_name", r.p("stoneName")));
        Actions.on("getBindCompanyFinishedStoneList", r -> ofCompany(r, "companyFinishedStone"));
        Actions.on("addCompanyFinishedStone", r -> bind(r, "finishedStone", "finishedstone_name",
                r.p("finishedStoneName"), "companyFinishedStone", "finished_stone"));
        Actions.on("delCompanyFinishedStone", r -> unbind(r, "companyFinishedStone", "finishedstone_name",
                r.p("finishedStoneName")));
        Actions.on("getCompanyStoneTopNum", r -> limit(r, "stone_top", "companyStoneTop").get("limit").getAsString());
        Actions.on("queryCompanyStoneTop", r -> Rows.match(r.store().all("companyStoneTop"), "company_id", r.p("companyId")));
        Actions.on("newCompanyStoneTop", r -> {
            String company = companyId(r);
            if (!company.equals(r.p("companyId"))) {
                throw new Fail("无权操作该信息");
            }
            for (JsonObject top : Rows.match(r.store().all("companyStoneTop"), "company_id", company)) {
                r.store().remove("companyStoneTop", top);
            }
            for (String item : r.p("sortInfo").split(",")) {
                int cut = item.lastIndexOf('_');
                if (cut > 0) {
                    String name = item.substring(0, cut);
                    JsonObject top = Actions.obj("company_id", company, "name", name,
                            "type", named(ofCompany(r, "companyStone"), "stone_name", name) == null ? "2" : "1");
                    top.addProperty("sort", Integer.parseInt(item.substring(cut + 1)));
                    r.store().insert("companyStoneTop", top);
                }
            }
            return "";
        });

        // My company's shops, each with its contact, address and main stones resolved from their meta ids.
        Actions.on("getMyCompanyShopList", r -> ofCompany(r, "companyShop"));
        Actions.on("addCompanyShop", r -> {
            JsonObject company = company(r);
            int max = limit(r, "company_address", "companyAddress").get("limit").getAsInt();
            if (ofCompany(r, "companyShop").size() >= max) {
                throw new Fail("门店数量已达上限");
            }
            JsonObject shop = Actions.obj("company_id", Rows.str(company, "company_id"), "_owner", r.userId());
            shopInfo(r, company, shop);
            JsonArray stones = new JsonArray();
            for (int i = 0; !r.p("arrStoneMetaId[" + i + "]").isEmpty(); i++) {
                stones.add(major(r, r.p("arrStoneMetaId[" + i + "]")));
            }
            shop.add("shop_stone_list", stones);
            return r.store().insert("companyShop", shop);
        });
        Actions.on("editCompanyShop", r -> {
            shopInfo(r, company(r), shop(r, r.p("id")));
            return "";
        });
        Actions.on("editCompanyShopStone", r -> {
            JsonArray stones = shop(r, r.p("shopId")).getAsJsonArray("shop_stone_list");
            for (int i = 0; !r.p("arrDelStoneMetaId[" + i + "]").isEmpty(); i++) {
                String id = r.p("arrDelStoneMetaId[" + i + "]");
                removeWhere(stones, s -> id.equals(Rows.str(s, "meta_id")));
            }
            for (int i = 0; !r.p("arrAddStoneMetaId[" + i + "]").isEmpty(); i++) {
                stones.add(major(r, r.p("arrAddStoneMetaId[" + i + "]")));
            }
            return "";
        });
        Actions.on("delCompanyShop", r -> {
            r.store().remove("companyShop", shop(r, r.p("id")));
            return "";
        });

        // Group companies. A subsidiary asks to bind (审核中); a bound one ("1") shows the group's name.
        Actions.on("getBindMyGroupCompanyCompanyList", r -> subsidiaries(r, companyId(r)));
        Actions.on("getBindGroupCompanyCompanyListByGroupCompanyId", r -> subsidiaries(r, r.p("groupCompanyId")));
        Actions.on("getMyBindGroupCompany", r -> {
            List<JsonObject> bound = binds(r, "company_id", companyId(r), "1");
            return bound.isEmpty() ? JsonNull.INSTANCE : r.store().find("company", Rows.str(bound.get(0), "group_company_id"));
        });
        Actions.on("bindGroupCompanyRequest", r -> {
            JsonObject company = company(r);
            String group = r.p("groupCompanyId");
            if (r.store().find("company", group) == null || group.equals(Rows.str(company, "company_id"))) {
                throw new Fail("请选择其他集团企业");
            }
            for (JsonObject earlier : binds(r, "company_id", Rows.str(company, "company_id"), null)) {
                r.store().remove("groupCompanyBind", earlier);
            }
            // the contact and the licence (sg_image) go with the request to the group's review
            JsonObject bind = Actions.obj("company_id", Rows.str(company, "company_id"), "group_company_id", group,
                    "status", "审核中");
            Actions.put(r, bind);
            r.store().insert("groupCompanyBind", bind);
            company.addProperty("bind_group_company_status", "审核中");
            return "";
        });
        Actions.on("unbindGroupCompanyCompany", r -> unbindGroup(r, r.p("companyId"), companyId(r)));
        Actions.on("unbindGroupCompany", r -> unbindGroup(r, companyId(r), r.p("groupCompanyId")));

        // VIP rights, the premium supplier price and its order, which stays unpaid.
        Actions.on("getVipRightsInfo", r -> Actions.values(Actions.list(r, "vipRight"), "name"));
        Actions.on("addStoneRecommendCompanyOrder", r -> {
            r.userId(); // signed in (-44) before the stone and the price are looked up
            JsonObject stone = named(r.store().all("stone"), "stone_id", r.p("stoneId"));
            JsonObject config = r.store().all("recommendCompanyPayConfig").stream().findFirst()
                    .orElseThrow(() -> new Fail("暂未开放"));
            if (stone == null) {
                throw new Fail("石材不存在");
            }
            String cents = String.valueOf(Math.round(Double.parseDouble(
                    Rows.str(config.getAsJsonObject("stone_recommend_company"), "andriod_price")) * 100));
            JsonArray items = new JsonArray();
            items.add(Actions.obj("item_product_id", r.p("stoneId"), "item_product_tag", Rows.str(stone, "stone_name"),
                    "item_spec_name", "365天", "item_stone_image", Rows.str(stone, "stone_image"),
                    "item_price", cents, "item_amount", "1"));
            return charged(order(r, "4", items), r.p("payType"));
        });

        // My orders by state (orderStatus/orderType "false": any), one order, and paying it.
        Actions.on("getMyOrderList", r -> {
            List<JsonObject> rows = myOrders(r);
            for (String[] f : new String[][]{{"orderStatus", "order_status"}, {"orderType", "order_type"}}) {
                if (!r.p(f[0]).equals("false") && !r.p(f[0]).isEmpty()) {
                    rows = Rows.match(rows, f[1], r.p(f[0]));
                }
            }
            return Answer.page(rows, r);
        });
        Actions.on("getMyOrderInfo", r -> order(r));
        Actions.on("getOrderItemPage", r -> {
            for (JsonObject order : myOrders(r)) {
                for (JsonElement item : order.getAsJsonArray("order_items")) {
                    if (r.p("type").equals(Rows.str(item.getAsJsonObject(), "item_spec_name"))) {
                        return item;
                    }
                }
            }
            throw new Fail("没有找到相关信息");
        });
        // A sample order of the picked specs ("specId|count|..."), sent to my address (order_type 1); its charge is
        // read as payOrder's is, the pay request for either pay way.
        Actions.on("addSampleProductOrder", r -> {
            JsonObject address = Actions.owned(r, "postAddress");
            String[] picked = r.p("products").split("\\|");
            JsonArray items = new JsonArray();
            for (int i = 0; i + 1 < picked.length; i += 2) {
                JsonObject spec = r.store().find("sampleProductSpec", picked[i]);
                if (spec == null) {
                    throw new Fail("样品不存在");
                }
                items.add(Actions.obj("item_product_id", Rows.str(spec, "product_id"),
                        "item_product_tag", Rows.str(spec, "stone_name"), "item_spec_name", Rows.str(spec, "spec_name"),
                        "item_stone_image", Rows.str(spec, "stone_image"), "item_price", Rows.str(spec, "spec_price"),
                        "item_amount", picked[i + 1]));
            }
            JsonObject order = order(r, "1", items);
            for (String f : new String[]{"name", "phone", "country", "prov", "city", "area"}) {
                order.addProperty("order_buyer_" + f, Rows.str(address, f));
            }
            order.addProperty("order_buyer_remark", r.p("buyerRemark"));
            return charged(order, "2");
        });
        Actions.on("payOrder", r -> {
            JsonObject order = order(r);
            if (!Rows.str(order, "order_status").equals("0")) {
                throw new Fail("该订单无需支付");
            }
            order.addProperty("order_pay", r.p("payType"));
            return charged(order, "2");
        });
    }

    /** The signed-in user's company; fails when the user has none. */
    static JsonObject company(Req r) {
        JsonObject company = r.store().find("company", Rows.str(r.user(), "companyId"));
        if (company == null) {
            throw new Fail("请先认证企业");
        }
        return company;
    }

    static String companyId(Req r) {
        return Rows.str(company(r), "company_id");
    }

    /** The records of the collection that belong to my company. */
    static List<JsonObject> ofCompany(Req r, String coll) {
        return Rows.match(r.store().all(coll), "company_id", companyId(r));
    }

    /** {limit, left}: what the company's level allows of the thing, and how many more of the collection fit. */
    static JsonObject limit(Req r, String name, String coll) {
        String level = Rows.str(company(r), "company_level");
        int limit = 0;
        for (JsonObject row : Rows.match(r.store().all("vipLimits"), "company_level", level)) {
            if (name.equals(Rows.str(row, "name"))) {
                limit = Integer.parseInt(Rows.str(row, "limit"));
            }
        }
        int used = ofCompany(r, coll).size();
        return Actions.obj("limit", String.valueOf(limit), "left", String.valueOf(Math.max(0, limit - used)));
    }

    private static JsonArray sections(Req r, String type) {
        List<JsonObject> mine = Rows.match(r.store().all("companyTypeDetailSection"), "company_id", r.p("companyId"));
        mine.removeIf(row -> !type.equals(Rows.str(row, "company_type_name")));
        JsonArray out = new JsonArray();
        for (String title : SECTIONS.get(type)) {
            List<JsonObject> entries = new ArrayList<>(mine);
            entries.removeIf(row -> !title.equals(Rows.str(row, "section_name")));
            JsonObject section = Actions.obj("title", title);
            section.add("list", entries.isEmpty() ? JsonNull.INSTANCE : Rows.array(entries));
            out.add(section);
        }
        return out;
    }

    /** The section that metaId names, when it is my company's. */
    private static JsonObject section(Req r) {
        JsonObject row = r.store().find("companyTypeDetailSection", r.p("metaId"));
        if (row == null || !Rows.str(row, "company_id").equals(companyId(r))) {
            throw new Fail("没有找到相关信息");
        }
        return row;
    }

    /** Saves the uploaded images (sg_image, sg_image2, ...) into the section: its address is shown and is its origin. */
    private static void addImages(Req r, JsonObject row) {
        for (Req.Upload file : r.files.values()) {
            String url = r.server.save(file);
            row.getAsJsonArray("images").add(url);
            row.getAsJsonArray("images_origin").add(url);
        }
    }

    private static void removeImage(JsonObject row, String origin) {
        JsonArray origins = row.getAsJsonArray("images_origin");
        for (int i = 0; i < origins.size(); i++) {
            if (!origin.isEmpty() && origin.equals(origins.get(i).getAsString())) {
                origins.remove(i);
                row.getAsJsonArray("images").remove(i);
                return;
            }
        }
    }

    private static void removeWhere(JsonArray rows, Predicate<JsonObject> test) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (test.test(rows.get(i).getAsJsonObject())) {
                rows.remove(i);
            }
        }
    }

    /** The stones that "A|B" names, as the section shows them. */
    private static JsonArray stones(Req r, String names) {
        JsonArray out = new JsonArray();
        for (String name : names.split("\\|")) {
            JsonObject stone = named(r.store().all("stone"), "stone_name", name);
            if (stone != null) {
                out.add(Actions.obj("stone_id", Rows.str(stone, "stone_id"), "stone_name", name,
                        "stone_image", Rows.str(stone, "stone_image")));
            }
        }
        return out;
    }

    /** Binds the record of the source collection that the name names to my company, within the level's limit. */
    private static String bind(Req r, String source, String nameField, String name, String coll, String limitName) {
        JsonObject found = named(r.store().all(source), nameField, name);
        if (found == null) {
            throw new Fail("没有找到" + name);
        }
        if (named(ofCompany(r, coll), nameField, name) != null) {
            throw new Fail(name + "已添加");
        }
        if (limit(r, limitName, coll).get("left").getAsInt() <= 0) {
            throw new Fail("您关联的数量已达上限，开通或升级VIP可享受更多服务");
        }
        JsonObject bound = found.deepCopy();
        bound.remove("id");
        bound.addProperty("company_id", companyId(r));
        return r.store().insert(coll, bound);
    }

    /** The first of the rows whose field is the name. */
    private static JsonObject named(List<JsonObject> rows, String field, String name) {
        for (JsonObject row : rows) {
            if (name.equals(Rows.str(row, field))) {
                return row;
            }
        }
        return null;
    }

    private static String unbind(Req r, String coll, String nameField, String name) {
        JsonObject row = named(ofCompany(r, coll), nameField, name);
        if (row == null) {
            throw new Fail("没有找到" + name);
        }
        r.store().remove(coll, row);
        return "";
    }

    /** My company's shop with that id. */
    private static JsonObject shop(Req r, String id) {
        for (JsonObject shop : ofCompany(r, "companyShop")) {
            if (id.equals(Rows.str(shop, "id"))) {
                return shop;
            }
        }
        throw new Fail("没有找到相关信息");
    }

    /** Name, market, contact and address of a shop from the request. */
    private static void shopInfo(Req r, JsonObject company, JsonObject shop) {
        if (r.p("shopName").trim().isEmpty()) {
            throw new Fail("请输入门店名称");
        }
        shop.addProperty("shop_name", r.p("shopName"));
        if (r.params.containsKey("marketId")) {
            shop.addProperty("market_id", r.p("marketId"));
            for (JsonObject market : Rows.match(r.store().all("stoneMarket"), "market_id", r.p("marketId"))) {
                shop.addProperty("company_name", Rows.str(market, "market_name"));
            }
        }
        String contact = r.p("contactMetaId");
        if (contact.equals("MAIN_CONTACT")) {
            shop.add("shop_contact", Actions.obj("meta_id", contact, "name", Rows.str(company, "company_contact"),
                    "phone", Rows.str(company, "company_phone")));
        } else {
            JsonObject c = owned(r, "companyContact", contact);
            shop.add("shop_contact", Actions.obj("meta_id", contact, "name", Rows.str(c, "name"), "phone", Rows.str(c, "phone")));
        }
        String address = r.p("addressMetaId");
        JsonObject a = address.equals("MAIN_ADDRESS") ? Actions.obj("country", Rows.str(company, "company_country"),
                "prov", Rows.str(company, "company_prov"), "city", Rows.str(company, "company_city"),
                "area", Rows.str(company, "company_area"), "latitude", Rows.str(company, "company_latitude"),
                "longitude", Rows.str(company, "company_longitude")) : owned(r, "companyAddress", address);
        shop.add("shop_address", Actions.obj("meta_id", address, "country", Rows.str(a, "country"), "prov", Rows.str(a, "prov"),
                "city", Rows.str(a, "city"), "area", Rows.str(a, "area"), "lat", Rows.str(a, "latitude"), "lon", Rows.str(a, "longitude")));
    }

    /** My company's record of the collection with that id. */
    private static JsonObject owned(Req r, String coll, String id) {
        JsonObject row = r.store().find(coll, id);
        if (row == null || !Rows.str(row, "company_id").equals(companyId(r))) {
            throw new Fail("没有找到相关信息");
        }
        return row;
    }

    /** A main stone of a shop, from my company's bound stone with that id. */
    private static JsonObject major(Req r, String id) {
        JsonObject s = owned(r, "companyStone", id);
        return Actions.obj("meta_id", id, "name", Rows.str(s, "stone_name"), "image", Rows.str(s, "stone_image"),
                "stone_alias", Rows.str(s, "stone_alias"), "stone_type", Rows.str(s, "stone_type"),
                "stone_color", Rows.str(s, "stone_color"), "stone_texture", Rows.str(s, "stone_texture"));
    }

    /** The group bindings whose field has the value (and the status, unless null). */
    private static List<JsonObject> binds(Req r, String field, String value, String status) {
        List<JsonObject> rows = Rows.match(r.store().all("groupCompanyBind"), field, value);
        return status == null ? rows : Rows.match(rows, "status", status);
    }

    /** The companies bound to the group. */
    private static List<JsonObject> subsidiaries(Req r, String group) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject bind : binds(r, "group_company_id", group, "1")) {
            JsonObject company = r.store().find("company", Rows.str(bind, "company_id"));
            if (company != null) {
                out.add(company);
            }
        }
        return out;
    }

    /** Ends the binding of the company to the group; the company is then unbound. */
    private static String unbindGroup(Req r, String company, String group) {
        List<JsonObject> rows = Rows.match(binds(r, "company_id", company, null), "group_company_id", group);
        if (rows.isEmpty()) {
            throw new Fail("没有找到相关信息");
        }
        for (JsonObject row : rows) {
            r.store().remove("groupCompanyBind", row);
        }
        r.store().find("company", company).addProperty("bind_group_company_status", "未绑定");
        return "";
    }

    private static List<JsonObject> myOrders(Req r) {
        List<JsonObject> rows = Rows.match(r.store().all("order"), "order_buyer_id", r.userId());
        rows.sort((a, b) -> Rows.str(b, "order_inserted").compareTo(Rows.str(a, "order_inserted")));
        return rows;
    }

    /** My order that orderNumber names. */
    private static JsonObject order(Req r) {
        List<JsonObject> rows = Rows.match(myOrders(r), "order_number", r.p("orderNumber"));
        if (rows.isEmpty()) {
            throw new Fail("订单不存在");
        }
        return rows.get(0);
    }

    /** A new unpaid order (status 0) of the signed-in user, for the items (unit item_price in cents), numbered. */
    private static JsonObject order(Req r, String type, JsonArray items) {
        JsonObject user = r.user();
        long cents = 0;
        for (JsonElement item : items) {
            cents += Long.parseLong(Rows.str(item.getAsJsonObject(), "item_price"))
                    * Long.parseLong(Rows.str(item.getAsJsonObject(), "item_amount"));
        }
        JsonObject order = Actions.obj("order_buyer_id", Rows.str(user, "userId"),
                "order_buyer_name", Rows.str(user, "userNickname"), "order_buyer_phone", Rows.str(user, "userPhone"),
                "company_id", Rows.str(user, "companyId"), "order_type", type, "order_status", "0",
                "order_pay", r.p("payType"), "order_inserted", StubServer.now(),
                "order_product_price", String.valueOf(cents));
        order.add("order_items", items);
        String id = r.store().insert("order", order);
        order.addProperty("order_number", StubServer.now().replaceAll("\\D", "") + id);
        return order;
    }

    /** The order with what the pay service needs to charge it: a signed string (payType 1) or the pay request. */
    private static JsonObject charged(JsonObject order, String payType) {
        JsonObject out = order.deepCopy();
        String charge = "out_trade_no=" + Rows.str(order, "order_number") + "&total_amount="
                + Long.parseLong(Rows.str(order, "order_product_price")) / 100.0;
        if (payType.equals("1")) {
            out.addProperty("pay_charge", charge);
        } else {
            // The WeChat Pay request is built here without calling WeChat Pay: prepayid is just
            // the order number and there is no appid, partnerid or sign. The real service issues
            // the prepay_id from its own unified-order call, and the app request must be signed
            // with the merchant key.
            out.add("pay_charge", Actions.obj("order_string", charge, "prepayid", Rows.str(order, "order_number"),
                    "package", "Sign=WXPay", "noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        }
        return out;
    }
}
