/*
 * Tests the points screens under Robolectric against a StubServer loaded from a fixture, logged in
 * as user 501 before each test. The flow goes from the balance on the home screen to the product
 * row, the detail page and the order page. There a 99-coin confirmation leads to a server exchange
 * and a result screen. An old order intent is then replayed to show the server refusing once the
 * balance is short. Rows are tapped with real touch events, because the list's own touch handling
 * starts the detail, so the list must be measured and laid out first.
 */
package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.main.adapter.CatCoinRecordAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** My coins, exchanging 99 of them for a top ticket, and my last coin records. */
@RunWith(RobolectricTestRunner.class)
public class PointsHomeActivityTest {

    /**
     * Read to count the top tickets that exchanges created.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("PointsHomeActivityTest.json");
    }

    @Before
    public void logIn() {
        JobTestSupport.serve("PointsHomeActivityTest.json");
        // Each test starts from a freshly served fixture and a logged-in session.
        JobTestSupport.login("501");
    }

    /** A finger tap on the row at this adapter position, as TiRecyclerView detects it. */
    private static void tapRow(RecyclerView rv, int position) {
        // Measures and lays out the list at 1080x1920, so the row's view holder and its bounds
        // exist; without a layout pass, findViewHolderForAdapterPosition can return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the row's center, 50 ms apart, are read by the list as a single tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String coins(PointsHomeActivity a) {
        return ((TextView) a.findViewById(R.id.tv_points_home_header_coin)).getText().toString();
    }

    /** The exchange as the order page asks for it, confirmed; the dialog or screen that follows. */
    private static PointsOrderActivity exchange(Intent order) {
        PointsOrderActivity a = Robolectric.buildActivity(PointsOrderActivity.class, order).setup().get();
        // Tapping exchange opens a confirmation that must show the 99-coin cost before it is
        // accepted.
        a.findViewById(R.id.tv_points_order_exchange).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("本次兑换需要消耗99积分", ((TextView) ask.findViewById(R.id.alert_content)).getText().toString());
        ask.findViewById(R.id.alert_btn_confirm).performClick();
        // The screen is returned right after confirming, because the outcome (a result screen or
        // an error dialog) arrives later.
        return a;
    }

    @Test
    public void coinsExchangeForATopTicketAndTheRecords() {
        // MineFragment's points entry starts it with a plain intent.
        ActivityController<PointsHomeActivity> home = Robolectric.buildActivity(PointsHomeActivity.class,
                new Intent(MyApp.getInstance(), PointsHomeActivity.class)).setup();
        PointsHomeActivity a = home.get();
        // The fixture's balance of 120 arrives asynchronously.
        assertTrue(waitUntil(() -> coins(a).equals("120")));

        // The top ticket: its page with what I own, the order page, the confirmation, the result.
        tapRow(a.findViewById(R.id.rv_points_home_product_list), 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The detail gets the current balance as an int extra; the -1 default would show that the
        // extra is missing.
        assertEquals(120, detail.getIntExtra(PointsDetailActivity.INTENT_PARAM_TOTAL_COIN, -1));
        PointsDetailActivity ticket = Robolectric.buildActivity(PointsDetailActivity.class, detail).setup().get();
        TextView go = ticket.findViewById(R.id.tv_points_detail_exchange);
        assertEquals(ticket.getString(R.string.points_go_exchange), go.getText().toString());
        go.performClick();
        Intent order = shadowOf(ticket).getNextStartedActivity();
        PointsOrderActivity paid = exchange(order);
        // The order page shows the 120 owned coins passed along from the detail.
        assertEquals("120", ((TextView) paid.findViewById(R.id.tv_points_order_item_total_own_coins)).getText().toString());
        // The result screen starts only after the server answers, so the test waits for it.
        assertTrue(waitUntil(() -> shadowOf(paid).peekNextStartedActivity() != null));
        assertEquals(PointsExchangeResultActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        // One top ticket now exists in the store.
        assertEquals(1, server.store().all("postTopTicket").size());

        // Back on the points page: what is left; too little for another ticket.
        home.pause().resume();
        // Pausing and resuming the home screen brings in the new balance: 120 − 99 = 21.
        assertTrue(waitUntil(() -> coins(a).equals("21")));
        // Drains any intents started so far, so the next read returns the tap's intent.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        SystemClock.sleep(1000); // a second tap at once would read as a double tap
        tapRow(a.findViewById(R.id.rv_points_home_product_list), 0);
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(21, again.getIntExtra(PointsDetailActivity.INTENT_PARAM_TOTAL_COIN, -1));
        PointsDetailActivity poor = Robolectric.buildActivity(PointsDetailActivity.class, again).setup().get();
        // 21 is below the 99 needed, so the detail shows the not-enough label instead of the
        // exchange one.
        assertEquals(poor.getString(R.string.points_not_enough_exchange),
                ((TextView) poor.findViewById(R.id.tv_points_detail_exchange)).getText().toString());
        // An order page left open from before: the server refuses and nothing is spent.
        PointsOrderActivity stale = exchange(order);
        assertTrue(waitUntil(() -> "兑换失败，请稍后重试".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_content)).getText().toString())));
        assertEquals(1, server.store().all("postTopTicket").size());
        // No result screen starts, and the ticket count stays at 1.
        assertEquals(null, shadowOf(stale).getNextStartedActivity());

        // The records: the balance and the newest first.
        a.getRightNavBtn().performClick();
        CatCoinRecordListActivity records = Robolectric.buildActivity(CatCoinRecordListActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ListView list = records.findViewById(R.id.coin_record_listview);
        // The list's adapter is wrapped with header views, so the wait needs the record adapter
        // inside and more than 2 entries in total.
        assertTrue(waitUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof CatCoinRecordAdapter
                && list.getAdapter().getCount() > 2));
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Exactly two records: the exchange and the starting 120.
        assertEquals(2, rows.getCount());
        View newest = rows.getView(0, null, list);
        assertEquals("兑换供求置顶券", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        // The newest record comes first: −99 for the ticket, then +120.
        assertEquals("-99", ((TextView) newest.findViewById(R.id.tv_record)).getText().toString());
        assertEquals("+120", ((TextView) rows.getView(1, null, list).findViewById(R.id.tv_record)).getText().toString());
        // The private tvMaoBiNum field shows the balance, which loads on its own and is polled
        // until it reads 21.
        TextView balance = ReflectionHelpers.getField(records, "tvMaoBiNum");
        assertTrue(waitUntil(() -> "21".equals(balance.getText().toString())));
    }
}
