/*
 * Follows the event feature page reached from the my market screen under Robolectric. It checks
 * which address the web view loads for each market status, whether that load goes through the
 * token login page, and what happens when the page's script bridge asks to open the feature. Tests
 * build MyMarkActivity, click its event row and build OpenActActivity from the intent that click
 * started, so the status extra comes from the market the stub server returns. Ordering goes on to
 * OrderPayActivity, where the pay request is answered as unpaid and the stub's order and market
 * rows are checked to be unchanged.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Open the paid event feature of my market: the order and its pay page; nothing is ever paid. */
@RunWith(RobolectricTestRunner.class)
public class OpenActActivityTest {

    /**
     * Expected page address, ending in status= with no value after it; the tests compare each
     * loaded URL with it as a whole string.
     */
    private static final String FEATURE = "https://www.market.example//pg/web/app/openeventfeature.html?status=";

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("OpenActActivityTest.json");
    }

    @Before
    public void consent() {
        JobTestSupport.serve("OpenActActivityTest.json");
        // Consent is saved and the account is cleared before every test, so a test stays signed
        // out until it calls login itself; tokenPageNeedsLogin relies on this.
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().writeAccount(null);
    }

    @Test
    public void fromMyMarketTheOrderIsMadeAndStaysUnpaid() throws Exception {
        JobTestSupport.login("501");
        // A market that has not the feature yet.
        server.store().find("stoneMarket", "62").addProperty("show_event_feature", "-1");
        // Every test that opens the market screen first sets a fresh CtrlInfoEntity on the app.
        MyApp.getInstance().ctrlInfoEntity = new com.velvito.stonetmall.main.entity.CtrlInfoEntity();
        MyMarkActivity market = Robolectric.buildActivity(MyMarkActivity.class,
                new Intent(MyApp.getInstance(), MyMarkActivity.class)).setup().get();
        market.findViewById(R.id.rl_act_left_top).performClick();
        // The intent the market screen started is passed straight to the builder, so the page gets
        // exactly the extras the market chose.
        OpenActActivity a = Robolectric.buildActivity(OpenActActivity.class, shadowOf(market).getNextStartedActivity()).setup().get();
        WebView web = a.findViewById(R.id.comp_webview);
        // With the value -1 the feature page is loaded directly; in
        // aMarketWithTheFeatureOpenLoadsThePageSignedIn the value 2 wraps the same page in the
        // token login address.
        assertEquals(FEATURE, shadowOf(web).getLastLoadedUrl());

        // The page's "open" button: an unpaid order at the service's price, then its pay page.
        Object bridge = shadowOf(web).getJavascriptInterface("control");
        // The object registered under the name control is looked up and its openEventFeature
        // method is invoked by reflection, the same call the page's script would make.
        bridge.getClass().getMethod("openEventFeature").invoke(bridge);
        // Ordering finishes later, so the test peeks, which leaves the intent in place for the
        // next line to take.
        assertTrue(waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // The first order in the stub's store is taken as the new one, and its number must match
        // the orderNumber extra given to the pay page.
        JsonObject order = server.store().list("order").get(0);
        // The order stores 99900 while the pay page below shows 999, one hundredth of it.
        assertEquals("99900", Rows.str(order, "order_product_price"));
        assertEquals(Rows.str(order, "order_number"), pay.getStringExtra("orderNumber"));

        OrderPayActivity page = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        assertEquals(Rows.str(order, "order_number"), ((TextView) page.findViewById(R.id.tv_order_number)).getText().toString());
        assertEquals("市场活动功能", ((TextView) page.findViewById(R.id.tv_serve_item)).getText().toString());
        assertEquals("365天", ((TextView) page.findViewById(R.id.tv_serve_time)).getText().toString());
        assertEquals("999", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());

        // WeChat pay: the pay service answers unpaid, the page says so, the order stays open.
        page.findViewById(R.id.rl_wx).performClick();
        page.findViewById(R.id.rl_pay).performClick();
        waitForToast("支付失败");
        // The status text is awaited on its own after the toast, not read at once.
        assertTrue(waitUntil(() -> page.getString(R.string.pay_lose).equals(
                ((TextView) page.findViewById(R.id.tv_pay_status)).getText().toString())));
        // Order status stays 0 and the market's value stays -1, so nothing was marked paid and the
        // feature was not opened.
        assertEquals("0", Rows.str(order, "order_status"));
        assertEquals("-1", Rows.str(server.store().find("stoneMarket", "62"), "show_event_feature"));
    }

    @Test
    public void anOpenMarketsStatusReachesThePage() {
        JobTestSupport.login("501");
        MyApp.getInstance().ctrlInfoEntity = new com.velvito.stonetmall.main.entity.CtrlInfoEntity();
        MyMarkActivity market = Robolectric.buildActivity(MyMarkActivity.class,
                new Intent(MyApp.getInstance(), MyMarkActivity.class)).setup().get();
        // Waits for the market's text to appear before clicking, so that the click uses the data
        // the server returned.
        assertTrue(waitUntil(() -> "市场企业主可通过图文添加活动信息".equals(
                ((TextView) market.findViewById(R.id.tv_mid)).getText().toString())));
        market.findViewById(R.id.rl_act_left_top).performClick();
        Intent page = shadowOf(market).getNextStartedActivity();
        assertEquals(OpenActActivity.class.getName(), page.getComponent().getClassName());
        // With the market left as the file serves it, the status extra is 1.
        assertEquals("1", page.getStringExtra("status"));
    }

    @Test
    public void aMarketWithTheFeatureOpenLoadsThePageSignedIn() {
        JobTestSupport.login("501");
        server.store().find("stoneMarket", "62").addProperty("show_event_feature", "2");
        MyApp.getInstance().ctrlInfoEntity = new com.velvito.stonetmall.main.entity.CtrlInfoEntity();
        MyMarkActivity market = Robolectric.buildActivity(MyMarkActivity.class,
                new Intent(MyApp.getInstance(), MyMarkActivity.class)).setup().get();
        // settle lets every answer to the market screen's requests arrive before the click, so the
        // value 2 written above is what reaches the page.
        JobTestSupport.settle();
        market.findViewById(R.id.rl_act_left_top).performClick();
        OpenActActivity a = Robolectric.buildActivity(OpenActActivity.class, shadowOf(market).getNextStartedActivity()).setup().get();
        // The session's web cookie is the token, and the feature address is appended after url= as
        // it stands.
        assertEquals("https://www.market.example/pg/web/user/tokenlogin.html?token="
                        + MyApp.getInstance().getSetting().getWebCookie() + "&url=" + FEATURE,
                shadowOf((WebView) a.findViewById(R.id.comp_webview)).getLastLoadedUrl());
    }

    @Test
    public void tokenPageNeedsLogin() {
        // The URL extra is already percent-encoded and is expected to appear unchanged after url=
        // in the loaded address.
        Intent intent = new Intent(MyApp.getInstance(), OpenActActivity.class)
                .putExtra("title", "活动详情").putExtra("status", "2").putExtra("URL", "https%3A%2F%2Fa.example%2Fe");
        OpenActActivity a = Robolectric.buildActivity(OpenActActivity.class, intent).setup().get();
        // Signed out, because consent() cleared the account: the activity shows login_first,
        // starts the login screen and finishes.
        assertEquals(a.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // Signed in, the page logs in with the session's token.
        JobTestSupport.login("501");
        // The same intent builds a second activity now that user 501 is signed in.
        a = Robolectric.buildActivity(OpenActActivity.class, intent).setup().get();
        assertEquals("https://www.market.example/pg/web/user/tokenlogin.html?token="
                        + MyApp.getInstance().getSetting().getWebCookie() + "&url=https%3A%2F%2Fa.example%2Fe",
                shadowOf((WebView) a.findViewById(R.id.comp_webview)).getLastLoadedUrl());
        // Makes sure the token in the address above is a real session value and not empty or very
        // short.
        assertTrue(MyApp.getInstance().getSetting().getWebCookie().length() > 10);
    }
}
