/*
 * A lazily created holder for one JSONObject shared by the whole process. getInstance is
 * synchronized, so concurrent first calls get the same instance, and the object stays null until
 * setmJsonObj is called.
 */
package com.velvito.stonetmall.common.webservice;

import org.json.JSONObject;

/**
 * 页面打点的名称表（dot.json）：类名 -> 页面Id，另有 version。
 * 启动时由 MyApp 读入，打点时按跳转目标的类名查找。
 */
public class StmActNameCollection {
    private static StmActNameCollection instance;

    private JSONObject mJsonObj;

    private StmActNameCollection() {
    }

    public static synchronized StmActNameCollection getInstance() {
        if (instance == null) {
            instance = new StmActNameCollection();
        }
        return instance;
    }

    public JSONObject getmJsonObj() {
        return mJsonObj;
    }

    public void setmJsonObj(JSONObject mJsonObj) {
        this.mJsonObj = mJsonObj;
    }
}
