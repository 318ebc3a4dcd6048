/* Part of the stand-in for the app's back end: stones and finished products, where their names tell the generic
 * rules of Actions too little. Stones are collection "stone" (key stone_id), finished products "finishedStone" (key
 * finishedstone_id) with their types in "finishedStoneType"; the companies that sell them list the names in
 * company_stones and the ids in finished_stones, company_level above 0 makes a recommended (premium) supplier, and
 * those in a stone market are its merchants in "stoneMarketCompany" (as Markets keeps them). Collects and likes are
 * the generic marks and likes; the details count them. */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class Stones {

    private Stones() {
    }

    static void register() {
        Store.key("stone", "stone_id");
        Store.key("finishedStone", "finishedstone_id");

        // The stone tab's list by type, colour, texture and initial (names sent, "" for any).
        Actions.on("getStoneList2", r -> {
            List<JsonObject> rows = r.store().all("stone");
            for (String[] f : new String[][]{{"type", "stone_type"}, {"color", "stone_color"},
                    {"texture", "stone_texture"}, {"firstPinYin", "stone_name_first_pinyin"}}) {
                rows = by(rows, f[1], r.p(f[0]));
            }
            return Answer.page(rows, r);
        });
        Actions.on("getRandFinishedStoneTypeList", r -> {
            List<JsonObject> types = r.store().all("finishedStoneType");
            Collections.shuffle(types);
            return types.subList(0, Math.min(types.size(), Math.max(0, r.i("randomNum", 2))));
        });
        Actions.on("getStoneInfo", r -> stone(r, Actions.byId(r, "stone")));
        for (String name : new String[]{"getStoneInfoByName", "getStoneInfoByName2"}) {
            Actions.on(name, r -> stone(r, named(r.store().all("stone"), "stone_name", r.p("stoneName"))));
        }
        Actions.on("isCompanyStone", r -> String.valueOf(sells(myCompany(r), "company_stones", r.p("stoneName"))));
        Actions.on("joinStoneToCompany", r -> join(r, "company_stones", r.p("stoneName")));
        // Stones of the same type as the one named (the name may come URL-encoded twice).
        Actions.on("getSimilarStoneListByStone", r -> {
            JsonObject stone = named(r.store().all("stone"), "stone_name", Posts.decoded(r.p("stoneName")));
            List<JsonObject> rows = stone == null ? new ArrayList<>()
                    : by(r.store().all("stone"), "stone_type", Rows.str(stone, "stone_type"));
            rows.remove(stone);
            return Rows.page(rows, r);
        });
        // The stone a product names (its product_tag, URL-encoded twice), as the product detail shows it.
        Actions.on("getStoneShortInfo", r -> {
            JsonObject stone = named(r.store().all("stone"), "stone_name", Posts.decoded(r.p("stoneName")));
            if (stone == null) {
                throw new Fail("没有找到相关信息");
            }
            return stone;
        });
        Actions.on("getRecommendCompanyListByStone2", r -> recommended(sellers(r, "company_stones", r.p("stoneName"))));
        Actions.on("getCompanyListByStone2", r -> Answer.page(sellers(r, "company_stones", r.p("stoneName")), r));
        Actions.on("getStoneMarketListByStone",
                r -> Answer.page(inMarket(r, sellers(r, "company_stones", r.p("stoneName")), ""), r));
        // A stone opened inside a market: the market's sellers of it, and how far the company is.
        Actions.on("getStoneMarketCompanyListByStone2", r -> Answer.page(inMarket(r,
                sellers(r, "company_stones", r.p("stoneName")), r.p("marketId")), r));
        Actions.on("getDistanceToCompany", r -> {
            JsonObject company = Actions.byId(r, "company");
            String lat = Rows.str(company, "company_latitude");
            String lon = Rows.str(company, "company_longitude");
            if (lat.isEmpty() || lon.isEmpty() || r.p("latitude").isEmpty() || r.p("longitude").isEmpty()) {
                return new JsonPrimitive("");
            }
            double metres = Maps.distance(new double[]{Double.parseDouble(lon), Double.parseDouble(lat)},
                    new double[]{Double.parseDouble(r.p("longitude")), Double.parseDouble(r.p("latitude"))});
            return new JsonPrimitive(String.format("%.1fkm", metres / 1000));
        });

        // Finished products by type (a name), keyword and pinyin order; their sellers, counts and collects.
        Actions.on("getFinishedStoneTypeList", r -> Actions.values(r.store().all("finishedStoneType"), "class_name"));
        Actions.on("getFinishedStoneList", r -> {
            List<JsonObject> rows = by(r.store().all("finishedStone"), "finishedstone_type", r.p("type"));
            rows = r.p("query").isEmpty() ? rows : Rows.keyword(rows, r.p("query"));
            if (r.p("sortName").equals("pinyin")) {
                rows.sort(Comparator.comparing(row -> Rows.str(row, "finishedstone_pinyin")));
            }
            return Answer.page(rows, r);
        });
        Actions.on("getFinishedStoneStatistics", r -> {
            JsonObject row = Actions.byId(r, "finishedStone");
            String id = Rows.str(row, "finishedstone_id");
            return Actions.obj("finished_stone_clicks", Rows.str(row, "finished_stone_clicks"),
                    "finished_stone_likes", count(r, "like", "finishedStone", id),
                    "finished_stone_like", flag(r, "like", "finishedStone", id),
                    "finished_stone_marks", count(r, "mark", "finishedStone", id),
                    "finished_stone_mark", flag(r, "mark", "finishedStone", id));
        });
        Actions.on("getRecommendCompanyListByFinishedStoneId",
                r -> recommended(sellers(r, "finished_stones", r.p("finishedStoneId"))));
        Actions.on("getCompanyListByFinishedStone",
                r -> Answer.page(sellers(r, "finished_stones", r.p("finishedStoneId")), r));
        // 0: not a seller, 1: a seller, 2: a recommended seller.
        Actions.on("isCompanyFinishedStone", r -> {
            JsonObject company = myCompany(r);
            JsonObject product = named(r.store().all("finishedStone"), "finishedstone_name", r.p("finishedStoneName"));
            if (!sells(company, "finished_stones", Rows.str(product, "finishedstone_id"))) {
                return "0";
            }
            return level(company) > 0 ? "2" : "1";
        });
        Actions.on("joinFinishedStoneToCompany", r -> join(r, "finished_stones", Rows.str(named(
                r.store().all("finishedStone"), "finishedstone_name", r.p("finishedStoneName")), "finishedstone_id")));
    }

    /** The rows whose field is the value; all of them for "". */
    static List<JsonObject> by(List<JsonObject> rows, String field, String value) {
        if (value.isEmpty()) {
            return rows;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            if (value.equals(Rows.str(row, field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose field is the name, or null. */
    static JsonObject named(List<JsonObject> rows, String field, String name) {
        List<JsonObject> found = by(rows, field, name);
        return name.isEmpty() || found.isEmpty() ? null : found.get(0);
    }

    /** How many users marked (kind "mark") or liked ("like") the record, as text. */
    static String count(Req r, String kind, String coll, String id) {
        int n = 0;
        for (JsonObject mark : r.store().all(kind)) {
            if (coll.equals(Rows.str(mark, "kind")) && id.equals(Rows.str(mark, "targetId"))) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    /** "1" when the signed-in user marked (or liked) the record, else "0". */
    static String flag(Req r, String kind, String coll, String id) {
        String uid = r.userIdOrNull();
        return uid != null && Actions.markOf(r, kind, coll, uid, id) != null ? "1" : "0";
    }

    /** A stone's detail: one more view, its collects and likes counted, the user's own flags. */
    private static JsonObject stone(Req r, JsonObject row) {
        if (row == null) {
            throw new Fail("没有找到相关信息");
        }
        String id = Rows.str(row, "stone_id");
        row.addProperty("stone_clicks", String.valueOf(num(Rows.str(row, "stone_clicks")) + 1));
        JsonObject out = row.deepCopy();
        out.addProperty("stone_marks", count(r, "mark", "stone", id));
        out.addProperty("stone_mark", flag(r, "mark", "stone", id));
        out.addProperty("stone_likes", count(r, "like", "stone", id));
        out.addProperty("stone_like", flag(r, "like", "stone", id));
        return out;
    }

    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int level(JsonObject company) {
        return num(Rows.str(company, "company_level"));
    }

    /** The companies whose list field (company_stones, finished_stones) holds the value. */
    private static List<JsonObject> sellers(Req r, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject company : r.store().all("company")) {
            if (sells(company, field, value)) {
                out.add(company);
            }
        }
        return out;
    }

    private static boolean sells(JsonObject company, String field, String value) {
        if (company == null || !company.has(field) || value.isEmpty()) {
            return false;
        }
        for (JsonElement e : company.getAsJsonArray(field)) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The premium sellers (company_level above 0), the highest first: a bare list. */
    private static List<JsonObject> recommended(List<JsonObject> companies) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject company : companies) {
            if (level(company) > 0) {
                out.add(company);
            }
        }
        out.sort(Comparator.comparingInt(Stones::level).reversed());
        return out;
    }

    /** The sellers that are merchants of a stone market ("stoneMarketCompany"): of the one named, or of any. */
    private static List<JsonObject> inMarket(Req r, List<JsonObject> companies, String marketId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject company : companies) {
            String id = Rows.str(company, "company_id");
            for (JsonObject m : by(r.store().all("stoneMarketCompany"), "company_id", id)) {
                if (marketId.isEmpty() || marketId.equals(Rows.str(m, "market_id"))) {
                    JsonObject row = company.deepCopy();
                    row.addProperty("market_id", Rows.str(m, "market_id"));
                    out.add(row);
                    break;
                }
            }
        }
        return out;
    }

    /** The signed-in user's company, or null. */
    private static JsonObject myCompany(Req r) {
        return r.store().find("company", Rows.str(r.user(), "companyId"));
    }

    /** Adds the value to the list field of the user's company; -14 when it is there already. */
    private static String join(Req r, String field, String value) {
        JsonObject company = myCompany(r);
        if (company == null) {
            throw new Fail("请先认证企业");
        }
        if (value.isEmpty()) {
            throw new Fail("没有找到相关信息");
        }
        if (sells(company, field, value)) {
            throw new Fail(-14, "您已经是该供应商");
        }
        if (!company.has(field)) {
            company.add(field, new JsonArray());
        }
        company.getAsJsonArray(field).add(value);
        return "";
    }
}
