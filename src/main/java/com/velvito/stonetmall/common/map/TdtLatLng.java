package com.velvito.stonetmall.common.map;

/**
 * 天地图的经纬度坐标（纬度在前）
 */
public class TdtLatLng {
    public final double latitude;
    public final double longitude;

    public TdtLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
