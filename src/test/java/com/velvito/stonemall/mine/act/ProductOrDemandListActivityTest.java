package com.velvito.stonemall.mine.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.act.AllReleaseActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 28: my products (type 1, from the mine tab) and my supply/demand posts. */
@RunWith(RobolectricTestRunner.class)
public class ProductOrDemandListActivityTest {

    @Before
    public void logIn() {
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"u7\",\"companyId\":\"12\"}", UserInfo.class);
        MyApp.getInstance().getSetting().writeAccount(user);
        Config.sp.setIsLogin(Boolean.TRUE);
        MyApp.getInstance().companyInfo = null;
    }

    private static void settle(String toast) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (toast.equals(ShadowToast.getTextOfLatestToast())) {
                return;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    private static ProductOrDemandListActivity start(int type) {
        Intent intent = new Intent(MyApp.getInstance(), ProductOrDemandListActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(ProductOrDemandListActivity.class, intent).setup().get();
    }

    @Test
    public void myProductsLoadFailsAndReleaseOpensTheProductForm() {
        ProductOrDemandListActivity a = start(1);
        assertEquals(a.getString(R.string.my_brand), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_product_top).getVisibility());
        settle("数据加载失败:网络连接失败，请重试");
        assertEquals("数据加载失败:网络连接失败，请重试", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.iv_right_go).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AllReleaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("product", next.getStringExtra("IntentType"));
    }

    @Test
    public void noCollectionsOffersCreateWhichNeedsAVipCompany() {
        ProductOrDemandListActivity a = start(1);
        settle("数据加载失败:网络连接失败，请重试");
        a.findViewById(R.id.tv_product_heji).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_create_collection).getVisibility());
        a.findViewById(R.id.tv_create_collection).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("请先升级会员!", ((TextView) tips.findViewById(R.id.tv_tips)).getText().toString());
    }

    @Test
    public void collectionsNeedCompanyLevelOne() {
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean("{\"company_id\":\"12\",\"company_level\":\"0.5\"}",
                com.velvito.stonemall.mine.entity.CompanyInfoEntity.class);
        ProductOrDemandListActivity a = start(1);
        a.findViewById(R.id.tv_create_collection).performClick();
        assertEquals("请先升级会员!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());

        MyApp.getInstance().companyInfo.setCompany_level("1");
        a.findViewById(R.id.tv_create_collection).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input.findViewById(R.id.edit_input_content) != null);
        input.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入合集名称!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPostsOfferSupplyOrBuyForms() {
        ProductOrDemandListActivity a = start(0);
        assertEquals(a.getString(R.string.my_supply), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.layout_product_top).getVisibility());
        a.findViewById(R.id.iv_right_go).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        sheet.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.send_demand2), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertTrue(!sheet.isShowing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AllReleaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("buy", next.getStringExtra("IntentType"));
    }
}
