/*
 * Tests the mine tab of the main screen in four states: logged out, a signed-in company user, a
 * signed-in person, and a person whose session the server forgets. Each test resets the shared app
 * state, signs in if needed, builds the main activity and taps the mine tab. The helpers read
 * texts, the latest coins popup and the next started activity. Two tests hold back or cut off a
 * read of the user to show that the account survives a late or failed answer.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** The mine tab of the main screen: logged out, a company user's summary and missions, a person. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private static StubServer server;
    /**
     * Set by mineTab() and read by next(), so next() needs mineTab() to have run first.
     */
    private MainActivity main;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("MineFragmentTest.json");
    }

    @Before
    public void consent() {
        // The app object outlives each test, so consent, folders, account and company info are
        // reset before every one.
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
        MyApp.getInstance().getSetting().writeAccount(null);
        MyApp.getInstance().companyInfo = null;
    }

    private View mineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the looper before and after the tap lets the tab's pending work run.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                // The tab must be shown, not only created; if no mine tab exists, the loop falls
                // through to the throw below.
                assertTrue(f.isVisible());
                return f.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The coins popup, once it shows. */
    private static View reward() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null when no popup has shown or when the latest one lacks the coins count, so
        // other popups are not counted.
        return popup == null || popup.getContentView().findViewById(R.id.tv_maobi_num) == null ? null : popup.getContentView();
    }

    private Intent next() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void loggedOutShowsGuestAndSendsToLogin() {
        View mine = mineTab();
        assertEquals(main.getString(R.string.not_login), text(mine, R.id.tv_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_per).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_per_comp).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_vip_time).getVisibility());
        // Drops the activities started while opening, so next() sees only those started by the
        // taps below.
        shadowOf(main).clearNextStartedActivities();

        mine.findViewById(R.id.ll_collection).performClick();
        assertEquals(main.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        // A tap on collections shows the login-first toast and opens the login screen.
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());
        mine.findViewById(R.id.iv_head).performClick();
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());
        mine.findViewById(R.id.rl_setting).performClick();
        Intent setting = next();
        assertEquals(NewMySettingActivity.class.getName(), setting.getComponent().getClassName());
        // The default is true, so a missing extra would also fail.
        assertFalse(setting.getBooleanExtra("isLogin", true));
    }

    @Test
    public void aTapAsksTwiceAndEitherAnswerKeepsTheUserSignedIn() {
        login("502");
        // one of the tab's two reads of the user comes back last, after the other is handled
        JobTestSupport.hold("getMyInfo");
        View mine = mineTab();
        // Settles with one read held back, then releases it; the account must still be there after
        // each answer.
        JobTestSupport.settle();
        assertNotNull(MyApp.getInstance().getSetting().readAccount());
        JobTestSupport.release();
        JobTestSupport.settle();
        assertNotNull(MyApp.getInstance().getSetting().readAccount());
        assertEquals("路人甲", text(mine, R.id.tv_name));
    }

    @Test
    public void aFailedReadOfTheUserKeepsTheUserSignedIn() {
        login("502");
        View mine = mineTab();
        // The first read has already filled in the name before the offline tap.
        assertTrue(waitUntil(() -> "路人甲".equals(text(mine, R.id.tv_name))));
        shadowOf(main).clearNextStartedActivities();
        // The tap runs offline, so the tab's read of the user fails.
        JobTestSupport.offline(() -> main.findViewById(R.id.mine_layout).performClick());
        assertNotNull(MyApp.getInstance().getSetting().readAccount());
        assertEquals("路人甲", text(mine, R.id.tv_name));
        // No login screen is started after the failure.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void companyUserSeesLevelTimeLeftUnreadAndEarnsTheRegisterMission() {
        login("501");
        // the invite rules were seen, so the tab asks for the invite mission as it opens
        RuntimeEnvironment.getApplication().getSharedPreferences("invite", Context.MODE_PRIVATE).edit()
                .putBoolean("should_loock_rule", false).commit();
        View mine = mineTab();
        assertTrue(waitUntil(() -> "厦门海岩石业".equals(text(mine, R.id.tv_name))));
        assertEquals("v2" + main.getString(R.string.vip), text(mine, R.id.tv_one_text));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_per_comp).getVisibility());
        // the days left are asked for a second after the user's info
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2099-12-31"));
        assertTrue(waitUntil(() -> {
            // Each poll runs 300 ms of looper time, so the request sent a second later gets its
            // answer within a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return text(mine, R.id.tv_vip_time).startsWith("会员倒计时");
        }));
        assertEquals("会员倒计时" + days + "天   升级会员>", text(mine, R.id.tv_vip_time));
        // one unread notice and one unread call of user 501
        GridView per = mine.findViewById(R.id.gv_per);
        // The notify cell is the grid's last cell.
        View notify = per.getAdapter().getView(per.getCount() - 1, null, per);
        assertEquals(main.getString(R.string.my_notify), text(notify, R.id.tv));
        // One unread notice plus one unread call gives 2.
        assertEquals("2", text(notify, R.id.tv_mark_unread));

        // a registration done (NewRegisteredAct posts 1041) earns the invite mission's coins
        EventBus.getDefault().post(new EventMsg(1041));
        assertTrue(waitUntil(() -> reward() != null));
        assertEquals("+20", text(reward(), R.id.tv_maobi_num));
        // The store's first coin record belongs to mission 1.
        assertEquals("1", server.store().all("coinRecord").get(0).get("missionId").getAsString());
    }

    @Test
    public void personSeesTheServersProfileUntilTheSessionIsGone() {
        login("502");
        // The server's nickname now differs from the one at sign-in, so the name shown must come
        // from the server.
        server.store().find("user", "502").addProperty("userNickname", "路人乙");
        View mine = mineTab();
        assertTrue(waitUntil(() -> "路人乙".equals(text(mine, R.id.tv_name))));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_bind_comp).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_per_comp).getVisibility());

        // the server forgets every session: the tab's next read fails and the account is dropped
        JobTestSupport.serve("MineFragmentTest.json");
        main.findViewById(R.id.mine_layout).performClick();
        waitForToast("获取用户信息失败：请重新登录");
        // The account is cleared and the tab falls back to the guest name.
        assertNull(MyApp.getInstance().getSetting().readAccount());
        assertEquals(main.getString(R.string.not_login), text(mine, R.id.tv_name));
    }
}
