/*
 * Drives the home tab's company list and one company's detail screen under Robolectric, against a
 * stub server that is loaded once for the class from a JSON fixture. The list test reaches the
 * company fragment through MainActivity, the home fragment and its pager. It then pages by calling
 * the pull-up listener directly, narrows the list with the type strip and with filter events
 * posted on the EventBus, and clicks a row to start the detail activity. The detail test builds
 * that activity for company 88 and checks its header, type block, shops, product tabs and collect
 * button, reading the stub server's stored rows to confirm what the server kept.
 */
package com.velvito.stonemall.comp.act;

import static com.velvito.stonetmall.JobTestSupport.settle;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.act.group_shop.MultiShopListActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.main.act.HomeFragment;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The company page of the home tab (filter, paging) and a company's detail (collect, shops, type). */
@RunWith(RobolectricTestRunner.class)
public class CompanyFragmentTest {

    /** Rows of the list ahead of the companies: the ads and the type strip. */
    private static final int HEADERS = 2;

    /**
     * Kept in a field so the detail test can inspect the "mark" rows that the collect button
     * writes and removes.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        // One server serves the whole class, so rows stored by one test stay in its store for any
        // later test in this class.
        server = JobTestSupport.serve("CompanyFragmentTest.json");
    }

    /**
     * Builds and binds a fresh holder for the company's adapter position, so a name can be read
     * even for rows that are not laid out on screen.
     */
    private static String name(RecyclerView list, int row) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Row 0 maps to adapter position 2, row 1 to position 3, and so on, skipping the ads and
        // the type strip.
        int position = HEADERS + row;
        // The holder's parent is a detached FrameLayout, so nothing is added to the list itself.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_commpany_name)).getText().toString();
    }

    /**
     * Counts every row after the headers, blank filler rows included: two headers plus ten
     * companies gives 10.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - HEADERS;
    }

    /** The list's pull-up, as the user's drag past its end ends. */
    private static void pullUp(CompanyFragment comp) throws Exception {
        // refreshListener is private on PullToRefreshLayout and is reached by reflection; calling
        // loadMore on it asks for the next page without any touch gesture.
        Field listener = PullToRefreshLayout.class.getDeclaredField("refreshListener");
        listener.setAccessible(true);
        ((BaseRefreshListener) listener.get(comp.getView().findViewById(R.id.pull_to_refresh))).loadMore();
    }

    @Test
    public void companiesByFilterAndPage() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        JobTestSupport.lookSettingsFromStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Fragment index 1 of the main activity's manager is taken as the home fragment; the cast
        // fails if that order changes.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(1);
        // Page 3 of the home pager is the company page; idling the main looper afterwards creates
        // its fragment and view before getItem(3) and getView are read.
        home.mHomeViewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        CompanyFragment comp = (CompanyFragment) home.homeViewPagerAdapter.getItem(3);
        RecyclerView list = comp.getView().findViewById(R.id.comp_listview);

        // Ten a page, the highest level first; the next page adds the rest. (Opening the page asks for page 1 twice:
        // let the second answer come before asking for page 2.)
        assertTrue(waitUntil(() -> rows(list) == 10));
        settle();
        // The highest-level company of the fixture heads the first page.
        assertEquals("山西黑石材厂", name(list, 0));
        pullUp(comp);
        // The second page adds 2, so 10 becomes 12.
        assertTrue(waitUntil(() -> rows(list) == 12));
        pullUp(comp);
        // A third pull finds nothing more and only shows this toast.
        waitForToast("无更多数据");

        // A type of the strip above the list starts again from the first page.
        Field strip = CompanyFragment.class.getDeclaredField("grallyGridView");
        // grallyGridView is a private field of CompanyFragment; its view holds the strip's grid.
        strip.setAccessible(true);
        GridView types = ((View) strip.get(comp)).findViewById(R.id.pop_gridview);
        // Entry 1 is checked before it is clicked, so the click below picks a known type.
        assertEquals("石材外贸", ((PopWindowEntity) types.getAdapter().getItem(1)).getName());
        // A null view is enough: the item listener gets position 1 and id 1.
        types.performItemClick(null, 1, 1);
        assertTrue(waitUntil(() -> rows(list) == 3 && "大同石材外贸".equals(name(list, 0))));

        // The filter screen's province and type.
        Bundle filter = new Bundle();
        filter.putString("area", "山西");
        filter.putString("type", "全部");
        // Event code 1053 carries the filter Bundle to the fragment's EventBus subscriber. The
        // same Bundle is changed and posted again below, and each post sends the keys it holds at
        // that moment.
        EventBus.getDefault().post(new EventMsg(1053, filter));
        // (two blank rows after it keep the list's height)
        assertTrue(waitUntil(() -> rows(list) == 3 && "大同石材外贸".equals(name(list, 0))));
        // Row 1 is a filler row with an empty name, yet it still counts in rows().
        assertEquals("", name(list, 1));
        filter.putString("area", "全部");
        filter.putString("type", "石材外贸");
        EventBus.getDefault().post(new EventMsg(1053, filter));
        assertTrue(waitUntil(() -> rows(list) == 3 && "大同石材外贸".equals(name(list, 0))));
        filter.putString("type", "石材加工");
        EventBus.getDefault().post(new EventMsg(1053, filter));
        // The processing type fills a whole first page of ten.
        assertTrue(waitUntil(() -> rows(list) == 10));

        // A row opens its company.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(HEADERS));
        // Position HEADERS is the first company; the holder is created with the list as its
        // parent, so its click handler runs with the activity's context.
        list.getAdapter().bindViewHolder(row, HEADERS);
        row.itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        // getNextStartedActivity hands out the started intents in order and removes each one, so
        // the intents the main screen started earlier are skipped. If none is the detail activity,
        // detail ends up null and the assertion below throws.
        while (detail != null && !NewCompDetailsActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = shadowOf(main).getNextStartedActivity();
        }
        // The first company's id is 88, the same id that detail() opens.
        assertEquals("88", detail.getStringExtra("compId"));
    }

    /**
     * Each call builds a new activity instance, which reads the company from the server again. It
     * returns only after the title shows the company name, meaning the company's data has arrived.
     */
    private static NewCompDetailsActivity detail() {
        Intent intent = new Intent(MyApp.getInstance(), NewCompDetailsActivity.class);
        intent.putExtra("compId", "88");
        intent.putExtra("compName", "山西黑石材厂");
        NewCompDetailsActivity detail = Robolectric.buildActivity(NewCompDetailsActivity.class, intent).setup().get();
        assertTrue(waitUntil(() -> detail.findViewById(R.id.tv_compname) != null
                && "山西黑石材厂".equals(text(detail, R.id.tv_compname))));
        return detail;
    }

    /**
     * Returns null until the product list fragment exists and has a view, so callers poll it
     * through waitUntil.
     */
    private static RecyclerView productRows(NewCompDetailsActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof CompDetailProductListFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.mRecyclerview);
            }
        }
        return null;
    }

    private static String text(NewCompDetailsActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void companyDetailCollectShopsAndType() {
        MyApp.getInstance().savePolicyVerified();
        // Signs in as user 501 so that the collect below is stored for that user.
        JobTestSupport.login("501");
        NewCompDetailsActivity detail = detail();
        // The two trailing spaces are part of the text the screen sets.
        assertEquals("石材加工  ", text(detail, R.id.tv_sub_title));
        assertEquals("王经理 0592-1234567", text(detail, R.id.tv_call_name));
        assertEquals("中国福建厦门思明区", text(detail, R.id.tv_address));
        assertEquals("0", text(detail, R.id.tv_collectnum));
        // The company's type with its introduction; its shops.
        assertTrue(waitUntil(() -> detail.findViewById(R.id.ll_comp_type).getVisibility() == View.VISIBLE));
        // The introduction is read from the first child of the type item container.
        assertEquals("十年加工经验", ((TextView) ((android.view.ViewGroup) detail.findViewById(R.id.ll_comp_type_item))
                .getChildAt(0).findViewById(R.id.tv_introduction)).getText().toString());
        assertTrue(waitUntil(() -> "2家门店".equals(text(detail, R.id.tv_shop_count))));
        assertEquals("思明门店", text(detail, R.id.tv_shop_name));
        // The shop summary opens the shop list; that intent is then used as it stands to build
        // MultiShopListActivity, so the list gets the same extras.
        detail.findViewById(R.id.shop_layout).performClick();
        Intent shops = shadowOf(detail).getNextStartedActivity();
        assertEquals(MultiShopListActivity.class.getName(), shops.getComponent().getClassName());
        MultiShopListActivity branches = Robolectric.buildActivity(MultiShopListActivity.class, shops).setup().get();
        assertEquals(2, ((RecyclerView) branches.findViewById(R.id.rlv_content)).getAdapter().getItemCount());

        // The tabs: its products, and its new products after them.
        assertTrue(waitUntil(() -> productRows(detail) != null && productRows(detail).getAdapter().getItemCount() >= 1));
        // (the list's footer is a row too: let the products' answers come, the page asks for them twice)
        settle();
        RecyclerView products = productRows(detail);
        RecyclerView.ViewHolder product = products.getAdapter().createViewHolder(products, products.getAdapter().getItemViewType(0));
        products.getAdapter().bindViewHolder(product, 0);
        assertEquals("山西黑大板", ((TextView) product.itemView.findViewById(R.id.tv_name)).getText().toString());
        XTabLayout tabs = detail.findViewById(R.id.tabs);
        // The tab strip ends with four children; child 1 is the new products tab, and its text
        // also ends with two spaces.
        assertTrue(waitUntil(() -> tabs.getChildCount() == 4));
        assertEquals(detail.getString(R.string.new_product) + "  ", ((TextView) tabs.getChildAt(1)).getText().toString());

        // Collect: the counter goes up, the server keeps it and the next read shows it.
        detail.findViewById(R.id.collect_layout).performClick();
        assertTrue(waitUntil(() -> "1".equals(text(detail, R.id.tv_collectnum))));
        // The collect writes one mark row of kind "company" on the stub server.
        assertEquals("company", server.store().all("mark").get(0).get("kind").getAsString());
        NewCompDetailsActivity again = detail();
        // A fresh instance shows 1, which proves the count came from the server's store and not
        // only from the first screen's counter.
        assertEquals("1", text(again, R.id.tv_collectnum));
        again.findViewById(R.id.collect_layout).performClick();
        waitForToast("取消收藏成功");
        assertEquals("0", text(again, R.id.tv_collectnum));
        // Cancelling the collect deletes the mark row, leaving the table empty.
        assertTrue(server.store().all("mark").isEmpty());
    }
}
