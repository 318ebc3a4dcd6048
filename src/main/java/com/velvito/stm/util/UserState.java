/*
 * Guards screens that need a signed-in user; a user counts as logged in exactly when the settings
 * hold a stored account. When none is found, the caller can be sent to NewLoginActivity. The
 * hand-off goes through the activity's own navigatorTo, so it only happens for activities of the
 * two base types.
 */
package com.velvito.stm.util;

import android.app.Activity;
import android.content.Intent;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.NewLoginActivity;

public class UserState {
    /**
     *  判断是否登录
     * @param currentActivity 当前Activity 类
     * @param isGoToLogin  为true 时会跳转到 登录页
     */
    public static boolean isLogin(Activity currentActivity, boolean isGoToLogin){
        // Shows the login_first toast even when isGoToLogin is false; callers that want no toast
        // use isLoginWithNoToast.
        if (MyApp.getInstance().getSetting().readAccount() == null) { // 若未登录
            StringUtil.showToast(currentActivity.getString(R.string.login_first));
            if(isGoToLogin){
                Intent intent = new Intent(currentActivity, NewLoginActivity.class);
                navigatorTo(currentActivity,NewLoginActivity.class,intent);

            }
            return false;
        }
        return true;
    }

    public static boolean isLoginWithNoToast(Activity currentActivity, boolean isGoToLogin){
        if (MyApp.getInstance().getSetting().readAccount() == null) { // 若未登录
            if(isGoToLogin){
                Intent intent = new Intent(currentActivity, NewLoginActivity.class);
                navigatorTo(currentActivity,NewLoginActivity.class,intent);
            }
            return false;
        }
        return true;
    }

    private static void navigatorTo(Activity currentActivity, Class targetClass, Intent intent){
        // Any other Activity type falls through both branches and no navigation happens, while the
        // caller still gets false.
        if(currentActivity instanceof BaseDotActivity){
            ((BaseDotActivity)currentActivity).navigatorTo(targetClass,intent);
        }else if(currentActivity instanceof NewBaseDotActivity){
            ((NewBaseDotActivity)currentActivity).navigatorTo(targetClass,intent);
        }

    }
}
