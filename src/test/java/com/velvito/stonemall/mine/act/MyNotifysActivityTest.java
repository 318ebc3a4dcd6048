/*
 * Drives the app end to end under Robolectric against a stub server loaded from a JSON fixture.
 * Push registration gives a token, and the log-in sends it to the server. A push feedback intent
 * handed to MessageReceiver opens MyNotifysActivity, and the call and demand tabs are then checked
 * against the server's store. The until helper pumps the main looper between steps. The page, row
 * and rows helpers read a tab's list without laying it out, and stored reads the records the app
 * wrote. Each step relies on the store state and signed-in user left by the step before it, so the
 * order of the steps matters.
 */
package com.velvito.stonemall.mine.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.suke.widget.SwitchButton;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.fragment.NotifySupplyFragment;
import com.velvito.stonemall.mine.fragment.NotifyTelListFragment;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.XGUtils;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.fg.MessageReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The push token goes to the server at log-in; a call notification opens my notifications, whose lists and
 * switches are the server's.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNotifysActivityTest {

    /**
     * Shared by the class and filled once from the fixture, so the store holds the fixture's
     * records plus everything this test writes.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("MyNotifysActivityTest.json");
    }

    /** Runs the main looper, its clock moving on (the switches animate), until cond holds. */
    private static void until(BooleanSupplier cond) {
        // At most 100 rounds, each moving the looper clock on 100 ms and sleeping 50 ms of real
        // time. That is about 10 s of looper time and 5 s of wall time before giving up.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets threads outside the main looper deliver their answers; an
            // interrupt is ignored and the loop goes on.
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        // A condition that never became true fails here, instead of letting the test continue on
        // missing data.
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Returns the first fragment of the type whose view exists, or null while none has one yet. A
     * fragment can be registered before its view is created.
     */
    private static <T extends Fragment> T page(MyNotifysActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Creates and binds a fresh holder for the position instead of looking for laid-out children,
     * so it works on a list that was never measured.
     */
    private static RecyclerView.ViewHolder row(Fragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.rlv_content);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static int rows(Fragment page) {
        // A missing page counts as -1, so a wait such as rows(...) == 1 stays false instead of
        // throwing while the tab is still being built.
        return page == null ? -1 : ((RecyclerView) page.getView().findViewById(R.id.rlv_content)).getAdapter().getItemCount();
    }

    private static JsonObject stored(String collection, String id) {
        return server.store().find(collection, id);
    }

    @Test
    public void tokenCallPushListsAndSwitches() {
        Application app = MyApp.getInstance();
        MyApp.getInstance().savePolicyVerified();
        // the program's start registers the device for push; the log-in sends the token on
        XGUtils.registerXGPush(app);
        String token = XGUtils.getXGToken(app);
        // The "xg-" prefix shows that registration produced a token before the log-in starts.
        assertTrue(token.startsWith("xg-"));
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, new Intent(app, NewLoginActivity.class))
                .setup().get();
        ((EditText) login.findViewById(R.id.login_login_layout_username)).setText("tester");
        ((EditText) login.findViewById(R.id.login_login_layout_pwd)).setText("abc123");
        // The selector is clicked before the log-in button, so it is set when the log-in runs.
        login.findViewById(R.id.iv_logon_selector).performClick();
        login.findViewById(R.id.login_login_layout_btnlogin).performClick();
        // Waits for exactly one deviceToken record, then checks that it carries this token and the
        // owner 501 that the server gives the user tester.
        until(() -> server.store().all("deviceToken").size() == 1);
        assertEquals(token, server.store().all("deviceToken").get(0).get("token").getAsString());
        assertEquals("501", server.store().all("deviceToken").get(0).get("_owner").getAsString());

        // the push service hands over a call notification the user opened: my notifications, on the call tab
        new MessageReceiver().onReceive(app, new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .putExtra(XGPushBaseReceiver.FEEDBACK, 4).putExtra("title", "来电提醒")
                .putExtra("custom_content", "{\"type\":\"2\",\"postId\":\"0\"}"));
        // The receiver starts the screen from the application context, so the intent it started is
        // read from the application's shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyNotifysActivity.class.getName(), next.getComponent().getClassName());
        // Built from the receiver's own intent, so its extras (the custom content with type 2)
        // decide which tab opens: position 1, the calls.
        MyNotifysActivity activity = Robolectric.buildActivity(MyNotifysActivity.class, next).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout_mynotify);
        assertEquals(1, tabs.getSelectedTabPosition());

        // the calls: the user's one, unread; its switch is off; reading it and switching on reach the store
        until(() -> rows(page(activity, NotifyTelListFragment.class)) == 1);
        NotifyTelListFragment calls = page(activity, NotifyTelListFragment.class);
        RecyclerView.ViewHolder call = row(calls, 0);
        assertEquals("13900000000 给您打了电话", ((TextView) call.itemView.findViewById(R.id.tv_notify_title)).getText().toString());
        // Tapping the row's check marks call t1 as read; the wait ends once its is_read is "1" in
        // the store.
        call.itemView.findViewById(R.id.tv_notify_check).performClick();
        until(() -> "1".equals(stored("userPushInfoTel", "t1").get("is_read").getAsString()));
        SwitchButton callSwitch = calls.getView().findViewById(R.id.switch_buttone_opennotify);
        assertFalse(callSwitch.isChecked());
        // The switch starts off. Turning it on is expected to write is_push_tel = 1 into
        // pushStatus record 1.
        callSwitch.setChecked(true);
        until(() -> stored("pushStatus", "1").get("is_push_tel").getAsInt() == 1);

        // the demands tab: only the user's own push, its switch on; switching it off reaches the store
        tabs.getTabAt(0).select();
        // The demands page is created only once tab 0 is selected, so this waits for it to exist
        // and hold exactly the user's one push.
        until(() -> rows(page(activity, NotifySupplyFragment.class)) == 1);
        NotifySupplyFragment demands = page(activity, NotifySupplyFragment.class);
        assertEquals("有人求购芝麻白", ((TextView) row(demands, 0).itemView.findViewById(R.id.tv_notify_title)).getText().toString());
        SwitchButton demandSwitch = demands.getView().findViewById(R.id.switch_buttone_opennotify);
        // The switch state arrives from the server and the switch animates, so the wait runs the
        // looper until it shows checked before it is turned off.
        until(demandSwitch::isChecked);
        demandSwitch.setChecked(false);
        until(() -> stored("pushStatus", "1").get("is_push").getAsInt() == 0);
    }
}
