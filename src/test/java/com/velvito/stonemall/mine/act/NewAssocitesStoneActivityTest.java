package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvito.stonetmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 43: the entry-products screen (intentType 2, as the market owner opens it) shows its empty state,
 * reports the failed list and limit requests, refuses to add while no free slot is known, and its
 * "add" button hands the add screen the caller's mode and the limit.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAssocitesStoneActivityTest {

    private static final String NET_FAIL = "网络连接失败，请重试";

    @Test
    public void entryProductsFailLimitBlocksAndAddOpensPicker() {
        login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewAssocitesStoneActivity.class);
        start.putExtra("intentType", 2);
        NewAssocitesStoneActivity activity = Robolectric.buildActivity(NewAssocitesStoneActivity.class, start).setup().get();

        assertEquals(activity.getString(R.string.enter_product), activity.navFragment.navTitle.getText().toString());
        assertEquals(activity.getString(R.string.no_enter_product),
                ((TextView) activity.findViewById(R.id.tv_no_data_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_menu).getVisibility());
        waitFor(() -> ShadowToast.showedToast("关联石材失败:" + NET_FAIL)
                && ShadowToast.showedToast("获取关联石材限制失败：" + NET_FAIL));
        assertTrue(ShadowToast.showedToast("关联石材失败:" + NET_FAIL));
        assertTrue(ShadowToast.showedToast("获取关联石材限制失败：" + NET_FAIL));

        // no free slot is known: the add tile refuses
        activity.findViewById(R.id.add_stone_layout).performClick();
        assertEquals("您关联的石材数量已达上限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the nav "add" button opens the add screen in entry-product mode
        activity.getRightNavBtn().performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddAssociteStoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("intentType", -1));
        assertEquals(2, next.getIntExtra("compType", -1));
        assertEquals(0, next.getIntExtra("limit", -1));
        assertEquals(0, next.getParcelableArrayListExtra("companyStone").size());
    }
    @Test
    public void mainStonesToggleEditAndKeepTheTabUntilATypedListArrives() {
        login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewAssocitesStoneActivity.class);
        start.putExtra("intentType", 1);
        NewAssocitesStoneActivity activity = Robolectric.buildActivity(NewAssocitesStoneActivity.class, start).setup().get();
        assertEquals(activity.getString(R.string.main_stone), activity.navFragment.navTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_menu).getVisibility());
        int blue = activity.getResources().getColor(R.color.blue27aedd);
        TextView all = activity.findViewById(R.id.tv_menu_all);
        TextView marble = activity.findViewById(R.id.tv_menu_marble);
        assertEquals(blue, all.getCurrentTextColor());

        activity.getRightNavBtn().performClick();
        assertEquals(activity.getString(R.string.done), activity.getRightNavBtn().getText().toString());
        activity.getRightNavBtn().performClick();
        assertEquals(activity.getString(R.string.edit), activity.getRightNavBtn().getText().toString());

        waitFor(() -> ShadowToast.showedToast("关联石材失败:" + NET_FAIL));
        ShadowToast.reset();
        marble.performClick();
        waitFor(() -> ShadowToast.showedToast("关联石材失败:" + NET_FAIL));
        assertTrue(ShadowToast.showedToast("关联石材失败:" + NET_FAIL));
        // the highlight moves only with a list of that type
        assertEquals(blue, all.getCurrentTextColor());
        assertTrue(marble.getCurrentTextColor() != blue);
    }
}
