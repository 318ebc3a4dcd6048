package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.presenter.UrlPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 6: register with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class NewRegisteredActTest {

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
    }

    @Test
    public void codeRulesFailureAndAgreement() {
        NewRegisteredAct activity = Robolectric.buildActivity(NewRegisteredAct.class,
                new Intent(MyApp.getInstance(), NewRegisteredAct.class)).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取验证码失败："));
        EditText phone = activity.findViewById(R.id.newregister_layout_username);
        TextView getCode = activity.findViewById(R.id.newres_bntgetCodes);

        // Every field filled, but no code was ever sent: registering is refused.
        phone.setText("13812345678");
        ((EditText) activity.findViewById(R.id.newregister_layout_pwd)).setText("abc123");
        ((EditText) activity.findViewById(R.id.newres_editCodes)).setText("1234");
        activity.findViewById(R.id.newregister_layout_btnregister).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        UrlPresenter before = activity.mPresenter;
        phone.setText("1381234567");
        getCode.performClick();
        assertEquals("请输入正确手机号码!", ShadowToast.getTextOfLatestToast());
        assertSame(before, activity.mPresenter);
        assertTrue(getCode.isEnabled());

        ShadowToast.reset();
        phone.setText("13812345678");
        getCode.performClick();
        assertNotSame(before, activity.mPresenter);
        assertFalse(getCode.isEnabled());
        // The code can't be sent: the countdown stops and the button may be used again.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("获取", getCode.getText().toString());
        activity.findViewById(R.id.newregister_layout_btnregister).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertNull(MyApp.getInstance().getSetting().readAccount());

        // The agreement opens as a web page.
        activity.findViewById(R.id.tv_xieyi).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("注册协议", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("URL").endsWith("&url=https://www.portal.example/data/doc/register-agreement.html"));
        assertTrue(next.getStringExtra("URL").contains("tokenlogin.html?token="));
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
