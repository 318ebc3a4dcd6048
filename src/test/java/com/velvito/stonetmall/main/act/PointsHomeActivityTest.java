package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 35: the points shop, its items, the detail page's "enough points" rule. */
@RunWith(RobolectricTestRunner.class)
public class PointsHomeActivityTest {

    @Before
    public void logIn() {
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"u7\"}", UserInfo.class);
        MyApp.getInstance().getSetting().writeAccount(user);
        Config.sp.setIsLogin(Boolean.TRUE);
    }

    /** A finger tap on the row at this adapter position, as TiRecyclerView detects it. */
    private static void tapRow(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void coinsFailThenTheTopTicketOpensWithWhatIsKnown() {
        // MineFragment's points entry starts it with a plain intent
        PointsHomeActivity a = Robolectric.buildActivity(PointsHomeActivity.class,
                new Intent(MyApp.getInstance(), PointsHomeActivity.class)).setup().get();
        for (int i = 0; i < 100 && !ShadowToast.showedToast("网络连接失败，请重试"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertTrue(ShadowToast.showedToast("网络连接失败，请重试"));
        RecyclerView rv = a.findViewById(R.id.rv_points_home_product_list);
        assertEquals(2, rv.getAdapter().getItemCount());

        tapRow(rv, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PointsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("【供求置顶】一天体验券", next.getStringExtra(PointsDetailActivity.INTENT_PARAM_TITLE));
        assertEquals(99, next.getIntExtra(PointsDetailActivity.INTENT_PARAM_COIN, 0));
        assertEquals(0, next.getIntExtra(PointsDetailActivity.INTENT_PARAM_TOTAL_COIN, -1));

        // the VIP item is exchanged by phone
        tapRow(rv, 1);
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());

        a.getRightNavBtn().performClick();
        assertEquals(CatCoinRecordListActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static PointsDetailActivity detail(int coin, int total) {
        Intent intent = new Intent(MyApp.getInstance(), PointsDetailActivity.class)
                .putExtra(PointsDetailActivity.INTENT_PARAM_TITLE, "【供求置顶】一天体验券")
                .putExtra(PointsDetailActivity.INTENT_PARAM_COIN, coin)
                .putExtra(PointsDetailActivity.INTENT_PARAM_TOTAL_COIN, total);
        return Robolectric.buildActivity(PointsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void exchangeOnlyWithEnoughPoints() {
        PointsDetailActivity poor = detail(99, 98);
        TextView button = poor.findViewById(R.id.tv_points_detail_exchange);
        assertEquals(poor.getString(R.string.points_not_enough_exchange), button.getText().toString());
        button.performClick();
        assertEquals(null, shadowOf(poor).getNextStartedActivity());

        PointsDetailActivity exact = detail(99, 99);
        button = exact.findViewById(R.id.tv_points_detail_exchange);
        assertEquals(exact.getString(R.string.points_go_exchange), button.getText().toString());
        button.performClick();
        Intent order = shadowOf(exact).getNextStartedActivity();
        assertEquals(PointsOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(99, order.getIntExtra(PointsOrderActivity.INTENT_PARAM_PRODUCT_COIN, 0));
        assertEquals(99, order.getIntExtra(PointsOrderActivity.INTENT_PARAM_OWN_TOTAL_COIN, 0));
        assertTrue(exact.isFinishing());
        assertFalse(poor.isFinishing());
    }

    @Test
    public void exchangeAsksThenReportsTheFailure() {
        Intent intent = new Intent(MyApp.getInstance(), PointsOrderActivity.class)
                .putExtra(PointsOrderActivity.INTENT_PARAM_TITLE, "【供求置顶】一天体验券")
                .putExtra(PointsOrderActivity.INTENT_PARAM_PRODUCT_COIN, 99)
                .putExtra(PointsOrderActivity.INTENT_PARAM_OWN_TOTAL_COIN, 120);
        PointsOrderActivity a = Robolectric.buildActivity(PointsOrderActivity.class, intent).setup().get();
        assertEquals("99", ((TextView) a.findViewById(R.id.tv_points_order_total_spend_coins)).getText().toString());
        assertEquals("120", ((TextView) a.findViewById(R.id.tv_points_order_item_total_own_coins)).getText().toString());
        a.findViewById(R.id.tv_points_order_exchange).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("本次兑换需要消耗99积分", ((TextView) ask.findViewById(R.id.alert_content)).getText().toString());
        ask.findViewById(R.id.alert_btn_confirm).performClick();
        Dialog failed = ask;
        for (int i = 0; i < 100 && failed == ask; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            failed = ShadowDialog.getLatestDialog();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertEquals("兑换失败，请稍后重试", ((TextView) failed.findViewById(R.id.alert_content)).getText().toString());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
