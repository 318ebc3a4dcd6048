/*
 * Base click listener; every click is forwarded to the subclass's onViewClick with the same view.
 */
package com.velvito.stonetmall.common.listener;

import android.view.View;

/**
 * 对OnClickListener的封装，点击时读取控件的String类型Tag后回调onViewClick
 */
public abstract class OnUVClickListener implements View.OnClickListener {

    public OnUVClickListener() {
    }

    @Override
    public void onClick(View v) {

        String pos = v.getTag() instanceof String ? (String) v.getTag() : null;
        onViewClick(v);
    }

    public abstract void onViewClick(View view);


}
