/*
 * Starts navigation to a destination that the hosting activity supplies. The constructor casts the
 * activity to Callback. initNavi asks it for the end node at a position, then either reports
 * routePlanFailed or passes the node's latitude, longitude and name to TdtNav.navigate. This class
 * does not invoke TTSStart or TTSEnd.
 */
package com.velvito.stonemall.comp.utils;

import android.app.Activity;

import com.velvito.stonetmall.common.map.TdtNav;

public class BaiduTTSUtils {

    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    private final Callback mCallback;
    private final Activity mActivity;

    public BaiduTTSUtils(Activity activity) {
        // Throws ClassCastException when the activity does not implement Callback.
        mCallback = (Callback) activity;
        mActivity = activity;
    }

    // 开始导航
    public void initNavi(int positionStart) {
        // 通过回调从activity取得终点
        NaviNode endNode = mCallback.getEndNode(positionStart);

        // A missing end node triggers the failure callback, and navigation is not started.
        if (endNode == null) {
            mCallback.routePlanFailed();
            return;
        }

        TdtNav.navigate(mActivity, endNode.latitude, endNode.longitude, endNode.name);
    }


    // 内部TTS服务的接口
    public interface Callback {
        void TTSStart();

        void TTSEnd();

        // 传入算路的结点们
        NaviNode getEndNode(int position);

        // 路线规划失败的回调函数
        void routePlanFailed();
    }

    // 算路节点：纬度，经度，名称
    public static class NaviNode {
        public double latitude;
        public double longitude;
        public String name;

        public NaviNode(double latitude, double longitude, String name) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.name = name;
        }
    }

    public boolean initDirs() {
        return true;
    }
}
