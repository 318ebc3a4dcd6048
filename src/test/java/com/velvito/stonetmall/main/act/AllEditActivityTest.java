package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.stonemall.brand.entity.ProductDetailEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 14: editing one's product opens with its values filled in and keeps the title rule. */
@RunWith(RobolectricTestRunner.class)
public class AllEditActivityTest {

    @Test
    public void productEditFilledTitleRuleThenFailure() {
        MyApp.getInstance().savePolicyVerified();
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"1001\",\"userName\":\"tester\",\"easemobPasswd\":\"pw\"}", UserInfo.class);
        Setting setting = MyApp.getInstance().getSetting();
        setting.writeAccount(user);
        setting.setLoginUserName(user.getUserName());
        setting.setLoginPassWord(user.getEasemobPasswd());
        Config.sp.setIsLogin(Boolean.TRUE);

        // The product detail screen passes the product it loaded, as the server gave it.
        ProductDetailEntity product = GsonUtils.getSingleBean("{\"product_id\":\"77\",\"product_title\":\"山西黑台面\","
                + "\"product_description\":\"山西黑花岗岩台面，现货\",\"product_type\":\"台面\",\"product_price\":\"12000\","
                + "\"product_max_price\":\"0\",\"product_price_unit\":\"平方米\",\"product_recommend\":\"0\","
                + "\"user_name\":\"tester\",\"product_is_new\":\"0\",\"open_new_switch\":\"0\"}", ProductDetailEntity.class);
        Intent intent = new Intent(MyApp.getInstance(), AllEditActivity.class);
        intent.putExtra("productDetailEntity", product);
        intent.putExtra("imageList", new ArrayList<String>());
        intent.putExtra("IntentType", "product");
        AllEditActivity act = Robolectric.buildActivity(AllEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText title = act.findViewById(R.id.edit_title);
        assertEquals("山西黑台面", title.getText().toString());
        assertEquals("山西黑花岗岩台面，现货", ((EditText) act.findViewById(R.id.edit_contant)).getText().toString());
        // Stored in cents: 12000 shows as 120.0; a zero maximum means "from".
        assertEquals("最低120.0元/平方米", ((TextView) act.findViewById(R.id.tv_price)).getText().toString());

        title.setText("黑");
        act.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入2个字以上的标题", ShadowToast.getTextOfLatestToast());

        title.setText("山西黑光面台面");
        ShadowToast.reset();
        act.findViewById(R.id.tv_send).performClick();
        assertTrue(waitUntil(() -> ShadowToast.showedToast(HsitException.ERR_TYPE_UNKNOWN_HOST)));
        assertTrue(!act.isFinishing());
    }
}
