/*
 * Drives the second page of the home tab under Robolectric against a stub server, checking the
 * product list, how filter and edit events on the EventBus reload it, and the two product detail
 * screens. The server starts once for the class. Tests read its store to see what the app wrote,
 * and change it to alter what the app reads next. List rows are read by creating and binding view
 * holders straight from the adapter, offset past the header rows, so no layout pass is needed.
 * Every test calls savePolicyVerified before opening any screen.
 */
package com.velvito.stonemall.brand.act;

import static com.velvito.stonetmall.JobTestSupport.settle;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.widgets.swipe.webview.BaseJsInteration;
import com.velvito.stonetmall.main.act.HomeFragment;
import com.velvito.stonetmall.main.act.MainActivity;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The products (商圈) of the home tab by class, province and tag; a product's detail, collect and like. */
@RunWith(RobolectricTestRunner.class)
public class BrandFragmentTest {

    /** Rows of the list ahead of the products: the ads and the filter strip. */
    private static final int HEADERS = 2;

    /**
     * Kept from the class setup so tests can read and change the stub server's records, such as
     * product 301's title or the mark and like records.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        // Started once for all tests of the class; this fixture supplies the products, companies
        // and tags the assertions expect.
        server = JobTestSupport.serve("BrandFragmentTest.json");
    }

    /**
     * Creates a holder of the row's view type and binds it at the position shifted by HEADERS, so
     * row 0 is the first product; row 2, for example, binds adapter position 4. The holder is
     * never attached to the list, so it shows only what binding sets.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int row) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(HEADERS + row));
        adapter.bindViewHolder(holder, HEADERS + row);
        return holder;
    }

    private static String title(RecyclerView list, int row) {
        // A row past the end yields null instead of throwing, so waitUntil conditions can poll
        // while the list is still loading or shrinking. With three products the count is 5, so row
        // 3 gives null.
        if (list.getAdapter().getItemCount() <= HEADERS + row) {
            return null;
        }
        // The padding rows after a single product bind an empty name here, which is why the filter
        // checks expect "" for row 1.
        return ((TextView) row(list, row).itemView.findViewById(R.id.tv_product_name)).getText().toString();
    }

    /** The filter screen's choice, as RightGridSelectViewActivity posts it. */
    private static void filter(String group, String child, String label, String city) {
        // The five keys mirror the bundle the filter screen sends; typeName is always left empty
        // here.
        Bundle b = new Bundle();
        b.putString("groupName", group);
        b.putString("childName", child);
        b.putString("labelName", label);
        b.putString("cityName", city);
        b.putString("typeName", "");
        // Event code 1050 only starts a reload that the stub server answers later, so callers poll
        // with waitUntil instead of asserting at once.
        EventBus.getDefault().post(new EventMsg(1050, b));
    }

    @Test
    public void productsByClassProvinceAndTag() {
        MyApp.getInstance().savePolicyVerified();
        JobTestSupport.lookSettingsFromStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-looper tasks so the fragments are attached before the fragment manager
        // is queried.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 of the manager's fragment list is taken to be the home tab, so this depends on
        // the order in which MainActivity adds its fragments.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(1);
        home.mHomeViewPager.setCurrentItem(1);
        // Idling after switching pages lets the pager create the brand page and its view before
        // the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // getItem returns the pager adapter's fragment for page 1, the one whose view holds
        // brand_listview.
        BrandFragment brand = (BrandFragment) home.homeViewPagerAdapter.getItem(1);
        RecyclerView list = brand.getView().findViewById(R.id.brand_listview);

        // The latest first, with company and tags. (Opening the page asks for the list twice: let the second answer
        // come before filtering.)
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == HEADERS + 3));
        settle();
        assertEquals("山西黑荒料", title(list, 0));
        assertEquals("山西黑大板", title(list, 2));
        // Row 2 is bound once and reused for the company and tag checks; the first child of
        // ll_label holds the first tag.
        RecyclerView.ViewHolder slab = row(list, 2);
        assertEquals("山西黑石材厂", ((TextView) slab.itemView.findViewById(R.id.tv_comp_name)).getText().toString());
        assertEquals("光面", ((TextView) ((ViewGroup) slab.itemView.findViewById(R.id.ll_label)).getChildAt(0)
                .findViewById(R.id.tv_label)).getText().toString());

        // Class, province and tag from the filter screen (a single product gets two blank rows after it).
        filter("板材", "大板", "全部", "全部");
        // Both the count and the first title are required, because the unfiltered list also has
        // three products and would pass on count alone.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == HEADERS + 3 && "山西黑大板".equals(title(list, 0))));
        assertEquals("", title(list, 1));
        // Each filter replaces the previous choice instead of adding to it; every case here
        // narrows the list to one product followed by blank rows.
        filter("板材", "全部", "全部", "广东");
        assertTrue(waitUntil(() -> "芝麻白毛光板".equals(title(list, 0)) && "".equals(title(list, 1))));
        filter("全部", "全部", "新品种", "全部");
        assertTrue(waitUntil(() -> "芝麻白毛光板".equals(title(list, 0)) && "".equals(title(list, 1))));
        filter("全部", "全部", "光面", "福建");
        assertTrue(waitUntil(() -> "山西黑大板".equals(title(list, 0)) && "".equals(title(list, 1))));

        // An edited product (event 1028 with its id) reloads the list, blank rows and all.
        server.store().find("product", "301").addProperty("product_title", "山西黑大板改");
        // The store's product 301 is retitled before the event is posted, so only a reload can
        // show the new name. The finally block restores it so other tests of this class read the
        // original.
        try {
            Bundle edited = new Bundle();
            edited.putString("proId", "301");
            EventBus.getDefault().post(new EventMsg(1028, edited));
            assertTrue(waitUntil(() -> "山西黑大板改".equals(title(list, 0)) && "".equals(title(list, 1))));
        } finally {
            server.store().find("product", "301").addProperty("product_title", "山西黑大板");
        }

        // A row opens its product.
        row(list, 0).itemView.performClick();
        // Started intents queue on the shadow activity; earlier ones left over from opening
        // MainActivity are skipped until the detail screen's intent is reached.
        Intent detail = shadowOf(main).getNextStartedActivity();
        while (detail != null && !NewProductDetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = shadowOf(main).getNextStartedActivity();
        }
        // The clicked row is product 301, the only product left after the last reload.
        assertEquals("301", detail.getStringExtra("proId"));
    }

    @Test
    public void productDetailRelatesOnlyTheProductsOfItsStone() {
        // A web page's bridge opens product 301 (stone 山西黑); its related products are the others of that stone.
        ProductDetailActivity detail = bridgedProduct("301");
        // The list has header views, so its adapter is a HeaderViewListAdapter; counting the
        // wrapped adapter leaves the headers out.
        ListView list = detail.findViewById(R.id.product_detail_listview);
        BaseAdapter related = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(waitUntil(() -> related.getCount() > 0));
        // Waiting for a nonzero count and then settling stops a later answer from adding rows
        // after exactly one has been asserted.
        settle();
        assertEquals(1, related.getCount());
        assertEquals("山西黑荒料", ((TextView) related.getView(0, null, list).findViewById(R.id.brand_listview_name))
                .getText().toString());
    }

    @Test
    public void productDetailShowsTheStoneOfItsTag() {
        // Product 303's tag names the stone 山西黑: the 关联石材 section shows it.
        ProductDetailActivity detail = bridgedProduct("303");
        ViewGroup stones = detail.findViewById(R.id.product_top_gl_stone_container);
        assertTrue(waitUntil(() -> stones.getChildCount() > 0));
        // isShown needs the section and all its ancestors to be visible, so this checks that the
        // section was revealed and not only filled.
        assertTrue(detail.findViewById(R.id.product_top_gl_stone_layout).isShown());
        assertEquals("山西黑", ((TextView) stones.findViewById(R.id.product_detail_stone_name)).getText().toString());
    }

    /** The product detail as a web page's bridge opens it. */
    private static ProductDetailActivity bridgedProduct(String id) {
        MyApp.getInstance().savePolicyVerified();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge takes a JSON string with id and type, built here by concatenation, so the id
        // must need no escaping.
        new BaseJsInteration(page).showDetailAction("{\"id\":\"" + id + "\",\"type\":\"product\"}");
        // The bridge only starts an intent on the plain page; that intent is then used to build
        // the detail activity itself.
        return Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    private static NewProductDetailActivity detail() {
        Intent intent = new Intent(MyApp.getInstance(), NewProductDetailActivity.class);
        intent.putExtra("proId", "301");
        NewProductDetailActivity detail = Robolectric.buildActivity(NewProductDetailActivity.class, intent).setup().get();
        // The stone type reads as class and kind joined by a slash; waiting until the kind shows
        // as 大板 means the product has loaded before any counts are read.
        assertTrue(waitUntil(() -> "大板".equals(((TextView) detail.findViewById(R.id.tv_stone_type)).getText().toString().replace("板材/", ""))));
        return detail;
    }

    private static String text(NewProductDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void productCollectAndLike() {
        MyApp.getInstance().savePolicyVerified();
        // Logs in user 501, so the collect and the like are stored for that user.
        JobTestSupport.login("501");
        NewProductDetailActivity detail = detail();
        assertEquals("板材/大板", text(detail, R.id.tv_stone_type));

        detail.findViewById(R.id.collect_layout).performClick();
        // The count is read only after the confirming toast, so the server's answer has already
        // updated it.
        waitForToast("收藏成功");
        assertEquals("1", text(detail, R.id.tv_buttom_collect_num));
        detail.findViewById(R.id.rl_prise).performClick();
        assertTrue(waitUntil(() -> "1".equals(text(detail, R.id.tv_buttom_prise_num))));
        // Index 0 of each list is read, so these checks hold only while the fixture has no other
        // mark or like records.
        assertEquals("301", server.store().all("mark").get(0).get("targetId").getAsString());
        assertEquals("product", server.store().all("like").get(0).get("kind").getAsString());

        // The next read: counted by the server, and collected and liked for this user (a tap takes them back).
        NewProductDetailActivity again = detail();
        assertEquals("1", text(again, R.id.tv_buttom_collect_num));
        assertEquals("1", text(again, R.id.tv_buttom_prise_num));
        // A fresh read marks both as done for this user, so one tap on each undoes it.
        again.findViewById(R.id.collect_layout).performClick();
        waitForToast("取消收藏成功");
        again.findViewById(R.id.rl_prise).performClick();
        assertTrue(waitUntil(() -> "0".equals(text(again, R.id.tv_buttom_prise_num))));
        // Undoing deletes the records from the store, so both lists end empty.
        assertTrue(server.store().all("mark").isEmpty() && server.store().all("like").isEmpty());
    }
}
