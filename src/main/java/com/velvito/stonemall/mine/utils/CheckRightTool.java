/*
 * Checks that a latitude and longitude string pair is present and not near zero on both axes.
 */
package com.velvito.stonemall.mine.utils;

import android.text.TextUtils;

public class CheckRightTool {
    /**
     * 纬度和经度是否有效
     * @param latitude
     * @param longitude
     * @return 两者非空且至少一个不小于0.1时为true
     */
    public static boolean isLatLngValid(String latitude, String longitude) {
        if (TextUtils.isEmpty(latitude)||TextUtils.isEmpty(longitude)) return false;

        double lat = Double.parseDouble(latitude);
        // Longitude is parsed only when latitude is below 0.1, e.g. ("0.05", "120.3") is true and
        // ("0", "0") is false; a non-numeric string throws NumberFormatException.
        if (lat >= 0.1) return true;
        double lon = Double.parseDouble(longitude);
        return lon >= 0.1;
    }

}
