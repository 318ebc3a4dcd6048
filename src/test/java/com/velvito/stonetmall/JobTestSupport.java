package com.velvito.stonetmall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Steps the job tests share: a logged-in company user, and waiting on the main looper while the
 * app's background requests call back.
 */
public final class JobTestSupport {

    private JobTestSupport() {
    }

    /** Stores user 501 of company 88 as the logged-in account, with the privacy policy accepted. */
    public static void login() {
        MyApp.getInstance().savePolicyVerified();
        Setting setting = MyApp.getInstance().getSetting();
        UserInfo user = GsonUtils.getSingleBean(
                "{\"userId\":\"501\",\"userName\":\"tester\",\"companyId\":\"88\",\"easemobPasswd\":\"pw\"}", UserInfo.class);
        setting.writeAccount(user);
        setting.setLoginUserName(user.getUserName());
        setting.setLoginPassWord(user.getEasemobPasswd());
        Config.sp.setIsLogin(Boolean.TRUE);
    }

    /** Runs the main looper until cond holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    /** Runs the main looper at least once, then until cond holds, for fifteen seconds at most; tells whether it held. */
    public static boolean waitUntil(BooleanSupplier cond) {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            try { Thread.sleep(100); } catch (InterruptedException e) { }
        }
        return false;
    }

    /** Runs the main looper, its clock moving on, until the toast has been shown; fails if it never is. */
    public static void waitForToast(String text) {
        for (int i = 0; i < 200 && !ShadowToast.showedToast(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertTrue("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }
}
