/*
 * Static notice page: it supplies only a layout and a fixed title to AbsSubNewActivity and adds no
 * controls or logic.
 */
package com.velvito.stonetmall.main.act;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;

/**
 * 网络不可用时的说明页
 */
public class NotNetworkActivity extends AbsSubNewActivity {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_not_network;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText("网络连接不可用");
    }
}
