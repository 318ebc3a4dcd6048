/*
 * Robolectric tests that hand WXPayEntryActivity the intents WeChat would send, built by
 * fromWechat through the SDK's MMessageActV2, and check what it reports: toasts, whether it
 * finishes, the MessageEvents that Results collects from the default EventBus, and the order
 * screen's views. One StubServer, loaded from a JSON fixture, is started before any test and
 * serves both. Before each test the policy is marked verified and Results is registered; after it,
 * Results is unregistered.
 */
package com.velvito.stonetmall.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.act.MessageEvent;
import com.velvito.stonemall.mine.act.OrderPayActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** WeChat hands a pay result to WXPayEntryActivity, which reports it to the order screen. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Collects the message of every MessageEvent posted while it is registered, in posting order;
     * the tests compare the list's toString with an expected one.
     */
    public static class Results {
        final List<String> messages = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            messages.add(event.message);
        }
    }

    private final Results results = new Results();
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("WXPayEntryActivityTest.json");
    }

    @Before
    public void listen() {
        MyApp.getInstance().savePolicyVerified();
        EventBus.getDefault().register(results);
    }

    @After
    public void stop() {
        // EventBus.getDefault() lives for the whole process, so without this a test's Results
        // would keep collecting the next test's events.
        EventBus.getDefault().unregister(results);
    }

    private static Intent fromWechat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The prepayId is the order number that the order screen is opened with below.
        resp.prepayId = "20240101001";
        return fromWechat(resp);
    }

    /** The intent WeChat sends back to the app's pay entry, built by the WeChat SDK's own channel. */
    private static Intent fromWechat(BaseResp resp) {
        Application app = MyApp.getInstance();
        Bundle bundle = new Bundle();
        // Writes the response's fields, including its command type, into the bundle; the type is
        // what sets the SendAuth.Resp of onlyAPayAnswerCountsAsPaid apart from a PayResp.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Under Robolectric the started activity is not launched but recorded, which is why the
        // next line can take the intent; true means the SDK accepted the args.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String shown(Activity screen, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void wechatAnswerTurnsTheOrderScreen() {
        JobTestSupport.login("501");
        // the order list opens the pay screen with the order's number
        OrderPayActivity order = Robolectric.buildActivity(OrderPayActivity.class, new Intent(MyApp.getInstance(),
                OrderPayActivity.class).putExtra("orderNumber", "20240101001").putExtra("payStatus", "0")).setup().get();
        assertEquals("20240101001", shown(order, R.id.tv_order_number));

        // paying by WeChat: the server charges the order, the pay stand-in answers unpaid
        order.findViewById(R.id.rl_wx).performClick();
        order.findViewById(R.id.rl_pay).performClick();
        // The pay request is answered without blocking the test, so this waits until the toast
        // appears before the views are read.
        JobTestSupport.waitForToast("支付失败");
        assertEquals("支付失败", shown(order, R.id.tv_pay_status));
        assertEquals("重新支付", shown(order, R.id.tv_pay));
        JsonObject stored = server.store().find("order", "o1");
        assertEquals("2", stored.get("order_pay").getAsString());

        // WeChat hands its answer to the pay entry, and the order screen shows it; nothing marks the order paid
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(BaseResp.ErrCode.ERR_OK))
                .create().get();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        // The order screen's update is queued on the main looper, so it shows only after the queue
        // is run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付成功", shown(order, R.id.tv_pay_status));
        assertEquals(View.GONE, order.findViewById(R.id.rl_pay).getVisibility());
        assertEquals("0", stored.get("order_status").getAsString());
        // A cancel answer, whose message joins the list checked next.
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(BaseResp.ErrCode.ERR_USER_CANCEL)).create();
        // Every MessageEvent since listen(), across the pay click and both WeChat answers, in
        // posting order.
        assertEquals("[2020, 1020, 2020]", results.messages.toString());

        // an order the server does not know: its message
        OrderPayActivity unknown = Robolectric.buildActivity(OrderPayActivity.class, new Intent(MyApp.getInstance(),
                OrderPayActivity.class).putExtra("orderNumber", "20240101999").putExtra("payStatus", "0")).setup().get();
        unknown.findViewById(R.id.rl_pay).performClick();
        // The server's failure for an order number it does not hold reaches the user as this
        // toast.
        JobTestSupport.waitForToast("悬赏发布失败：订单不存在");
    }

    @Test
    public void onlyAPayAnswerCountsAsPaid() {
        // an OK answer of another kind (a sign-in) that reaches the pay entry
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "c1";
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(auth)).create().get();
        // Although its code is ERR_OK, an answer that is not a PayResp is shown as a failed
        // payment and reported once.
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertEquals("[2020]", results.messages.toString());
        assertTrue(a.isFinishing());
        // a code WeChat pay does not use: nothing reported, the screen still closes
        ShadowToast.reset();
        a = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(BaseResp.ErrCode.ERR_BAN)).create().get();
        assertFalse(ShadowToast.showedToast("支付失败"));
        assertFalse(ShadowToast.showedToast("支付成功"));
        // Still one message: the ERR_BAN answer posted nothing.
        assertEquals("[2020]", results.messages.toString());
        assertTrue(a.isFinishing());
    }
}
