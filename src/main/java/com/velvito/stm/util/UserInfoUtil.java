/*
 * Each getter reads the stored account anew from the app settings and turns it into a display
 * string. When there is no account or the field is blank, it returns an empty string or a fixed
 * placeholder instead of null.
 */
package com.velvito.stm.util;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.StringUtil;
import com.lansara.basetool.tool.string.XXStringUtil;

public class UserInfoUtil {
    /**
     * 获取用户展示名称
     */
    public static String getDisplayUserName() {
        // Falls back from the nickname to the username, and to the placeholder when there is no
        // account or both are blank.
        final UserInfo info = MyApp.getInstance().getSetting().readAccount();
        if (info != null) {
            String userNickName = info.getUserNickname();
            if (StringUtil.isNotNull(userNickName)) {
                return userNickName;
            }
            String userName = info.getUserName();
            if (StringUtil.isNotNull(userName)) {
                return userName;
            }
        }
        //未命名
        return "未命名";
    }

    /**
     * 获取用户昵称
     */
    public static String getNickName() {
        final UserInfo info = MyApp.getInstance().getSetting().readAccount();
        if (info != null) {
            String userNickName = info.getUserNickname();
            if (StringUtil.isNotNull(userNickName)) {
                return userNickName;
            }
        }
        return "";
    }

    /**
     * 获取用户id
     */
    public static String getUserId() {
        final UserInfo info = MyApp.getInstance().getSetting().readAccount();
        if (info != null) {
            String userId = info.getUserId();
            // Any id that XXStringUtil treats as empty becomes an empty string, as does a missing
            // account.
            if (XXStringUtil.isEmpty(userId)) {
                return "";
            }
            return userId;
        }
        return "";
    }

    /**
     * 获取用户名
     */
    public static String getUserName() {
        final UserInfo info = MyApp.getInstance().getSetting().readAccount();
        if (info != null) {
            String userName = info.getUserName();
            if (StringUtil.isNotNull(userName)) {
                return userName;
            }
        }
        return "";
    }
}
