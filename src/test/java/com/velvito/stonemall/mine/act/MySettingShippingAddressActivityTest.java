package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 53: the shipping address list reports its failed request and opens the editor to add one; the
 * editor refuses an empty detail address and a wrong mobile number, and reports the failed save.
 */
@RunWith(RobolectricTestRunner.class)
public class MySettingShippingAddressActivityTest {

    private static final String NET_FAIL = "网络连接失败，请重试";

    @Test
    public void listFailsAndEditorChecksItsFields() {
        login();
        MySettingShippingAddressActivity list = Robolectric.buildActivity(MySettingShippingAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySettingShippingAddressActivity.class)).setup().get();
        assertEquals(list.getString(R.string.take_address), list.navFragment.navTitle.getText().toString());
        waitFor(() -> ShadowToast.showedToast("获取收货地址失败:" + NET_FAIL));
        assertTrue(ShadowToast.showedToast("获取收货地址失败:" + NET_FAIL));
        list.findViewById(R.id.my_company_add_address_item).performClick();
        Intent toAdd = shadowOf(list).getNextStartedActivity();
        assertNotNull(toAdd);
        assertEquals(AddOrEditShippingAddressActivity.class.getName(), toAdd.getComponent().getClassName());

        CompanyAddressEntity address = GsonUtils.getSingleBean("{\"id\":\"9\",\"name\":\"张三\",\"phone\":\"13800138000\","
                + "\"country\":\"中国\",\"prov\":\"福建\",\"city\":\"厦门\",\"area\":\"湖里区1号\"}", CompanyAddressEntity.class);
        Intent toEdit = new Intent(RuntimeEnvironment.getApplication(), AddOrEditShippingAddressActivity.class);
        toEdit.putExtra("address", address);
        AddOrEditShippingAddressActivity editor = Robolectric.buildActivity(AddOrEditShippingAddressActivity.class, toEdit).setup().get();
        assertEquals("中国福建厦门", ((TextView) editor.findViewById(R.id.tv_name_address)).getText().toString());
        assertEquals("张三", ((EditText) editor.findViewById(R.id.tv_name)).getText().toString());
        EditText phone = editor.findViewById(R.id.tv_phone);
        EditText detail = editor.findViewById(R.id.tv_sub_name_address);

        detail.setText("   ");
        editor.getRightNavBtn().performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());

        detail.setText("湖里区2号");
        phone.setText("1380013800");
        editor.getRightNavBtn().performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13800138000");
        ShadowToast.reset();
        editor.getRightNavBtn().performClick();
        waitFor(() -> ShadowToast.showedToast("保存失败:" + NET_FAIL));
        assertTrue(ShadowToast.showedToast("保存失败:" + NET_FAIL));
    }
}
