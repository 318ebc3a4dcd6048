/*
 * Drives the finished-product screens against a replacement server loaded from a JSON data file.
 * The first test signs in as user 501 and opens the list filtered to 台面. It reorders and unfilters
 * the list through the two drop-down ListViews and checks the search button's target. It then
 * opens a product's detail from the intent the list started and checks the description, sellers,
 * likes and collects. A second detail activity built from the same intent checks that the like and
 * collect were stored, and that tapping collect again undoes it and empties the server's mark
 * table. The last test shows the detail screen refusing an intent that has no id.
 */
package com.velvito.stm.view.act;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.main.act.SearchMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Finished products by type and order, a product's detail with its sellers, collect and like. */
@RunWith(RobolectricTestRunner.class)
public class FinishedProductActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("FinishedProductActivityTest.json");
    }

    private static String text(View view, int id) {
        // Returns an empty string when the row lacks the view, so waitUntil conditions compare
        // against "" instead of throwing while rows are still loading.
        TextView text = view.findViewById(id);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void listByTypeAndOrderThenDetailSellersCollectAndLike() {
        JobTestSupport.login("501");
        Intent start = new Intent(MyApp.getInstance(), FinishedProductActivity.class);
        // The classify extra starts the list already filtered, and the classify header then shows
        // that value.
        start.putExtra("classify", "台面");
        FinishedProductActivity list = Robolectric.buildActivity(FinishedProductActivity.class, start).setup().get();
        RecyclerView rows = list.findViewById(R.id.rlv_content);
        // The two 台面 products in one row, as the store holds them.
        assertTrue(waitUntil(() -> rows.getAdapter().getItemCount() > 0 && "中国黑台面".equals(text(JobTestSupport.row(rows, 0), R.id.tv_1))));
        // Both products share row 0; the second one is in tv_2.
        assertEquals("山西黑台面", text(JobTestSupport.row(rows, 0), R.id.tv_2));
        // The header's label can arrive after the rows, so it is awaited on its own.
        assertTrue(waitUntil(() -> "台面".equals(text(list.findViewById(R.id.ll_classify), R.id.tv_classify))));

        // Ordered by pinyin, then all types.
        ((ListView) list.findViewById(R.id.lv_order)).performItemClick(null, 1, 1);
        // performItemClick gets a null view; position and id 1 pick the second order entry, which
        // puts 山西黑台面 first.
        assertTrue(waitUntil(() -> "山西黑台面".equals(text(JobTestSupport.row(rows, 0), R.id.tv_1))));
        ((ListView) list.findViewById(R.id.lv_classify)).performItemClick(null, 0, 0);
        // Classify entry 0 lists every type: 白玉兰大板 leads, and 中国黑台面 moves to row 1.
        assertTrue(waitUntil(() -> "白玉兰大板".equals(text(JobTestSupport.row(rows, 0), R.id.tv_1))));
        assertEquals("山西黑台面", text(JobTestSupport.row(rows, 0), R.id.tv_2));
        assertEquals("中国黑台面", text(JobTestSupport.row(rows, 1), R.id.tv_1));

        list.findViewById(R.id.iv_search).performClick();
        // Only the started intent is checked; no search activity is built.
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("finishedProduct", search.getStringExtra("flagPage"));

        // A product opens its detail.
        JobTestSupport.row(rows, 0).findViewById(R.id.iv_2).performClick();
        // iv_2 of row 0 is the second product there, 山西黑台面, and its detail intent carries id 88.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("88", open.getStringExtra("id"));
        FinishedProductDetailActivity detail = Robolectric.buildActivity(FinishedProductDetailActivity.class, open).setup().get();
        LinearLayout desc = detail.findViewById(R.id.ll_product_introduce);
        // The description is filled in once the detail answer arrives, hence the wait for a child
        // view.
        assertTrue(waitUntil(() -> desc.getChildCount() > 0));
        assertEquals("山西黑台面", ((TextView) ((LinearLayout) desc.getChildAt(0)).getChildAt(0)).getText().toString());
        // The user's company 88 sells it as a premium seller; the sellers: the premium one, then all.
        assertTrue(waitUntil(() -> "升级优质供应商".equals(text(detail.getWindow().getDecorView(), R.id.tv_supplier))
                && ((RecyclerView) detail.findViewById(R.id.rlv_common_supplier)).getAdapter().getItemCount() == 2));
        // (the premium sellers are an answer of their own)
        JobTestSupport.settle();
        RecyclerView premium = detail.findViewById(R.id.rlv_high_quality_supplier);
        assertEquals(1, premium.getAdapter().getItemCount());
        assertEquals("厦门石材", text(JobTestSupport.row(premium, 0), R.id.tv_company_name));
        // The common list holds two sellers, with 南安石材 second.
        assertEquals("南安石材", text(JobTestSupport.row(detail.findViewById(R.id.rlv_common_supplier), 1), R.id.tv_company_name));

        // Liked by somebody else once, not by the user: the like counts on; then the collect.
        TextView likes = detail.findViewById(R.id.tv_buttom_prise_num);
        TextView collects = detail.findViewById(R.id.tv_buttom_collect_num);
        // Starting counts: one like from another user and no collects.
        assertTrue(waitUntil(() -> "1".equals(likes.getText().toString()) && "0".equals(collects.getText().toString())));
        detail.findViewById(R.id.rl_prise).performClick();
        // The user's like takes the count from 1 to 2.
        assertTrue(waitUntil(() -> "2".equals(likes.getText().toString())));
        detail.findViewById(R.id.collect_layout).performClick();
        // The toast confirms the server answered before the count is read.
        waitForToast("收藏成功");
        assertEquals("1", collects.getText().toString());

        // The next read has both; collected, a tap takes it back.
        FinishedProductDetailActivity again = Robolectric.buildActivity(FinishedProductDetailActivity.class, open).setup().get();
        // A fresh detail activity built from the same intent shows the counts as read back from
        // the server.
        TextView collectsAgain = again.findViewById(R.id.tv_buttom_collect_num);
        assertTrue(waitUntil(() -> "1".equals(collectsAgain.getText().toString())));
        assertEquals("2", ((TextView) again.findViewById(R.id.tv_buttom_prise_num)).getText().toString());
        // Reset so that the earlier 收藏成功 toast cannot satisfy the wait below.
        ShadowToast.reset();
        again.findViewById(R.id.collect_layout).performClick();
        waitForToast("取消收藏成功");
        // Uncollecting removes the only mark row, while both likes stay in the store.
        assertTrue(server.store().all("mark").isEmpty());
        assertEquals(2, server.store().all("like").size());
    }

    @Test
    public void detailWithoutIdCloses() {
        // With no id extra, the detail screen shows an error toast and finishes itself during
        // setup.
        MyApp.getInstance().savePolicyVerified();
        FinishedProductDetailActivity detail = Robolectric.buildActivity(FinishedProductDetailActivity.class,
                new Intent(MyApp.getInstance(), FinishedProductDetailActivity.class)).setup().get();
        assertTrue(ShadowToast.showedToast("获取Id失败,请刷新重试"));
        assertTrue(detail.isFinishing());
    }
}
