/*
 * Checks the top-placement purchase screen against the replacement server loaded from
 * TopAt_BuyView_ActTest.json. open builds ChooseAfterReleaseAct with the bundle it gets after
 * publishing, clicks its buy button, and builds TopAt_BuyView_Act from the intent that click
 * started. The test reads the price the server returns and changes the number of days through the
 * popup wheel. It is refused until the terms box is checked, then places an order whose payment
 * fails, and checks the stored order and post. A second post is then refused by the server and
 * adds no order.
 */
package com.velvito.stonetmall.attop;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.wheel.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The server's price of a top placement for one's own post, and its purchase, which stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class TopAt_BuyView_ActTest {

    /**
     * Lets the checks read the stored orders and posts directly.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("TopAt_BuyView_ActTest.json");
    }

    /**
     * Each call builds a new pair of screens; the bundle's keys are the ones ChooseAfterReleaseAct
     * passes on.
     */
    private static TopAt_BuyView_Act open(String postId, String title) {
        // After publishing, ChooseAfterReleaseAct hands its bundle on to the buy screen.
        Bundle bundle = new Bundle();
        bundle.putString("postId", postId);
        bundle.putString("tabFlag", "3");
        bundle.putString("editTitle", title);
        Intent choose = new Intent(MyApp.getInstance(), ChooseAfterReleaseAct.class);
        choose.putExtra("topatbuyBundle", bundle);
        ChooseAfterReleaseAct after = Robolectric.buildActivity(ChooseAfterReleaseAct.class, choose).setup().get();
        // The click only records the started intent; the buy screen is built from it below.
        after.findViewById(R.id.topat_bnt_goBuy).performClick();
        Intent buy = shadowOf(after).getNextStartedActivity();
        // Fails early if the button starts any other screen.
        assertEquals(TopAt_BuyView_Act.class.getName(), buy.getComponent().getClassName());
        return Robolectric.buildActivity(TopAt_BuyView_Act.class, buy).setup().get();
    }

    private static String text(TopAt_BuyView_Act act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void priceDaysTermsThenOrderStaysUnpaid() {
        JobTestSupport.login("501");
        // Post 321 belongs to the signed-in user 501.
        TopAt_BuyView_Act buy = open("321", "供应山西黑");
        assertEquals("供应山西黑", text(buy, R.id.buytop_titlename));
        assertEquals("供应界面", text(buy, R.id.buytop_location));
        // One day at the server's price: 10 less the discount of 2.
        assertTrue(waitUntil(() -> "8".equals(text(buy, R.id.buytop_needpay))));
        // The discount shows as a negative decimal.
        assertEquals("-2.0", text(buy, R.id.buytop_prefer));

        // Seven days: 7 x 10 - 2.
        buy.findViewById(R.id.topat_showBuyTimeChoose).performClick();
        // The day picker is a PopupWindow, read from the application's shadow as the latest one
        // shown.
        android.widget.PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.pop_time_wheel)).setCurrentItem(6);
        picker.getContentView().findViewById(R.id.pop_time_btnok).performClick();
        assertEquals("7天", text(buy, R.id.buytop_time));
        assertEquals("68", text(buy, R.id.buytop_needpay));

        buy.findViewById(R.id.buytop_bnt_startBuy).performClick();
        // Without the terms checked, the click only shows a toast and sends nothing.
        assertEquals("请确认并勾选《示例商城条款》", ShadowToast.getTextOfLatestToast());

        // The order, then Alipay: the pay service's stand-in answers unpaid and the screen stays.
        ((CheckBox) buy.findViewById(R.id.buytop_tocheckrule)).setChecked(true);
        buy.findViewById(R.id.buytop_bnt_startBuy).performClick();
        // The order request runs in the background; the payment choice dialog shows once it is
        // answered.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.zf_layout_zfb).performClick();
        waitForToast("支付失败");
        // No further screen is started and the buy screen stays open after the failed payment.
        assertNull(shadowOf(buy).getNextStartedActivity());
        assertFalse(buy.isFinishing());
        List<JsonObject> orders = server.store().all("order");
        assertEquals(1, orders.size());
        // Status 0 here and post_top 0 below: the order is stored, but the placement was never
        // applied.
        assertEquals("0", Rows.str(orders.get(0), "order_status"));
        // 6800 is the 68 shown on screen times 100.
        assertEquals("6800", Rows.str(orders.get(0), "order_product_price"));
        assertEquals("0", Rows.str(server.store().find("post", "321"), "post_top"));

        // Another's post cannot be placed on top: the server's message.
        TopAt_BuyView_Act other = open("322", "供应白玉兰");
        // The price still loads for the other post; only its purchase is refused.
        assertTrue(waitUntil(() -> "8".equals(text(other, R.id.buytop_needpay))));
        ((CheckBox) other.findViewById(R.id.buytop_tocheckrule)).setChecked(true);
        other.findViewById(R.id.buytop_bnt_startBuy).performClick();
        waitForToast("置顶购买失败:无权操作该信息");
        // Still one order, so the refused purchase stored none.
        assertEquals(1, server.store().all("order").size());
    }
}
