package com.velvito.stonemall.mine.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.ServiceInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 31: open the paid event feature of my market; nothing here is ever paid. */
@RunWith(RobolectricTestRunner.class)
public class OpenActActivityTest {

    private static final String FEATURE = "https://www.market.example//pg/web/app/openeventfeature.html?status=";

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
        MyApp.getInstance().getSetting().writeAccount(null);
    }

    private static void logIn() {
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"u7\",\"companyId\":\"12\"}", UserInfo.class);
        MyApp.getInstance().getSetting().writeAccount(user);
        BasicCookieStore cookies = new BasicCookieStore();
        cookies.addCookie(new BasicClientCookie("PHPSESSID", "tok123"));
        MyApp.getInstance().getSetting().setCookieStore(cookies);
        Config.sp.setIsLogin(Boolean.TRUE);
    }

    private static void settle(String toast) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (toast != null && ShadowToast.showedToast(toast)) {
                return;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void fromMyMarketTheFeaturePageOpensAndTheOrderFails() throws Exception {
        logIn();
        Intent intent = new Intent(MyApp.getInstance(), OpenActActivity.class)
                .putExtra("URL", FEATURE).putExtra("status", "-1");
        OpenActActivity a = Robolectric.buildActivity(OpenActActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.comp_webview);
        assertEquals(FEATURE, shadowOf(web).getLastLoadedUrl());
        // the page's "open" button calls the bridge; the order can't be made, so no pay screen
        Object bridge = shadowOf(web).getJavascriptInterface("control");
        bridge.getClass().getMethod("openEventFeature").invoke(bridge);
        settle(null);
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tokenPageNeedsLogin() {
        Intent intent = new Intent(MyApp.getInstance(), OpenActActivity.class)
                .putExtra("title", "活动详情").putExtra("status", "2").putExtra("URL", "https%3A%2F%2Fa.example%2Fe");
        OpenActActivity a = Robolectric.buildActivity(OpenActActivity.class, intent).setup().get();
        assertEquals(a.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        logIn();
        a = Robolectric.buildActivity(OpenActActivity.class, intent).setup().get();
        assertEquals("https://www.market.example/pg/web/user/tokenlogin.html?token=tok123&url=https%3A%2F%2Fa.example%2Fe",
                shadowOf((WebView) a.findViewById(R.id.comp_webview)).getLastLoadedUrl());
    }

    @Test
    public void orderPageStaysUnpaid() {
        logIn();
        ServiceInfoEntity info = GsonUtils.getSingleBean(
                "{\"serviceName\":\"市场活动功能\",\"serviceTime\":\"31536000\",\"constPrice\":\"999\"}", ServiceInfoEntity.class);
        // as OpenActActivity's order callback starts it
        Intent intent = new Intent(MyApp.getInstance(), OrderPayActivity.class)
                .putExtra("orderNumber", "E2024001").putExtra("payStatus", "0").putExtra("tow", "tow").putExtra("data", info);
        OrderPayActivity a = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        assertEquals("E2024001", ((TextView) a.findViewById(R.id.tv_order_number)).getText().toString());
        assertEquals("365天", ((TextView) a.findViewById(R.id.tv_serve_time)).getText().toString());
        assertEquals("999", ((TextView) a.findViewById(R.id.tv_count)).getText().toString());
        a.findViewById(R.id.rl_wx).performClick();
        a.findViewById(R.id.rl_pay).performClick();
        settle("悬赏发布失败：网络连接失败，请重试");
        assertTrue(ShadowToast.showedToast("悬赏发布失败：网络连接失败，请重试"));
        assertTrue(a.findViewById(R.id.rl_pay).isShown());
    }
}
