package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The company address editor of job 41: editing the main address refuses an empty or overlong detail
 * address, and a valid one is sent (its coordinates first), reporting the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class CompEditCreateAddressActivityTest {

    private static void login() {
        MyApp.getInstance().savePolicyVerified();
        Setting setting = MyApp.getInstance().getSetting();
        UserInfo user = GsonUtils.getSingleBean(
                "{\"userId\":\"501\",\"userName\":\"tester\",\"companyId\":\"88\",\"easemobPasswd\":\"pw\"}", UserInfo.class);
        setting.writeAccount(user);
        Config.sp.setIsLogin(Boolean.TRUE);
    }

    @Test
    public void detailAddressIsRequiredAndLimited() {
        login();
        CompanyAddressEntity main = GsonUtils.getSingleBean("{\"country\":\"中国\",\"prov\":\"福建\",\"city\":\"厦门\","
                + "\"area\":\"湖里区1号\",\"latitude\":\"24.5\",\"longitude\":\"118.1\"}", CompanyAddressEntity.class);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CompEditCreateAddressActivity.class);
        start.putExtra("address", main);
        CompEditCreateAddressActivity activity = Robolectric.buildActivity(CompEditCreateAddressActivity.class, start).setup().get();
        assertEquals("编辑地址", activity.navFragment.navTitle.getText().toString());
        assertEquals("福建厦门", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        EditText detail = activity.findViewById(R.id.tv_sub_name);
        assertEquals("湖里区1号", detail.getText().toString());

        detail.setText("  ");
        activity.getRightNavBtn().performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());

        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 46; i++) tooLong.append('石');
        detail.setText(tooLong);
        activity.getRightNavBtn().performClick();
        assertEquals("详细地址字数大于45个，请删减后输入", ShadowToast.getTextOfLatestToast());

        detail.setText("湖里区石材路2号");
        ShadowToast.reset();
        activity.getRightNavBtn().performClick();
        waitFor(() -> ShadowToast.showedToast("保存位置失败：网络连接失败，请重试"));
        assertTrue(ShadowToast.showedToast("保存位置失败：网络连接失败，请重试"));
    }
}
