/* Part of the stand-in for the app's back end: companies, shops, the company map and card, products and their release, where their names tell the generic
 * rules of Actions too little. Companies are the records of "company" (key company_id; company_types an array of type
 * names), their products those of "product" (key product_id; product_ptype and product_type the parent and child class
 * names, product_tags a comma list or [{meta_id, meta_value}], sent as the caller parses it), cases those of "case"
 * (key case_id; case_product_ids the "|" list of their products); each carries company_id, as do the records this file reads of
 * other areas: "companyShop", "companyStone", "companyFinishedStone", "productCollection", "companyTypeDetailSection"
 * (CompanyAdmin), "groupCompanyBind" {company_id, group_company_id, status}. Marks and likes of the signed-in user live
 * in "mark" and "like"; a record's *_marks and *_likes are its own count plus those. The release quota is the "vipLimits"
 * record named "product" of the company's level (CompanyAdmin.limit). */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Companies {

    private Companies() {
    }

    static void register() {
        Store.key("product", "product_id");
        Store.key("case", "case_id");

        // The company list by type (a name of company_types), province and word; a company with its marks.
        Actions.on("getCompanyList2", r -> Answer.page(sorted(companies(r), r), r));
        Actions.on("getClientCompanyDetailPageShowType", r -> {
            String type = Rows.str(Actions.byId(r, "company"), "com_type");
            return Actions.obj("com_type", type.isEmpty() ? "1" : type, "com_theme", "0");
        });
        Actions.on("getCompanyInfo", r -> counted(r, Actions.byId(r, "company"), "company"));
        Actions.on("getBindGroupCompanyBySubCompanyId", r -> {
            for (JsonObject bind : Rows.match(r.store().all("groupCompanyBind"), "company_id", r.p("subCompanyId"))) {
                JsonObject group = r.store().find("company", Rows.str(bind, "group_company_id"));
                if ("1".equals(Rows.str(bind, "status")) && group != null) {
                    return group;
                }
            }
            return JsonNull.INSTANCE;
        });
        // The introduction of each type the company has: the content of its section 简介 (or 暂无简介).
        Actions.on("getCompanyBindCompanyTypeList", r -> {
            JsonObject company = Actions.byId(r, "company");
            JsonObject out = new JsonObject();
            String[][] types = {{"石材加工", "STONE_PROCESS"}, {"矿山矿主", "STONE_MINE_OWNER"}, {"石材外贸", "STONE_TRADE"}};
            for (String[] t : types) {
                if (holds(company, "company_types", t[0])) {
                    List<JsonObject> intro = Rows.match(Rows.match(Rows.match(r.store().all("companyTypeDetailSection"),
                            "company_id", r.p("companyId")), "company_type_name", t[0]), "section_name", "简介");
                    out.addProperty(t[1], intro.isEmpty() ? "暂无简介" : Rows.str(intro.get(0), "content"));
                }
            }
            return out;
        });
        Actions.on("getNewProductListByCompanyId", r -> Answer.page(Rows.match(ofCompany(r, "product"), "product_is_new", "1"), r));
        Actions.on("getCompanyProductListWithPage", r -> Answer.page(sorted(ofCompany(r, "product"), r), r));
        Actions.on("getProductCollectionTagsByCompanyId", r -> ofCompany(r, "productCollection"));
        Actions.on("queryProductCollectionById", r -> Answer.page(Rows.match(r.store().all("product"),
                "collection_id", r.p("id")), r));
        Actions.on("getCompanyCaseList", r -> Answer.page(ofCompany(r, "case"), r));
        Actions.on("getCompanyStoneType", r -> {
            Set<String> types = new LinkedHashSet<>();
            for (JsonObject stone : ofCompany(r, "companyStone")) {
                types.add(Rows.str(stone, "stone_type"));
            }
            if (!ofCompany(r, "companyFinishedStone").isEmpty()) {
                types.add("成品");
            }
            List<JsonObject> out = new ArrayList<>();
            for (String type : types) {
                out.add(Actions.obj("stone_type", type));
            }
            return out;
        });
        Actions.on("getCompanyFinishedStoneListByQuery2", r -> Answer.page(Rows.filter(ofCompany(r, "companyFinishedStone"), r), r));

        // One shop of a company.
        Actions.on("getCompanyShopByShopId", r -> Rows.match(ofCompany(r, "companyShop"), "id", r.p("shopId")));

        // The companies within 50 km of the point, nearest first, the company itself left out; coordinates as
        // numbers (0 for none). A company without coordinates counts as near when it is in the same city as the one asked for.
        Actions.on("getNearByCompanyList", r -> {
            double[] at = {number(r.p("comLongitude")), number(r.p("comLatitude"))};
            JsonObject self = r.store().find("company", r.p("companyId"));
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject c : r.store().all("company")) {
                double[] pos = {number(Rows.str(c, "company_longitude")), number(Rows.str(c, "company_latitude"))};
                boolean placed = pos[1] >= 0.1;
                double metres = placed ? Maps.distance(at, pos) : 0;
                if (c == self || (placed ? metres > 50000
                        : self == null || !Rows.str(c, "company_city").equals(Rows.str(self, "company_city")))) {
                    continue;
                }
                JsonObject row = c.deepCopy();
                row.addProperty("company_longitude", pos[0]);
                row.addProperty("company_latitude", pos[1]);
                row.addProperty("distance", placed ? String.format("%.1fkm", metres / 1000) : "");
                row.addProperty("_metres", placed ? metres : Double.MAX_VALUE);
                near.add(row);
            }
            near.sort(Comparator.comparingDouble(c -> c.get("_metres").getAsDouble()));
            return Answer.page(near, r);
        });

        // The card page of the signed-in user's company.
        Actions.on("getCompanyDetailUrl", r -> r.server.base() + "/pg/web/company/" + CompanyAdmin.companyId(r) + ".html");

        // Products by class (ptype the parent's name, type the child's), province, tag (新品种: the new ones)
        // and word; one product with its marks, likes and tags; the products of its company and its like.
        Actions.on("getProductList3", r -> Answer.page(listed(r, sorted(products(r), r)), r));
        Actions.on("getProductInfo", r -> {
            JsonObject product = counted(r, Actions.byId(r, "product"), "product");
            JsonArray tags = new JsonArray();
            for (String tag : tags(product)) {
                tags.add(Actions.obj("meta_id", String.valueOf(tags.size() + 1), "meta_value", tag));
            }
            product.add("product_tags", tags);
            return product;
        });
        // The cases that name the product: all of them, or a page when one is asked for.
        Actions.on("getCaseListByProductId", r -> {
            List<JsonObject> cases = new ArrayList<>();
            for (JsonObject c : r.store().all("case")) {
                if (Arrays.asList(Rows.str(c, "case_product_ids").split("\\|")).contains(r.p("productId"))) {
                    cases.add(c);
                }
            }
            return r.p("pageIndex").isEmpty() ? Rows.array(cases) : Answer.page(cases, r);
        });
        Actions.on("getRecommendProductListByCompanyId", r -> Answer.page(listed(r, ofCompany(r, "product")), r));
        Actions.on("getSimilarProductList", r -> {
            JsonObject product = Actions.byId(r, "product");
            List<JsonObject> similar = Rows.match(r.store().all("product"), "product_type", Rows.str(product, "product_type"));
            similar.remove(product);
            return Answer.page(listed(r, similar), r);
        });
        // The products of the stone that product_tag names (the name comes URL-encoded twice).
        Actions.on("getProductListByStone", r -> Answer.page(listed(r, Rows.match(r.store().all("product"), "product_tag",
                Posts.decoded(r.p("stoneName")))), r));
        Actions.on("getCompanyMoreProductListByQuery", r -> Answer.page(listed(r, others(r, "product",
                Searches.found(r, "product", r.p("query")), r.p("excludeProductId"))), r));
        Actions.on("getCompanyMoreCaseListByQuery", r -> Answer.page(others(r, "case",
                Searches.found(r, "case", r.p("query")), r.p("excludeCaseId")), r));
        // How many more products my company's level allows (with the message the app shows when none), and a
        // new product of my company from the release form: its text fields URL-encoded, prices in cents ("null" for
        // none), the main picture sg_image and two more.
        Actions.on("getAddProductLimit", r -> {
            JsonObject limit = CompanyAdmin.limit(r, "product", "product");
            return "0".equals(Rows.str(limit, "left")) ? Answer.withMessage(limit, "您的商圈发布数量已用完") : limit;
        });
        Actions.on("addProduct", r -> {
            JsonObject company = CompanyAdmin.company(r);
            String title = Posts.decoded(r.p("title")).trim();
            if (title.length() < 2 || Posts.decoded(r.p("description")).trim().length() < 4 || !r.files.containsKey("sg_image")) {
                throw new Fail("参数错误");
            }
            JsonObject product = Actions.obj("product_title", title, "product_description", Posts.decoded(r.p("description")),
                    "product_price", cents(r.p("price")), "product_max_price", cents(r.p("maxPrice")),
                    "product_price_unit", Posts.decoded(r.p("priceUnit")), "product_ptype", Posts.decoded(r.p("type")),
                    "product_type", Posts.decoded(r.p("subtype")), "product_tag", Posts.decoded(r.p("tag")),
                    "product_tags", "", "product_recommend", r.p("recommend"), "product_is_new", "0",
                    "product_clicks", "0", "product_marks", "0", "product_likes", "0",
                    "product_inserted", StubServer.now(), "product_modified", StubServer.now(),
                    "company_id", Rows.str(company, "company_id"), "company_name", Rows.str(company, "company_name"),
                    "company_image", Rows.str(company, "company_image"), "company_level", Rows.str(company, "company_level"),
                    "company_licence_ok", Rows.str(company, "company_licence_ok"), "user_name", Rows.str(r.user(), "userName"),
                    "_owner", r.userId());
            product.addProperty("product_prov", Rows.str(company, "company_prov"));
            JsonArray images = new JsonArray();
            JsonArray origins = new JsonArray();
            for (String f : new String[]{"sg_image", "sg_image1", "sg_image2"}) {
                if (r.files.containsKey(f)) {
                    String url = r.server.save(r.files.get(f));
                    images.add(url);
                    origins.add(url.substring(url.lastIndexOf('/') + 1));
                }
            }
            product.addProperty("product_image", images.get(0).getAsString());
            product.add("product_images", images);
            product.add("images_origin", origins);
            return r.store().insert("product", product);
        });
        // The owner refreshes the product: it comes first again.
        Actions.on("editProductModified", r -> {
            Actions.owned(r, "product").addProperty("product_modified", StubServer.now());
            return "";
        });
    }

    /** Products by the params of the product lists. */
    static List<JsonObject> products(Req r) {
        List<JsonObject> out = new ArrayList<>();
        String tag = r.p("tags");
        String prov = r.first("prov", "area");
        for (JsonObject p : r.store().all("product")) {
            if ((r.p("ptype").isEmpty() || r.p("ptype").equals(Rows.str(p, "product_ptype")))
                    && (r.p("type").isEmpty() || r.p("type").equals(Rows.str(p, "product_type")))
                    && (prov.isEmpty() || prov.equals(Rows.str(p, "product_prov")))
                    && (tag.isEmpty() || (tag.equals("新品种") ? "1".equals(Rows.str(p, "product_is_new")) : tags(p).contains(tag)))
                    && Rows.str(p, "product_title").contains(r.p("query"))) {
                out.add(p);
            }
        }
        return out;
    }

    /** The product's tags: product_tags as a comma list, or as [{meta_id, meta_value}] as its edit keeps them. */
    static List<String> tags(JsonObject product) {
        List<String> out = new ArrayList<>();
        JsonElement v = product.get("product_tags");
        if (v != null && v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) {
                out.add(e.isJsonObject() ? Rows.str(e.getAsJsonObject(), "meta_value") : e.getAsString());
            }
        } else {
            for (String t : Rows.str(product, "product_tags").split(",")) {
                if (!t.trim().isEmpty()) {
                    out.add(t.trim());
                }
            }
        }
        return out;
    }

    /** Products as the lists show them: tags as a comma list, marks and likes counted. */
    static List<JsonObject> listed(Req r, List<JsonObject> products) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : products) {
            JsonObject row = counted(r, p, "product");
            row.addProperty("product_tags", String.join(",", tags(p)));
            out.add(row);
        }
        return out;
    }

    /** The rows of the company that the request names but the one left out. */
    private static List<JsonObject> others(Req r, String coll, List<JsonObject> rows, String excluded) {
        List<JsonObject> out = Rows.match(rows, "company_id", r.p("companyId"));
        out.removeIf(row -> Rows.str(row, Store.keyOf(coll)).equals(excluded));
        return out;
    }

    /** The records of the collection that belong to the company the request names (companyId). */
    static List<JsonObject> ofCompany(Req r, String coll) {
        return Rows.match(r.store().all(coll), "company_id", r.p("companyId"));
    }

    /** Companies by type (one of company_types), province (area) and word (query) in the name. */
    static List<JsonObject> companies(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.store().all("company")) {
            if ((r.p("type").isEmpty() || holds(c, "company_types", r.p("type")))
                    && (r.p("area").isEmpty() || r.p("area").equals(Rows.str(c, "company_prov")))
                    && Rows.str(c, "company_name").contains(r.p("query"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** Whether the record's array field (or comma list) holds the value. */
    static boolean holds(JsonObject row, String field, String value) {
        JsonElement v = row.get(field);
        if (v != null && v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) {
                if (e.isJsonPrimitive() && value.equals(e.getAsString())) {
                    return true;
                }
            }
            return false;
        }
        for (String s : Rows.str(row, field).split(",")) {
            if (value.equals(s.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Sorted by each field of sortName "a|b|c" in turn, sortOrder "DESC|ASC|..." for each; numbers as numbers. */
    static List<JsonObject> sorted(List<JsonObject> rows, Req r) {
        String[] names = r.p("sortName").trim().split("\\|");
        String[] orders = r.p("sortOrder").trim().split("\\|");
        Comparator<JsonObject> by = (a, b) -> 0;
        for (int i = 0; i < names.length; i++) {
            String name = names[i].trim();
            if (name.isEmpty()) {
                continue;
            }
            Comparator<JsonObject> one = (a, b) -> {
                String x = Rows.str(a, name);
                String y = Rows.str(b, name);
                try {
                    return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
                } catch (NumberFormatException e) {
                    return x.compareTo(y);
                }
            };
            by = by.thenComparing(i < orders.length && orders[i].trim().equalsIgnoreCase("desc") ? one.reversed() : one);
        }
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(by);
        return out;
    }

    /** A copy of the record with its marks and likes counted (prefix_marks, prefix_likes) and the signed-in user's
     * own (prefix_mark, prefix_like "1" or "0"). */
    static JsonObject counted(Req r, JsonObject row, String coll) {
        JsonObject out = row.deepCopy();
        String id = Rows.str(row, Store.keyOf(coll));
        String uid = r.userIdOrNull();
        for (String kind : new String[]{"mark", "like"}) {
            int n = 0;
            for (JsonObject m : r.store().all(kind)) {
                if (coll.equals(Rows.str(m, "kind")) && id.equals(Rows.str(m, "targetId"))) {
                    n++;
                }
            }
            String prefix = coll + "_" + kind;
            out.addProperty(prefix + "s", String.valueOf((int) number(Rows.str(row, prefix + "s")) + n));
            out.addProperty(prefix, uid != null && Actions.markOf(r, kind, coll, uid, id) != null ? "1" : "0");
        }
        return out;
    }

    /** A price sent in cents ("1250.0") as whole cents; "0" for none ("null"). */
    private static String cents(String price) {
        return String.valueOf(Math.round(number(price)));
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
