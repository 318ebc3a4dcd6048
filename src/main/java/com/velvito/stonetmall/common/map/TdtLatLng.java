/*
 * Immutable and Serializable, so it can travel as an Intent or Bundle extra.
 */
package com.velvito.stonetmall.common.map;

import java.io.Serializable;

/**
 * 天地图的经纬度坐标（纬度在前）
 */
public class TdtLatLng implements Serializable {
    public final double latitude;
    public final double longitude;

    public TdtLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
