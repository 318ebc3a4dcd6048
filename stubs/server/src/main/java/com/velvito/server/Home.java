/* Part of the stand-in for the app's back end: the start, the main shell and the home tab where their names
 * tell the generic rules too little: the recommendation service's path, the two lists under the carousel, clicks,
 * the coin mall switch and the missions (collection "mission": id, title, bonusCoin; a mission done adds a record
 * of the user's coins to "coinRecord"). */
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
        Actions.on("getCoinMallStatus", r -> Rows.str(Actions.find(r, "coinMallStatus"), "status"));
        Actions.on("getUserMissionsAuth", r -> Actions.keys("mission", r.store().all("mission")));
        // A mission's coins, once per user: {"bonusCoin": n}, or "false" when it is done or unknown.
        Actions.on("doneMission", r -> {
            String uid = r.userId();
            JsonObject mission = r.store().find("mission", r.p("missionId"));
            if (mission == null || !Rows.match(Rows.match(r.store().all("coinRecord"), "_owner", uid), "missionId",
                    r.p("missionId")).isEmpty()) {
                return "false";
            }
            JsonObject record = Actions.obj("_owner", uid, "missionId", r.p("missionId"),
                    "title", Rows.str(mission, "title"), "coin", Rows.str(mission, "bonusCoin"), "time", StubServer.now());
            r.store().insert("coinRecord", record);
            return Actions.obj("bonusCoin", Rows.str(mission, "bonusCoin"));
        });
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
