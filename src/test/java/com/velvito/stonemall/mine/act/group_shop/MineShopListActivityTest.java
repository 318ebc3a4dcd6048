package com.velvito.stonemall.mine.act.group_shop;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * Job 44: my shops shows the empty state after the failed list request and keeps the add button
 * hidden; a tap on "add" first reloads the list, so no add page opens while the list is unknown, and
 * a shop is never added past the server's limit (0 until it is known).
 */
@RunWith(RobolectricTestRunner.class)
public class MineShopListActivityTest {

    private static final String NET_FAIL = "网络连接失败，请重试";

    @Test
    public void failedListShowsEmptyStateAndAddingIsRefused() {
        login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MineShopListActivity.class);
        MineShopListActivity activity = Robolectric.buildActivity(MineShopListActivity.class, start).setup().get();
        String failed = activity.getString(R.string.store_failed) + NET_FAIL;

        assertEquals(activity.getString(R.string.store_store_title), activity.navFragment.navTitle.getText().toString());
        waitFor(() -> ShadowToast.showedToast(failed));
        assertTrue(ShadowToast.showedToast(failed));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlv_content).getVisibility());
        assertEquals(activity.getString(R.string.store_no_more_store),
                ((TextView) activity.findViewById(R.id.tv_no_data)).getText().toString());
        assertEquals(View.GONE, activity.getRightNavBtn().getVisibility());
        assertFalse(MineShopListActivity.isRequestSucceed(activity));

        // "add" while the list is unknown: the list is asked again, and fails again
        ShadowToast.reset();
        activity.getRightNavBtn().performClick();
        waitFor(() -> ShadowToast.showedToast(failed));
        assertTrue(ShadowToast.showedToast(failed));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the list is known (empty) but the limit is not: the add page stays closed
        MineShopListActivity.setRequestSucceed(activity, true);
        activity.getRightNavBtn().performClick();
        assertEquals("对不起，您的操作达到上限!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
