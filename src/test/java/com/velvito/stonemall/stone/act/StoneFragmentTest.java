/*
 * Tests the main screen's stone tab, the filter screen, and both stone detail screens against a
 * stub server loaded from this class's fixture. openStoneTab logs in, builds the main activity,
 * taps the stone tab and finds its fragment, whose list loads the first page. The list has two
 * header rows, and each data row holds two stones. A random finished-product row follows the
 * stones of a page. Refresh and load-more are triggered through the pull layout's listener read by
 * reflection. Inserted stones and collect or like rows stay in the shared store across tests in
 * the class.
 */
package com.velvito.stonemall.stone.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvito.server.Actions;
import com.velvito.server.StubServer;
import com.velvito.stm.view.act.FinishedProductActivity;
import com.velvito.stonemall.stone.entity.SamplePopViewEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The stone tab lists the server's stones, filters and pages them; a stone's detail is collected and liked. */
@RunWith(RobolectricTestRunner.class)
public class StoneFragmentTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("StoneFragmentTest.json");
    }

    /** The name shown in the list row (after the two headers) on the given side. */
    private static String name(ListView list, int row, boolean right) {
        // Adapter positions 0 and 1 are the headers, so list row n is at position n + 2; each row
        // shows a left and a right stone.
        View view = list.getAdapter().getView(row + 2, null, list);
        return ((TextView) view.findViewById(right ? R.id.stone_item_txt1 : R.id.stone_item_txt)).getText().toString();
    }

    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Subtracts the two header rows, leaving stone rows plus the finished-product row.
        return adapter.getCount() - 2;
    }

    /** Signed in, the main screen opened on the stone tab, whose fragment asks for the first page. */
    private static StoneFragment openStoneTab() {
        JobTestSupport.login("501");
        JobTestSupport.lookSettingsFromStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.stone_layout).performClick();
        StoneFragment stone = null;
        // The last StoneFragment found among the main screen's fragments is used; assertNotNull
        // fails if the tab added none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoneFragment) stone = (StoneFragment) f;
        }
        assertNotNull(stone);
        return stone;
    }

    @Test
    public void listFiltersPagesAndDetailCollectsAndLikes() {
        JobTestSupport.serve("StoneFragmentTest.json");
        StoneFragment stone = openStoneTab();
        MainActivity main = (MainActivity) stone.getActivity();
        ListView list = stone.getView().findViewById(R.id.stone_listview);
        // Four stones, the random finished product type after them: three rows of two.
        assertTrue(waitUntil(() -> rows(list) == 3));
        assertEquals("山西黑", name(list, 0, false));
        assertEquals("中国黑", name(list, 0, true));
        View first = list.getAdapter().getView(2, null, list);
        assertEquals("花岗岩 / 黑色 / 纯色", ((TextView) first.findViewById(R.id.tv_view_l)).getText().toString());
        assertEquals("太白青", ((TextView) first.findViewById(R.id.stone_alias_item_txt)).getText().toString());
        View finished = list.getAdapter().getView(4, null, list);
        assertEquals("台面", ((TextView) finished.findViewById(R.id.tv1)).getText().toString());

        // The filter screen takes its types from the server; 大理石 and the initial S leave one stone.
        stone.getView().findViewById(R.id.filter_layout).performClick();
        RightGridStoneActivity grid = Robolectric.buildActivity(RightGridStoneActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GridView typeGrid = grid.findViewById(R.id.nsgv_type);
        assertTrue(waitUntil(() -> typeGrid.getAdapter() != null && typeGrid.getAdapter().getCount() == 3));
        // The type grid's three cells come from the server; position 2 is 大理石.
        typeGrid.performItemClick(null, 2, 2);
        assertEquals("大理石", ((TextView) grid.findViewById(R.id.tv_type)).getText().toString());
        GridView initials = grid.findViewById(R.id.nsgv_initial);
        // Expands the initials to the full grid first. Its 27 cells, one ahead of A to Z, put S at
        // position 19.
        grid.findViewById(R.id.select_initial_all_layout).performClick();
        initials.performItemClick(null, 19, 19);
        assertEquals("S", ((TextView) grid.findViewById(R.id.tv_initial)).getText().toString());
        grid.findViewById(R.id.btn_sure).performClick();
        assertTrue(waitUntil(() -> rows(list) == 1 && name(list, 0, false).equals("四川黑")));

        // Pulled down, the filters go; thirty stones a page, pulling up brings the next page.
        for (int i = 0; i < 30; i++) {
            server.store().insert("stone", Actions.obj("stone_name", "石" + i, "stone_type", "花岗岩",
                    "main_image_version", "1", "product_id", "-1"));
        }
        View pull = stone.getView().findViewById(R.id.pull_to_refresh);
        // The listener is a private field of the pull layout, read by reflection so refresh and
        // load-more can be called without gestures.
        BaseRefreshListener refresh = ReflectionHelpers.getField(pull, "refreshListener");
        refresh.refresh();
        // Refresh drops the filters. Page one holds 30 stones, making 15 rows, plus the
        // finished-product row: 16.
        assertTrue(waitUntil(() -> rows(list) == 16));
        refresh.loadMore();
        // Page two holds the remaining 4 stones, 2 more rows: 18.
        assertTrue(waitUntil(() -> rows(list) == 18));
        assertEquals("石29", name(list, 17, false));

        // A stone opens its detail by name.
        list.getAdapter().getView(2, null, list).findViewById(R.id.stone_item_img).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("山西黑", open.getStringExtra("stoneName"));
        NewStoneDetailActivity detail = Robolectric.buildActivity(NewStoneDetailActivity.class, open).setup().get();
        // The detail's header view is a private field; type, alias, place, sellers and similar
        // stones live in it.
        View top = ReflectionHelpers.getField(detail, "topView");
        TextView collects = detail.findViewById(R.id.tv_buttom_collect_num);
        assertTrue(waitUntil(() -> "0".equals(collects.getText().toString())));
        assertEquals("花岗岩", ((TextView) top.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("别名/太白青", ((TextView) top.findViewById(R.id.tv_alias_name)).getText().toString());
        assertEquals("中国山西大同", ((TextView) top.findViewById(R.id.tv_place)).getText().toString());
        // The user's company 88 sells it: it may upgrade; both sellers listed, the premium one on top.
        assertTrue(waitUntil(() -> "升级优质供应商".equals(((TextView) detail.findViewById(R.id.tv_supplier)).getText().toString())));
        LinearLayout premium = top.findViewById(R.id.supplier_layout);
        // Only the premium seller is placed in the header's supplier layout, while the seller
        // adapter holds both.
        assertTrue(waitUntil(() -> premium.getChildCount() == 1));
        assertEquals("厦门石材", ((TextView) premium.getChildAt(0).findViewById(R.id.tv_commpany_name)).getText().toString());
        RecyclerView.Adapter<?> sellers = ReflectionHelpers.getField(detail, "mAdapter");
        assertTrue(waitUntil(() -> sellers.getItemCount() == 2));
        // Similar stones: the first page of those of its type.
        LinearLayout similar = top.findViewById(R.id.stone_top_brand_imglayout);
        // The similar strip shows the first page of the stone's type, ten stones with the inserted
        // ones.
        assertTrue(waitUntil(() -> similar.getChildCount() == 10));
        assertEquals("中国黑", ((TextView) similar.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        detail.findViewById(R.id.collect_layout).performClick();
        assertTrue(waitUntil(() -> "1".equals(collects.getText().toString())));
        detail.findViewById(R.id.rl_prise).performClick();
        TextView likes = detail.findViewById(R.id.tv_buttom_prise_num);
        assertTrue(waitUntil(() -> "1".equals(likes.getText().toString())));

        // The next read counts the collect and the like, and knows they are the user's.
        NewStoneDetailActivity again = Robolectric.buildActivity(NewStoneDetailActivity.class, open).setup().get();
        TextView collectsAgain = again.findViewById(R.id.tv_buttom_collect_num);
        assertTrue(waitUntil(() -> "1".equals(collectsAgain.getText().toString())));
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_buttom_prise_num)).getText().toString());
        // Collected already: a tap takes it back.
        again.findViewById(R.id.collect_layout).performClick();
        assertTrue(waitUntil(() -> "0".equals(collectsAgain.getText().toString())));
        // The collect row is gone from the store while the like row stays.
        assertTrue(server.store().all("mark").isEmpty());
        assertEquals(1, server.store().all("like").size());
    }

    @Test
    public void twoStonesThenTheFinishedProductTypeOpensItsList() {
        JobTestSupport.serve("StoneFragmentTest.json");
        // Only the two 花岗岩 stones: the random finished product type follows them, on the second row.
        for (JsonObject row : new ArrayList<>(server.store().all("stone"))) {
            if ("大理石".equals(row.get("stone_type").getAsString())) server.store().remove("stone", row);
        }
        StoneFragment stone = openStoneTab();
        MainActivity main = (MainActivity) stone.getActivity();
        ListView list = stone.getView().findViewById(R.id.stone_listview);
        // Two stones fill one row, and the finished-product row is second, at adapter position 3.
        assertTrue(waitUntil(() -> rows(list) == 2));
        View finished = list.getAdapter().getView(3, null, list);
        assertEquals("台面", ((TextView) finished.findViewById(R.id.tv1)).getText().toString());
        finished.findViewById(R.id.ll1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FinishedProductActivity.class.getName(), open.getComponent().getClassName());
        // The finished-product list is opened with the row's type under "classify".
        assertEquals("台面", open.getStringExtra("classify"));
    }

    @Test
    public void aPullUpWithoutNetworkLeavesTheNextPullUpItsPage() {
        JobTestSupport.serve("StoneFragmentTest.json");
        for (int i = 0; i < 30; i++) {
            server.store().insert("stone", Actions.obj("stone_name", "石" + i, "stone_type", "花岗岩",
                    "main_image_version", "1", "product_id", "-1"));
        }
        StoneFragment stone = openStoneTab();
        MainActivity main = (MainActivity) stone.getActivity();
        ListView list = stone.getView().findViewById(R.id.stone_listview);
        // 30 inserted plus the fixture's stones fill page one: 16 rows.
        assertTrue(waitUntil(() -> rows(list) == 16));
        JobTestSupport.settle();

        // Pulled up with the network gone: the toast; the network back, the next pull-up brings page 2.
        NetworkInfo[] nets = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        // Marks every network as disconnected through its shadow, which the load-more check reads.
        for (NetworkInfo net : nets) shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        BaseRefreshListener refresh = ReflectionHelpers.getField(stone.getView().findViewById(R.id.pull_to_refresh), "refreshListener");
        refresh.loadMore();
        shadowOf(Looper.getMainLooper()).idle();
        // showedToast searches all toasts, not only the latest.
        assertTrue(ShadowToast.showedToast("网络异常,请检查网络"));
        for (NetworkInfo net : nets) shadowOf(net).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // With the network back, this pull-up still brings page two, 18 rows. So the failed
        // pull-up did not move the page on.
        refresh.loadMore();
        assertTrue(waitUntil(() -> rows(list) == 18));
        assertEquals("石29", name(list, 17, false));
    }

    @Test
    public void stoneDetailShowsTheOtherStonesOfItsType() {
        JobTestSupport.serve("StoneFragmentTest.json");
        // Opened by name, as WXEntryActivity does: 山西黑's similar strip holds the other 花岗岩, 中国黑, which it opens.
        StoneDetailActivity detail = Robolectric.buildActivity(StoneDetailActivity.class,
                new Intent(MyApp.getInstance(), StoneDetailActivity.class).putExtra("stoneName", "山西黑")).setup().get();
        // This detail screen keeps its header in a private field named view.
        LinearLayout similar = ReflectionHelpers.<View>getField(detail, "view").findViewById(R.id.stone_top_brand_imglayout);
        // Only the one other 花岗岩 stone of the fixture fills the strip, and its tap opens that
        // stone by name.
        assertTrue(waitUntil(() -> similar.getChildCount() == 1));
        similar.getChildAt(0).performClick();
        assertEquals("中国黑", shadowOf(detail).getNextStartedActivity().getStringExtra("stoneName"));
    }

    /** The sample sheet of a stone's detail: each piece in stock can be chosen one by one, and a choice lowered again. */
    @Test
    public void sampleCountGoesUpToTheStockAndBackDown() {
        JobTestSupport.serve("StoneFragmentTest.json");
        StoneDetailActivity detail = Robolectric.buildActivity(StoneDetailActivity.class,
                new Intent(MyApp.getInstance(), StoneDetailActivity.class).putExtra("stoneName", "山西黑")).setup().get();
        SamplePopViewEntity spec = new SamplePopViewEntity();
        spec.setSpec_name("小样");
        spec.setSpec_amount("10");
        spec.setSpec_price("1250");
        // Calls the callback directly to open the sample sheet with a single spec of stock 10,
        // without a server request.
        detail.samplePopCallback.getDataList(new ArrayList<>(List.of(spec)));
        View sheet = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = sheet.findViewById(R.id.sample_pop_listview);
        View row = list.getAdapter().getView(0, null, list);
        // Eleven taps against a stock of 10: the count stops at 10.
        for (int i = 0; i < 11; i++) row.findViewById(R.id.sample_pop_listview_add).performClick();
        assertEquals("小样：10，", ((TextView) sheet.findViewById(R.id.sample_pop_sum_txt)).getText().toString());
        row.findViewById(R.id.sample_pop_listview_cut).performClick();
        assertEquals("小样：9，", ((TextView) sheet.findViewById(R.id.sample_pop_sum_txt)).getText().toString());
        row = list.getAdapter().getView(0, null, list);
        // After one cut the chosen count is 9, and a freshly bound row shows the stock left as 10
        // - 9 = 1.
        assertEquals("库存 1 件", ((TextView) row.findViewById(R.id.sample_pop_listview_txt2)).getText().toString());
    }

    @Test
    public void stoneDetailNeedsLoginToCollect() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), NewStoneDetailActivity.class);
        intent.putExtra("stoneId", "12");
        intent.putExtra("stoneName", "山西黑");
        NewStoneDetailActivity detail = Robolectric.buildActivity(NewStoneDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no login, collecting shows the login toast and opens the login screen.
        detail.findViewById(R.id.collect_layout).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** The filter screen shows the first 12 initials, and all of them when the chosen initial lies beyond; reset clears the choice. */
    @Test
    public void filterScreenInitials() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), RightGridStoneActivity.class);
        intent.putExtra("type", "全部");
        intent.putExtra("color", "全部");
        intent.putExtra("texture", "全部");
        intent.putExtra("initial", "C");
        RightGridStoneActivity grid = Robolectric.buildActivity(RightGridStoneActivity.class, intent).setup().get();
        GridView initials = grid.findViewById(R.id.nsgv_initial);
        // Initial C lies within the first 12 initials, so only those are shown until the expand
        // tap shows all 27.
        assertEquals(12, initials.getAdapter().getCount());
        assertEquals("C", ((TextView) grid.findViewById(R.id.tv_initial)).getText().toString());
        grid.findViewById(R.id.select_initial_all_layout).performClick();
        assertEquals(27, initials.getAdapter().getCount());

        intent.putExtra("initial", "M");
        grid = Robolectric.buildActivity(RightGridStoneActivity.class, intent).setup().get();
        initials = grid.findViewById(R.id.nsgv_initial);
        // Initial M lies beyond the first 12, so the grid opens with all 27.
        assertEquals(27, initials.getAdapter().getCount());
        assertEquals("M", ((TextView) grid.findViewById(R.id.tv_initial)).getText().toString());
        grid.findViewById(R.id.btn_reset).performClick();
        initials.getAdapter().getView(0, null, initials);
        assertEquals("全部", ((TextView) grid.findViewById(R.id.tv_initial)).getText().toString());
    }
}
