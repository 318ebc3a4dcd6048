/*
 * Drives the settings screen under Robolectric against a stub server loaded from a JSON file.
 * Before each test the user 7 is signed in and personal recommendation is on. Each test opens the
 * screen through open, clicks a row and answers the dialog it raises through ShadowDialog. It then
 * checks the local account, the cookie and the login flag, the next started activity, and the
 * stub's session or user row. Answers to requests are awaited with JobTestSupport.waitUntil or
 * settle and are never assumed to have come back when a click returns.
 */
package com.velvito.stonemall.mine.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Log out, withdraw the account, the personal recommendation switch. */
@RunWith(RobolectricTestRunner.class)
public class NewMySettingActivityTest {

    /**
     * Stub server shared by every test in the class; it is set once in server() and later asked
     * for sessions and stored rows after the screen has acted.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("NewMySettingActivityTest.json");
    }

    @Before
    public void loggedIn() {
        // Served again with the same file before every test, ahead of the login of user 7 that
        // each test starts from.
        JobTestSupport.serve("NewMySettingActivityTest.json");
        JobTestSupport.login("7");
        // The switch starts on in every test, so the first test can see it checked and then watch
        // the stored flag turn false.
        Config.sp.setPersonalRecommend(true);
    }

    private static NewMySettingActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned and any requests made on opening have already been sent.
        return Robolectric.buildActivity(NewMySettingActivity.class, intent).setup().get();
    }

    @Test
    public void profileFillRecommendSwitchThenLogout() {
        NewMySettingActivity activity = open(new Intent(MyApp.getInstance(), NewMySettingActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.company_data_layout).getVisibility());
        // How much of the profile and of the company the server holds filled in.
        TextView mine = activity.findViewById(R.id.tv_mine_data_pro);
        TextView company = activity.findViewById(R.id.tv_comp_data_pro);
        // Both texts are checked only once they end with a percent sign, which shows the server's
        // answer has been bound; read any earlier, they may still hold whatever the layout set.
        JobTestSupport.waitUntil(() -> mine.getText().toString().endsWith("%") && company.getText().toString().endsWith("%"));
        assertEquals("87%", mine.getText().toString());
        assertEquals("60%", company.getText().toString());

        SwitchButton recommend = activity.findViewById(R.id.switch_buttone_recommend);
        assertTrue(recommend.isChecked());
        recommend.setChecked(false);
        // Advances the paused main looper by one second so that work posted by the switch's change
        // handling runs before the stored flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(Config.sp.getPersonalRecommend());

        activity.findViewById(R.id.exit_login_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Confirming is what logs out: the account becomes null, the web cookie an empty string
        // and the login flag false, and the login screen starts while this one finishes.
        dialog.findViewById(R.id.alert_btn_confirm).performClick();
        assertNull(MyApp.getInstance().getSetting().readAccount());
        assertEquals("", MyApp.getInstance().getSetting().getWebCookie());
        assertFalse(Config.sp.getIsLogin());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The server ends the session too.
        JobTestSupport.waitUntil(() -> !server.signedIn("7"));
        // The session request runs off the click, so the wait above comes first; this assert turns
        // a timed-out wait into a failure.
        assertFalse(server.signedIn("7"));
    }

    @Test
    public void cancellingTheLogoutKeepsTheSession() {
        NewMySettingActivity activity = open(new Intent(MyApp.getInstance(), NewMySettingActivity.class));
        activity.findViewById(R.id.exit_login_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.alert_btn_cancel).performClick();
        // Cancel should send nothing; settle lets any pending work finish, so a logout sent in
        // error would reach the server before signedIn is checked.
        JobTestSupport.settle();
        assertTrue(server.signedIn("7"));
        assertEquals("stone01", MyApp.getInstance().getSetting().readAccount().getUserName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withdrawRemovesTheAccountOnlyWhileSignedIn() {
        NewMySettingActivity activity = open(new Intent(MyApp.getInstance(), NewMySettingActivity.class));
        // The session has ended on the server: the withdrawal is refused with its message.
        JobTestSupport.serve("NewMySettingActivityTest.json");
        // Clears earlier toasts so that only the toast raised by this refusal can meet the wait
        // below.
        ShadowToast.reset();
        confirmWithdraw(activity);
        JobTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        // The text is read from android.R.id.message inside the toast's view, which is why the
        // wait also needs getView to be non-null.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("请先登录-44", message.getText().toString());
        assertEquals("stone01", MyApp.getInstance().getSetting().readAccount().getUserName());
        assertTrue(Config.sp.getIsLogin());
        assertFalse(activity.isFinishing());
        // The user row is still in the stub's store, so the refusal changed nothing on the server
        // side.
        assertNotNull(server.store().find("user", "7"));

        // Signing in again gives the server a live session for user 7, so the same confirm now
        // deletes the user row, clears the account and goes back to the login screen.
        JobTestSupport.login("7");
        confirmWithdraw(activity);
        JobTestSupport.waitUntil(activity::isFinishing);
        assertNull(server.store().find("user", "7"));
        assertNull(MyApp.getInstance().getSetting().readAccount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void confirmWithdraw(NewMySettingActivity activity) {
        // Opens the withdrawal dialog and checks its question first, so that a different dialog
        // cannot be confirmed by mistake; callers wait for the outcome themselves.
        activity.findViewById(R.id.close_account_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请再次确认是否注销此账号？", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        dialog.findViewById(R.id.alert_btn_confirm).performClick();
    }

    @Test
    public void withoutLoginTheAccountRowsAreHidden() {
        // With the stored account cleared and the isLogin extra set to false, the screen opens as
        // signed out.
        MyApp.getInstance().getSetting().writeAccount(null);
        Intent intent = new Intent(MyApp.getInstance(), NewMySettingActivity.class);
        intent.putExtra("isLogin", false);
        NewMySettingActivity activity = open(intent);
        assertEquals(View.GONE, activity.findViewById(R.id.exit_login_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.close_account_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.about_me_layout).getVisibility());
        // About us stays reachable while signed out, and clicking it starts AboutUsActivity.
        activity.findViewById(R.id.about_me_layout).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
