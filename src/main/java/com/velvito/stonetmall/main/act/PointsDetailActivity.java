/*
 * Shows one points product passed in by intent extras and decides whether the user may exchange
 * it. initUI reads the title, price and the user's total coins, then enables the exchange button
 * only when the total covers the price. onClick forwards the same three values to
 * PointsOrderActivity and closes this screen.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.titoollib.utils.Util;

public class PointsDetailActivity extends AbsSubNewActivity implements View.OnClickListener {
    public static final String INTENT_PARAM_COIN = "coin";
    public static final String INTENT_PARAM_TITLE = "title";

    public static final String INTENT_PARAM_TOTAL_COIN = "total_coin";

    private TextView mTitleTV;
    private TextView mCoinTV;
    private TextView mExchangeTV;

    private String mTitle;
    private int mCoin;
    private int mTotalCoin;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_points_detail;
    }

    @Override
    public void initUI() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(INTENT_PARAM_TITLE);
        // Missing extras default to 0, so with neither coin extra set the check below passes (0 >=
        // 0) and the button is enabled.
        mCoin = intent.getIntExtra(INTENT_PARAM_COIN, 0);
        mTotalCoin = intent.getIntExtra(INTENT_PARAM_TOTAL_COIN, 0);

        setTitleText(PointsDetailActivity.this.getString(R.string.points_home_title));

        mTitleTV = (TextView) findViewById(R.id.tv_points_detail_product_title);
        mCoinTV = (TextView) findViewById(R.id.tv_points_detail_product_coin_count);
        mExchangeTV = (TextView) findViewById(R.id.tv_points_detail_exchange);

        mTitleTV.setText(Util.toString(mTitle));
        mCoinTV.setText(Util.toString(mCoin));
        // Example: a total of 120 and a price of 99 gives the blue "go exchange" button. A total
        // of 50 gives the gray one with no listener, so taps do nothing and onClick is never
        // reached.
        if (mTotalCoin >= mCoin) {
            mExchangeTV.setBackgroundResource(R.drawable.bg_27aedc_solid_r4);
            mExchangeTV.setText(R.string.points_go_exchange);
            mExchangeTV.setOnClickListener(this);
        } else {
            mExchangeTV.setBackgroundResource(R.drawable.bg_gray_d0_solid_r4);
            mExchangeTV.setText(R.string.points_not_enough_exchange);
            mExchangeTV.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {

        // Only mExchangeTV gets this listener, so any click here is an exchange request. finish()
        // closes this screen once the order screen has been requested.
        Intent intent = new Intent(this, PointsOrderActivity.class);
        intent.putExtra(PointsOrderActivity.INTENT_PARAM_TITLE, mTitle);
        intent.putExtra(PointsOrderActivity.INTENT_PARAM_PRODUCT_COIN, mCoin);
        intent.putExtra(PointsOrderActivity.INTENT_PARAM_OWN_TOTAL_COIN, mTotalCoin);
        PointsDetailActivity.this.navigatorTo(PointsOrderActivity.class, intent);
        PointsDetailActivity.this.finish();
    }
}
