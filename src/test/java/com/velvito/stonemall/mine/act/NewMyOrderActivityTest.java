package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 47: my orders shows five status tabs; the "all" list and, on the first switch, the tab's own
 * list are asked for and their failure is reported; the chosen tab is highlighted.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMyOrderActivityTest {

    private static final String FAILED = "数据加载失败：网络连接失败，请重试";

    @Test
    public void tabsLoadTheirListsAndReportFailure() {
        login();
        NewMyOrderActivity activity = Robolectric.buildActivity(NewMyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMyOrderActivity.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.id_show_orderlist_vp);
        assertEquals(5, pager.getAdapter().getCount());
        waitFor(() -> ShadowToast.showedToast(FAILED));
        assertTrue(ShadowToast.showedToast(FAILED));

        ShadowToast.reset();
        activity.findViewById(R.id.newmyorder_bnt_havepay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Color.parseColor("#3b88e1"), ((TextView) activity.findViewById(R.id.id_tocost_tv)).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), ((TextView) activity.findViewById(R.id.id_allorder_tv)).getCurrentTextColor());
        waitFor(() -> ShadowToast.showedToast(FAILED));
        assertTrue(ShadowToast.showedToast(FAILED));
    }
}
