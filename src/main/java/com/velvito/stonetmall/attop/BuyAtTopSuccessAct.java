/*
 * Shows a purchase-success screen built from the Bundle stored under "buysuccesjump" in the
 * launching intent: order number, payment label and price. The same bundle's tabFlag picks the
 * title and is passed back when the user leaves through the back button.
 */
package com.velvito.stonetmall.attop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.main.act.DemandInfoActivity;

public class BuyAtTopSuccessAct extends AbsSubActivity {
    /**
     * Reads each value by key from the given bundle and writes it straight into its TextView, so
     * missing keys reach the views as null.
     */
    private void initui(Bundle bundle) {
        String orderNumber = bundle.getString("orderNumber");
        TextView topbuy_succ_ordeNumber = (TextView) findViewById(R.id.topbuy_succ_ordeNumber);
        topbuy_succ_ordeNumber.setText(orderNumber);

        String mUsePayType = bundle.getString("mUsePayType");
        String payWay = "微信支付";
        // Only the exact value "1" switches to the second payment label; null, empty or any other
        // value such as "2" keeps the default.
        if (!TextUtils.isEmpty(mUsePayType)) {
            if (mUsePayType.equals("1")) {
                payWay = "支付宝";
            }
        }
        TextView topbuy_succ_payway = (TextView) findViewById(R.id.topbuy_succ_payway);
        topbuy_succ_payway.setText(payWay);

        String payPrice = bundle.getString("payPrice");
        TextView topbuy_succ_payprice = (TextView) findViewById(R.id.topbuy_succ_payprice);
        topbuy_succ_payprice.setText("￥" + payPrice);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_buy_at_top_success;
    }

    @Override
    public void initUI() {
        // The launching intent must carry this bundle, because its getString call is made without
        // any check.
        Bundle bundle = getIntent().getBundleExtra("buysuccesjump");
        // Declared final so the anonymous back-button listener can capture it.
        final String tabFlag = bundle.getString("tabFlag");
        String title = "发布求购信息";
        // The isEmpty check runs first, so a null tabFlag keeps the default title instead of
        // calling equals on null.
        if (!TextUtils.isEmpty(tabFlag) && tabFlag.equals("3")) {
            title = "发布供应信息";
        }
        setTitleText(title);

        initui(bundle);
        initBackNavButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goSuccess = new Intent(BuyAtTopSuccessAct.this, DemandInfoActivity.class);
                // The tabFlag received here is sent back unchanged to the demand screen.
                goSuccess.putExtra("tabFlag", tabFlag);
                navigatorTo(DemandInfoActivity.class, goSuccess);
                // Finishing removes this success screen from the back stack after navigating away.
                finish();
            }
        });
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

}
