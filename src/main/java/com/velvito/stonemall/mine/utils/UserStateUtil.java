/*
 * Reads the saved account and the company info from the app singleton once, at construction, and
 * uses them to decide whether the user is logged in and which membership level applies. Which
 * activity field is filled depends on the constructor used, and the login check uses that activity
 * to show a toast and to open the login screen. obtainUserLevel runs the login check first, so the
 * same toast and navigation happen there when nobody is logged in.
 */
package com.velvito.stonemall.mine.utils;

import android.app.Activity;
import android.content.Intent;

import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.NewLoginActivity;

public class UserStateUtil {
    public enum UserLevel {
        NOT_LOGIN,///"没有登录";
        NOT_VIP,///"已登录，未绑定企业";
        HALF_VIP,///"普通会员";
        VIP///"高级会员";
    }

    private BaseDotActivity baseDotActivity;
    private NewBaseDotActivity newBaseDotActivity;
    private UserInfo userInfo;
    private CompanyInfoEntity companyInfo;

    public UserStateUtil(BaseDotActivity baseDotActivity) {
        this.baseDotActivity = baseDotActivity;
        // The account is held in a field from now on, so a login that happens after construction
        // is not seen by this instance.
        userInfo = MyApp.getInstance().getSetting().readAccount();
        companyInfo = MyApp.getInstance().companyInfo;
    }


    public UserStateUtil(NewBaseDotActivity newBaseDotActivity) {
        this.newBaseDotActivity = newBaseDotActivity;
        userInfo = MyApp.getInstance().getSetting().readAccount();
        companyInfo = MyApp.getInstance().companyInfo;
    }

    public enum JudgeType {
        /**
         * The only constant, with type 0; setType changes the value on this single shared constant
         * for every caller.
         */
        NOT_LOGIN(0);


        private int type;

        JudgeType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * 用户是否登陆
     *
     * @param toastTip   提示文字toast
     * @param toLogin    未登录时跳转到登录页
     * @return
     */
    public boolean isLogin(boolean toastTip, boolean toLogin) {
        if (userInfo == null) {
            if (toastTip) {
                // Uses the other activity whenever baseDotActivity is null, which relies on the
                // chosen constructor having set it.
                if (baseDotActivity != null) {
                    StringUtil.showToast(baseDotActivity.getString(R.string.login_first));
                } else {
                    StringUtil.showToast(newBaseDotActivity.getString(R.string.login_first));
                }
            }

            if (toLogin) {
                if (baseDotActivity != null) {
                    Intent intent = new Intent(baseDotActivity, NewLoginActivity.class);
                    baseDotActivity.navigatorTo(NewLoginActivity.class, intent);
                } else {
                    Intent intent = new Intent(newBaseDotActivity, NewLoginActivity.class);
                    newBaseDotActivity.navigatorTo(NewLoginActivity.class, intent);
                }
            }
            // False is returned whether or not a toast or navigation happened.
            return false;
        }
        return true;
    }

    /**
     * 获得用户所属等级：没有登录；已登录，未绑定企业；普通会员，企业等级小于1；高级会员，企业等级不小于1
     *
     * @return
     */
    public UserLevel obtainUserLevel(boolean toastTip, boolean toLogin) {
        UserLevel level;
        if (isLogin(toastTip, toLogin)) {//已经登陆
            if (userInfo.isCompanyUser()) {//已绑定企业
                // The company level string, after StringUtil.nullToZero, is parsed as a float, so
                // "2" gives VIP and "0.5" gives HALF_VIP; companyInfo has to be non-null for a
                // company user.
                float companyLevel = Float.parseFloat(StringUtil.nullToZero(companyInfo.getCompany_level()));
                if (companyLevel >= 1) {//高级会员
                    level = UserLevel.VIP;
                } else {//普通会员
                    level = UserLevel.HALF_VIP;
                }
            } else {//已登录，未绑定企业
                level = UserLevel.NOT_VIP;
            }
        } else {//没有登录
            level = UserLevel.NOT_LOGIN;
        }
        return level;
    }
}
