/*
 * Checks the VIP rights page and the premium-supplier purchase path against the stub server. The
 * rights page must show seven server rows; its OK opens the app's AlertDialog and its close view
 * finishes the page. The upgrade screen gets a stone id and name as extras, builds its title from
 * the name and shows the server's price. The order and pay screens receive that price as a string
 * extra. Paying stores one order, shows the failed panel, and the order detail screen reads the
 * order back as unpaid.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvito.server.StubServer;
import com.velvito.stonemall.stone.act.PayActivity;
import com.velvito.stonemall.stone.act.SubmitOrderActivity;
import com.velvito.stonemall.stone.act.UpHighSupplyActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.view.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The VIP page lists the rights the server holds; the premium-supplier upgrade shows the server's price and
 * goes on to the order and the payment, whose order the server records and which stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ToBeVipCompanyActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("ToBeVipCompanyActivityTest.json");
    }

    @Test
    public void vipRightsAndThePremiumSupplierOrderStaysUnpaid() {
        login("501");
        ToBeVipCompanyActivity vip = Robolectric.buildActivity(ToBeVipCompanyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ToBeVipCompanyActivity.class)).setup().get();
        LinearLayout rights = vip.findViewById(R.id.my_tobe_company_activity_infoLayout);
        // The rights rows arrive asynchronously, so the count is polled; the first and last rows
        // are then checked by name.
        assertTrue(waitUntil(() -> rights.getChildCount() == 7));
        assertEquals("VIP标识", ((TextView) rights.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("更多权益", ((TextView) rights.getChildAt(6).findViewById(R.id.tv_name)).getText().toString());
        vip.findViewById(R.id.my_tobe_company_activity_ok).performClick();
        // instanceof checks for the app's own AlertDialog class, not the platform dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        vip.findViewById(R.id.iv_close).performClick();
        assertTrue(vip.isFinishing());

        Intent up = new Intent(RuntimeEnvironment.getApplication(), UpHighSupplyActivity.class);
        up.putExtra("stoneId", "s77");
        up.putExtra("stoneName", "芝麻白");
        UpHighSupplyActivity upgrade = Robolectric.buildActivity(UpHighSupplyActivity.class, up).setup().get();
        // The title is built around the stoneName extra "芝麻白" set above.
        assertEquals("升级为芝麻白石材优质供应商", ((TextView) upgrade.findViewById(R.id.tvTitle)).getText().toString());
        TextView price = upgrade.findViewById(R.id.tvPrice);
        // The price is polled because it comes from the server after the screen starts.
        assertTrue(waitUntil(() -> "¥1999".equals(price.getText().toString())));
        assertEquals("石材详情页优先展示您的企业", ((TextView) upgrade.findViewById(R.id.tvDesc)).getText().toString());
        upgrade.findViewById(R.id.btnUpdate).performClick();
        SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class,
                shadowOf(upgrade).getNextStartedActivity()).setup().get();
        order.findViewById(R.id.btnSubmit).performClick();
        Intent toPay = shadowOf(order).getNextStartedActivity();
        // The price travels to the pay screen as the string "1999".
        assertEquals("1999", toPay.getStringExtra("price"));

        // Alipay (the default): the server records the order, the pay service answers unpaid and the screen says so
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        assertEquals("¥1999", ((TextView) pay.findViewById(R.id.tvPrice)).getText().toString());
        pay.findViewById(R.id.btnSubmit).performClick();
        waitForToast("支付失败");
        // Exactly one of the three result panels is visible, the failed one, matching the 支付失败
        // toast.
        assertEquals(View.GONE, pay.findViewById(R.id.llNoPay).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.llFailed).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.llSuccess).getVisibility());
        assertEquals(1, server.store().all("order").size());
        JsonObject stored = server.store().all("order").get(0);
        assertEquals("0", stored.get("order_status").getAsString());
        // The stored price is 100 times the 1999 shown on screen: 1999 × 100 = 199900.
        assertEquals("199900", stored.get("order_product_price").getAsString());
        // The order item points at the stone id "s77" that was handed to the upgrade screen.
        assertEquals("s77", stored.getAsJsonArray("order_items").get(0).getAsJsonObject().get("item_product_id").getAsString());

        // the next read of the order: still unpaid
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class);
        // The detail screen is opened with the order number taken from the stored row, so what it
        // shows is what the server kept.
        detail.putExtra("orderNumber", stored.get("order_number").getAsString());
        MyOrderDetailActivity shown = Robolectric.buildActivity(MyOrderDetailActivity.class, detail).setup().get();
        TextView state = shown.findViewById(R.id.my_order_detail_txt);
        assertTrue(waitUntil(() -> "订单未付款".equals(state.getText().toString())));
        // The detail shows the whole amount with a 元 suffix, derived from the same stored order as
        // the 199900 above.
        assertEquals("1999元", ((TextView) shown.findViewById(R.id.my_order_detail_price)).getText().toString());
    }
}
