/*
 * Forwards straight to MainActivity and finishes without showing anything. The incoming "tabFlag"
 * is copied across unchanged, and a null value is copied as null.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Bundle;

import com.velvito.stonetmall.common.act.BaseDotActivity;

/**
 * 供求信息: 供求列表在主界面的供求页(SupplyDemandFragment, 它只能放在 MainActivity 里),
 * 这里回到已打开的主界面。"tabFlag" 是要看的供求类型。
 */
public class DemandInfoActivity extends BaseDotActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("tabFlag", getIntent().getStringExtra("tabFlag"));
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and hands it this intent, rather
        // than stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
