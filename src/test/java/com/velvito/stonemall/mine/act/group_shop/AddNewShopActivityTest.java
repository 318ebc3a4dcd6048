package com.velvito.stonemall.mine.act.group_shop;

import static com.velvito.stonetmall.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The add-shop form of job 44 checks its fields in order (name, contact with phone, address, main
 * stones), names the first one missing, and only a complete form is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AddNewShopActivityTest {

    private static void login() {
        MyApp.getInstance().savePolicyVerified();
        Setting setting = MyApp.getInstance().getSetting();
        UserInfo user = GsonUtils.getSingleBean(
                "{\"userId\":\"501\",\"userName\":\"tester\",\"companyId\":\"88\",\"easemobPasswd\":\"pw\"}", UserInfo.class);
        setting.writeAccount(user);
        Config.sp.setIsLogin(Boolean.TRUE);
    }

    @Test
    public void fieldsAreCheckedInOrderBeforeSending() {
        login();
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean("{\"company_id\":\"88\",\"company_name\":\"石材公司\","
                + "\"company_level\":\"1\",\"company_phone\":\"13800138000\"}", CompanyInfoEntity.class);
        Intent add = AddNewShopActivity.createInstance(MyApp.getInstance(), null);
        AddNewShopActivity activity = Robolectric.buildActivity(AddNewShopActivity.class, add).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_delete).getVisibility());
        TextView save = activity.getRightNavBtn();

        save.performClick();
        assertEquals(activity.getString(R.string.add_store_plz_enter_store_name), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_shop_name)).setText("厦门门店");
        ((TextView) activity.findViewById(R.id.tv_contact_name)).setText("石材公司");
        save.performClick();
        assertEquals(activity.getString(R.string.add_store_plz_select_contact), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.tv_contact_tel)).setText("13800138000");
        save.performClick();
        assertEquals(activity.getString(R.string.add_store_plz_select_address), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.tv_shop_address)).setText("中国福建厦门湖里区1号");
        save.performClick();
        assertEquals(activity.getString(R.string.add_store_plz_select_main_store), ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.tv_shop_major)).setText("芝麻白");
        ShadowToast.reset();
        save.performClick();
        String failed = activity.getString(R.string.add_store_add_failed) + "网络连接失败，请重试";
        waitFor(() -> ShadowToast.showedToast(failed));
        assertTrue(ShadowToast.showedToast(failed));
    }
}
