package com.velvito.stonetmall.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvito.stonemall.mine.act.AboutUsActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login gate of the screens: isLogin() is true (stop) and opens the log-in screen while nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
public class AbsSubNewActivityTest {

    @Test
    public void theGateSendsAnonymousUsersToLogIn() {
        MyApp.getInstance().savePolicyVerified();
        AbsSubNewActivity screen = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent(MyApp.getInstance(), AboutUsActivity.class)).setup().get();
        shadowOf(screen).getNextStartedActivity();

        assertTrue(screen.isLogin());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Logged in after the screen was opened: the gate reads the account again and lets the user on.
        MyApp.getInstance().getSetting().writeAccount(GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"stone01\"}", UserInfo.class));
        assertFalse(screen.isLogin());
        assertEquals("stone01", screen.userInfo.getUserName());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
