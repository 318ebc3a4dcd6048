package com.velvito.stm.view.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 10: finished products list, its search entry, and a product's detail with collect. */
@RunWith(RobolectricTestRunner.class)
public class FinishedProductActivityTest {

    private static final String NET_ERR = HsitException.ERR_TYPE_UNKNOWN_HOST;

    private static void logIn() {
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"1001\",\"userName\":\"tester\",\"easemobPasswd\":\"pw\"}", UserInfo.class);
        Setting setting = MyApp.getInstance().getSetting();
        setting.writeAccount(user);
        setting.setLoginUserName(user.getUserName());
        setting.setLoginPassWord(user.getEasemobPasswd());
        Config.sp.setIsLogin(Boolean.TRUE);
    }

    @Test
    public void listFailsThenSearchOpensAndDetailCollectNeedsLogin() {
        MyApp.getInstance().savePolicyVerified();
        // The stone screens open the list through IntentUtil with a classify preset.
        Intent start = new Intent(MyApp.getInstance(), FinishedProductActivity.class);
        start.putExtra("classify", "台面");
        FinishedProductActivity list = Robolectric.buildActivity(FinishedProductActivity.class, start).setup().get();
        assertTrue("no failure toast for the classify list",
                waitUntil(() -> ShadowToast.showedToast("获取成品分类失败:" + NET_ERR)));
        assertTrue("no failure toast for the list", waitUntil(() -> ShadowToast.showedToast(NET_ERR)));

        list.findViewById(R.id.iv_search).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("finishedProduct", search.getStringExtra("flagPage"));
        assertEquals("2", search.getStringExtra("titleType"));

        // A row opens the detail with the product id; the same intent as IntentUtil gives.
        IntentUtil.toFinishedProductDetail(true, list, "88");
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(FinishedProductDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("88", detailIntent.getStringExtra("id"));

        FinishedProductDetailActivity detail = Robolectric.buildActivity(FinishedProductDetailActivity.class, detailIntent).setup().get();
        assertTrue(waitUntil(() -> ShadowToast.showedToast(NET_ERR)));
        // Not logged in: collecting opens the log-in screen and sends nothing.
        detail.findViewById(R.id.collect_layout).performClick();
        assertTrue(ShadowToast.showedToast("请先登录"));
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());

        // Logged in: the collect request goes out and its failure unlocks the button again.
        logIn();
        ShadowToast.reset();
        detail.findViewById(R.id.collect_layout).performClick();
        assertTrue(!detail.findViewById(R.id.collect_layout).isClickable());
        assertTrue(waitUntil(() -> ShadowToast.showedToast("收藏石材成品失败:" + NET_ERR)));
        assertTrue(detail.findViewById(R.id.collect_layout).isClickable());
    }

    @Test
    public void detailWithoutIdCloses() {
        MyApp.getInstance().savePolicyVerified();
        FinishedProductDetailActivity detail = Robolectric.buildActivity(FinishedProductDetailActivity.class,
                new Intent(MyApp.getInstance(), FinishedProductDetailActivity.class)).setup().get();
        assertTrue(ShadowToast.showedToast("获取Id失败,请刷新重试"));
        assertTrue(detail.isFinishing());
    }
}
