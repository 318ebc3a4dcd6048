/*
 * Confirmation page with a fixed title whose single done button closes it.
 */
package com.velvito.stonetmall.main.act;

import android.view.View;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;

/**
 * 注册成功(此时已登录)
 */
public class RegisterSuccessActivity extends AbsSubNewActivity {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_register_success;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText("注册成功");
        // Only pops this screen; no result is set and the login state is not touched here.
        findViewById(R.id.tv_register_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
