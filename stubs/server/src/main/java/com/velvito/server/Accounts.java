/* Part of the stand-in for the app's back end: accounts and sessions. Users are the records of collection "user"
 * (key userId; _passwd holds the MD5 of the password as the app sends it). SMS codes are made here and written to
 * the server's log, standing in for the SMS gateway; each is a record of "verifyCode" whose key is the tempId that
 * the app sends back with the code. A user's WeChat union id (_weixin_unionid) comes from the code WeChat hands the
 * app, through the records of "weixinCode" {wxcode, unionid} that stand in for WeChat's exchange of a code; the user
 * who has it may log in with WeChat. */
package com.velvito.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

final class Accounts {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static void register() {
        Store.key("user", "userId");
        Store.key("company", "company_id");
        Actions.on("login", r -> signIn(r, byName(r, r.p("userName")), r.p("userPasswd")));
        Actions.on("loginByWeixin", r -> {
            JsonObject user = byUnionId(r, unionId(r));
            if (user == null) {
                throw new Fail("该微信未绑定账号");
            }
            r.signIn(Rows.str(user, "userId"));
            return user;
        });
        Actions.on("autoLogin", Req::user);
        Actions.on("getMyInfo", Req::user);
        Actions.on("logout", r -> {
            r.signOut();
            return "";
        });
        // The app clears its cookie as it sends this: the user's id says whose sessions end.
        Actions.on("logout2", r -> {
            r.server.signOut(r.p("userId"));
            return "";
        });
        Actions.on("getInternationalCallCode", r -> r.store().all("internationalCallCode"));
        Actions.on("getVerifyCodeWhenRegiter", r -> {
            if (byName(r, r.p("phone")) != null) {
                throw new Fail("invalid phone");
            }
            return sendCode(r);
        });
        // tempKey 0: the code for a new password of a known phone; 2 and 3: for a phone to bind, which nobody has.
        Actions.on("getVerifyCode", r -> {
            if ((byName(r, r.p("phone")) == null) == (r.i("tempKey", 0) == 0)) {
                throw new Fail(r.i("tempKey", 0) == 0 ? "该手机号未注册" : "该手机号已被绑定");
            }
            return sendCode(r);
        });
        Actions.on("register", r -> newUser(r, r.p("userName")));
        Actions.on("register2", r -> {
            String unionid = unionId(r);
            if (byUnionId(r, unionid) != null) {
                throw new Fail("该微信已绑定其他账号");
            }
            checkCode(r, r.p("userName"));
            JsonObject user = newUser(r, r.p("userName"));
            user.addProperty("_weixin_unionid", unionid);
            user.addProperty("userWeixinOpenid", "1");
            return user;
        });
        // The reset screen sends the new password as typed; log-in sends its MD5.
        Actions.on("resetPassword", r -> {
            checkCode(r, r.p("phone"));
            byName(r, r.p("phone")).addProperty("_passwd", md5(r.p("newPassword")));
            return "";
        });
        Actions.on("editMyPasswd", r -> {
            JsonObject user = r.user();
            if (!Rows.str(user, "_passwd").equals(r.p("oldPasswd"))) {
                throw new Fail("invalid old password");
            }
            user.addProperty("_passwd", r.p("newPasswd"));
            return "";
        });
        Actions.on("withDrawUser", r -> {
            r.store().remove("user", r.user());
            r.signOut();
            return "";
        });
        Actions.on("updateUserDeviceAndXingeToken", r -> {
            JsonObject device = Actions.obj("device", r.p("device"), "token", r.p("token"));
            if (r.userIdOrNull() != null) {
                device.addProperty("_owner", r.userIdOrNull());
            }
            r.store().insert("deviceToken", device);
            return "";
        });
        Actions.on("getPercentageOfUserInfo", r -> percent(r.user()));
        Actions.on("getPercentageOfCompanyInfo", r -> {
            JsonObject company = r.store().find("company", Rows.str(r.user(), "companyId"));
            return company == null ? "0" : percent(company);
        });
    }

    /** The user whose userName or userPhone is the name, or null. */
    static JsonObject byName(Req r, String name) {
        for (JsonObject user : r.store().all("user")) {
            if (!name.isEmpty() && (name.equals(Rows.str(user, "userName")) || name.equals(Rows.str(user, "userPhone")))) {
                return user;
            }
        }
        return null;
    }

    /** The WeChat union id of the request's wxcode; fails for a code that WeChat did not hand out. */
    static String unionId(Req r) {
        List<JsonObject> codes = Rows.match(r.store().all("weixinCode"), "wxcode", r.p("wxcode"));
        if (codes.isEmpty()) {
            throw new Fail("微信授权失败");
        }
        return Rows.str(codes.get(0), "unionid");
    }

    /** The user who has the WeChat union id, or null. */
    static JsonObject byUnionId(Req r, String unionid) {
        List<JsonObject> users = Rows.match(r.store().all("user"), "_weixin_unionid", unionid);
        return users.isEmpty() ? null : users.get(0);
    }

    private static JsonObject signIn(Req r, JsonObject user, String passwd) {
        if (user == null) {
            throw new Fail("用户不存在");
        }
        if (!Rows.str(user, "_passwd").equals(passwd)) {
            throw new Fail("密码错误");
        }
        r.signIn(Rows.str(user, "userId"));
        return user;
    }

    private static String sendCode(Req r) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        String tempId = r.store().insert("verifyCode", Actions.obj("phone", r.p("phone"), "_code", code));
        r.server.log("SMS to +" + r.p("internationalCallCode") + " " + r.p("phone") + ": code " + code);
        return tempId;
    }

    static void checkCode(Req r, String phone) {
        JsonObject sent = r.store().find("verifyCode", r.p("tempId"));
        if (sent == null || !phone.equals(Rows.str(sent, "phone")) || !r.p("code").equals(Rows.str(sent, "_code"))) {
            throw new Fail("验证码错误");
        }
        r.store().remove("verifyCode", sent);
    }

    private static JsonObject newUser(Req r, String name) {
        if (name.isEmpty() || byName(r, name) != null) {
            throw new Fail("用户名已存在");
        }
        JsonObject user = Actions.obj("userName", name, "userNickname", name,
                "easemobPasswd", Long.toHexString(RANDOM.nextLong()), "_passwd", r.p("userPasswd"),
                "createTime", StubServer.now());
        if (name.matches("\\d{6,}")) {
            user.addProperty("userPhone", name);
        }
        String id = r.store().insert("user", user);
        r.signIn(id);
        return user;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How much of the record is filled: the share of its fields (the server's own aside) that are not empty. */
    private static String percent(JsonObject row) {
        int all = 0;
        int filled = 0;
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                all++;
                if (!Rows.str(row, e.getKey()).isEmpty()) {
                    filled++;
                }
            }
        }
        return String.valueOf(all == 0 ? 0 : filled * 100 / all);
    }
}
