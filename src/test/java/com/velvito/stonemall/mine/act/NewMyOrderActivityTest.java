/*
 * Robolectric tests that drive the order screens against a stub server loaded fresh for each test
 * from one JSON file, and check what the screens show and what the server's store holds
 * afterwards. The helpers reach into the order pager's fragments to find each tab's list and
 * unwrap its adapter to get at the order rows. Robolectric records activities instead of starting
 * them, so each step reads the next recorded intent and builds the target activity from it by
 * hand. Intents must therefore be read in the order the clicks produced them.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.settle;
import static com.velvito.stonetmall.JobTestSupport.texts;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.velvito.server.StubServer;
import com.velvito.stonemall.stone.act.StoneDetailActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.velvito.stonetmall.main.act.SampleOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * My orders come from the server, each tab lists the orders of its state, an order's detail shows its
 * price, pay way and state; paying it runs up to the pay service's answer and the order stays unpaid. A sample
 * order made from a stone's detail joins the list, unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMyOrderActivityTest {

    /**
     * Reassigned before every test, so store changes made by one test, such as removed items or a
     * new order, never reach another.
     */
    private static StubServer server;

    @Before
    public void server() {
        server = JobTestSupport.serve("NewMyOrderActivityTest.json");
    }

    /** The list of the tab's page. */
    private static ListView page(NewMyOrderActivity activity, int tab) {
        // The tag is the one FragmentPagerAdapter gives each page's fragment, built from the
        // pager's id and the page position. The fragment must already exist, or the lookup returns
        // null and getView fails.
        ViewPager pager = activity.findViewById(R.id.id_show_orderlist_vp);
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab)
                .getView().findViewById(R.id.xlistview);
    }

    /** The order rows of the list (without the pull header and footer). */
    private static ListAdapter orders(ListView list) {
        // The list carries pull-to-refresh header and footer views, so its adapter is a
        // HeaderViewListAdapter. The wrapped adapter counts and positions orders alone, so
        // position 0 here is the first order.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String status(ListView list, int position) {
        // A new row is inflated and bound for each call by passing no view to reuse, so the result
        // reflects only the order at that position.
        View row = orders(list).getView(position, null, list);
        return ((TextView) row.findViewById(R.id.my_order_listview_status)).getText().toString();
    }

    private static MyOrderDetailActivity detail(String orderNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class);
        intent.putExtra("orderNumber", orderNumber);
        // setup() runs the activity up to resumed, which starts its load. The wait on the price
        // field below makes sure the server's answer has been bound before any caller reads other
        // fields.
        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        assertTrue(waitUntil(() -> !text(detail, R.id.my_order_detail_price).isEmpty()));
        return detail;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersByStateDetailAndPayingStaysUnpaid() {
        login("501");
        NewMyOrderActivity activity = Robolectric.buildActivity(NewMyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMyOrderActivity.class)).setup().get();
        ListView all = page(activity, 0);
        // Rows arrive asynchronously, so the test waits for all three orders. The statuses below
        // then follow the order in which the server lists them.
        assertTrue(waitUntil(() -> orders(all).getCount() == 3));
        assertEquals("未支付", status(all, 0));
        assertEquals("完成", status(all, 1));
        assertEquals("已支付", status(all, 2));
        // a row tells when it was ordered and its goods: name, kind, price and count
        View row = orders(all).getView(0, null, all);
        assertEquals("2024-01-01 10:00", ((TextView) row.findViewById(R.id.my_order_listview_inserted)).getText().toString());
        ViewGroup goods = row.findViewById(R.id.my_order_listview_content);
        assertEquals(List.of("优质供应商"), texts(goods, R.id.goods_item_name));
        assertEquals(List.of("365天"), texts(goods, R.id.goods_item_type));
        assertEquals(List.of("1999"), texts(goods, R.id.goods_item_price));
        // Unit and count share one text view, separate from the price view.
        assertEquals(List.of("元 x 1"), texts(goods, R.id.goods_item_price_count));

        // the to-pay tab lists the unpaid order only
        activity.findViewById(R.id.newmyorder_bnt_havepay).performClick();
        // The button switches the pager to page 2, and the tab label it belongs to takes the
        // highlight colour checked here.
        assertEquals(Color.parseColor("#3b88e1"), ((TextView) activity.findViewById(R.id.id_tocost_tv)).getCurrentTextColor());
        ListView toPay = page(activity, 2);
        // Page 2's fragment loads its own list, so this waits separately from the all-orders tab.
        assertTrue(waitUntil(() -> orders(toPay).getCount() == 1));
        assertEquals("未支付", status(toPay, 0));

        // its detail
        toPay.performItemClick(null, 1, 0);
        // Each call takes the next recorded intent off the queue, so later calls in this test see
        // only activities started after this one.
        Intent toDetail = shadowOf(activity).getNextStartedActivity();
        assertEquals("20240101001", toDetail.getStringExtra("orderNumber"));
        MyOrderDetailActivity shown = detail("20240101001");
        assertEquals("1999元", text(shown, R.id.my_order_detail_price));
        assertEquals("支付宝", text(shown, R.id.my_order_detail_zf));
        assertEquals("福建厦门思明区", text(shown, R.id.my_order_detail_address));
        assertEquals("订单未付款", text(shown, R.id.my_order_detail_txt));
        assertEquals("订单商品 1 件", text(shown, R.id.my_order_detail_brand_count));

        // pay it with WeChat: the pay service answers unpaid, and so does the next read
        orders(toPay).getView(0, null, toPay).findViewById(R.id.rl_pay).performClick();
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("20240101001", text(pay, R.id.tv_order_number));
        // Picking the WeChat option before submitting is what makes the detail below report the
        // WeChat pay way.
        pay.findViewById(R.id.rl_wx).performClick();
        pay.findViewById(R.id.rl_pay).performClick();
        waitForToast("支付失败");
        assertTrue(waitUntil(() -> "支付失败".equals(text(pay, R.id.tv_pay_status))));
        assertEquals("重新支付", text(pay, R.id.tv_pay));
        // A fresh detail re-reads the order from the server. The pay way has changed while the
        // state is still unpaid, so the failed attempt stored the chosen way but not a paid
        // status.
        shown = detail("20240101001");
        assertEquals("微信支付", text(shown, R.id.my_order_detail_zf));
        assertEquals("订单未付款", text(shown, R.id.my_order_detail_txt));
        // Reads the store directly, bypassing the app, to confirm the status field itself is
        // unchanged.
        assertEquals("0", server.store().find("order", "1").get("order_status").getAsString());

        // a completed order needs no payment: the server says so
        orders(all).getView(1, null, all).findViewById(R.id.rl_pay).performClick();
        OrderPayActivity done = Robolectric.buildActivity(OrderPayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        done.findViewById(R.id.rl_pay).performClick();
        waitForToast("悬赏发布失败：该订单无需支付");
    }

    @Test
    public void aReusedRowOfAnOrderWithoutItemsShowsNoGoods() {
        login("501");
        // The order keyed "2" is stored without its items field before the screen loads, so its
        // row must cope with a missing goods list.
        server.store().find("order", "2").remove("order_items");
        NewMyOrderActivity activity = Robolectric.buildActivity(NewMyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMyOrderActivity.class)).setup().get();
        ListView all = page(activity, 0);
        assertTrue(waitUntil(() -> orders(all).getCount() == 3));
        // Binding position 1 into the view built for position 0 reuses a row that already holds
        // goods. The adapter must clear them rather than leave the previous order's goods showing.
        View row = orders(all).getView(1, orders(all).getView(0, null, all), all);
        assertEquals(List.of(), texts((ViewGroup) row.findViewById(R.id.my_order_listview_content), R.id.goods_item_name));
    }

    @Test
    public void stonePageOpenedByNameShowsTheStone() {
        login("501");
        // as WXEntryActivity opens it: the stone's name, no id
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoneDetailActivity.class);
        open.putExtra("stoneName", "山西黑");
        StoneDetailActivity stone = Robolectric.buildActivity(StoneDetailActivity.class, open).setup().get();
        // The top section's views are looked up through the activity's private field "view", not
        // through findViewById on the activity.
        View top = ReflectionHelpers.getField(stone, "view");
        // settle lets the pending load finish, since there is no field to wait on here.
        settle();
        // The expected name is not the one passed in the extra, so the shown name comes from the
        // server's answer rather than the intent.
        assertEquals("太白青", ((TextView) top.findViewById(R.id.stone_top_name)).getText().toString());

        top.findViewById(R.id.stone_top_btnzq).performClick();
        settle();
        // The latest pop-up window is the sample pop-up opened by the button. Its single row is
        // the one spec the stub gives this stone.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(1, ((ListView) pop.getContentView().findViewById(R.id.sample_pop_listview)).getAdapter().getCount());
    }

    @Test
    public void sampleOrderFromStoneDetailStaysUnpaid() {
        login("501");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoneDetailActivity.class);
        open.putExtra("stoneId", "12");
        StoneDetailActivity stone = Robolectric.buildActivity(StoneDetailActivity.class, open).setup().get();
        View top = ReflectionHelpers.getField(stone, "view");
        // The sample pop-up needs the loaded detail, so the test waits on the private entity field
        // before clicking.
        assertTrue(waitUntil(() -> ReflectionHelpers.getField(stone, "stoneDetailEntity") != null));

        // the sample pop-up lists the stone's specs: two of the first, then order them
        top.findViewById(R.id.stone_top_btnzq).performClick();
        assertTrue(waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView specs = pop.getContentView().findViewById(R.id.sample_pop_listview);
        // Each call binds a new row view, yet two taps still count two of the first spec. The
        // count is therefore kept in the adapter's data, not in the row view, and the order price
        // below reflects both.
        specs.getAdapter().getView(0, null, specs).findViewById(R.id.sample_pop_listview_add).performClick();
        specs.getAdapter().getView(0, null, specs).findViewById(R.id.sample_pop_listview_add).performClick();
        pop.getContentView().findViewById(R.id.sample_pop_immediate).performClick();
        // The order screen is started from the stone activity, so its intent is taken from the
        // stone's shadow.
        SampleOrderActivity order = Robolectric.buildActivity(SampleOrderActivity.class,
                shadowOf(stone).getNextStartedActivity()).setup().get();
        assertEquals("25", text(order, R.id.sample_order_price));

        // the address, picked from my list
        order.findViewById(R.id.sample_order_add_address).performClick();
        MySettingShippingAddressActivity addresses = Robolectric.buildActivity(MySettingShippingAddressActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        RecyclerView list = addresses.findViewById(R.id.recyclerview);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        ((OnItemClickListener) ReflectionHelpers.getField(list, "mListener")).onItemClick(null, 0);
        assertTrue(addresses.isFinishing());
        assertEquals("张三  13800000000", text(order, R.id.sample_order_add_address_name));

        // submitted with Alipay: an unpaid order of the samples, first in my list
        order.findViewById(R.id.sample_order_add_zfb).performClick();
        order.findViewById(R.id.sample_order_btnok).performClick();
        waitForToast("支付失败");
        // The submitted order is stored under key "5". The screen showed 25, while the stored
        // product price is 2500.
        JsonObject stored = server.store().find("order", "5");
        assertEquals("0", stored.get("order_status").getAsString());
        assertEquals("2500", stored.get("order_product_price").getAsString());
        assertEquals("厦门", stored.get("order_buyer_city").getAsString());
        NewMyOrderActivity mine = Robolectric.buildActivity(NewMyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMyOrderActivity.class)).setup().get();
        ListView all = page(mine, 0);
        // A new order screen reloads from the server. The list now holds four orders, with the new
        // one first.
        assertTrue(waitUntil(() -> orders(all).getCount() == 4));
        assertEquals("未支付", status(all, 0));

        // paying it with Alipay: the pay screen hears the answer and offers to pay again
        orders(all).getView(0, null, all).findViewById(R.id.rl_pay).performClick();
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        // No pay way is clicked here, so the payment runs with whatever the pay screen selects
        // first. The status stays "0", as after the WeChat attempt.
        pay.findViewById(R.id.rl_pay).performClick();
        assertTrue(waitUntil(() -> "支付失败".equals(text(pay, R.id.tv_pay_status))));
        assertEquals("重新支付", text(pay, R.id.tv_pay));
        assertEquals("0", stored.get("order_status").getAsString());
    }
}
