package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;

import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.main.act.MarketDetailActivity;

/**
 * 市场专属：打开当前账号所属企业的市场首页（MarketDetailActivity 由企业id查出市场id）
 */
public class MarketExclusiveActivity extends BaseDotActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (userInfo != null) {
            Intent intent = new Intent(this, MarketDetailActivity.class);
            intent.putExtra("compId", userInfo.getCompanyId());
            navigatorTo(MarketDetailActivity.class, intent);
        }
        finish();
    }
}
