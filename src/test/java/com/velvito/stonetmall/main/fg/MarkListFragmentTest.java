/*
 * Robolectric tests that exercise the home tab's stone-market list, a market's home screen, the
 * market search, and the paged list of a company's markets against a stub server. A fresh server
 * is served from the fixture before each test, and the static field is reassigned, so store
 * inserts and reads apply to the current test's data only. Screens are opened either by clicking
 * through from MainActivity or by building an activity directly with the extras its row would
 * send.
 */
package com.velvito.stonetmall.main.fg;

import static com.velvito.stonetmall.JobTestSupport.settle;
import static com.velvito.stonetmall.JobTestSupport.texts;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.server.Actions;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.act.NewCompMarketListActivity;
import com.velvito.stonemall.mine.act.MyMarkActivity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.view.SelectPopupTwoGridWindow;
import com.velvito.stonetmall.main.act.HomeFragment;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.utils.SPConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The stone markets of the home tab: the list by area and distance, a market's home, the "my market" entry; a company's markets. */
@RunWith(RobolectricTestRunner.class)
public class MarkListFragmentTest {

    private static StubServer server;

    @Before
    public void server() {
        // Reassigned before every test, so inserts made in one test do not reach the next.
        server = JobTestSupport.serve("MarkListFragmentTest.json");
    }

    @Test
    public void marketsByAreaAndDistanceAMarketsHomeAndMyMarket() {
        JobTestSupport.login("501");
        // Company level "1" is the certified case here, which makes the "my market" button open
        // MyMarkActivity.
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean("{\"company_id\":\"88\",\"company_level\":\"1\"}",
                CompanyInfoEntity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(1);
        // Page 2 of the home pager is the market list; idling after the switch creates its view.
        home.mHomeViewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        MarkListFragment mark = (MarkListFragment) home.homeViewPagerAdapter.getItem(2);
        RecyclerView.Adapter<?> markets = ReflectionHelpers.getField(mark, "mAdapter");
        ViewGroup list = mark.getView().findViewById(R.id.recyclerview);
        assertTrue(waitUntil(() -> markets.getItemCount() == 2));
        assertEquals(List.of("水头石材市场", "云浮石材城"), texts(markets, list, R.id.tv_commpany_name));
        // The row's second line joins the market's area and merchant count; the first market shows
        // 500多亩 and 2 merchants.
        assertEquals("占地规模:  500多亩, 入驻商户:  2家", texts(markets, list, R.id.tv_main_bussiness).get(0));

        // An area of the popup: only its markets. (The popup's areas come with the tab's other answers.)
        settle();
        // The area popup is built from answers the tab loads alongside the list, so the settle
        // call just above lets those finish before it opens.
        mark.getView().findViewById(R.id.area_layout).performClick();
        SelectPopupTwoGridWindow areas = ReflectionHelpers.getField(mark, "selectAreaPopWin");
        GridView provinces = SelectPopupTwoGridWindow.getView(areas).findViewById(R.id.pop_gridview);
        // Grid position 2 is an area holding only 云浮石材城, and position 0 brings both markets back.
        provinces.performItemClick(null, 2, 2);
        assertTrue(waitUntil(() -> markets.getItemCount() == 1));
        assertEquals(List.of("云浮石材城"), texts(markets, list, R.id.tv_commpany_name));

        // All areas again, nearest first from where the phone is (by Guangzhou).
        provinces.performItemClick(null, 0, 0);
        assertTrue(waitUntil(() -> markets.getItemCount() == 2));
        // The saved longitude 113.26 and latitude 23.13 are read when the distance sort runs, so
        // they must be stored before the sort is picked. From that point 云浮石材城 comes first.
        SPConfig.saveLongitude("113.26");
        SPConfig.saveLatitude("23.13");
        mark.getView().findViewById(R.id.general_layout).performClick();
        // The sort menu is the latest popup window the application opened.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.km_sort_layout).performClick();
        assertTrue(waitUntil(() -> markets.getItemCount() == 2
                && texts(markets, list, R.id.tv_commpany_name).get(0).equals("云浮石材城")));
        assertTrue(texts(markets, list, R.id.tv_km).get(0).endsWith("km"));

        // "My market": the user's company is certified, so the owner's screen opens.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        // The loop above drains earlier intents, so the next one read is the "my market" screen.
        mark.getView().findViewById(R.id.iv_mark).performClick();
        assertEquals(MyMarkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A row opens the market's home: its size and counts, merchants, posts and stones; collecting it counts.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> outer = (RecyclerView.Adapter<RecyclerView.ViewHolder>) ((RecyclerView) list).getAdapter();
        // The RecyclerView's own adapter is used here, not mAdapter. Its position 2 is bound by
        // hand and clicked, which starts the detail screen with compId 3001.
        RecyclerView.ViewHolder row = outer.createViewHolder(list, outer.getItemViewType(2));
        outer.bindViewHolder(row, 2);
        row.itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewCompDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3001", open.getStringExtra("compId"));
        NewCompDetailsActivity market = Robolectric.buildActivity(NewCompDetailsActivity.class, open).setup().get();
        // The sub-title is assembled from loaded data, so the test first waits for the varieties
        // count, then compares the whole text: size, shelf positions, merchants and varieties.
        assertTrue(waitUntil(() -> market.findViewById(R.id.tv_sub_title) != null
                && ((TextView) market.findViewById(R.id.tv_sub_title)).getText().toString().contains("入驻品种：1种")));
        assertEquals("占地规模：500多亩,  架子位：40个\n入驻商家：2家   入驻品种：1种",
                ((TextView) market.findViewById(R.id.tv_sub_title)).getText().toString());
        assertTrue(waitUntil(() -> ((ViewGroup) market.findViewById(R.id.add_contant_layout)).getChildCount() == 1));
        assertEquals(List.of("新到一批大板"), texts((ViewGroup) market.findViewById(R.id.add_contant_layout), R.id.tv_contant));
        assertTrue(waitUntil(() -> ((ViewGroup) market.findViewById(R.id.add_address_layout)).getChildCount() == 2));
        assertEquals(List.of("南安石材厂", "测试石业"), texts((ViewGroup) market.findViewById(R.id.add_address_layout), R.id.tv_commpany_name));
        market.findViewById(R.id.collect_top_layout).performClick();
        // Collecting updates the shown count to 1 and stores a mark row whose targetId is the
        // market's id.
        assertTrue(waitUntil(() -> "1".equals(((TextView) market.findViewById(R.id.tv_collectnum)).getText().toString())));
        assertEquals("3001", Rows.str(server.store().list("mark").get(0), "targetId"));
    }

    @Test
    public void aStoneOfTheMarketsVarietiesIsFoundByTheMarketsSearch() {
        // Marks the policy as accepted; no login is done in this test.
        MyApp.getInstance().savePolicyVerified();
        MainActivity.colorString = "#27AEDD"; // the word's colour, as the main screen leaves it
        // The market's home, as its row opens it: 白玉兰 among its 品种.
        NewCompDetailsActivity market = Robolectric.buildActivity(NewCompDetailsActivity.class,
                new Intent(MyApp.getInstance(), NewCompDetailsActivity.class).putExtra("compId", "3001")).setup().get();
        assertTrue(waitUntil(() -> market.findViewById(R.id.gv_pinzhong) != null
                && ((GridView) market.findViewById(R.id.gv_pinzhong)).getCount() == 1));
        GridView varieties = market.findViewById(R.id.gv_pinzhong);
        // The first variety's view is inflated straight from the grid adapter, so the check does
        // not depend on layout.
        assertEquals("白玉兰", ((TextView) varieties.getAdapter().getView(0, null, varieties).findViewById(R.id.name)).getText().toString());

        // The market's search finds it among its stones.
        settle();
        // The search screen is built from the intent the search icon started, so it carries the
        // market's context.
        market.findViewById(R.id.iv_search).performClick();
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class,
                shadowOf(market).getNextStartedActivity()).setup().get();
        search.getEditSearch().getText().append("白玉");
        // The results container may not exist until the first answer arrives, so the wait first
        // checks that it is present.
        assertTrue(waitUntil(() -> {
            ViewGroup rows = search.findViewById(R.id.search_info_container);
            return rows != null && rows.getChildCount() > 0 && texts(rows, R.id.search_info_listview_stone_name).contains("白玉兰");
        }));
    }

    @Test
    public void aCompanysMarketsComeTenAPageAsTheListIsScrolledDown() {
        // A company in twelve markets: the list that a stone's seller row opens.
        StringBuilder ids = new StringBuilder("61");
        // Eleven markets are added beside the fixture's market 61, giving twelve ids:
        // "61,70,71,…,79,710". Their names run from 石材城0 to 石材城10.
        for (int i = 0; i < 11; i++) {
            server.store().insert("stoneMarket", Actions.obj("market_id", "7" + i, "company_id", "70" + i, "company_name", "石材城" + i,
                    "company_level", "0", "company_licence_ok", "0"));
            ids.append(",7").append(i);
        }
        MyApp.getInstance().savePolicyVerified();
        NewCompMarketListActivity act = Robolectric.buildActivity(NewCompMarketListActivity.class,
                new Intent(MyApp.getInstance(), NewCompMarketListActivity.class).putExtra("market_id", ids.toString())).setup().get();
        RecyclerView rows = act.findViewById(R.id.rlv_content);
        // The first page holds ten markets.
        assertTrue(waitUntil(() -> rows.getAdapter().getItemCount() == 10));
        settle();
        // Scrolled to the bottom: the last two markets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Scrolling far past the end triggers loading of the next page, which brings the count to
        // twelve.
        rows.scrollBy(0, 20000);
        assertTrue(waitUntil(() -> rows.getAdapter().getItemCount() == 12));
        // Index 11 is the last inserted market, 石材城10, so the rows appear in the order of the ids.
        assertEquals("石材城10", texts(rows.getAdapter(), rows, R.id.tv_commpany_name).get(11));
    }
}
