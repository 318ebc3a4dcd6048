/*
 * Opens two list screens that share the main_brand_more_grid layout, against the store from
 * MainProductMoreActivityTest.json. The tap helper clicks a grid row and waits for the start
 * intent that follows. Each tap also appends an adClick row on the server, and the test reads
 * these back in tap order. The first half covers a company ad that opens a company; the second
 * filters product ads through five type tabs and opens a product.
 */
package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.main.adapter.ImageProductAdapter;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommended company ads and the product ads by stone type, opened from the home tab; a tap is recorded. */
@RunWith(RobolectricTestRunner.class)
public class MainProductMoreActivityTest {

    /**
     * Kept so the test can read back the adClick rows the app writes.
     */
    private static StubServer server;

    @BeforeClass
    public static void serve() {
        server = JobTestSupport.serve("MainProductMoreActivityTest.json");
    }

    private static Intent tap(Activity screen, GridView grid, int i) {
        // The row view comes straight from the adapter, so the click does not depend on the grid
        // having laid out any children; the position i is also passed as the row id.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the first intent popped from the queue. waitUntil
        // polls until one exists, because the start can follow an asynchronous ad-click request.
        assertTrue(waitUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void companyAdsAndProductAdsByTypeRecordTheTap() {
        MyApp.getInstance().savePolicyVerified();
        String brand = MyApp.getInstance().getString(R.string.recommend_brand);
        Intent intent = new Intent(MyApp.getInstance(), MainProductMoreActivity.class);
        intent.putExtra("name", brand);
        MainProductMoreActivity more = Robolectric.buildActivity(MainProductMoreActivity.class, intent).setup().get();
        assertEquals(brand, ((TextView) more.findViewById(R.id.nav_title)).getText().toString());
        GridView grid = more.findViewById(R.id.main_brand_more_grid);
        assertTrue(grid.getAdapter() instanceof ImageProductAdapter);
        // The type tabs stay hidden on the brand screen; the variety screen below shows them.
        assertEquals(View.GONE, more.findViewById(R.id.ll_table).getVisibility());
        // The data file holds one company ad for this list.
        assertTrue(waitUntil(() -> grid.getAdapter().getCount() == 1));
        // a company ad (no product) opens the company
        Intent company = tap(more, grid, 0);
        assertEquals(NewCompDetailsActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("88", company.getStringExtra("compId"));
        // adClick rows are appended in tap order, so index 0 is this tap and index 1 will be the
        // product tap below.
        assertEquals("ad2", Rows.str(server.store().all("adClick").get(0), "adId"));

        Intent intent2 = new Intent(MyApp.getInstance(), RecommendProductMoreActivity.class);
        intent2.putExtra("name", MyApp.getInstance().getString(R.string.recommend_variety));
        RecommendProductMoreActivity rec = Robolectric.buildActivity(RecommendProductMoreActivity.class, intent2).setup().get();
        GridView grid2 = rec.findViewById(R.id.main_brand_more_grid);
        int[] tabs = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5};
        String[] labels = {"全部", "新品", "大理石", "花岗岩", "其他"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(labels[i], ((TextView) rec.findViewById(tabs[i])).getText().toString());
        }
        // Under the first tab, three product ads are served. Marble narrows this to two and new
        // products to one, and each count is waited for because every tab change reloads from the
        // server.
        assertTrue(waitUntil(() -> grid2.getAdapter().getCount() == 3));
        // the tabs: marble, then new products
        rec.findViewById(R.id.tv_3).performClick();
        assertTrue(waitUntil(() -> grid2.getAdapter().getCount() == 2));
        rec.findViewById(R.id.tv_2).performClick();
        assertTrue(waitUntil(() -> grid2.getAdapter().getCount() == 1));
        Intent product = tap(rec, grid2, 0);
        assertEquals(NewProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p9", product.getStringExtra("proId"));
        // The second adClick row is the product ad that was just tapped.
        assertEquals("ad1", Rows.str(server.store().all("adClick").get(1), "adId"));
    }
}
