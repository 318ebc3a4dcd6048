/*
 * Robolectric tests that drive SearchMainNewActivity against a StubServer loaded from
 * SearchMainNewActivityTest.json once for the whole class, not before each test. Each test opens
 * the screen with flagPage main, types into the search box and polls until SearchAllFragment and
 * its TabLayout reflect the answer. Rows are read by making and binding RecyclerView holders
 * outside any layout, tabs are selected to reach the stone grid and the company list, and search
 * history is read from the activity's fdb. Paging tests call a fragment's loadMore or refresh
 * directly, the first time offline, to check that a failed page or refresh can be retried.
 */
package com.velvito.stonetmall.main.act;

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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.velvito.server.Actions;
import com.velvito.server.StubServer;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.main.entity.SearchHistoryEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The global search over the server's records: result tabs, the all-results page, a tab's list, history, no result. */
@RunWith(RobolectricTestRunner.class)
public class SearchMainNewActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("SearchMainNewActivityTest.json");
    }

    /**
     * Returns the first fragment of the type whose view exists, visible or not; null until such a
     * view is made.
     */
    private static <T extends Fragment> T shown(SearchMainNewActivity act, Class<T> type) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    private static TabLayout tabs(SearchMainNewActivity act) {
        // Throws while no SearchInfoNewFragment has a view, so callers check that results are
        // shown before they use it.
        return shown(act, SearchInfoNewFragment.class).getView().findViewById(R.id.layout_search_tab);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A throwaway FrameLayout serves as the parent, so rows are read without the list being
        // laid out. Each call makes a new holder, so a click goes to a freshly bound row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static List<SearchHistoryEntity> history(SearchMainNewActivity act) {
        // Only history rows whose flag column is M.
        return act.fdb.findAllByWhere(SearchHistoryEntity.class, "flag = 'M'");
    }

    private static void type(EditText edit, String word) {
        // Unlike type in SearchMainActivityTest this does not idle the looper; callers poll with
        // waitUntil instead.
        edit.getText().replace(0, edit.length(), word);
    }

    @Test
    public void wordFindsTabsAndRowsOrNothing() {
        MyApp.getInstance().savePolicyVerified();
        // HomeFragment's search bar starts it with the "main" page flag.
        Intent intent = new Intent(MyApp.getInstance(), SearchMainNewActivity.class);
        intent.putExtra("flagPage", "main");
        SearchMainNewActivity act = Robolectric.buildActivity(SearchMainNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText edit = act.getEditSearch();

        // A tab for each kind the word finds.
        type(edit, "山西黑");
        // 山西黑 finds stones, market posts and companies, so there are the all tab and three kind
        // tabs.
        assertTrue(waitUntil(() -> shown(act, SearchAllFragment.class) != null && tabs(act).getTabCount() == 4));
        String[] names = {"全部", "石材", "商圈", "企业"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs(act).getTabAt(i).getText().toString());
        }
        View all = shown(act, SearchAllFragment.class).getView();
        assertEquals("山西黑厂家直销", text(all, R.id.tv_search_all_adname));
        assertEquals("矿山直供", text(all, R.id.tv_search_all_slogan));
        View stones = all.findViewById(R.id.ll_searchall_stone);
        assertEquals("山西黑", text(stones, R.id.tv_search_all_gridone_title));
        assertEquals("供应商2", text(stones, R.id.tv_search_all_gridone_tab));
        assertEquals("山西黑金", text(stones, R.id.tv_search_all_gridtwo_title));
        // One product per company, with the link to the company's others.
        RecyclerView products = all.findViewById(R.id.ll_searchall_product).findViewById(R.id.rl_searchall);
        // The word finds more than one product of one company, yet the all page shows one row for
        // it.
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, bound(products, 0).itemView.findViewById(R.id.tv_search_list_viewmore).getVisibility());
        // The link lists the company's other products that the word finds.
        bound(products, 0).itemView.findViewById(R.id.tv_search_list_viewmore).performClick();
        Intent more = shadowOf(act).getNextStartedActivity();
        assertEquals(CompanyMoreListActivity.class.getName(), more.getComponent().getClassName());
        CompanyMoreListActivity others = Robolectric.buildActivity(CompanyMoreListActivity.class, more).setup().get();
        RecyclerView otherRows = others.findViewById(R.id.rl_search_item);
        // The other products page loads its rows from the server, so it is polled too.
        assertTrue(waitUntil(() -> otherRows.getAdapter().getItemCount() >= 1
                && "山西黑荒料".equals(text(bound(otherRows, 0).itemView, R.id.tv_item_title))));
        RecyclerView companies = all.findViewById(R.id.ll_searchall_company).findViewById(R.id.rl_searchall);
        assertEquals("山西黑石材厂", text(bound(companies, 0).itemView, R.id.tv_search_listcontent_top));

        // The stone tab pages the word's stones from the server.
        tabs(act).getTabAt(1).select();
        assertTrue(waitUntil(() -> shown(act, SearchGridFragment.class) != null
                && ((RecyclerView) shown(act, SearchGridFragment.class).getView().findViewById(R.id.rl_search_item)).getAdapter().getItemCount() >= 2));
        RecyclerView grid = shown(act, SearchGridFragment.class).getView().findViewById(R.id.rl_search_item);
        // The grid name joins the stone's name and its alias, with two spaces between them.
        assertEquals("山西黑  别名：黑金沙", text(bound(grid, 0).itemView, R.id.tv_search_grid_name));

        // A company row opens the company and keeps the word in the history.
        bound(companies, 0).itemView.performClick();
        Intent company = shadowOf(act).getNextStartedActivity();
        assertEquals(NewCompDetailsActivity.class.getName(), company.getComponent().getClassName());
        // The company row passes the company's id, 88, to the company page.
        assertEquals("88", company.getStringExtra("compId"));
        // Opening a company saves the word as one history row with flag M.
        assertTrue(waitUntil(() -> history(act).size() == 1));
        assertEquals("山西黑", history(act).get(0).getKeyWord());

        // A word that finds nothing: the empty page, the word kept by the server, the interest ads.
        type(edit, "汉白玉");
        // Nothing found leaves only the all tab, which shows the no-data view.
        assertTrue(waitUntil(() -> tabs(act).getTabCount() == 1 && shown(act, SearchAllFragment.class) != null
                && shown(act, SearchAllFragment.class).getView().findViewById(R.id.searchWhenNoDataView).getVisibility() == View.VISIBLE));
        View none = shown(act, SearchAllFragment.class).getView();
        assertEquals("没有找到相关内容", text(none, R.id.tv_message));
        assertTrue(waitUntil(() -> server.store().all("searchKeyword").size() == 1));
        assertEquals("汉白玉", server.store().all("searchKeyword").get(0).get("keyword").getAsString());
        GridView interest = none.findViewById(R.id.interest_gridview);
        // The interest grid gets its two ads in a later answer, so it is polled separately.
        assertTrue(waitUntil(() -> interest.getAdapter().getCount() == 2));

        // Clearing the box goes back to the history.
        act.findViewById(R.id.nav_delete1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(act, SearchHistoryNewFragment.class) != null && shown(act, SearchHistoryNewFragment.class).isVisible());
        // The history panel shows the word that was saved when the company row was opened.
        assertTrue(showsText(act.findViewById(R.id.layout_search_info_history), "山西黑"));
    }

    @Test
    public void clearingTheEmptyBoxKeepsTheHistory() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), SearchMainNewActivity.class);
        intent.putExtra("flagPage", "main");
        SearchMainNewActivity act = Robolectric.buildActivity(SearchMainNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(act, SearchHistoryNewFragment.class) != null && shown(act, SearchHistoryNewFragment.class).isVisible());

        // Nothing typed yet: the clear button leaves the history where it is.
        act.findViewById(R.id.nav_delete1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(act, SearchHistoryNewFragment.class) != null && shown(act, SearchHistoryNewFragment.class).isVisible());
    }

    @Test
    public void aNextPageThatFailedComesOnTheNextPull() {
        // Twenty stones and twelve companies for 大理石: more than one page of each.
        for (int i = 0; i < 20; i++) {
            server.store().insert("stone", Actions.obj("stone_name", "大理石" + i, "stone_type", "大理石"));
        }
        for (int i = 0; i < 12; i++) {
            server.store().insert("company", Actions.obj("company_name", "大理石材" + i, "company_level", "1",
                    "company_licence_ok", "1", "company_status", "0"));
        }
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), SearchMainNewActivity.class);
        intent.putExtra("flagPage", "main");
        SearchMainNewActivity act = Robolectric.buildActivity(SearchMainNewActivity.class, intent).setup().get();
        type(act.getEditSearch(), "大理石");
        // 大理石 finds stones and companies, so there are the all tab and two kind tabs.
        assertTrue(waitUntil(() -> shown(act, SearchAllFragment.class) != null && tabs(act).getTabCount() == 3));

        // The stone tab: page 2 fails with the network gone, the next pull brings it.
        tabs(act).getTabAt(1).select();
        assertTrue(waitUntil(() -> shown(act, SearchGridFragment.class) != null
                && ((RecyclerView) shown(act, SearchGridFragment.class).getView().findViewById(R.id.rl_search_item)).getAdapter().getItemCount() == 15));
        SearchGridFragment stones = shown(act, SearchGridFragment.class);
        RecyclerView grid = stones.getView().findViewById(R.id.rl_search_item);
        // Lets page 1's work finish, so the offline loadMore is the only request in flight.
        JobTestSupport.settle();
        JobTestSupport.offline(stones::loadMore);
        stones.loadMore();
        // All 20 once page 2 arrives, so the failed call did not move the page on.
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() == 20));

        // The company tab: the same; page 2 brings the last two and the end footer.
        tabs(act).getTabAt(2).select();
        assertTrue(waitUntil(() -> shown(act, SearchListFragment.class) != null
                && ((RecyclerView) shown(act, SearchListFragment.class).getView().findViewById(R.id.rl_search_item)).getAdapter().getItemCount() == 10));
        SearchListFragment companies = shown(act, SearchListFragment.class);
        RecyclerView list = companies.getView().findViewById(R.id.rl_search_item);
        JobTestSupport.settle();
        JobTestSupport.offline(companies::loadMore);
        companies.loadMore();
        // 13 is the 10 rows of page 1, the last 2 companies and the end footer.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 13));

        // A refresh that fails shows the retry message; the retry that brings page 1 shows the list again.
        JobTestSupport.offline(companies::refresh);
        TextView retry = companies.getView().findViewById(R.id.tv_message);
        assertEquals("请求失败,点击重试", retry.getText().toString());
        retry.performClick();
        // The retry loads page 1 again, 10 rows, and makes the list visible.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 10 && list.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, companies.getView().findViewById(R.id.searchWhenNoDataView).getVisibility());
    }

    private static boolean showsText(View view, String text) {
        // Checks depth first and returns true at the first TextView whose whole text equals the
        // given text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
