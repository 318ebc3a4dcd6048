package com.velvito.stonetmall.attop;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 16: buying top placement for one's own post; terms first, and nothing is paid without the server. */
@RunWith(RobolectricTestRunner.class)
public class TopAt_BuyView_ActTest {

    private static final String NET_ERR = HsitException.ERR_TYPE_UNKNOWN_HOST;

    @Test
    public void termsFirstThenOrderFailsWithoutPayment() {
        MyApp.getInstance().savePolicyVerified();
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"1001\",\"userName\":\"tester\",\"easemobPasswd\":\"pw\"}", UserInfo.class);
        Setting setting = MyApp.getInstance().getSetting();
        setting.writeAccount(user);
        setting.setLoginUserName(user.getUserName());
        setting.setLoginPassWord(user.getEasemobPasswd());
        Config.sp.setIsLogin(Boolean.TRUE);

        // After publishing, ChooseAfterReleaseAct hands its bundle on to the buy screen.
        Bundle bundle = new Bundle();
        bundle.putString("postId", "321");
        bundle.putString("tabFlag", "3");
        bundle.putString("editTitle", "供应山西黑");
        Intent choose = new Intent(MyApp.getInstance(), ChooseAfterReleaseAct.class);
        choose.putExtra("topatbuyBundle", bundle);
        ChooseAfterReleaseAct after = Robolectric.buildActivity(ChooseAfterReleaseAct.class, choose).setup().get();
        after.findViewById(R.id.topat_bnt_goBuy).performClick();
        Intent buyIntent = shadowOf(after).getNextStartedActivity();
        assertEquals(TopAt_BuyView_Act.class.getName(), buyIntent.getComponent().getClassName());
        assertEquals("321", buyIntent.getBundleExtra("goTopBuyView").getString("postId"));

        TopAt_BuyView_Act buy = Robolectric.buildActivity(TopAt_BuyView_Act.class, buyIntent).setup().get();
        assertEquals("供应山西黑", ((TextView) buy.findViewById(R.id.buytop_titlename)).getText().toString());
        assertEquals("供应界面", ((TextView) buy.findViewById(R.id.buytop_location)).getText().toString());
        assertTrue("price request gives no error", waitUntil(() -> ShadowToast.showedToast(NET_ERR)));

        // Picking 7 days: the day count is read back from the picker's "N天" text.
        buy.findViewById(R.id.topat_showBuyTimeChoose).performClick();
        android.widget.PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.pop_time_wheel)).setCurrentItem(6);
        picker.getContentView().findViewById(R.id.pop_time_btnok).performClick();
        assertEquals("7天", ((TextView) buy.findViewById(R.id.buytop_time)).getText().toString());
        assertEquals(Integer.valueOf(7), TopAt_BuyView_Act.getDay(buy));

        buy.findViewById(R.id.buytop_bnt_startBuy).performClick();
        assertEquals("请确认并勾选《示例商城条款》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) buy.findViewById(R.id.buytop_tocheckrule)).setChecked(true);
        buy.findViewById(R.id.buytop_bnt_startBuy).performClick();
        assertTrue(waitUntil(() -> ShadowToast.showedToast("置顶购买失败:" + NET_ERR)));
        // No order number, so no payment choice and no success screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(buy).getNextStartedActivity());
        assertFalse(buy.isFinishing());
    }
}
