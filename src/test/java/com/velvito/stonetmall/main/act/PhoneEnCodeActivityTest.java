/*
 * Tests the forgotten-password flow under Robolectric against a StubServer loaded from a fixture.
 * The code screen checks the phone number locally, asks the server for a code, and opens the reset
 * screen for a result with the phone number. The reset screen sends the new password, and its
 * RESULT_OK is what closes the code screen. The reset helper drives the second screen: first a
 * mismatched pair of entries, which is refused locally, then a matching pair, which is sent to the
 * server.
 */
package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.Utility;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password: the phone gets a code, the reset screen sets a new password. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEnCodeActivityTest {

    /**
     * Read after the flow to find the code the server stored and the user's new password hash.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("PhoneEnCodeActivityTest.json");
    }

    @Before
    public void consent() {
        // Saves the policy consent before each test builds its screens.
        MyApp.getInstance().savePolicyVerified();
    }

    @Test
    public void codeFromTheServerThenResetAndTheNewPasswordHolds() {
        PhoneEnCodeActivity activity = Robolectric.buildActivity(PhoneEnCodeActivity.class,
                new Intent(MyApp.getInstance(), PhoneEnCodeActivity.class)).setup().get();
        TextView area = activity.findViewById(R.id.tv_phone_area);
        // The area code appears asynchronously, so the test waits for +86 before typing.
        JobTestSupport.waitUntil(() -> "+86".equals(area.getText().toString()));
        EditText phone = activity.findViewById(R.id.newregister_layout_username);
        EditText code = activity.findViewById(R.id.newres_editCodes);

        // A number refused locally must leave mPresenter as the same object.
        UrlPresenter before = activity.mPresenter;
        // 12812345678 fails the local phone-number check, so only a toast appears.
        phone.setText("12812345678");
        activity.findViewById(R.id.newres_bntgetCodes).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertSame(before, activity.mPresenter);

        // A number the server does not know gets no code.
        phone.setText("13912345678");
        activity.findViewById(R.id.newres_bntgetCodes).performClick();
        JobTestSupport.waitForToast("获取验证码失败：该手机号未注册-1");
        // 13912345678 passes the local check, but the server does not know it; the button stays
        // enabled so the code can be requested again.
        assertTrue(activity.findViewById(R.id.newres_bntgetCodes).isEnabled());

        phone.setText("13800000001");
        activity.findViewById(R.id.newres_bntgetCodes).performClick();
        JobTestSupport.waitForToast("验证码发送成功");
        // The code the server stored for this request, typed below as the correct one.
        String sent = Rows.str(server.store().all("verifyCode").get(0), "_code");

        // Without a code the confirm button does nothing; a wrong code is refused by the server.
        activity.findViewById(R.id.login_phone_encode_ok).performClick();
        // With the code field empty, confirming starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        code.setText("000000");
        // 000000 is enough to open the reset screen, but the server refuses it when the password
        // is sent, so the reset screen stays open.
        ResetPasswordActivity reset = reset(activity);
        JobTestSupport.waitForToast("重置失败：验证码错误-1");
        assertFalse(reset.isFinishing());

        code.setText(sent);
        reset = reset(activity);
        JobTestSupport.waitForToast("重置成功");
        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // The server keeps the MD5 of xyz789 made by Utility.getMD5Value, so the second reset
        // attempt with the real code took effect.
        assertEquals(Utility.getMD5Value("xyz789"), Rows.str(server.store().find("user", "7"), "_passwd"));
    }

    /** Confirms on the code screen and sets the new password on the reset screen it opens. */
    private static ResetPasswordActivity reset(PhoneEnCodeActivity activity) {
        activity.findViewById(R.id.login_phone_encode_ok).performClick();
        // Started for a result, carrying the phone number typed on the code screen.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("13800000001", next.intent.getStringExtra("phone"));
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next.intent).setup().get();
        EditText pwd = reset.findViewById(R.id.newregister_layout_username);
        EditText again = reset.findViewById(R.id.newres_editCodes);
        pwd.setText("xyz789");
        again.setText("xyz780");
        reset.findViewById(R.id.login_phone_encode_ok).performClick();
        // A mismatched second entry is refused on the reset screen with a toast.
        assertEquals("输入密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        again.setText("xyz789");
        // Matching entries send the request; the caller waits for the server's toast.
        reset.findViewById(R.id.login_phone_encode_ok).performClick();
        return reset;
    }

    @Test
    public void theResetScreensSuccessClosesTheCodeScreenButABackPressDoesNot() {
        PhoneEnCodeActivity activity = Robolectric.buildActivity(PhoneEnCodeActivity.class,
                new Intent(MyApp.getInstance(), PhoneEnCodeActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.newregister_layout_username)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.newres_editCodes)).setText("4321");
        // Any non-empty code opens the reset screen; the reset screen itself is never built here.
        activity.findViewById(R.id.login_phone_encode_ok).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Results are fed back by hand: a cancelled result leaves the code screen open, and only
        // RESULT_OK finishes it.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
