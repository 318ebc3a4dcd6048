/* Part of the stand-in for the app's back end: the mine tab, my profile, account binding, becoming a company and editing it, where their names tell the generic
 * rules of Actions too little. The user's company is the "company" record that user.companyId names; its other
 * addresses, contacts, cover images and stones are the records of "companyAddress", "companyContact", "companyImage"
 * and "companyStone" with its company_id, its main address and contact are its own company_* fields. How many of a
 * kind a company may have is the limit of the "vipLimits" record of its company_level and that kind's name. A mission
 * (collection "mission", as in Home) names its kind in "type". The code WeChat hands the app is exchanged for a
 * union id through the records of "weixinCode", standing in for WeChat's sign-in service. */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

final class Mine {

    private Mine() {
    }

    static void register() {
        Store.key("companyImage", "image_id");
        // The mine tab. Status answers are bare numbers ("0" none, "1" bound, "2" refused, "3" under review).
        Actions.on("getBindCompanyInfo", Mine::company);
        Actions.on("queryCompanyUnRead2", r -> new JsonPrimitive(String.valueOf(unread(r, "userPushInfo")
                + unread(r, "userPushInfoTel"))));
        for (String kind : new String[]{"Market", "Process", "Trade", "MineOwner"}) {
            Actions.on("getBindStone" + kind + "Status",
                    r -> status(r, "bindStone" + kind, Rows.str(r.user(), "companyId")));
        }
        Actions.on("getCertRemainTime", r -> String.valueOf(Rows.str(company(r), "_vip_end").isEmpty() ? 0
                : ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(Rows.str(company(r), "_vip_end")))));
        Actions.on("getInviteRegisterMissionId", r -> missionId(r, "inviteRegister"));
        Actions.on("getImprovePersionInfoMissionId", r -> missionId(r, "improvePersonInfo"));
        // My profile.
        Actions.on("getUserRoleTypeMap", r -> {
            JsonObject map = new JsonObject();
            for (JsonObject t : r.store().all("userRoleType")) {
                map.addProperty(Rows.str(t, "id"), Rows.str(t, "name"));
            }
            return map;
        });
        Actions.on("editMyNickname", r -> set(r.user(), "userNickname", r.p("nickname")));
        Actions.on("editMySex", r -> set(r.user(), "userSex", r.p("sex")));
        Actions.on("editMyRoleType", r -> set(r.user(), "user_role_type", r.p("roleType")));
        Actions.on("editMyJob", r -> set(set(r.user(), "user_job_company", r.p("companyName")),
                "user_job_position", r.p("position")));
        Actions.on("editMyPhone", r -> {
            Accounts.checkCode(r, r.p("phone"));
            return set(r.user(), "userPhone", r.p("phone"));
        });
        Actions.on("editMyLogo", r -> {
            JsonObject user = r.user();
            user.addProperty("userImage", file(r));
            user.addProperty("userBigImage", Rows.str(user, "userImage"));
            return user;
        });
        // WeChat binding, a union id bound to one account only.
        Actions.on("bindWeiXinUnionId", r -> {
            JsonObject user = r.user();
            String unionid = Accounts.unionId(r);
            JsonObject other = Accounts.byUnionId(r, unionid);
            if (other != null && other != user) {
                throw new Fail("该微信已绑定其他账号");
            }
            user.addProperty("_weixin_unionid", unionid);
            user.addProperty("userWeixinOpenid", "1");
            return "";
        });
        // Becoming a company user, by binding a company (reviewed: status "3") or creating one.
        Actions.on("getComUserRightsInfo", r -> Actions.values(r.store().all("comUserRights"), "name"));
        Actions.on("getCompanyList", r -> Answer.page(Actions.list(r, "company"), r));
        Actions.on("applyForBindCompany", r -> r.store().insert("bindCompany", Actions.obj("_owner", r.userId(),
                "company_id", Rows.str(Actions.byId(r, "company"), "company_id"), "status", "3")));
        Actions.on("getBindCompanyStatus", r -> status(r, "bindCompany", null));
        Actions.on("newCompany", r -> {
            JsonObject user = r.user();
            if (!Rows.str(user, "companyId").matches("0?")) {
                throw new Fail("您已绑定企业");
            }
            JsonObject c = Actions.obj("company_name", "", "company_level", "0", "company_licence_ok", "0",
                    "bind_group_company_status", "未绑定", "company_image", "", "company_tel", "", "company_site", "",
                    "user_name", Rows.str(user, "userName"));
            copy(r, c, "name", "description", "contact", "phone", "country", "prov", "city", "area", "latitude", "longitude");
            JsonArray types = new JsonArray();
            for (String t : r.p("companyTypes").split("\\|")) {
                types.add(t);
            }
            c.add("company_types", types);
            user.addProperty("companyId", r.store().insert("company", c));
            return Rows.str(c, "company_id");
        });
        // My company's information, covers, licence and business scope.
        limit("getAddCompanyImageLimit", "company_image", r -> ofCompany(r, "companyImage").size());
        limit("getAddCompanyLicenceLimit", "company_licence", r -> Rows.str(company(r), "company_licence").isEmpty() ? 0 : 1);
        limit("getAddCompanyTypeLimit", "company_type", r -> company(r).getAsJsonArray("company_types").size());
        limit("getAddCompanyAddressLimit", "company_address", r -> ofCompany(r, "companyAddress").size());
        limit("getAddCompanyContactLimit", "company_contact", r -> ofCompany(r, "companyContact").size());
        Actions.on("getBindCompanyStoneList", r -> ofCompany(r, "companyStone"));
        Actions.on("getBindCompanyImageList", r -> {
            List<JsonObject> images = ofCompany(r, "companyImage");
            images.sort(Comparator.comparingInt(i -> Integer.parseInt(Rows.str(i, "sort"))));
            return images;
        });
        Actions.on("addBindCompanyImage", r -> {
            room(r, "company_image", ofCompany(r, "companyImage").size());
            return r.store().insert("companyImage", Actions.obj("company_id", Rows.str(company(r), "company_id"),
                    "company_image", file(r), "sort", String.valueOf(ofCompany(r, "companyImage").size() + 1)));
        });
        Actions.on("editBindCompanyImage", r -> set(ours(r, "companyImage"), "company_image", file(r)));
        Actions.on("delBindCompanyImage", r -> del(r, "companyImage"));
        Actions.on("sortCompanyImages", r -> {
            String[] ids = r.p("images").replaceAll("[\\[\\] ]", "").split(",");
            for (int i = 0; i < ids.length; i++) {
                JsonObject image = r.store().find("companyImage", ids[i]);
                if (image != null && Rows.str(image, "company_id").equals(Rows.str(company(r), "company_id"))) {
                    image.addProperty("sort", String.valueOf(i + 1));
                }
            }
            return "";
        });
        Actions.on("editCompanyLogo", r -> set(company(r), "company_image", file(r)));
        Actions.on("bindCompanyLicense", r -> {
            JsonObject c = company(r);
            room(r, "company_licence", 0);
            c.addProperty("company_licence", file(r));
            c.addProperty("company_licence_ok", "3");
            return "";
        });
        Actions.on("editCompanyDescription", r -> set(company(r), "company_description", r.p("description")));
        Actions.on("editCompanySite", r -> set(company(r), "company_site", r.p("site")));
        Actions.on("editCompanyTel", r -> set(company(r), "company_tel", r.p("tel")));
        Actions.on("addCompanyType", r -> {
            JsonArray types = company(r).getAsJsonArray("company_types");
            room(r, "company_type", types.size());
            types.add(r.p("companyType"));
            return "";
        });
        Actions.on("delCompanyType", r -> {
            company(r).getAsJsonArray("company_types").remove(new JsonPrimitive(r.p("companyType")));
            return "";
        });
        // My company's addresses and contacts; "change" swaps one with the main one kept in the company record.
        Actions.on("addCompanyAddress", r -> add(r, "companyAddress", "company_address", "country", "prov", "city", "area",
                "longitude", "latitude"));
        Actions.on("editCompanyOtherAddress", r -> copy(r, ours(r, "companyAddress"), "country", "prov", "city", "area",
                "longitude", "latitude"));
        Actions.on("delCompanyAddress", r -> del(r, "companyAddress"));
        Actions.on("changeAddress", r -> swap(r, "companyAddress", r.p("metaId"), "country", "prov", "city", "area",
                "longitude", "latitude"));
        Actions.on("editCompanyAddress", r -> copy(r, company(r), "country", "prov", "city", "area"));
        Actions.on("editCompanyLocation", r -> copy(r, company(r), "longitude", "latitude"));
        Actions.on("addCompanyContact", r -> add(r, "companyContact", "company_contact", "name", "phone"));
        Actions.on("editCompanyOtherContact", r -> copy(r, ours(r, "companyContact"), "name", "phone"));
        Actions.on("delCompanyContact", r -> del(r, "companyContact"));
        Actions.on("changeContact", r -> swap(r, "companyContact", r.p("metaid"), "contact", "phone"));
        Actions.on("editCompanyContact", r -> copy(r, company(r), "contact", "phone"));
    }

    /** The signed-in user's company; fails for a user without one. */
    static JsonObject company(Req r) {
        JsonObject c = r.store().find("company", Rows.str(r.user(), "companyId"));
        if (c == null) {
            throw new Fail("请先绑定企业");
        }
        return c;
    }

    /** The records of the collection that belong to the user's company. */
    static List<JsonObject> ofCompany(Req r, String coll) {
        return Rows.match(r.store().all(coll), "company_id", Rows.str(company(r), "company_id"));
    }

    /** The record of the collection that the request names (by key or id), when it belongs to the user's company. */
    private static JsonObject ours(Req r, String coll) {
        JsonObject row = Actions.byId(r, coll);
        if (!ofCompany(r, coll).contains(row)) {
            throw new Fail("无权操作该信息");
        }
        return row;
    }

    /** Sets the record's field; answers the record. */
    private static JsonObject set(JsonObject row, String field, String value) {
        row.addProperty(field, value);
        return row;
    }

    /** Copies the named params into the record's fields of the same names, prefixed "company_" in a company. */
    private static JsonObject copy(Req r, JsonObject row, String... params) {
        String prefix = row.has("company_name") ? "company_" : "";
        for (String p : params) {
            row.addProperty(prefix + p, r.p(p));
        }
        return row;
    }

    private static String del(Req r, String coll) {
        r.store().remove(coll, ours(r, coll));
        return "";
    }

    /** A new record of the user's company from the params, when its VIP level leaves room for one. */
    private static String add(Req r, String coll, String kind, String... params) {
        room(r, kind, ofCompany(r, coll).size());
        JsonObject row = copy(r, Actions.obj("company_id", Rows.str(company(r), "company_id")), params);
        return r.store().insert(coll, row);
    }

    /** Swaps the named fields of the record with the company's main ones (company_<name>, company_contact for name). */
    private static String swap(Req r, String coll, String id, String... fields) {
        JsonObject row = r.store().find(coll, id);
        JsonObject c = company(r);
        if (row == null || !ofCompany(r, coll).contains(row)) {
            throw new Fail("没有找到相关信息");
        }
        for (String f : fields) {
            String mine = f.equals("contact") ? "name" : f;
            JsonElement main = c.get("company_" + f);
            c.addProperty("company_" + f, Rows.str(row, mine));
            row.add(mine, main == null ? new JsonPrimitive("") : main);
        }
        return "";
    }

    /** How many of the kind the company's VIP level allows. */
    private static int allowed(Req r, String kind) {
        List<JsonObject> rows = Rows.match(Rows.match(r.store().all("vipLimits"), "name", kind),
                "company_level", Rows.str(company(r), "company_level"));
        return rows.isEmpty() ? 0 : Integer.parseInt(Rows.str(rows.get(0), "limit"));
    }

    /** Fails when the company already has as many of the kind as its level allows. */
    private static void room(Req r, String kind, int used) {
        if (used >= allowed(r, kind)) {
            throw new Fail("已达到您的会员等级上限");
        }
    }

    /** {limit, left} of a kind, both integer strings. */
    private static void limit(String action, String kind, ToIntFunction<Req> used) {
        Actions.on(action, r -> {
            int limit = allowed(r, kind);
            int left = Math.max(0, limit - used.applyAsInt(r));
            return Actions.obj("limit", String.valueOf(limit), "left", String.valueOf(left));
        });
    }

    /** The status of the newest record of the collection for the company (with no company id: the user's); "0" none. */
    private static String status(Req r, String coll, String companyId) {
        List<JsonObject> rows = companyId == null ? Actions.mine(r, r.store().all(coll))
                : Rows.match(r.store().all(coll), "company_id", companyId);
        return rows.isEmpty() ? "0" : Rows.str(rows.get(rows.size() - 1), "status");
    }

    /** How many of the user's notices in the collection are unread. */
    private static int unread(Req r, String coll) {
        int n = 0;
        for (JsonObject notice : Actions.mine(r, r.store().all(coll))) {
            n += "1".equals(Rows.str(notice, "is_read")) ? 0 : 1;
        }
        return n;
    }

    /** The id of the mission of the type (collection "mission", as in Home), a JSON string: the app cuts its quotes. */
    private static JsonPrimitive missionId(Req r, String type) {
        List<JsonObject> rows = Rows.match(r.store().all("mission"), "type", type);
        if (rows.isEmpty()) {
            throw new Fail("没有该任务");
        }
        return new JsonPrimitive(Rows.str(rows.get(0), "id"));
    }

    /** The address where the server keeps the uploaded image (field sg_image). */
    private static String file(Req r) {
        Req.Upload upload = r.files.get("sg_image");
        if (upload == null) {
            throw new Fail("请选择图片");
        }
        return r.server.save(upload);
    }
}
