/*
 * Tests the launch path under Robolectric against a stub server that is reloaded before each test:
 * StartPageActivity's consent dialog, first and later starts, StartAdPageActivity's countdown, tap
 * and skip, StartGuideActivity's pager, and the auto-login. The launcher chooses its next screen
 * from stored state: consent, the firstIn cache, the cached splash-ad list, and a session saved
 * through JobTestSupport.login. Several launches in one test therefore build on what earlier
 * launches stored. Clearing the server's splashScreenAd list drives the path with no ad.
 * nextScreen and waitFor advance the main looper and sleep in turns, so a screen started only
 * after a background request finishes is still caught.
 */
package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;

import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.common.util.Tools;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The launcher's consent, first and second start, the ad page, the guide and the auto-login. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    /**
     * The class-level server, whose store is changed by clearing its splash ads and read for the
     * ad-click record.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("StartPageActivityTest.json");
    }

    @Before
    public void noPush() {
        // Loading the fixture again before each test starts every test from the fixture's data;
        // the push fields are cleared so an ad tap in one test leaves no open target for the next.
        JobTestSupport.serve("StartPageActivityTest.json");
        Contents.XG_PUSH_TYPE = null;
        Contents.XG_ID = null;
    }

    @Test
    public void consentThenGuideOnFirstRunThenTheServersAdsOrMain() {
        StartPageActivity first = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // No consent is stored yet, so the first launch must show the consent dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((Button) dialog.findViewById(R.id.alert_btn_confirm)).performClick();
        assertTrue(MyApp.getInstance().isPolicyVerified());
        // Accepting also turns on personal recommendation; refusing leaves both flags false, as
        // the refusal test checks.
        assertTrue(Config.sp.getPersonalRecommend());

        // With no firstIn cache the launcher opens the guide and finishes itself, and it writes
        // firstIn as "1" so later starts skip the guide.
        assertEquals(StartGuideActivity.class.getName(), nextScreen(first).getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertEquals("1", MyApp.getInstance().getSetting().getCache("firstIn"));

        // What the start fetched from the server is kept for the other screens.
        JobTestSupport.waitUntil(() -> MyApp.getInstance().ctrlInfoEntity != null);
        // (the provinces and the look settings are answers of their own)
        JobTestSupport.settle();
        // The control info comes from the server and is kept on MyApp for other screens.
        assertEquals("1", MyApp.getInstance().ctrlInfoEntity.getCtrl_show_paiddemand());
        // The provinces are saved as an object under provList and read back with Tools.readObject;
        // the fixture supplies two.
        assertEquals(2, ((List<?>) Tools.readObject(first, "provList")).size());
        // The visual config is stored as a string in the appVisualConfig preferences under
        // "context", and its links are built on the stub server's base URL.
        assertTrue(first.getSharedPreferences("appVisualConfig", 0).getString("context", "").contains(server.base() + "/zx"));

        // The second start asks nothing and shows the server's splash ad.
        ShadowDialog.reset();
        // Consent is already stored, so no dialog appears; firstIn is "1", so with splash ads on
        // the server the launcher goes to the ad page.
        StartPageActivity second = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(StartAdPageActivity.class.getName(), nextScreen(second).getComponent().getClassName());
        assertTrue(second.isFinishing());
        // The ad list is cached as JSON under adList, which StartAdPageActivity reads.
        assertTrue(MyApp.getInstance().getSetting().getCache("adList").contains("\"ad_id\":\"5\""));

        // Without splash ads the start goes straight to the main screen.
        server.store().list("splashScreenAd").clear();
        // The store was emptied above, so this launch finds no ad and opens MainActivity.
        StartPageActivity third = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(third).getComponent().getClassName());
    }

    @Test
    public void refusingConsentClosesTheApp() {
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.alert_btn_cancel)).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(MyApp.getInstance().isPolicyVerified());
        assertFalse(Config.sp.getPersonalRecommend());
        // Runs three seconds of scheduled work to show that no delayed launch of another screen
        // remains after refusal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void autoLoginAtStartTakesTheServersAccountWhileTheSessionLasts() {
        // firstIn set and no splash ads send the launch straight to MainActivity, which leaves
        // only the login path to test.
        MyApp.getInstance().getSetting().writeCache("firstIn", "1");
        server.store().list("splashScreenAd").clear();
        // A session from an earlier log-in, stored with an older copy of the account.
        JobTestSupport.login("7");
        // The stored account holds an older nickname; a successful auto-login must replace it with
        // the server's nickname.
        MyApp.getInstance().getSetting().writeAccount(GsonUtils.getSingleBean(
                "{\"userId\":\"7\",\"userName\":\"stone01\",\"userNickname\":\"旧名\"}", UserInfo.class));

        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
        JobTestSupport.waitForToast("自动登录成功");
        // readAccount returns the account the auto-login stored.
        assertEquals("石头一号", MyApp.getInstance().getSetting().readAccount().getUserNickname());

        // The server has forgotten the session: the stored account stays and nothing is announced.
        JobTestSupport.serve("StartPageActivityTest.json");
        server.store().list("splashScreenAd").clear();
        // Clears the earlier success toast so it cannot satisfy the check that none is shown this
        // time.
        ShadowToast.reset();
        StartPageActivity again = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(again).getComponent().getClassName());
        // Advances the looper so a toast posted later would already be recorded when the negative
        // check runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowToast.showedToast("自动登录成功"));
        assertEquals("石头一号", MyApp.getInstance().getSetting().readAccount().getUserNickname());
    }

    @Test
    public void adPageCountsDownOrSkipsToMain() {
        MyApp.getInstance().savePolicyVerified();
        // Caches one ad directly, so the ad page can be built without going through the launcher.
        MyApp.getInstance().getSetting().writeCache("adList",
                "[{\"ad_id\":\"5\",\"company_id\":\"12\",\"ad_image\":\"/ad/5.jpg\"}]");

        StartAdPageActivity waiting = Robolectric.buildActivity(StartAdPageActivity.class).setup().get();
        TextView timer = waiting.findViewById(R.id.start_ad_activity_tg_txt);
        // Worked timeline: "3s" at 0 ms, "2s" after 1000 ms, and after 2000 ms MainActivity has
        // already started, so the countdown ends before it shows a lower value.
        assertEquals("3s", timer.getText().toString());
        assertNull(shadowOf(waiting).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2s", timer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(waiting.isFinishing());

        // Tapping the ad records the click on the server, then opens the advertiser through the main screen.
        StartAdPageActivity tapped = Robolectric.buildActivity(StartAdPageActivity.class).setup().get();
        // Tapping rl_root sends an adClick with the ad's ad_id, puts the ad's company_id in
        // Contents.XG_ID, and sets XG_PUSH_TYPE to "company" for MainActivity to act on; the wait
        // covers the network round trip.
        tapped.findViewById(R.id.rl_root).performClick();
        JobTestSupport.waitUntil(() -> shadowOf(tapped).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
        assertEquals("5", server.store().all("adClick").get(0).get("adId").getAsString());
        assertEquals("12", Contents.XG_ID);
        assertEquals("company", Contents.XG_PUSH_TYPE);

        StartAdPageActivity skipping = Robolectric.buildActivity(StartAdPageActivity.class).setup().get();
        // The skip control starts MainActivity at once, with no wait for the countdown.
        skipping.findViewById(R.id.start_ad_activity_tg).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skipping).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipping.isFinishing());
        // The countdown was stopped: no second main screen follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(skipping).getNextStartedActivity());
    }

    @Test
    public void guideLeadsToMainWhenDraggedPastTheLastPage() {
        MyApp.getInstance().savePolicyVerified();
        StartGuideActivity activity = Robolectric.buildActivity(StartGuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The guide has four pages; moving through pages 1 to 3 starts nothing, and only a drag of
        // -50 px past the last page opens MainActivity.
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        pager.beginFakeDrag();
        pager.fakeDragBy(-50);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the next started intent once one appears, or null if waitFor gives up, in which case
     * the callers' getComponent() would throw.
     */
    private static Intent nextScreen(StartPageActivity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Polls at most 100 times; each round advances the main looper 100 ms and sleeps 50 ms of real
     * time so background threads can post their results, which bounds the wait at 10 s of looper
     * time and about 5 s of wall time. It returns quietly on timeout or interrupt and leaves the
     * check to the caller.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
