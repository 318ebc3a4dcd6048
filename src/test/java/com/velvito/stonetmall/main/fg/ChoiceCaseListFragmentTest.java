package com.velvito.stonetmall.main.fg;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvito.stonemall.mine.act.ProjectCaseTypeActivity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.main.act.HomeFragment;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 32: the project-case page of the home tab: categories, the list's failure, the publish rules. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceCaseListFragmentTest {

    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void categoriesListAndPublishRules() {
        MyApp.getInstance().savePolicyVerified();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(1);
        home.mHomeViewPager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        ChoiceCaseListFragment cases = (ChoiceCaseListFragment) home.homeViewPagerAdapter.getItem(4);
        waitForToast("获取列表失败");
        while (shadowOf(main).getNextStartedActivity() != null) { }

        // seven categories; their icons are the drawables pinned under the numeric ids the fragment names
        ViewGroup bar = (ViewGroup) ((ViewGroup) cases.getView().findViewById(R.id.scrollView)).getChildAt(0);
        assertEquals(7, bar.getChildCount());
        Resources res = main.getResources();
        String[] icons = {"case_type_all", "case_type_villa", "case_type_hotel", "case_type_office",
                "case_type_public", "case_type_mall", "case_type_other"};
        for (int i = 0; i < 7; i++) {
            assertEquals(icons[i], res.getResourceEntryName(2131230975 + i));
        }
        // picking a category highlights it and queries again
        ShadowToast.reset();
        bar.getChildAt(2).performClick();
        TextView hotel = bar.getChildAt(2).findViewById(R.id.txtNewsSource);
        assertEquals(res.getColor(R.color.blue27aedd), hotel.getCurrentTextColor());
        waitForToast("获取列表失败");

        // publishing a case: log in first, then be a company user
        cases.getView().findViewById(R.id.iv_send).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), next(main));
        MyApp.getInstance().getSetting().writeAccount(new Gson().fromJson(
                "{\"userId\":\"7\",\"userName\":\"tester\"}", UserInfo.class));
        Config.sp.setIsLogin(Boolean.TRUE);
        cases.getView().findViewById(R.id.iv_send).performClick();
        assertEquals("请先成为企业用户，再发布案例", ShadowToast.getTextOfLatestToast());
        assertEquals(RegisterCompanyNameActivity.class.getName(), next(main));
        CompanyInfoEntity company = new CompanyInfoEntity();
        company.setCompany_id("88");
        MyApp.getInstance().companyInfo = company;
        cases.getView().findViewById(R.id.iv_send).performClick();
        assertEquals(ProjectCaseTypeActivity.class.getName(), next(main));
    }
}
