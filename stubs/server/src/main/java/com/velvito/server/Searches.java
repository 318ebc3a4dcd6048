/* Part of the stand-in for the app's back end: the search screens and plant search, where their names tell the generic
 * rules of Actions too little. A word finds the records of "stone", "finishedStone", "post", "product", "case",
 * "company" and "stoneMarket" by their names and titles (SEARCHED); the ads shown for it are those of "searchAd" and
 * "secondSearchAd" whose words hold it, the interest ads those of "interestWordAd" {words, ad_...}; a word that found
 * nothing is kept in "searchKeyword". Recruit posts are the records of "job" and their banners those of
 * "recruitBanner", served under the news API's paths (base "{base}/zx"); pages of the plant search are the records of
 * "plantPage" (key page_id). */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Searches {

    /** The fields in which a word finds a record of each collection. */
    private static final Map<String, String[]> SEARCHED = Map.of(
            "stone", new String[]{"stone_name", "stone_alias"},
            "finishedStone", new String[]{"finishedstone_name"},
            "post", new String[]{"post_title", "post_content"},
            "product", new String[]{"product_title"},
            "case", new String[]{"case_title"},
            "company", new String[]{"company_name"},
            "stoneMarket", new String[]{"company_name", "market_stones"});

    private Searches() {
    }

    static void register() {
        Store.key("plantPage", "page_id");
        // The news API's recruit list {total, data} and banner {data}; no envelope.
        Actions.path("/zx/job.html", r -> {
            List<JsonObject> rows = containing(r.store().all("job"), r.p("keyword"), "position", "company_name", "position_adv");
            JsonObject out = new JsonObject();
            out.addProperty("total", rows.size());
            out.add("data", Rows.array(Rows.page(rows, r)));
            return Answer.raw(out);
        });
        Actions.path("/zx/banner.html", r -> {
            JsonObject out = new JsonObject();
            out.add("data", Rows.array(r.store().all("recruitBanner")));
            return Answer.raw(out);
        });
        // The plant search over the pages' title, abstract and text, and one page.
        Actions.on("searchPlant", r -> Answer.page(containing(r.store().all("plantPage"), r.p("query"),
                "page_title", "page_abstract", "page_content"), r));
        Actions.on("getPageFromPlant", r -> Actions.byId(r, "plantPage"));

        // Everything a word finds, three of each kind (one per company for products and cases), and the ads
        // whose words hold it; the interest words of the ads; a word that found nothing is kept.
        Actions.on("searchAll", r -> {
            String q = r.p("query");
            JsonObject out = new JsonObject();
            out.add("ad", first(r.store().all("searchAd"), q));
            out.add("secondAd", first(r.store().all("secondSearchAd"), q));
            out.add("stone", section(found(r, "stone", q), false));
            out.add("finished", section(found(r, "finishedStone", q), false));
            JsonObject post = section(found(r, "post", q), false);
            post.addProperty("page", 1);
            out.add("post", post);
            out.add("product", section(found(r, "product", q), true));
            out.add("case", section(found(r, "case", q), true));
            out.add("company", section(found(r, "company", q), false));
            out.add("market", section(found(r, "stoneMarket", q), false));
            return out;
        });
        Actions.on("getAllAdsInsterestWordList", r -> {
            Set<String> words = new LinkedHashSet<>();
            for (JsonObject ad : r.store().all("interestWordAd")) {
                words.add(Rows.str(ad, "words"));
            }
            JsonArray out = new JsonArray();
            words.forEach(out::add);
            return out;
        });
        Actions.on("newGlobalSearchKeywordWithoutResult", r -> {
            r.store().insert("searchKeyword", Actions.obj("keyword", r.p("keyword"), "time", StubServer.now()));
            return "";
        });
        // The result tabs of a word: pages of each kind (stones 15 a page, as the grid pages them).
        Actions.on("getStoneListBySearch", r -> {
            List<JsonObject> rows = found(r, "stone", r.p("query"));
            for (String[] f : new String[][]{{"type", "stone_type"}, {"color", "stone_color"}, {"texture", "stone_texture"}}) {
                if (!r.p(f[0]).isEmpty()) {
                    rows = Rows.match(rows, f[1], r.p(f[0]));
                }
            }
            if (r.p("pageSize").isEmpty()) {
                r.params.put("pageSize", "15");
            }
            return Answer.page(rows, r);
        });
        Actions.on("getProductListByQuery", r -> Answer.page(found(r, "product", r.p("query")), r));
        Actions.on("getCaseList", r -> Answer.page(found(r, "case", r.p("query")), r));
        Actions.on("getStoneMarketListByStoneName", r -> Answer.page(found(r, "stoneMarket", r.p("query")), r));
        // Posts by word, the latest first, each with its likers and replies as the lists show them.
        Actions.on("getPostListByQuery", r -> {
            List<JsonObject> rows = Companies.sorted(found(r, "post", r.p("query")), r);
            JsonObject out = Answer.page(rows, r).data.getAsJsonObject();
            JsonArray page = new JsonArray();
            for (JsonObject row : Rows.page(rows, r)) {
                JsonObject post = row.deepCopy();
                post.add("post_likes", Posts.likers(r, "post", Rows.str(row, "post_id")));
                JsonArray replies = new JsonArray();
                for (JsonObject reply : Rows.match(r.store().all("comment"), "parent_id", Rows.str(row, "post_id"))) {
                    JsonObject c = reply.deepCopy();
                    c.add("comment_likes", Posts.likers(r, "comment", Rows.str(reply, "post_id")));
                    replies.add(c);
                }
                post.add("post_comments", replies);
                page.add(post);
            }
            out.add("rows", page);
            return out;
        });
    }

    /** The records of the collection that the word finds. */
    static List<JsonObject> found(Req r, String coll, String word) {
        return containing(r.store().all(coll), word, SEARCHED.get(coll));
    }

    /** {has_more, rows}: the first three rows; one per company, telling whether it has more, when byCompany. */
    private static JsonObject section(List<JsonObject> rows, boolean byCompany) {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject row : rows) {
            String company = Rows.str(row, "company_id");
            List<JsonObject> same = Rows.match(rows, "company_id", company);
            if (byCompany && Rows.match(shown, "company_id", company).isEmpty()) {
                JsonObject copy = row.deepCopy();
                copy.addProperty("has_more_same_company", same.size() > 1 ? 1 : 0);
                shown.add(copy);
            } else if (!byCompany) {
                shown.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("has_more", shown.size() > 3 ? 1 : 0);
        out.add("rows", Rows.array(shown.subList(0, Math.min(3, shown.size()))));
        return out;
    }

    /** The first ad whose words hold the word, or {} when none does. */
    private static JsonObject first(List<JsonObject> ads, String word) {
        for (JsonObject ad : ads) {
            if (!word.isEmpty() && Rows.str(ad, "words").contains(word)) {
                return ad;
            }
        }
        return new JsonObject();
    }

    /** The rows that hold the word in one of the fields (all rows for no word). */
    static List<JsonObject> containing(List<JsonObject> rows, String word, String... fields) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            for (String f : fields) {
                if (Rows.str(row, f).contains(word.trim())) {
                    out.add(row);
                    break;
                }
            }
        }
        return out;
    }
}
