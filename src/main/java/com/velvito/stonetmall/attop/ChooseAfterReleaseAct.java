/*
 * After a release, shows a choice screen whose preview image depends on the tabFlag in the
 * "topatbuyBundle" bundle. One button forwards that whole bundle to TopAt_BuyView_Act, and the
 * other opens MyStoneListActivity with an integer type extra. initUI sets the title, then wires
 * both buttons.
 */
package com.velvito.stonetmall.attop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velvito.stonemall.mine.act.MyStoneListActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;

public class ChooseAfterReleaseAct extends AbsSubActivity {
    private void initUi() {
        ImageView imageView = (ImageView) findViewById(R.id.topat_preview_img);
        // Final because both click listeners capture it, and it must be present in the intent or
        // the getString call below fails.
        final Bundle bundle = getIntent().getBundleExtra("topatbuyBundle");
        final String tabFlage = bundle.getString("tabFlag");
        // Only "3" replaces the preview image; any other value keeps the one from the layout.
        if (!TextUtils.isEmpty(tabFlage) && tabFlage.equals("3")) {
            imageView.setImageResource(R.drawable.topat_support_preview);
        }

        findViewById(R.id.topat_bnt_goBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseAfterReleaseAct.this, TopAt_BuyView_Act.class);
                // The same Bundle object is passed on under a new key, so the next screen receives
                // every value this screen was given.
                intent.putExtra("goTopBuyView", bundle);
                navigatorTo(TopAt_BuyView_Act.class, intent);
            }
        });

        findViewById(R.id.topat_bnt_goCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseAfterReleaseAct.this, MyStoneListActivity.class);
                // Passed as an int, so the receiver has to read it as an int extra.
                intent.putExtra("type",4);
                navigatorTo(MyStoneListActivity.class, intent);
            }
        });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_choose_after_release;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.issue_ok));

        initUi();
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }
}
