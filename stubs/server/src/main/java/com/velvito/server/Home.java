/* Part of the stand-in for the app's back end: the start and the home tab (jobs 1-3) where their names tell the
 * generic rules too little: the recommendation service's path, the two lists under the carousel, clicks. */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Home {

    private Home() {
    }

    static void register() {
        // The recommendation service: a JSON body in, {success, message, result} out, nothing encrypted.
        Actions.path("/xboot/app/queryIndexRecommend", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.addProperty("message", "");
            out.add("result", Rows.array(Rows.page(Rows.sort(r.store().all("homeRecommend"), r), r)));
            return Answer.raw(out);
        });
        // Left and right lists under the carousel: the records of each side (_side "left" or "right").
        Actions.on("getRandomRecommendUnderCarousel", r -> {
            List<JsonObject> all = r.store().all("recommendUnderCarousel");
            JsonArray sides = new JsonArray();
            sides.add(Rows.array(Rows.match(all, "_side", "left")));
            sides.add(Rows.array(Rows.match(all, "_side", "right")));
            return sides;
        });
        Actions.on("getNewProductAd", r -> Actions.list(r, "newProductAd"));
        Actions.on("newAdClick", r -> {
            r.store().insert("adClick", Actions.obj("adId", r.p("adId"), "time", StubServer.now()));
            return "";
        });
        Actions.on("editHaiSiZhiZhaoStatClicks", r -> {
            r.store().insert("postClick", Actions.obj("postId", r.p("postId"), "time", StubServer.now()));
            return "";
        });
    }
}
