/*
 * Runs NewRegisteredAct against NewRegisteredActTest.json. The flow is: area codes loaded from the
 * server, local checks on the number, and a code request the server logs in its verifyCode table.
 * Registration then waits for a WeChat answer that is posted on EventBus. The first test reads the
 * issued code back from the store, so it can submit a wrong code first and then the right one. The
 * second picks another area code in the picker, and the third checks the agreement link.
 */
package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.util.Utility;
import com.velvito.stonetmall.iview.PickerScrollView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import de.greenrobot.event.EventBus;

/** Register with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class NewRegisteredActTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        // Kept so the tests can read the verifyCode rows and the new user row.
        server = JobTestSupport.serve("NewRegisteredActTest.json");
    }

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
    }

    @Test
    public void registerWithTheServersSmsCodeAfterWeChatAnswers() {
        NewRegisteredAct activity = Robolectric.buildActivity(NewRegisteredAct.class,
                new Intent(MyApp.getInstance(), NewRegisteredAct.class)).setup().get();
        TextView area = activity.findViewById(R.id.tv_phone_area);
        // The area code shown once loading ends is +86. The wait's result is not checked; the
        // steps below fail if it never arrives.
        JobTestSupport.waitUntil(() -> "+86".equals(area.getText().toString()));
        EditText phone = activity.findViewById(R.id.newregister_layout_username);
        TextView getCode = activity.findViewById(R.id.newres_bntgetCodes);

        // No code sent yet: registering is refused; a short number gets no code.
        phone.setText("13912345678");
        ((EditText) activity.findViewById(R.id.newregister_layout_pwd)).setText("abc123");
        activity.findViewById(R.id.newregister_layout_btnregister).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        // A ten-digit number is refused on the device, and no request is sent.
        phone.setText("1391234567");
        getCode.performClick();
        assertEquals("请输入正确手机号码!", ShadowToast.getTextOfLatestToast());

        // A number the server knows gets no code.
        phone.setText("13800000001");
        getCode.performClick();
        // This number belongs to an existing user in the data file; the button stays enabled so
        // another number can be tried.
        JobTestSupport.waitForToast("该手机号已被注册");
        assertTrue(getCode.isEnabled());

        // A new number: the server sends the code (to its log, standing in for the SMS gateway).
        phone.setText("13912345678");
        getCode.performClick();
        // An accepted request disables the button at once, before the server row even exists.
        assertFalse(getCode.isEnabled());
        JobTestSupport.waitUntil(() -> !server.store().all("verifyCode").isEmpty());
        List<JsonObject> sent = server.store().all("verifyCode");
        assertEquals("13912345678", Rows.str(sent.get(0), "phone"));
        // The code is taken from the server's row instead of an SMS, so the test can submit the
        // real value later.
        String code = Rows.str(sent.get(0), "_code");

        // The device has no WeChat: registering stops there until WeChat's answer arrives.
        EditText codes = activity.findViewById(R.id.newres_editCodes);
        codes.setText("000000");
        activity.findViewById(R.id.newregister_layout_btnregister).performClick();
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        // Posting the answer resumes registration with whatever is in the code field, which here
        // is a wrong code.
        weChatAnswers();
        JobTestSupport.waitForToast("用户注册失败：验证码错误-1");
        assertNull(MyApp.getInstance().getSetting().readAccount());

        codes.setText(code);
        weChatAnswers();
        JobTestSupport.waitForToast("用户注册成功");
        assertEquals("13912345678", MyApp.getInstance().getSetting().readAccount().getUserName());
        // The user row is found by the new account's id. The password is stored as the MD5 of the
        // plain text, and the union id comes from the server's answer for the WeChat code.
        JsonObject user = server.store().find("user", MyApp.getInstance().getSetting().readAccount().getUserId());
        assertEquals(Utility.getMD5Value("abc123"), Rows.str(user, "_passwd"));
        assertEquals("union-new", Rows.str(user, "_weixin_unionid"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Drains the started intents until RegisterSuccessActivity; if none is found, next ends up
        // null and assertNotNull fails.
        while (next != null && !next.getComponent().getClassName().endsWith("RegisterSuccessActivity")) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNumberOfAnotherAreaCodeGetsItsCode() {
        // A fresh store from the file, so verifyCode is empty and get(0) can only be this test's
        // request.
        JobTestSupport.serve("NewRegisteredActTest.json");
        NewRegisteredAct activity = Robolectric.buildActivity(NewRegisteredAct.class,
                new Intent(MyApp.getInstance(), NewRegisteredAct.class)).setup().get();
        TextView area = activity.findViewById(R.id.tv_phone_area);
        JobTestSupport.waitUntil(() -> "+86".equals(area.getText().toString()));

        // The user picks Hong Kong from the server's area codes and enters an eight-digit number there.
        area.performClick();
        PickerScrollView codes = activity.findViewById(R.id.pickerscrlllview);
        // Selects the second area code; the touch down and up at one point follow, as a tap on the
        // list would, before picker_yes takes the choice.
        codes.setSelected(1);
        codes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        codes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        activity.findViewById(R.id.picker_yes).performClick();
        assertEquals("+852", area.getText().toString());
        ((EditText) activity.findViewById(R.id.newregister_layout_username)).setText("51234567");
        activity.findViewById(R.id.newres_bntgetCodes).performClick();

        assertTrue(JobTestSupport.waitUntil(() -> !server.store().all("verifyCode").isEmpty()));
        assertEquals("51234567", Rows.str(server.store().all("verifyCode").get(0), "phone"));
        // The other tests start from the file's records again.
        JobTestSupport.serve("NewRegisteredActTest.json");
    }

    /** WeChat's sign-in answer, as WXEntryActivity hands it on. */
    private static void weChatAnswers() {
        Bundle data = new Bundle();
        data.putString("code", "wx-auth-code");
        // An EventMsg with 1000 and a "code" entry in its bundle is what the registration screen
        // receives as WeChat's answer in these tests.
        EventBus.getDefault().post(new EventMsg(1000, data));
    }

    @Test
    public void theAgreementOpensAsAWebPage() {
        NewRegisteredAct activity = Robolectric.buildActivity(NewRegisteredAct.class,
                new Intent(MyApp.getInstance(), NewRegisteredAct.class)).setup().get();
        activity.findViewById(R.id.tv_xieyi).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("注册协议", next.getStringExtra("title"));
        // Only the end of the URL and the presence of the token login page are checked; the token
        // value varies and is not compared.
        assertTrue(next.getStringExtra("URL").endsWith("&url=https://www.portal.example/data/doc/register-agreement.html"));
        assertTrue(next.getStringExtra("URL").contains("tokenlogin.html?token="));
    }
}
