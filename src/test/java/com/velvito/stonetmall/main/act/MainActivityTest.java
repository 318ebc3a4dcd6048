/*
 * Drives MainActivity under Robolectric against a stub server loaded from MainActivityTest.json.
 * Before each test, policy consent is stored and the static push fields in Contents are reset. The
 * After hook clears those fields again, so a push set in one test cannot be routed in the next.
 * The first test waits for the server-fed settings, clicks every tab and checks that only one
 * fragment in the container is visible. The second signs into chat and writes a message into the
 * server store to drive the unread badge; the third presets push extras and looks for the detail
 * screen that gets started.
 */
package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.velvito.server.StubServer;
import com.velvito.stm.view.frg.SupplyDemandFragment;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.MineFragment;
import com.velvito.stonemall.stone.act.StoneFragment;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.main.fg.RecommendFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main shell shows its five tabs, switches between them and routes a push. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        // Served once for the whole class; the chat test serves the same file again because it
        // needs the returned StubServer to write into its store.
        JobTestSupport.serve("MainActivityTest.json");
    }

    @Before
    public void consent() {
        // Consent and the settings state are set before any test builds MainActivity, so every
        // screen in this class starts from them.
        MyApp.getInstance().savePolicyVerified();
        JobTestSupport.lookSettingsFromStart();
        // The Contents push fields are static and live as long as the JVM, so they are cleared
        // before each activity is created in case another test left a push behind.
        Contents.XG_PUSH_TYPE = null;
        Contents.XG_ID = null;
    }

    @After
    public void noPushLeft() {
        Contents.XG_PUSH_TYPE = null;
        Contents.XG_ID = null;
    }

    @Test
    public void fetchesTheShellsSettingsAndSwitchesFiveTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work that setup posted, such as the first fragment
        // transaction, before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Nobody is logged in.
        assertFalse(Config.sp.getIsLogin());
        // The switches, customer service and coin mall state come from the server.
        JobTestSupport.waitUntil(() -> "true".equals(MyApp.getInstance().getSetting().getCache(Contents.SP_JFSHOP_STATE))
                && MyApp.getInstance().ctrlInfoEntity != null && "kefu01".equals(Constant.CLIENT_USERNAME));
        assertEquals("1", MyApp.getInstance().ctrlInfoEntity.getCtrl_image_recognition());
        assertEquals("kefu01", Constant.CLIENT_USERNAME);
        assertEquals("400-800-1234", Constant.CLIENT_PHONE);
        assertEquals("true", MyApp.getInstance().getSetting().getCache(Contents.SP_JFSHOP_STATE));
        // Before any click, the checked tab is home.
        assertTrue(activity.getFragmentWithCheckedId() instanceof HomeFragment);

        // The three arrays are parallel: index i pairs a clickable tab layout, the radio button it
        // must check and the fragment class it must show. Home comes last, so the loop also checks
        // switching back to it from another tab.
        int[] tabs = {R.id.stone_layout, R.id.comp_layout, R.id.mine_layout, R.id.brand_layout, R.id.main_layout};
        int[] radios = {R.id.base_main_stonebtn, R.id.base_main_compbtn, R.id.base_main_minebtn, R.id.base_main_brandbtn,
                R.id.base_main_mainbtn};
        Class<?>[] shown = {StoneFragment.class, SupplyDemandFragment.class, MineFragment.class, RecommendFragment.class,
                HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            View tab = activity.findViewById(tabs[i]);
            assertNotNull(tab);
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment current = activity.getFragmentWithCheckedId();
            assertSame(shown[i], current.getClass());
            assertFalse(current.isHidden());
            assertTrue(((RadioButton) activity.findViewById(radios[i])).isChecked());
            // Only fragments placed in frament_container must be hidden; fragments with any other
            // id are skipped.
            for (Fragment other : activity.getSupportFragmentManager().getFragments()) {
                if (other != current && other.getId() == R.id.frament_container) {
                    assertTrue(other.getClass().getSimpleName() + " stays hidden", other.isHidden());
                }
            }
        }

        // One back press only warns; the second would leave the app.
        activity.onBackPressed();
        assertEquals("再按一次退出石猫", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aChatMessageWhileTheMainScreenShowsCountsOnItsBadge() {
        // Serving the file again returns the StubServer whose store this test writes into below.
        StubServer server = JobTestSupport.serve("MainActivityTest.json");
        // The app account login is separate from the chat login that follows; both are needed
        // before the badge can count anything.
        JobTestSupport.login("501");
        // A one-element array lets the anonymous callback hand its result to the lambda. It stays
        // null until a callback fires, becomes "0" on success and "code:error" on failure, so a
        // failed login prints its reason in the assertion.
        String[] signedIn = new String[1];
        EMClient.getInstance().login("tester", "pw", new EMCallBack() {
            @Override
            public void onSuccess() {
                signedIn[0] = "0";
            }

            @Override
            public void onError(int code, String error) {
                signedIn[0] = code + ":" + error;
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        assertTrue(JobTestSupport.waitUntil(() -> signedIn[0] != null));
        assertEquals("0", signedIn[0]);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            TextView badge = activity.findViewById(R.id.unread_number);
            // A fresh login has no unread messages, so the badge starts out invisible.
            assertEquals(View.INVISIBLE, badge.getVisibility());

            // Another user writes while the main screen is on: its chat badge counts the message.
            JsonObject message = new JsonObject();
            message.addProperty("msgId", "m1");
            message.addProperty("from", "buyer");
            message.addProperty("to", "tester");
            message.addProperty("chatType", "Chat");
            message.addProperty("txt", "有货吗");
            message.addProperty("ext", "{}");
            message.addProperty("msgTime", System.currentTimeMillis());
            // Writing the row to the chatMessage table is what reaches the logged-in client here.
            // Its fields make a one-to-one text message from buyer to tester.
            server.store().insert("chatMessage", message);
            assertTrue(JobTestSupport.waitUntil(() -> badge.getVisibility() == View.VISIBLE));
            assertEquals("1", badge.getText().toString());
        } finally {
            // Logging out in finally ends the chat session even when an assertion fails, so it
            // does not carry into other tests.
            EMClient.getInstance().logout(true);
        }
    }

    @Test
    public void pushClickOpensItsDetailScreen() {
        // StartPageActivity keeps the push's extras in Contents; the main screen routes them.
        Contents.XG_PUSH_TYPE = "company";
        Contents.XG_ID = "88";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity may start several screens during creation. The loop drains the whole queue
        // and keeps the last NewCompDetailsActivity intent, so other starts do not fail the test.
        Intent next = null;
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (NewCompDetailsActivity.class.getName().equals(i.getComponent().getClassName())) {
                next = i;
            }
        }
        assertNotNull(next);
        // The company id reaches the detail screen unchanged from XG_ID.
        assertEquals("88", next.getStringExtra("compId"));
    }
}
