/*
 * Tests the company's main stones: the list from the server, the type menu, and adding one through
 * the picker within the limit set by the company's level. It also covers removing a stone and
 * coping with recreation and with answers that arrive late. Each activity test signs in as 501 and
 * loads company 88 from the store as the app's company info. The row helper forces a fixed layout
 * on a grid so its holders exist. A final test calls the fragment's top-list edit directly.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.settle;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.server.Store;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.fragment.AssocitesStoneFragment;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.GsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * My company's main stones come from the server, the type menu filters them, a stone found in the picker
 * is associated within the limit of the company's level (then the add tile refuses), and a removed one is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAssocitesStoneActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("NewAssocitesStoneActivityTest.json");
    }

    /** The row's view of the grid, laid out. */
    private static View row(RecyclerView grid, int position) {
        // A fixed 1080 by 4000 measure and layout create holders for the rows; a position that is
        // not laid out has no holder to read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView grid, int position) {
        return ((TextView) row(grid, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void mainStonesFilterAddWithinTheLimitAndRemove() {
        login("501");
        // The store's company 88 is turned into the app's company info through Gson.
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "88")).toString(), CompanyInfoEntity.class);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewAssocitesStoneActivity.class);
        start.putExtra("intentType", 1);
        NewAssocitesStoneActivity activity = Robolectric.buildActivity(NewAssocitesStoneActivity.class, start).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rlv_content);
        // The seed data gives the company one stone, 芝麻白.
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() == 1));
        assertEquals("芝麻白", name(grid, 0));

        // the type menu: no marble, one granite; the highlight follows the list
        int blue = activity.getResources().getColor(R.color.blue27aedd);
        TextView marble = activity.findViewById(R.id.tv_menu_marble);
        marble.performClick();
        // With no marble stones, the include view is shown, and the marble label turns blue.
        assertTrue(waitUntil(() -> activity.findViewById(R.id.include).getVisibility() == View.VISIBLE));
        assertEquals(blue, marble.getCurrentTextColor());
        activity.findViewById(R.id.tv_menu_granite).performClick();
        // Granite brings the one stone back, with the grid shown.
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() == 1 && grid.getVisibility() == View.VISIBLE));
        assertEquals("芝麻白", name(grid, 0));

        // the company's level allows two stones: one more may be picked
        View addTile = activity.findViewById(R.id.add_stone_layout);
        // Taps again until a start for a result is queued.
        assertTrue(waitUntil(() -> {
            addTile.performClick();
            return shadowOf(activity).peekNextStartedActivityForResult() != null;
        }));
        Intent toAdd = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Two stones allowed minus one already held gives a limit of 1.
        assertEquals(1, toAdd.getIntExtra("limit", -1));
        AddAssociteStoneActivity picker = Robolectric.buildActivity(AddAssociteStoneActivity.class, toAdd).setup().get();
        picker.findViewById(R.id.tv_ok).performClick();
        // Confirming with nothing picked is refused with a toast.
        assertEquals("请选择石材", ShadowToast.getTextOfLatestToast());
        EditText search = picker.findViewById(R.id.edit_search1);
        // (the picker opens with every stone: that answer must not come after the search's)
        settle();
        search.setText("白");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView found = picker.findViewById(R.id.recyclerview);
        // The search returns at least two stones, with the already-associated one first.
        assertTrue(waitUntil(() -> found.getAdapter().getItemCount() >= 2 && "雅士白".equals(name(found, 1))));
        assertEquals("芝麻白", name(found, 0));
        row(found, 0).performClick();
        // Picking a stone the company already has is refused.
        assertEquals("该石材已添加", ShadowToast.getTextOfLatestToast());
        row(found, 1).performClick();
        picker.findViewById(R.id.tv_ok).performClick();
        assertTrue(waitUntil(picker::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is handed back to the main stones screen by the test.
        shadowOf(activity).receiveResult(toAdd, Activity.RESULT_OK, null);
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() == 2));
        assertEquals("雅士白", name(grid, 1));
        // With two of two stones, the tile now only shows the limit toast.
        assertTrue(waitUntil(() -> {
            addTile.performClick();
            return "您关联的石材数量已达上限".equals(ShadowToast.getTextOfLatestToast());
        }));

        // remove 芝麻白 in edit mode: it leaves the grid and the store
        activity.getRightNavBtn().performClick();
        // The delete icon is tapped on row 0 as the grid laid it out, not on a copy.
        row(grid, 0).findViewById(R.id.iv_del).performClick();
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() == 1));
        assertEquals("雅士白", name(grid, 0));
        // The companyStone row cs1 is also gone from the store.
        assertNull(server.store().find("companyStone", "cs1"));
    }

    /** The main stones and products screen comes back with the company's stones when the system recreates it. */
    @Test
    public void stonesAndProductsComeBackAfterRecreation() {
        // Serves the file again, so this test gets the store as the file gives it.
        JobTestSupport.serve("NewAssocitesStoneActivityTest.json");
        login("501");
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "88")).toString(), CompanyInfoEntity.class);
        ActivityController<NewAssocitesStoneFinishActivity> screen = Robolectric.buildActivity(NewAssocitesStoneFinishActivity.class).setup();
        // recreate() swaps in a new activity instance, and screen.get() below returns that new
        // instance.
        screen.recreate();
        RecyclerView grid = screen.get().findViewById(R.id.rlv_content);
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() == 1));
        assertEquals("芝麻白", name(grid, 0));
    }

    /** The main stones list that comes in after the screen is closed is dropped quietly. */
    @Test
    public void stonesThatComeAfterClosingAreDropped() {
        login("501");
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "88")).toString(), CompanyInfoEntity.class);
        // The list request is held while the screen is closed through destroy, then released; the
        // test passes if nothing throws.
        JobTestSupport.hold("getBindCompanyStoneList");
        Robolectric.buildActivity(NewAssocitesStoneFinishActivity.class).setup().pause().stop().destroy();
        JobTestSupport.release();
        settle();
    }

    /** Taking a stone off the top list moves those after it up one rank and leaves those before it. */
    @Test
    public void editTopListRenumbersOnlyTheStonesAfterIt() {
        // The fragment is built but never attached, and its toplist field is filled directly.
        AssocitesStoneFragment stones = new AssocitesStoneFragment("88");
        for (String name : new String[]{"芝麻白", "雅士白", "黑金沙"}) {
            SearchStoneEntity top = new SearchStoneEntity();
            top.setStoneName(name);
            // Ranks 1, 2 and 3 follow insertion order.
            top.setTopNumber(stones.toplist.size() + 1);
            stones.toplist.add(top);
        }
        // Removing 雅士白 at rank 2 leaves 芝麻白 at rank 1 and moves 黑金沙 from rank 3 to rank 2.
        stones.editTopList("雅士白");
        assertEquals(2, stones.toplist.size());
        assertEquals(1, stones.toplist.get(0).getTopNumber());
        assertEquals(2, stones.toplist.get(1).getTopNumber());
    }
}
