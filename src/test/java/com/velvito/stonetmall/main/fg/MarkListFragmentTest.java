package com.velvito.stonetmall.main.fg;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.main.act.HomeFragment;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.NewWebNoTitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 29: the stone-market page of the home tab: list, sorting, the "my market" entry. */
@RunWith(RobolectricTestRunner.class)
public class MarkListFragmentTest {

    @Test
    public void marketListAndMyMarketEntry() {
        MyApp.getInstance().savePolicyVerified();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(1);
        home.mHomeViewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        MarkListFragment mark = (MarkListFragment) home.homeViewPagerAdapter.getItem(2);
        waitForToast("数据加载失败:网络连接失败，请重试");
        while (shadowOf(main).getNextStartedActivity() != null) { }

        // sorting by distance from the pinned bar's popup relabels the bar and loads page 1 again
        ShadowToast.reset();
        mark.getView().findViewById(R.id.general_layout).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sort.isShowing());
        sort.getContentView().findViewById(R.id.km_sort_layout).performClick();
        assertFalse(sort.isShowing());
        assertEquals("距离最近", ((TextView) mark.getView().findViewById(R.id.tv_general)).getText().toString());
        waitForToast("数据加载失败:网络连接失败，请重试");

        // "my market" needs an account
        mark.getView().findViewById(R.id.iv_mark).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // logged in, with no known market binding: the certification page
        MyApp.getInstance().getSetting().writeAccount(new Gson().fromJson(
                "{\"userId\":\"7\",\"userName\":\"tester\"}", UserInfo.class));
        Config.sp.setIsLogin(Boolean.TRUE);
        mark.getView().findViewById(R.id.iv_mark).performClick();
        assertEquals("请先认证成为市场", ShadowToast.getTextOfLatestToast());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(NewWebNoTitleActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("石材市场认证", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/bindStoneMarketRequest.html"));
    }
}
