package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.presenter.UrlPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 7: forgot password, phone and SMS code, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEnCodeActivityTest {

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
    }

    @Test
    public void phoneRuleCodeRequestAndHandOverToReset() {
        PhoneEnCodeActivity activity = Robolectric.buildActivity(PhoneEnCodeActivity.class,
                new Intent(MyApp.getInstance(), PhoneEnCodeActivity.class)).setup().get();
        // The area code list can't be had: the screen says so and stays usable.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取验证码失败："));
        EditText phone = activity.findViewById(R.id.newregister_layout_username);
        EditText code = activity.findViewById(R.id.newres_editCodes);

        UrlPresenter before = activity.mPresenter;
        phone.setText("12812345678");
        activity.findViewById(R.id.newres_bntgetCodes).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertSame(before, activity.mPresenter);

        ShadowToast.reset();
        phone.setText("13812345678");
        activity.findViewById(R.id.newres_bntgetCodes).performClick();
        assertNotSame(before, activity.mPresenter);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取验证码失败："));
        assertTrue(activity.findViewById(R.id.newres_bntgetCodes).isEnabled());

        // Without a code the confirm button does nothing.
        activity.findViewById(R.id.login_phone_encode_ok).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        code.setText("4321");
        activity.findViewById(R.id.login_phone_encode_ok).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ResetPasswordActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("13812345678", next.intent.getStringExtra("phone"));
        assertEquals("4321", next.intent.getStringExtra("code"));

        // The reset screen's success closes this one too; a back press does not.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetNeedsTwoEqualPasswordsAndReportsFailure() {
        Intent intent = new Intent(MyApp.getInstance(), ResetPasswordActivity.class);
        intent.putExtra("tempId", "t1");
        intent.putExtra("code", "4321");
        intent.putExtra("phone", "13812345678");
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        EditText pwd = activity.findViewById(R.id.newregister_layout_username);
        EditText again = activity.findViewById(R.id.newres_editCodes);

        // Nothing typed: the button does nothing.
        activity.findViewById(R.id.login_phone_encode_ok).performClick();
        assertNull(activity.mPresenter);

        pwd.setText("abc123");
        again.setText("abc124");
        activity.findViewById(R.id.login_phone_encode_ok).performClick();
        assertEquals("输入密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(activity.mPresenter);

        ShadowToast.reset();
        again.setText("abc123");
        activity.findViewById(R.id.login_phone_encode_ok).performClick();
        assertTrue(activity.getIsLoading());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("重置失败："));
        assertFalse(activity.getIsLoading());
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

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
