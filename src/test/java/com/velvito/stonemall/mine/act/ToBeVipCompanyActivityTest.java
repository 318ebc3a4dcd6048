package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.stone.act.PayActivity;
import com.velvito.stonemall.stone.act.SubmitOrderActivity;
import com.velvito.stonemall.stone.act.UpHighSupplyActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.view.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 46: the VIP page reports that the rights could not be loaded and offers the service call; the
 * premium-supplier upgrade goes on to the order and the payment screen with the stone's extras, and the
 * payment stays unpaid: the order request fails and a failed pay result shows the failed panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ToBeVipCompanyActivityTest {

    private static final String NET_FAIL = "网络连接失败，请重试";

    @Test
    public void vipRightsFailAndUpgradePaymentStaysUnpaid() {
        login();
        ToBeVipCompanyActivity vip = Robolectric.buildActivity(ToBeVipCompanyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ToBeVipCompanyActivity.class)).setup().get();
        waitFor(() -> ShadowToast.showedToast("获取VIP说明失败:" + NET_FAIL));
        assertTrue(ShadowToast.showedToast("获取VIP说明失败:" + NET_FAIL));
        assertEquals(0, ((LinearLayout) vip.findViewById(R.id.my_tobe_company_activity_infoLayout)).getChildCount());
        vip.findViewById(R.id.my_tobe_company_activity_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        vip.findViewById(R.id.iv_close).performClick();
        assertTrue(vip.isFinishing());

        Intent up = new Intent(RuntimeEnvironment.getApplication(), UpHighSupplyActivity.class);
        up.putExtra("stoneId", "s77");
        up.putExtra("stoneName", "芝麻白");
        ShadowToast.reset();
        UpHighSupplyActivity upgrade = Robolectric.buildActivity(UpHighSupplyActivity.class, up).setup().get();
        assertEquals("升级为芝麻白石材优质供应商", ((TextView) upgrade.findViewById(R.id.tvTitle)).getText().toString());
        waitFor(() -> ShadowToast.showedToast(NET_FAIL));
        assertTrue(ShadowToast.showedToast(NET_FAIL));
        upgrade.findViewById(R.id.btnUpdate).performClick();
        Intent toOrder = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), toOrder.getComponent().getClassName());
        assertEquals("s77", toOrder.getStringExtra("stoneId"));
        assertEquals("芝麻白", toOrder.getStringExtra("stoneName"));

        SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, toOrder).setup().get();
        order.findViewById(R.id.btnSubmit).performClick();
        Intent toPay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals("s77", toPay.getStringExtra("stoneId"));
        assertTrue(order.isFinishing());

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        ShadowToast.reset();
        pay.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowToast.showedToast(NET_FAIL));
        assertTrue(ShadowToast.showedToast(NET_FAIL));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.llNoPay).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.llSuccess).getVisibility());

        // the WeChat pay callback reports a failed payment
        EventBus.getDefault().post(new MessageEvent("2020"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.llFailed).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.llSuccess).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.llNoPay).getVisibility());
        assertNotNull(pay);
    }
}
