/*
 * Shows an order summary for upgrading to a quality supplier of the named stone, then hands off to
 * payment. initUI sets the title, reads the stoneName, price and stoneId extras into fields, and
 * fills in the price labels. The submit button passes the same three extras to PayActivity and
 * finishes this screen.
 */
package com.velvito.stonemall.stone.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;

public class SubmitOrderActivity extends AbsSubNewActivity {
    private String stoneName, price, stoneId;
    /**
     * Must run before initView and before any click, because both read these fields.
     */
    private void initGetIntent() {
        stoneName = getIntent().getStringExtra("stoneName");
        price = getIntent().getStringExtra("price");
        stoneId = getIntent().getStringExtra("stoneId");
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvItemPrice = (TextView) findViewById(R.id.tvItemPrice);
        TextView tvPrice = (TextView) findViewById(R.id.tvPrice);
        TextView tvSubPrice = (TextView) findViewById(R.id.tvSubPrice);
        tvTitle.setText("升级为" + stoneName + "石材优质供应商");
        // The price string is shown unchanged after a "¥" prefix, and the same figure goes in all
        // three labels.
        tvItemPrice.setText("¥"+price);
        tvSubPrice.setText("¥"+price);
        tvPrice.setText("¥"+price);
    }
    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sumbit_order;
    }

    @Override
    public void initUI() {
        setTitleText("提交订单");
        initGetIntent();
        initView();
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(SubmitOrderActivity.this, PayActivity.class);
                intent2.putExtra("stoneId", stoneId);
                intent2.putExtra("price", price);
                intent2.putExtra("stoneName", stoneName);
                navigatorTo(PayActivity.class, intent2);
                // Finishing after navigating removes this screen from the back stack, so going
                // back from payment skips it.
                SubmitOrderActivity.this.finish();
            }
        });
    }
}
