/*
 * Has no layout of its own: it opens the company's market page and closes itself, all within
 * onCreate.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;

/**
 * 市场专属：打开当前账号所属企业的市场首页（NewCompDetailsActivity 由企业id查出市场id）
 */
public class MarketExclusiveActivity extends BaseDotActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no userInfo nothing is opened and the activity simply closes.
        if (userInfo != null) {
            Intent intent = new Intent(this, NewCompDetailsActivity.class);
            intent.putExtra("compId", userInfo.getCompanyId());
            navigatorTo(NewCompDetailsActivity.class, intent);
        }
        // Called on both paths, so this activity never stays on screen.
        finish();
    }
}
