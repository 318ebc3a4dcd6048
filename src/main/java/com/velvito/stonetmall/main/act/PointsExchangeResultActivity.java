/*
 * Confirmation page after a points exchange, titled from the points_home_title string resource.
 * Its only control, the done button, closes it.
 */
package com.velvito.stonetmall.main.act;

import android.view.View;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;

/**
 * 积分兑换成功
 */
public class PointsExchangeResultActivity extends AbsSubNewActivity {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_points_exchange_result;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.points_home_title));
        // finish returns the user to whichever screen opened this one; no result is set.
        findViewById(R.id.tv_points_exchange_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
