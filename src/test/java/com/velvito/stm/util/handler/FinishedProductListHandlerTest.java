/*
 * Checks the finished-product screen's paging against a stub server seeded with twenty-five
 * products. The test fills the store, opens the activity and waits for the first page. It then
 * calls the list's pull-up listener twice: once offline, to see the failed footer, and once
 * online, for the last page and the end footer. The footer helper reads the adapter's last row and
 * reports which of three footer views is visible.
 */
package com.velvito.stm.util.handler;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;
import com.velvito.server.Actions;
import com.velvito.server.StubServer;
import com.velvito.stm.view.act.FinishedProductActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The finished products' paging: they come twenty a page, two in a row, the footer telling if more pages exist. */
@RunWith(RobolectricTestRunner.class)
public class FinishedProductListHandlerTest {

    /**
     * Started once for the class; the test inserts rows into its store before the activity reads
     * them.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("FinishedProductListHandlerTest.json");
    }

    /** Which footer view the last row shows. */
    private static int footer(RecyclerView list) {
        // The footer is the adapter's final item, so its index is the item count minus one.
        View last = JobTestSupport.row(list, list.getAdapter().getItemCount() - 1);
        // The three views are checked in this order and the first visible one wins; 0 comes back
        // when none is visible.
        for (int id : new int[]{R.id.ll_loading, R.id.ll_load_end, R.id.ll_load_failed}) {
            View v = last.findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) return id;
        }
        return 0;
    }

    @Test
    public void pagesFillRowsOfTwoAndFooterFollowsTotal() {
        // Ids 101 to 125 and names 台面1 to 台面25, so the first page holds 台面1 to 台面20.
        for (int i = 1; i <= 25; i++) {
            server.store().insert("finishedStone", Actions.obj("finishedstone_id", String.valueOf(100 + i),
                    "finishedstone_name", "台面" + i, "finishedstone_type", "台面", "finishedstone_image", ""));
        }
        // Marks the policy as accepted before the activity is built.
        MyApp.getInstance().savePolicyVerified();
        FinishedProductActivity act = Robolectric.buildActivity(FinishedProductActivity.class,
                new Intent(MyApp.getInstance(), FinishedProductActivity.class)).setup().get();
        RecyclerView rows = act.findViewById(R.id.rlv_content);
        // Page 1: twenty of twenty-five in ten rows, then the loading footer.
        assertTrue(waitUntil(() -> rows.getAdapter().getItemCount() == 11));
        assertEquals("台面1", ((TextView) JobTestSupport.row(rows, 0).findViewById(R.id.tv_1)).getText().toString());
        // Row 9 is the tenth row, and its second cell holds the twentieth product.
        assertEquals("台面20", ((TextView) JobTestSupport.row(rows, 9).findViewById(R.id.tv_2)).getText().toString());
        assertEquals(R.id.ll_loading, footer(rows));

        // Pulled up with the network gone: the footer on screen turns to the failed one.
        XXPullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener more =
                ReflectionHelpers.getField(rows, "onPullUpLoadMoreListener");
        // Brings the footer at position 10 on screen, so its holder exists for the visibility
        // check below.
        rows.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The listener was read from the list by reflection and is called directly rather than
        // through a drag.
        JobTestSupport.offline(more::onPullUpLoadMore);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.ll_load_failed).getVisibility());

        // Pulled up again: page 2 brings the last five; the footer says the end.
        more.onPullUpLoadMore();
        // The five new products fill rows of two, two and one, so ten rows plus three plus the
        // footer make fourteen items.
        assertTrue(waitUntil(() -> rows.getAdapter().getItemCount() == 14));
        // Row 12 is the thirteenth row, and its first cell holds the twenty-fifth product alone.
        assertEquals("台面25", ((TextView) JobTestSupport.row(rows, 12).findViewById(R.id.tv_1)).getText().toString());
        assertEquals(R.id.ll_load_end, footer(rows));
    }
}
