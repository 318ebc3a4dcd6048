/*
 * Tests the invite flow from the web page's invite bridge to the contacts screen, against a stub
 * server loaded from this class's fixture. inviteAction is called directly on the page: without a
 * login it shows the login toast and opens the login screen. After a login, it starts the invite
 * screen with the page's user_name. That screen waits for two server answers, the mission text and
 * the contacts key. Its button then starts the contacts screen with the SMS text and the key, and
 * finishes.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.NewWebNoMineTitleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The invite page's "invite" bridge asks for a login first and otherwise opens the invite screen with the
 * user's name; that screen shows the server's mission, and its button hands the invite text and the user's contacts
 * password to the contacts screen.
 */
@RunWith(RobolectricTestRunner.class)
public class inviteActivityTest {

    @BeforeClass
    public static void server() {
        JobTestSupport.serve("inviteActivityTest.json");
    }

    @Test
    public void inviteNeedsLoginThenShowsMissionAndInvites() {
        MyApp.getInstance().savePolicyVerified();
        Intent web = new Intent(RuntimeEnvironment.getApplication(), NewWebNoMineTitleActivity.class);
        web.putExtra("user_name", "tester");
        NewWebNoMineTitleActivity page = Robolectric.buildActivity(NewWebNoMineTitleActivity.class, web).setup().get();
        // Called on the activity directly rather than through the web view's script bridge.
        page.inviteAction();
        // Runs whatever the action posted to the main looper before the toast and started activity
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        JobTestSupport.login("501");
        page.inviteAction();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toInvite = shadowOf(page).getNextStartedActivity();
        assertEquals(inviteActivity.class.getName(), toInvite.getComponent().getClassName());
        assertEquals("tester", toInvite.getStringExtra("user_name"));

        inviteActivity invite = Robolectric.buildActivity(inviteActivity.class, toInvite).setup().get();
        // The read defaults to true, so false proves the invite screen wrote the flag to its
        // "invite" preferences on creation.
        assertFalse(invite.getSharedPreferences("invite", Context.MODE_PRIVATE).getBoolean("should_loock_rule", true));
        // both answers in: the mission (the button works) and the contacts password
        assertTrue(waitUntil(() -> invite.findViewById(R.id.btn_invite).isClickable()
                && ReflectionHelpers.getField(invite, "key") != null));
        assertEquals("每邀请1位好友注册，可得5积分", ((TextView) invite.findViewById(R.id.tv)).getText().toString());

        invite.findViewById(R.id.ll_about_maobi).performClick();
        assertEquals(webViewActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());

        invite.findViewById(R.id.btn_invite).performClick();
        Intent contacts = shadowOf(invite).getNextStartedActivity();
        assertEquals(contactsActivity.class.getName(), contacts.getComponent().getClassName());
        // The SMS text is the user_name from the page, followed by a fixed phrase and the share
        // link the server returned.
        assertEquals("tester邀请你加入石材商城，https://share.example/i", contacts.getStringExtra("sms_context"));
        assertEquals("k3y", contacts.getStringExtra("key"));
        // The invite screen finishes itself after handing off to the contacts screen.
        assertTrue(invite.isFinishing());
    }
}
