/*
 * Checks the screens that load web pages through a token-login address built from the session's
 * web cookie, and the JavaScript bridges those pages call back into. Each test builds an activity
 * with the intent its caller in the app would send, reads the WebView's last loaded URL and its
 * registered interfaces from the Robolectric shadow, and calls bridge methods or the WebViewClient
 * directly, as the page would. The stub server backs the login, and its store shows what a bridge
 * action ordered. Before each test the data file is served again and policy consent is saved.
 */
package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.act.MyDemandListActivity;
import com.velvito.stonemall.mine.act.StoneFeatureAuthActivity;
import com.velvito.stonemall.mine.act.contactsActivity;
import com.velvito.stonemall.mine.act.inviteActivity;
import com.velvito.stonemall.mine.act.webViewActivity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.iview.OnItemClickListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Web pages opened with the session's token (invite, top placement, company type) and their JS bridges. */
@RunWith(RobolectricTestRunner.class)
public class NewWebNoMineTitleActivityTest {

    /**
     * Its store holds the orders and posts checked after a bridge call.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("NewWebNoMineTitleActivityTest.json");
    }

    @Before
    public void consent() {
        // Serves the data file again before each test, then records that the policy was accepted.
        JobTestSupport.serve("NewWebNoMineTitleActivityTest.json");
        MyApp.getInstance().savePolicyVerified();
    }

    private static NewWebNoMineTitleActivity openInvitePage() {
        // MineFragment.toReadContact opens it with the user's name.
        Intent intent = new Intent(MyApp.getInstance(), NewWebNoMineTitleActivity.class).putExtra("user_name", "tester");
        return Robolectric.buildActivity(NewWebNoMineTitleActivity.class, intent).setup().get();
    }

    @Test
    public void invitePageLogsInWithTheTokenAndInvites() {
        JobTestSupport.login("501");
        NewWebNoMineTitleActivity activity = openInvitePage();
        WebView web = activity.findViewById(R.id.webView);
        String token = MyApp.getInstance().getSetting().getWebCookie();
        // The web cookie is the token put into the address; a length above ten shows the login
        // stored one rather than leaving it empty.
        assertTrue(token.length() > 10);
        // The invite page is reached through the token-login address, with the token and the
        // target page as its two query parameters.
        assertEquals("https://www.shop.example/pg/web/user/tokenlogin.html?token=" + token
                + "&url=https://www.shop.example/pg/web/app/invite.html", shadowOf(web).getLastLoadedUrl());
        // The activity itself is registered as the invite bridge, so inviteAction is the method
        // the page reaches.
        assertSame(activity, shadowOf(web).getJavascriptInterface("invite"));

        // The page's "invite" button calls the bridge.
        activity.inviteAction();
        // Idles the main looper before reading the started intent, so any work the bridge posted
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(inviteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tester", next.getStringExtra("user_name"));

        // Once the server's invite mission is in, a link of the page leads to the contacts with its message.
        assertTrue(waitUntil(() -> ReflectionHelpers.getField(activity, "entity") != null));
        // True means the activity handles the contacts link itself: it starts the contacts screen
        // with a message of the user name and the invite text, then finishes.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.shop.example/pg/web/app/contacts.html"));
        Intent contacts = shadowOf(activity).getNextStartedActivity();
        assertEquals(contactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("tester邀请你https://s.example/i", contacts.getStringExtra("sms_context"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inviteNeedsALogin() {
        NewWebNoMineTitleActivity activity = openInvitePage();
        WebView web = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.shop.example/pg/web/user/tokenlogin.html?token=&url="));
        activity.inviteAction();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPostsTopPageBuysATopThatStaysUnpaid() {
        JobTestSupport.login("501");
        MyDemandListActivity mine = Robolectric.buildActivity(MyDemandListActivity.class,
                new Intent(MyApp.getInstance(), MyDemandListActivity.class)).setup().get();
        // Waits until the list is shown and its adapter has at least one row to press.
        assertTrue(waitUntil(() -> mine.findViewById(R.id.recyclerview).getVisibility() == android.view.View.VISIBLE
                && ((androidx.recyclerview.widget.RecyclerView) mine.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0));
        // Drains every intent the list started while loading, so the next one read is the promote
        // button's.
        while (shadowOf(mine).getNextStartedActivity() != null) { }
        // The row's "promote" button: the coupons page with the session's token.
        OnItemClickListener buttons = ReflectionHelpers.getField(mine.findViewById(R.id.recyclerview), "mListener");
        buttons.onEditClick(0);
        Intent top = shadowOf(mine).getNextStartedActivity();
        assertEquals(webViewActivity.class.getName(), top.getComponent().getClassName());
        webViewActivity page = Robolectric.buildActivity(webViewActivity.class, top).setup().get();
        WebView web = page.findViewById(R.id.wb);
        assertEquals("https://www.shop.example/pg/web/user/tokenlogin.html?token=" + MyApp.getInstance().getSetting().getWebCookie()
                + "&url=https://www.shop.example/pg/web/app/getMyCoupons.html", shadowOf(web).getLastLoadedUrl());

        // The page hands back the chosen coupon: a top order for three days, paid with the coupon; it stays unpaid.
        Object bridge = shadowOf(web).getJavascriptInterface("control");
        ((webViewActivity.JsInteration) bridge).userCoupons("{\"coupons\":\"c1\",\"time\":\"3\"}");
        waitForToast("置顶成功");
        assertTrue(page.isFinishing());
        // The first order record holds the price and the unpaid status the server gave it.
        JsonObject order = server.store().list("order").get(0);
        assertEquals("3000", Rows.str(order, "order_product_price"));
        assertEquals("0", Rows.str(order, "order_status"));
        // Post 9001's top flag is still 0 while its order is unpaid.
        assertEquals("0", Rows.str(server.store().find("post", "9001"), "post_top"));
    }

    @Test
    public void couponPageOpensAnotherSitesLinkOutsideItsBridge() {
        webViewActivity page = Robolectric.buildActivity(webViewActivity.class, new Intent(MyApp.getInstance(), webViewActivity.class)
                .putExtra("type", 4).putExtra("post_url", "https://www.shop.example/pg/web/app/getMyCoupons.html")).setup().get();
        WebView web = page.findViewById(R.id.wb);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.shop.example/pg/web/app/rule.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page.html"));
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://other.example/page.html", out.getDataString());
    }

    @Test
    public void coinRulesPageLoadsTheServersAddress() {
        // MineMaobiDetailActivity's "猫币说明" opens it with type 3.
        webViewActivity page = Robolectric.buildActivity(webViewActivity.class,
                new Intent(MyApp.getInstance(), webViewActivity.class).putExtra("type", 3)).setup().get();
        WebView web = page.findViewById(R.id.wb);
        assertTrue(waitUntil(() -> "https://www.shop.example/pg/web/app/maobi-rule.html".equals(shadowOf(web).getLastLoadedUrl())));
    }

    @Test
    public void companyTypePageHandsOverToTheNativeForm() {
        JobTestSupport.login("501");
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        // A company user's "trade" section not yet applied for (status "0") opens its web page.
        CompTypeIntentUtils.toBindCompTypeWeb(starter, "0", CompTypeIntentUtils.STONE_TRADE);
        Intent intent = shadowOf(starter).getNextStartedActivity();
        assertEquals(NewWebNoTitleCompTypeActivity.class.getName(), intent.getComponent().getClassName());
        NewWebNoTitleCompTypeActivity activity = Robolectric.buildActivity(NewWebNoTitleCompTypeActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        // The page loads exactly the url extra, which carries the section type as a query value.
        assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("type=TRADE"));

        // The page's "apply" button: the native form takes over with the title and type.
        ((NewWebNoTitleCompTypeActivity.JsInteration) shadowOf(web).getJavascriptInterface("control")).bindRequest();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoneFeatureAuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TRADE", next.getStringExtra("type"));
        assertTrue(activity.isFinishing());
    }
}
