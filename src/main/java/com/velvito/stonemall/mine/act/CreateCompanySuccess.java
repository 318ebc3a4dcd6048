/*
 * Shows the screen that follows creating a company, titled 创建成功, with a complete button that
 * closes it.
 */
package com.velvito.stonemall.mine.act;

import android.view.View;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;

/**
 * 创建企业成功
 */
public class CreateCompanySuccess extends AbsSubActivity {

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_create_company_success;
    }

    @Override
    public void initUI() {
        setTitleText("创建成功");
        findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to the activity beneath this one in the back stack.
                finish();
            }
        });
    }
}
