/*
 * Measures how long the screen stays started, from onStart to onStop, in whole seconds and passes
 * it to doStayReport. By default doStayReport does nothing and getSceneId returns an empty string.
 */
package com.velvito.stonetmall.common.act;

import com.hyphenate.easeui.ui.EaseBaseActivity;

/**
 * 使用说明
 */
/*
 * 1、重写doStayReport方法，传入形参duration可以获取到页面的停留时长(s)
 * 2、重写getSceneId方法，即可返回场景Id
 */

public class CensusActivity extends EaseBaseActivity {

    private long startTime;

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        long durtion = (System.currentTimeMillis() - startTime) / 1000;
        doStayReport(durtion);
    }


    public void doStayReport(long duration) {
    }

    public String getSceneId() {
        return "";
    }

}
