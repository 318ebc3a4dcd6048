package com.velvito.stm.view.frg;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvito.stonemall.mine.act.SelectSupplyTypeActivity;
import com.velvito.stonemall.mine.utils.widget.ScrollHorizonLabel;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the supply/demand tab: type labels, search, and publishing only when logged in. */
@RunWith(RobolectricTestRunner.class)
public class SupplyDemandFragmentTest {

    private static Intent next(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void tabLabelsSearchAndPublish() {
        MyApp.getInstance().savePolicyVerified();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.comp_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SupplyDemandFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupplyDemandFragment) tab = (SupplyDemandFragment) f;
        }
        assertNotNull(tab);
        assertTrue(tab.isVisible());
        // The first page (buying) asks for its posts; without the server it says so.
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("获取列表失败:")));
        while (shadowOf(main).getNextStartedActivity() != null) { }

        ScrollHorizonLabel labels = tab.getView().findViewById(R.id.horizon_label);
        ViewPager pager = tab.getView().findViewById(R.id.vp_content);
        assertEquals(5, labels.getHolders().size());
        labels.getHolders().get(4).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());

        tab.getView().findViewById(R.id.iv_search).performClick();
        Intent search = next(main);
        assertEquals(SearchMainActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("supply", search.getStringExtra("flagPage"));

        // Publishing asks for a log-in first.
        tab.getView().findViewById(R.id.iv_add).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), next(main).getComponent().getClassName());

        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"1001\",\"userName\":\"tester\",\"easemobPasswd\":\"pw\"}", UserInfo.class);
        Setting setting = MyApp.getInstance().getSetting();
        setting.writeAccount(user);
        setting.setLoginUserName(user.getUserName());
        setting.setLoginPassWord(user.getEasemobPasswd());
        Config.sp.setIsLogin(Boolean.TRUE);
        tab.getView().findViewById(R.id.iv_add).performClick();
        assertEquals(SelectSupplyTypeActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
