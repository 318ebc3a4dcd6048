/*
 * Builds the menu entries of the "mine" screen as maps with keys "img", "text" and "new". The
 * MINE_ constants index three parallel arrays of icon, label and new-flag, so each index picks
 * matching entries from all three. Three factory methods choose which indices appear for different
 * kinds of user, in display order.
 */
package com.velvito.stonemall.mine.utils.handler;

import com.velvito.stonetmall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragmentHandler {

    /**
     * These indices must stay within 0 to 6 and aligned with ICON_AA, TEXT_AA and NEW_AA.
     */
    public static final int MINE_STORE = 0;
    public static final int MINE_SKIN = 1;
    public static final int MINE_GROUP = 2;
    public static final int MINE_KEFU = 3;
    public static final int MINE_UPDATE_VIP = 4;
    public static final int MINE_STM_DATA = 5;
    public static final int MINE_SUPPLIER = 6;
    public static final int[] ICON_AA = {R.mipmap.my_btn_store, R.mipmap.my_btn_clothes, R.mipmap.my_btn_groupcompany, R.mipmap.my_btn_service,R.mipmap.icon_update_vip, R.drawable.my_btn_data_c,R.drawable.my_btn_supplie};
    private static final int[] TEXT_AA = {R.string.mine_store, R.string.mine_skin, R.string.mine_group, R.string.mine_contact_the_customer_service
            ,R.string.mine_update_vip, R.string.stm_data,R.string.high_suppliers};
    /**
     * Only MINE_SUPPLIER is flagged new, and none of the lists below include it.
     */
    private static final boolean[] NEW_AA = {false, false, false, false, false, false,true};

    /**
     * Market users get group, customer service and data, without the store entry.
     */
    public static List<Map<String, Object>> obtainMarketData() {
        List<Map<String, Object>> dataList = new ArrayList<>();
        dataList.add(obtainPositionData(MINE_GROUP));
        dataList.add(obtainPositionData(MINE_KEFU));
        dataList.add(obtainPositionData(MINE_STM_DATA));

        return dataList;
    }

    /**
     * Same four entries as obtainNonVIPComUserData, store first.
     */
    public static List<Map<String, Object>> obtainNonMarketData() {
        List<Map<String, Object>> dataList = new ArrayList<>();
        dataList.add(obtainPositionData(MINE_STORE));
        dataList.add(obtainPositionData(MINE_GROUP));
        dataList.add(obtainPositionData(MINE_KEFU));
        dataList.add(obtainPositionData(MINE_STM_DATA));

        return dataList;
    }

    public static List<Map<String, Object>> obtainNonVIPComUserData() {
        List<Map<String, Object>> dataList = new ArrayList<>();
        dataList.add(obtainPositionData(MINE_STORE));
        dataList.add(obtainPositionData(MINE_GROUP));
        dataList.add(obtainPositionData(MINE_KEFU));
        dataList.add(obtainPositionData(MINE_STM_DATA));

        return dataList;
    }

    /**
     * A fresh HashMap is built per call; values are resource ids and a Boolean, so readers must
     * cast from Object.
     */
    private static Map<String, Object> obtainPositionData(int index) {
        Map<String, Object> object = new HashMap<>();
        object.put("img", MineFragmentHandler.ICON_AA[index]);
        object.put("text", TEXT_AA[index]);
        object.put("new", NEW_AA[index]);
        return object;
    }
}
