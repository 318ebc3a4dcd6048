/*
 * Runs NewLoginActivity against login.json for password and WeChat sign-in. Every screen goes
 * through open and is torn down in leave, since a login screen still alive would also take
 * WeChat's answer in a later test. The login button has a real-time double-tap guard, so pause
 * sleeps past it before each tap that must count. waitWhileLoading pumps the looper until a
 * request ends. WeChat is replaced by a dynamic proxy that records sendReq, and its answer is
 * replayed through WXEntryActivity.
 */
package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.api.API;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Log in with user name and password, or with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {

    @BeforeClass
    public static void server() {
        JobTestSupport.serve("login.json");
    }

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
        // One application, one client: the API would keep the client of the first test in this JVM.
        API.getInstance().fh = MyApp.getInstance().getSetting().fh;
    }

    /** Screens of this test, closed after it: an open one would still take WeChat's answer in the next test. */
    private static final List<ActivityController<NewLoginActivity>> opened = new ArrayList<>();

    private static NewLoginActivity open() {
        // The controller is kept, not just the activity, so leave can drive its lifecycle to the
        // end.
        opened.add(Robolectric.buildActivity(NewLoginActivity.class,
                new Intent(MyApp.getInstance(), NewLoginActivity.class)).setup());
        return opened.get(opened.size() - 1).get();
    }

    @After
    public void leave() {
        // Each screen goes through pause, stop and destroy, so none outlives the test that opened
        // it.
        opened.forEach(screen -> screen.pause().stop().destroy());
        opened.clear();
    }

    @Test
    public void inputRulesWrongPasswordThenLogIn() {
        NewLoginActivity activity = open();
        EditText user = activity.findViewById(R.id.login_login_layout_username);
        EditText pwd = activity.findViewById(R.id.login_login_layout_pwd);
        user.setText("stone01");

        activity.findViewById(R.id.login_login_layout_btnlogin).performClick();
        // An empty password is caught before any presenter exists; mPresenter staying null shows
        // no request was made.
        assertEquals("登录密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(activity.mPresenter);

        pwd.setText("abc124");
        // Without this pause the tap would fall inside the 1.5 s guard of the tap above and be
        // dropped instead of reaching the agreement check.
        pause();
        activity.findViewById(R.id.login_login_layout_btnlogin).performClick();
        // The agreement box has not been ticked yet.
        assertEquals("请先" + activity.getString(R.string.register_selector), ShadowToast.getTextOfLatestToast());
        assertNull(activity.mPresenter);

        // Agreed, but tapped again at once: the second tap is taken for a double tap.
        activity.findViewById(R.id.iv_logon_selector).performClick();
        // This tap comes right after the one before the tick, with no pause, so the guard answers
        // with the in-progress toast and still no presenter is created.
        activity.findViewById(R.id.login_login_layout_btnlogin).performClick();
        assertEquals("正在登录...", ShadowToast.getTextOfLatestToast());
        assertNull(activity.mPresenter);

        // The server knows the user but not this password: its message is shown.
        pause();
        activity.findViewById(R.id.login_login_layout_btnlogin).performClick();
        // The presenter is created by the first tap that passes every local check, and loading
        // stays set until the response arrives.
        assertNotNull(activity.mPresenter);
        assertTrue(activity.getIsLoading());
        waitWhileLoading(activity);
        assertEquals("登录失败：密码错误-1", ShadowToast.getTextOfLatestToast());
        // A failed login saves no account.
        assertNull(MyApp.getInstance().getSetting().readAccount());
        assertFalse(activity.isFinishing());

        pwd.setText("abc123");
        pause();
        activity.findViewById(R.id.login_login_layout_btnlogin).performClick();
        waitWhileLoading(activity);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // User id 7 and the nickname come from the stone01 record in login.json.
        assertEquals("7", MyApp.getInstance().getSetting().readAccount().getUserId());
        assertEquals("石头一号", MyApp.getInstance().getSetting().readAccount().getUserNickname());
        assertFalse(MyApp.getInstance().getSetting().getWebCookie().isEmpty());
        // A successful login finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatLogsInTheUserWithItsUnionId() {
        NewLoginActivity activity = open();
        activity.findViewById(R.id.iv_logon_selector).performClick();
        // WeChat is installed: the app's WeChat client takes the sign-in request.
        List<Object> sent = new ArrayList<>();
        // The proxy adds each sendReq argument to sent and returns the add's true. Every other
        // method answers Boolean.TRUE, so boolean checks on the client pass.
        MyApp.getInstance().WXapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (api, method, args) -> method.getName().equals("sendReq") ? sent.add(args[0]) : Boolean.TRUE);
        // Waits out the guard after the agreement tap before the WeChat button is tapped.
        pause();
        activity.findViewById(R.id.login_btnweixin).performClick();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

        // WeChat's answer comes back through WXEntryActivity: a WeChat account that no user has, then user 7's.
        weChatAnswers("wx-new");
        // The code wx-new maps to no user, so the login fails and no account is saved.
        JobTestSupport.waitForToast("登录失败：该微信未绑定账号-1");
        assertNull(MyApp.getInstance().getSetting().readAccount());
        weChatAnswers("wx-7");
        JobTestSupport.waitForToast("微信登录成功");
        assertEquals("7", MyApp.getInstance().getSetting().readAccount().getUserId());
        assertFalse(MyApp.getInstance().getSetting().getWebCookie().isEmpty());
        assertTrue(activity.isFinishing());
    }

    private static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        // A new WXEntryActivity is built for each answer; onResp passes the code on and must
        // finish the entry screen.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    private static void waitWhileLoading(NewLoginActivity activity) {
        // Up to 100 rounds of 100 ms looper time with 50 ms real sleeps; the loop stops as soon as
        // loading clears.
        for (int i = 0; i < 100 && activity.getIsLoading(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // On an interrupt the wait stops early, and the assertion below still reports a
                // screen that is loading.
                break;
            }
        }
        assertFalse(activity.getIsLoading());
    }

    /** The double-tap guard of the login button counts real time (1.5 s). */
    private static void pause() {
        try {
            Thread.sleep(1600);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of cutting the sleep short, since a shorter wait
            // would let the guard swallow the next tap.
            throw new AssertionError(e);
        }
    }

    @Test
    public void remembersTheUserNameAndLeadsToRegisterAndForgotPassword() {
        // This first screen is built outside open and closed by hand before the second one opens,
        // so the typed name must survive the close to appear again.
        ActivityController<NewLoginActivity> first = Robolectric.buildActivity(NewLoginActivity.class,
                new Intent(MyApp.getInstance(), NewLoginActivity.class)).setup();
        ((EditText) first.get().findViewById(R.id.login_login_layout_username)).setText("stone01");
        first.pause().stop().destroy();

        NewLoginActivity activity = open();
        assertEquals("stone01", ((EditText) activity.findViewById(R.id.login_login_layout_username)).getText().toString());

        activity.findViewById(R.id.login_login_layout_txt).performClick();
        assertEquals(PhoneEnCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Forgot password keeps the login screen open, while register below finishes it.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.newlogin_gores).performClick();
        assertEquals(NewRegisteredAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
