/*
 * Drives real screens under Robolectric to check the log-in gate and the message shown when the
 * network fails. Each test first records policy consent through MyApp, then builds an activity and
 * reads the toasts and started activities that the shadows capture. The second test depends on no
 * server being set up for this class, so its log-in request can only fail.
 */
package com.velvito.stonetmall.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.velvito.stonemall.mine.act.AboutUsActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The login gate of the screens: needsLogin() is true (stop) and opens the log-in screen while nobody is logged in; and
 * what a screen says when its server can't be reached (this class points the app at no server).
 */
@RunWith(RobolectricTestRunner.class)
public class AbsSubNewActivityTest {

    @Test
    public void theGateSendsAnonymousUsersToLogIn() {
        MyApp.getInstance().savePolicyVerified();
        AbsSubNewActivity screen = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent(MyApp.getInstance(), AboutUsActivity.class)).setup().get();
        // Drains any activity the screen started during setup, so the next read sees only what
        // needsLogin() starts.
        shadowOf(screen).getNextStartedActivity();

        // With no stored account the gate answers true, shows the log-in toast and starts
        // NewLoginActivity, as the next two asserts check.
        assertTrue(screen.needsLogin());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Logged in after the screen was opened: the gate reads the account again and lets the user on.
        MyApp.getInstance().getSetting().writeAccount(GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"stone01\"}", UserInfo.class));
        // The gate reads the stored account again rather than keeping the one seen at setup, so it
        // now answers false and fills userInfo from the new account.
        assertFalse(screen.needsLogin());
        assertEquals("stone01", screen.userInfo.getUserName());
        // Null shows that an open gate starts no other screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aServerThatCannotBeReachedIsReported() throws InterruptedException {
        MyApp.getInstance().savePolicyVerified();
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class,
                new Intent(MyApp.getInstance(), NewLoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.login_login_layout_username)).setText("stone01");
        ((EditText) login.findViewById(R.id.login_login_layout_pwd)).setText("abc123");
        login.findViewById(R.id.iv_logon_selector).performClick();
        // The log-in button takes no second tap within 1.5 s of the screen's start.
        Thread.sleep(1600);
        login.findViewById(R.id.login_login_layout_btnlogin).performClick();
        // The failure toast arrives after the click returns, so the test waits for it instead of
        // reading the latest toast at once.
        JobTestSupport.waitForToast("登录失败：网络连接失败，请重试");
        // A failed log-in leaves no account written.
        assertNull(MyApp.getInstance().getSetting().readAccount());
    }
}
