/*
 * Measures how long the fragment stays started and reports that time as a recommendation stay
 * event when it stops. onStart records the start time, and onStop passes the whole seconds elapsed
 * to doStayReport. doStayReport sends the event only when a scene, trace info, item id and item
 * type are all present. The base getScene returns null, so nothing is reported unless a subclass
 * supplies a scene and the setters have been called.
 */
package com.velvito.stonetmall.common.base;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;

public class CensusFragment extends Fragment {
    private String traceInfo;
    private String itemId;
    private ItemType itemType;
    private String bizId;

    private long startTime;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void doStayReport(long stayTimeSecond) {
        if (getScene() != null && !TextUtils.isEmpty(traceInfo) && !TextUtils.isEmpty(itemId) && itemType != null) {
            RecUtils.onRecStayEvent(traceInfo, itemId, itemType, null, stayTimeSecond, BizId.OTHER, getScene());
        }
    }

    public Scenes getScene() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Integer division drops the remainder, so a stay of 2999 ms is reported as 2 seconds.
        doStayReport((System.currentTimeMillis() - startTime) / 1000);
    }


    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }
}
