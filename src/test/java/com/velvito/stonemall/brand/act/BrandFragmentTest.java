package com.velvito.stonemall.brand.act;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.act.HomeFragment;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.common.RightGridSelectViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 25: the brands/products page of the home tab (filter, publish rules) and a product's detail. */
@RunWith(RobolectricTestRunner.class)
public class BrandFragmentTest {

    static void logIn() {
        MyApp.getInstance().getSetting().writeAccount(new Gson().fromJson(
                "{\"userId\":\"7\",\"userName\":\"tester\"}", UserInfo.class));
        Config.sp.setIsLogin(Boolean.TRUE);
    }

    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void productListFilterAndPublishRules() {
        MyApp.getInstance().savePolicyVerified();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(1);
        home.mHomeViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        BrandFragment brand = (BrandFragment) home.homeViewPagerAdapter.getItem(1);
        waitForToast("网络连接失败，请重试");
        while (shadowOf(main).getNextStartedActivity() != null) { }

        brand.getView().findViewById(R.id.filter_layout).performClick();
        Intent filter = shadowOf(main).getNextStartedActivity();
        assertEquals(RightGridSelectViewActivity.class.getName(), filter.getComponent().getClassName());
        assertTrue(filter.hasExtra("groupName") && filter.hasExtra("childName") && filter.hasExtra("labelName"));

        // publishing: log in first, then be a company user
        brand.getView().findViewById(R.id.product_publish_layout).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), next(main));
        logIn();
        brand.getView().findViewById(R.id.product_publish_layout).performClick();
        assertEquals("请先成为企业用户，再发布商圈", ShadowToast.getTextOfLatestToast());
        assertEquals(RegisterCompanyNameActivity.class.getName(), next(main));
        CompanyInfoEntity company = new CompanyInfoEntity();
        company.setCompany_id("88");
        MyApp.getInstance().companyInfo = company;
        brand.getView().findViewById(R.id.product_publish_layout).performClick();
        Intent release = shadowOf(main).getNextStartedActivity();
        assertEquals(AllReleaseActivity.class.getName(), release.getComponent().getClassName());
        assertEquals("product", release.getStringExtra("IntentType"));
    }

    @Test
    public void productDetailRules() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), NewProductDetailActivity.class);
        intent.putExtra("proId", "301");
        NewProductDetailActivity detail = Robolectric.buildActivity(NewProductDetailActivity.class, intent).setup().get();
        waitForToast("产品详情：网络连接失败，请重试");
        detail.findViewById(R.id.collect_layout).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // logged in, chat still needs the company's chat account, which no reply has given
        logIn();
        detail.findViewById(R.id.chat_layout).performClick();
        assertEquals("当前企业未绑定微聊", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }
}
