package com.velvito.stonemall.stone.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 9: the stone tab loads its list, the filter screen hands its choice back, a stone opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class StoneFragmentTest {

    private static void waitForToast(String text) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (ShadowToast.showedToast(text)) {
                return;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        throw new AssertionError("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stoneListFilterRoundTrip() {
        MyApp.getInstance().savePolicyVerified();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.stone_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StoneFragment stone = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoneFragment) stone = (StoneFragment) f;
        }
        assertNotNull(stone);
        assertTrue(stone.isVisible());
        // the list request fails without the server: the app's network error toast
        waitForToast("网络连接失败，请重试");

        // the pinned filter bar opens the filter screen with the current choice
        stone.getView().findViewById(R.id.filter_layout).performClick();
        Intent filter = shadowOf(main).getNextStartedActivity();
        assertEquals(RightGridStoneActivity.class.getName(), filter.getComponent().getClassName());
        assertTrue(filter.hasExtra("type") && filter.hasExtra("color") && filter.hasExtra("texture") && filter.hasExtra("initial"));

        RightGridStoneActivity grid = Robolectric.buildActivity(RightGridStoneActivity.class, filter).setup().get();
        GridView initials = grid.findViewById(R.id.nsgv_initial);
        initials.performItemClick(null, 3, 3);
        assertEquals("C", ((TextView) grid.findViewById(R.id.tv_initial)).getText().toString());
        ShadowToast.reset();
        grid.findViewById(R.id.btn_sure).performClick();
        assertTrue(grid.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // the stone tab took the choice (filter label highlighted) and reloads, failing again
        TextView filterTxt = stone.getView().findViewById(R.id.tv_filter);
        assertEquals(main.getResources().getColor(R.color.city_text_blue), filterTxt.getCurrentTextColor());
        waitForToast("网络连接失败，请重试");
    }

    @Test
    public void stoneDetailNeedsLoginToCollect() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), NewStoneDetailActivity.class);
        intent.putExtra("stoneId", "12");
        intent.putExtra("stoneName", "山西黑");
        NewStoneDetailActivity detail = Robolectric.buildActivity(NewStoneDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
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
        assertEquals(12, initials.getAdapter().getCount());
        assertEquals("C", ((TextView) grid.findViewById(R.id.tv_initial)).getText().toString());
        grid.findViewById(R.id.select_initial_all_layout).performClick();
        assertEquals(27, initials.getAdapter().getCount());

        intent.putExtra("initial", "M");
        grid = Robolectric.buildActivity(RightGridStoneActivity.class, intent).setup().get();
        initials = grid.findViewById(R.id.nsgv_initial);
        assertEquals(27, initials.getAdapter().getCount());
        assertEquals("M", ((TextView) grid.findViewById(R.id.tv_initial)).getText().toString());
        grid.findViewById(R.id.btn_reset).performClick();
        initials.getAdapter().getView(0, null, initials);
        assertEquals("全部", ((TextView) grid.findViewById(R.id.tv_initial)).getText().toString());
    }
}
