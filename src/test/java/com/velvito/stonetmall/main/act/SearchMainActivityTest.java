/*
 * Robolectric tests that drive SearchMainActivity against a StubServer, which is reloaded from
 * SearchMainActivityTest.json before each test. Each test opens the screen with a flagPage extra
 * that picks the search fragment placed in search_containt. It types a word into the search box,
 * then polls with waitUntil until the answer reaches that fragment's list. The helpers find the
 * shown fragment, read rows back as text by asking the adapters for fresh row views, and reach
 * private list fields by reflection to pull the next page or to refresh. Several tests insert
 * extra rows through server.store() first, so that a word spans two pages, and run one pull
 * offline to show that the failed page comes on the next pull. A test must open a screen and type
 * before it calls top(act), because the helpers dereference the view of the shown fragment.
 */
package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.settle;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.server.Actions;
import com.velvito.server.StubServer;
import com.velvito.stm.view.frg.DemandInfoSearchFragment;
import com.velvito.stonemall.stone.act.StoneSearchFrgment;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.main.fg.SearchCaseToSupplyFragment;
import com.velvito.stonetmall.main.fg.SearchEventToSupplyFragment;
import com.velvito.stonetmall.main.fg.SearchProductToSupplyFragment;
import com.velvito.stonetmall.main.fg.SearchSupplyBindFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The older search screen: stones by word and colour, nothing found, a pick after page 2; posts by word, liked and collected; companies; cases. */
@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    private static StubServer server;

    @Before
    public void server() {
        server = JobTestSupport.serve("SearchMainActivityTest.json");
    }

    /**
     * Keeps the last fragment that is added, not hidden and placed in search_containt. It returns
     * null when no fragment matches, so callers that chain getView() need the search fragment
     * shown first.
     */
    private static Fragment top(SearchMainActivity act) {
        Fragment shown = null;
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.search_containt) shown = f;
        }
        return shown;
    }

    private static SearchMainActivity open(String flagPage) {
        return open(flagPage, new Intent(MyApp.getInstance(), SearchMainActivity.class));
    }

    private static SearchMainActivity open(String flagPage, Intent intent) {
        // Saves the policy as verified before the build, so setup() runs against that saved state.
        MyApp.getInstance().savePolicyVerified();
        intent.putExtra("flagPage", flagPage);
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs whatever it posted before the test reads views.
        SearchMainActivity act = Robolectric.buildActivity(SearchMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private static void type(SearchMainActivity act, String word) {
        EditText edit = act.getEditSearch();
        // Replaces the box's whole content with the word, which fires the box's text watchers; the
        // idle then runs the work they posted.
        edit.getText().replace(0, edit.length(), word);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListAdapter stones(SearchMainActivity act) {
        ListView list = top(act).getView().findViewById(R.id.stone_info_gridview);
        // The list has header and footer views, so its adapter is a HeaderViewListAdapter;
        // unwrapping it leaves only the data rows. The result is null until the fragment sets an
        // adapter.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String stone(SearchMainActivity act, int row, int id) {
        ListView list = top(act).getView().findViewById(R.id.stone_info_gridview);
        // Builds a new row view through getView with no view to reuse, so it reads the data at
        // that adapter row even when the list has not been laid out. The row index counts grid
        // rows, not stones.
        return ((TextView) stones(act).getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void stonesByWordAndColour() {
        SearchMainActivity act = open("stone");
        type(act, "山西");
        assertTrue(top(act) instanceof StoneSearchFrgment);
        // Two stones a row.
        assertTrue(waitUntil(() -> stones(act) != null && stones(act).getCount() == 1 && stone(act, 0, R.id.stone_item_txt1).length() > 0));
        assertEquals("山西黑", stone(act, 0, R.id.stone_item_txt));
        assertEquals("山西白", stone(act, 0, R.id.stone_item_txt1));

        // The colour picked from the server's colours filters by its name.
        settle();
        // The colour bar opens its choices in a popup window, which the application's shadow hands
        // back as the latest one.
        top(act).getView().findViewById(R.id.common_pop_layout_2).performClick();
        GridView colours = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_gridview);
        assertEquals(3, colours.getAdapter().getCount());
        // Position 2 and id 2: the third of the three colours.
        colours.performItemClick(null, 2, 2);
        // The filtered answer is one row with its second slot empty, that is a single stone.
        assertTrue(waitUntil(() -> stones(act).getCount() == 1 && stone(act, 0, R.id.stone_item_txt1).isEmpty()));
        assertEquals("山西白", stone(act, 0, R.id.stone_item_txt));

        // A word that finds no stone: the app's panel, the word kept by the server.
        type(act, "汉白玉");
        assertTrue(waitUntil(() -> top(act).getView().findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE));
        assertEquals("没有找到相关石材", ((TextView) top(act).getView().findViewById(R.id.tv_no_data)).getText().toString());
        // The word that found nothing leaves exactly one searchKeyword record in the stub's store.
        assertTrue(waitUntil(() -> server.store().all("searchKeyword").size() == 1));
    }

    /** The list's 查看更多, as the user taps it: the next page. */
    private static void pullUp(ListView list) {
        ((View) ReflectionHelpers.getField(list, "mFooterText")).performClick();
    }

    /** Puts in more stones and companies than one page of 山西 and 石材 holds. */
    private static void twoPagesOfStonesAndCompanies() {
        // Fifteen stones named 山西0 to 山西14 are added to the stones the json already holds for 山西,
        // so the first page fills eight grid rows and a pull adds a ninth.
        for (int i = 0; i < 15; i++) {
            server.store().insert("stone", Actions.obj("stone_name", "山西" + i, "stone_type", "花岗岩"));
        }
        // Nine companies whose names contain 石材, with level, licence and status set, are added to
        // those in the json.
        for (int i = 0; i < 9; i++) {
            server.store().insert("company", Actions.obj("company_name", "石材" + i, "company_level", "1",
                    "company_licence_ok", "1", "company_status", "0"));
        }
    }

    /** The stone results of 山西, with page 2 pulled up. */
    private static SearchMainActivity stonesOnPageTwo() {
        SearchMainActivity stones = open("stone");
        type(stones, "山西");
        ListView grid = top(stones).getView().findViewById(R.id.stone_info_gridview);
        // Page 1 of 山西 fills eight rows of two stones.
        assertTrue(waitUntil(() -> stones(stones) != null && stones(stones).getCount() == 8));
        pullUp(grid);
        // The pull adds one row of page 2.
        assertTrue(waitUntil(() -> stones(stones).getCount() == 9));
        return stones;
    }

    /** The company results of 石材, with page 2 pulled up. */
    private static SearchMainActivity companiesOnPageTwo() {
        SearchMainActivity comps = open("comp");
        type(comps, "石材");
        ListView list = top(comps).getView().findViewById(R.id.comp_listview);
        // Counts on the list's own adapter, so they include the header and footer views as well as
        // the company rows; 12 and then 13 mean page 1 and then one more row.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 12));
        pullUp(list);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 13));
        return comps;
    }

    @Test
    public void aNewWordAfterPageTwoShowsItsFirstPage() {
        twoPagesOfStonesAndCompanies();
        // Two products of one company that both match 山西, so 山西白 later narrows them to one.
        server.store().insert("product", Actions.obj("product_title", "山西黑大板", "company_name", "水头石材市场"));
        server.store().insert("product", Actions.obj("product_title", "山西白荒料", "company_name", "水头石材市场"));

        // Each result tab: page 2 of a word, then a word of one page.
        SearchMainActivity stones = stonesOnPageTwo();
        ListView grid = top(stones).getView().findViewById(R.id.stone_info_gridview);
        // A new word while page 2 is shown: the list must hold only that word's first page, one
        // row, and the grid must be visible again.
        type(stones, "芝麻白");
        assertTrue(waitUntil(() -> stones(stones).getCount() == 1 && grid.getVisibility() == View.VISIBLE));
        assertEquals("芝麻白", stone(stones, 0, R.id.stone_item_txt));

        SearchMainActivity comps = companiesOnPageTwo();
        ListView list = top(comps).getView().findViewById(R.id.comp_listview);
        type(comps, "大同");
        // texts joins the row texts with single spaces, so one string compares every row at once.
        assertTrue(waitUntil(() -> texts(list, R.id.tv_commpany_name).equals("大同石材外贸")));

        SearchMainActivity products = open("brand");
        type(products, "山西");
        ListView rows = top(products).getView().findViewById(R.id.brand_listview);
        assertTrue(waitUntil(() -> texts(rows, R.id.tv_product_name).equals("山西黑大板 山西白荒料")));
        // Pulls while the brand list holds its only two products, and lets that settle before the
        // narrower word is typed.
        pullUp(rows);
        settle();
        type(products, "山西白");
        assertTrue(waitUntil(() -> texts(rows, R.id.tv_product_name).equals("山西白荒料")));

        // The whole search's companies, their more page: the same.
        MainActivity.colorString = "#27AEDD"; // the word's colour, as the main screen leaves it
        SearchMainActivity main = open("main");
        type(main, "石材");
        ViewGroup found = top(main).getView().findViewById(R.id.ll_comp);
        assertTrue(waitUntil(() -> found.getChildCount() > 0));
        // In the main search the last child of ll_comp holds the companies' more link.
        found.getChildAt(found.getChildCount() - 1).findViewById(R.id.search_info_listview_bisness_more).performClick();
        // getNextStartedActivity gives the intent that the tap started; building the activity from
        // it opens the more page as the app would.
        SearchInfoDetailActivity page = Robolectric.buildActivity(SearchInfoDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView more = page.findViewById(R.id.comp_listview);
        // Same counts as the company tab: page 1, then one row after the pull.
        assertTrue(waitUntil(() -> more.getAdapter().getCount() == 12));
        pullUp(more);
        assertTrue(waitUntil(() -> more.getAdapter().getCount() == 13));
        ((EditText) page.findViewById(R.id.search_keyword)).setText("大同");
        assertTrue(waitUntil(() -> texts(more, R.id.tv_commpany_name).equals("大同石材外贸")));
    }

    @Test
    public void aStonePageThatFailedComesOnTheNextPull() {
        twoPagesOfStonesAndCompanies();
        SearchMainActivity stones = open("stone");
        type(stones, "山西");
        ListView grid = top(stones).getView().findViewById(R.id.stone_info_gridview);
        assertTrue(waitUntil(() -> stones(stones) != null && stones(stones).getCount() == 8));
        // Lets page 1's work finish, so that the offline pull is the only request in flight.
        settle();
        // The pull runs with the network gone and fails.
        JobTestSupport.offline(() -> pullUp(grid));
        // The same pull again must ask for the same page 2, so the failed page was not counted as
        // loaded.
        pullUp(grid);
        assertTrue(waitUntil(() -> stones(stones).getCount() == 9));
    }

    @Test
    public void aPickAfterPageTwoShowsItsFirstPage() {
        twoPagesOfStonesAndCompanies();

        // Stones: page 2 of a word, then a colour from the bar: that colour's page 1.
        SearchMainActivity stones = stonesOnPageTwo();
        top(stones).getView().findViewById(R.id.common_pop_layout_2).performClick();
        GridView colours = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_gridview);
        // Picks the third colour while page 2 of 山西 is shown.
        colours.performItemClick(null, 2, 2);
        // The emptied list is told at once, not when the answer comes; so is it on a pull to refresh.
        ListView grid = top(stones).getView().findViewById(R.id.stone_info_gridview);
        // ListView.getCount is the count the list last took from its adapter, so equal counts here
        // mean the change was notified before any answer came.
        assertEquals(grid.getAdapter().getCount(), grid.getCount());
        assertTrue(waitUntil(() -> stones(stones).getCount() == 1 && stone(stones, 0, R.id.stone_item_txt).equals("山西白")));
        // Fires the refresh through the list's private listener, as a pull would call it.
        ReflectionHelpers.<XListView.IXListViewListener>getField(grid, "mListViewListener").onRefresh();
        assertEquals(grid.getAdapter().getCount(), grid.getCount());
        settle();

        // Companies: page 2 of a word, then a sort from the bar: the sorted page 1.
        SearchMainActivity comps = companiesOnPageTwo();
        ListView list = top(comps).getView().findViewById(R.id.comp_listview);
        top(comps).getView().findViewById(R.id.common_pop_layout_3).performClick();
        GridView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_gridview);
        // The second sort choice; its answer must be page 1 again, 12 with the header and footer
        // views, not page 2's 13.
        sorts.performItemClick(null, 1, 1);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 12));
    }

    /** The texts of a view id in the rows that a page's list shows. */
    private static String texts(ListView list, int id) {
        // The cast holds only for a list with header or footer views. Each row is built new with
        // no view to reuse; a row without the id throws, and an empty list gives an empty string.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            texts.append(((TextView) rows.getView(i, null, list).findViewById(id)).getText()).append(' ');
        }
        // trim drops the space after the last row.
        return texts.toString().trim();
    }

    @Test
    public void companiesByWordAndNothingFound() {
        MainActivity.colorString = "#27AEDD"; // the word's colour, as the main screen leaves it
        SearchMainActivity act = open("comp");
        type(act, "石材");
        ListView list = top(act).getView().findViewById(R.id.comp_listview);
        // The json's two companies for 石材, in the server's order.
        assertTrue(waitUntil(() -> texts(list, R.id.tv_commpany_name).equals("山西黑石材厂 大同石材外贸")));
        // No company and no filter set: the app's panel, the word kept by the server.
        settle();
        type(act, "汉白玉");
        assertTrue(waitUntil(() -> top(act).getView().findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE));
        assertEquals("没有找到相关企业", ((TextView) top(act).getView().findViewById(R.id.tv_no_data)).getText().toString());
        assertTrue(waitUntil(() -> server.store().all("searchKeyword").size() == 1));

        // The whole search's companies, then their more page: the server's companies, then the no-result line.
        SearchMainActivity main = open("main");
        type(main, "石材");
        ViewGroup comps = top(main).getView().findViewById(R.id.ll_comp);
        // Two children in the company section; the second holds the more link.
        assertTrue(waitUntil(() -> comps.getChildCount() == 2));
        comps.getChildAt(1).findViewById(R.id.search_info_listview_bisness_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        // The more page is opened with the section's title as an extra.
        assertEquals("企业", more.getStringExtra("title"));
        SearchInfoDetailActivity page = Robolectric.buildActivity(SearchInfoDetailActivity.class, more).setup().get();
        ListView found = page.findViewById(R.id.comp_listview);
        assertTrue(waitUntil(() -> texts(found, R.id.tv_commpany_name).equals("山西黑石材厂 大同石材外贸")));
        settle();
        ((EditText) page.findViewById(R.id.search_keyword)).setText("汉白玉");
        // On the more page nothing found shows its own text line and hides the list, instead of
        // the fragment's panel.
        assertTrue(waitUntil(() -> page.findViewById(R.id.search_main_txt_layout).getVisibility() == View.VISIBLE));
        assertEquals("没有找到相关企业", ((TextView) page.findViewById(R.id.search_main_txt)).getText().toString());
        assertEquals(View.GONE, found.getVisibility());
    }

    /** The texts of a view id in the rows of the market search's sections. */
    private static String rows(SearchMainActivity act, int id) {
        // Children without the id, such as section headers, are skipped, so a word with no rows of
        // that kind gives an empty string.
        ViewGroup rows = top(act).getView().findViewById(R.id.search_info_container);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(id);
            if (text != null) texts.append(text.getText()).append(' ');
        }
        return texts.toString().trim();
    }

    /** The more page of a market search section, opened by its last row's more. */
    private static SearchInfoDetailActivity morePage(SearchMainActivity act, int more) {
        // Keeps the last child that holds the more link; the tap throws if no row has one.
        ViewGroup rows = top(act).getView().findViewById(R.id.search_info_container);
        View last = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(more) != null) last = rows.getChildAt(i);
        }
        last.findViewById(more).performClick();
        // Opens the page from the intent the tap started.
        return Robolectric.buildActivity(SearchInfoDetailActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
    }

    @Test
    public void marketMerchantsAndProductsByWord() {
        MainActivity.colorString = "#27AEDD"; // the word's colour, as the main screen leaves it
        // As the market's page opens it.
        Intent intent = new Intent(MyApp.getInstance(), SearchMainActivity.class);
        intent.putExtra("markId", "61");
        intent.putExtra("compId", "3001");
        SearchMainActivity act = open("market", intent);
        type(act, "汉白玉");
        settle();
        // 汉白玉 finds no merchant, so no row carries a merchant name.
        assertEquals("", rows(act, R.id.search_info_listview_bisness_name));
        // With nothing found, the include view shows.
        assertEquals(View.VISIBLE, top(act).getView().findViewById(R.id.include).getVisibility());

        // The merchants and products of the word; on their more pages a new word shows only its own rows.
        type(act, "山西");
        // The market search lists the word's products and merchants in one container; rows reads
        // each kind by its own view id.
        assertTrue(waitUntil(() -> rows(act, R.id.search_info_listview_brand_name).equals("山西黑大板 山西白荒料")));
        assertEquals("山西黑石材厂", rows(act, R.id.search_info_listview_bisness_name));
        SearchInfoDetailActivity comps = morePage(act, R.id.search_info_listview_bisness_more);
        ListView found = comps.findViewById(R.id.comp_listview);
        assertTrue(waitUntil(() -> texts(found, R.id.tv_commpany_name).equals("山西黑石材厂")));
        settle();
        ((EditText) comps.findViewById(R.id.search_keyword)).setText("大同");
        // After settle the answer has been applied, so a plain assert is enough.
        settle();
        assertEquals("大同石材外贸", texts(found, R.id.tv_commpany_name));
        ((EditText) comps.findViewById(R.id.search_keyword)).setText("汉白玉");
        // A word with no company gives the text line and hides the list, as on the whole search's
        // more page.
        settle();
        assertEquals(View.VISIBLE, comps.findViewById(R.id.search_main_txt_layout).getVisibility());
        assertEquals(View.GONE, found.getVisibility());

        // The products section's more page is opened from its own last more link.
        SearchInfoDetailActivity products = morePage(act, R.id.search_info_listview_brand_more);
        ListView list = products.findViewById(R.id.brand_listview);
        assertTrue(waitUntil(() -> texts(list, R.id.brand_listview_name).equals("山西黑大板 山西白荒料")));
        settle();
        ((EditText) products.findViewById(R.id.search_keyword)).setText("山西白");
        settle();
        assertEquals("山西白荒料", texts(list, R.id.brand_listview_name));
    }

    @Test
    public void casesByWord() {
        SearchMainActivity act = open("case");
        type(act, "海景");
        ListView list = top(act).getView().findViewById(R.id.comp_listview);
        // Cases use comp_listview with their own row layout.
        assertTrue(waitUntil(() -> texts(list, R.id.tv_title).equals("海景酒店大堂")));
    }

    /** The page of the given kind in the supply binding's search, once its view is made. */
    private static View page(SearchMainActivity act, Class<? extends Fragment> kind) {
        // Returns the first fragment of the kind whose view exists, shown or not. It is null until
        // that view is made, so callers poll for it.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** Twelve rows of 大厅: page 2 fails with the network gone and comes on the next pull; a pull to refresh,
     * scrolled while it is pending, leaves a list that knows it is empty, then shows page 1. */
    private static void failedPageComesAndRefreshEmpties(View page) {
        // The paged list and the refresh layout's private listener, which the test calls as a pull
        // up or a pull down would.
        RecyclerView list = page.findViewById(R.id.recyclerview);
        BaseRefreshListener pull = ReflectionHelpers.getField(page.findViewById(R.id.pull_to_refresh), "refreshListener");
        // Page 1 holds ten of the twelve rows.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 10));
        settle();
        // The offline loadMore fails; the next one must fetch the same page 2 and bring the last
        // two rows.
        JobTestSupport.offline(pull::loadMore);
        pull.loadMore();
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 12));

        // Measures and lays out the list at 480 by 100 pixels so it has a real size, which
        // scrollBy needs to scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100);
        // The refresh is still pending when the list is scrolled, so the scroll meets a list that
        // has just been emptied.
        pull.refresh();
        list.scrollBy(0, 300);
        // The refresh ends with page 1, ten rows.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 10));
    }

    @Test
    public void supplyBindingCasesPageRefreshAndLeave() {
        // Logs in as 501, and every case is owned by 501, so all twelve match for this user.
        JobTestSupport.login("501");
        for (int i = 0; i < 12; i++) {
            server.store().insert("case", Actions.obj("case_title", "大厅" + i, "_owner", "501"));
        }
        SearchMainActivity act = open("supplyType");
        type(act, "大厅");
        assertTrue(waitUntil(() -> page(act, SearchCaseToSupplyFragment.class) != null));
        failedPageComesAndRefreshEmpties(page(act, SearchCaseToSupplyFragment.class));

        // The user leaves before a word that finds no case has its answer.
        Intent intent = new Intent(MyApp.getInstance(), SearchMainActivity.class);
        intent.putExtra("flagPage", "supplyType");
        // A second screen, so the first one's state does not affect it.
        ActivityController<SearchMainActivity> left = Robolectric.buildActivity(SearchMainActivity.class, intent).setup();
        // Holds the answer of getCaseListForAddPost until release is called.
        JobTestSupport.hold("getCaseListForAddPost");
        type(left.get(), "汉白玉");
        settle();
        // The screen is destroyed while the answer is held. Nothing is asserted after this, so the
        // test passes if delivering the held answer throws nothing.
        left.pause().stop().destroy();
        JobTestSupport.release();
        settle();
    }

    @Test
    public void supplyBindingProductsAndEventsPageRefresh() {
        JobTestSupport.login("501");
        // A market owned by 501, and twelve events in it; with twelve products of 501 this gives
        // the products tab and the events tab two pages each.
        server.store().insert("stoneMarket", Actions.obj("market_id", "62", "_owner", "501"));
        for (int i = 0; i < 12; i++) {
            server.store().insert("product", Actions.obj("product_title", "大厅" + i, "_owner", "501"));
            server.store().insert("stoneMarketEvent", Actions.obj("market_id", "62", "event_title", "大厅" + i));
        }
        SearchMainActivity act = open("supplyType");
        type(act, "大厅");
        // The products page appears first, before any tab is picked.
        assertTrue(waitUntil(() -> page(act, SearchProductToSupplyFragment.class) != null));
        failedPageComesAndRefreshEmpties(page(act, SearchProductToSupplyFragment.class));

        // The 市场活动 tab.
        ((SearchSupplyBindFragment) top(act)).viewPager.setCurrentItem(2);
        assertTrue(waitUntil(() -> page(act, SearchEventToSupplyFragment.class) != null));
        failedPageComesAndRefreshEmpties(page(act, SearchEventToSupplyFragment.class));
    }

    /**
     * The posts list of the supply search's fragment.
     */
    private static RecyclerView posts(SearchMainActivity act) {
        return top(act).getView().findViewById(R.id.rlv_content);
    }

    /** Taps an item of the post's more menu: 2 like, 3 collect. */
    private static void more(SearchMainActivity act, int item) {
        RecyclerView list = posts(act);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Makes and binds the holder for post 0 with a throwaway parent, so the post's more button
        // exists without laying out the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(act), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.iv_more).performClick();
        // Idling shows the menu dialog that the tap posted.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's content view holds the menu list as its first child.
        // findViewHolderForAdapterPosition returns null unless that item has been laid out, and
        // the click would then throw.
        RecyclerView menu = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        menu.findViewHolderForAdapterPosition(item).itemView.performClick();
    }

    @Test
    public void postsByWordLikedAndCollected() {
        SearchMainActivity act = open("supply");
        // Points the post API at the stub's /zx path, after the screen opens and before the word
        // is typed, so the post calls go to the stub.
        Config.sp.setZhiApiUrl(server.base() + "/zx");
        JobTestSupport.login("501");
        type(act, "山西黑");
        assertTrue(top(act) instanceof DemandInfoSearchFragment);
        // One or two posts for 山西黑.
        assertTrue(waitUntil(() -> posts(act).getAdapter().getItemCount() >= 1 && posts(act).getAdapter().getItemCount() <= 2));

        more(act, 2);
        waitForToast("点赞成功");
        more(act, 3);
        waitForToast("收藏成功");
        // The like is stored with kind post, and the collect with the post's id 41 as its target.
        assertEquals("post", server.store().all("like").get(0).get("kind").getAsString());
        assertEquals("41", server.store().all("mark").get(0).get("targetId").getAsString());

        // Read again on a new screen: the post comes liked and collected from the server.
        SearchMainActivity again = open("supply");
        type(again, "山西黑");
        assertTrue(waitUntil(() -> posts(again).getAdapter().getItemCount() >= 1));
        // (which posts are collected is an answer of its own)
        settle();
        more(again, 2);
        waitForToast("取消点赞成功");
        more(again, 3);
        waitForToast("取消收藏成功");
        // The second taps on the same items undo both, so both stores end up empty.
        assertTrue(server.store().all("like").isEmpty() && server.store().all("mark").isEmpty());

        // A word that finds no post: the app's panel.
        type(again, "汉白玉");
        assertTrue(waitUntil(() -> top(again).getView().findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE));
        assertEquals("对不起，没有找到您要搜索的供求", ((TextView) top(again).getView().findViewById(R.id.tv_no_data)).getText().toString());
    }
}
