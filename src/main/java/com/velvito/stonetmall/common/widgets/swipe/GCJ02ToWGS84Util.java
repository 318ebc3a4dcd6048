/*
 * Converts coordinates between WGS84, GCJ02 and BD09. WGS84 to GCJ02 adds a latitude and longitude
 * offset built from polynomial and sine terms, then rescales it from distance to degrees with the
 * ellipsoid below. GCJ02 to WGS84 subtracts that same offset, estimated at the GCJ02 point. BD09
 * differs from GCJ02 by a small shift plus a radius and angle change in polar form. Compound
 * conversions chain these steps, and every result is a new map keyed "lat" and "lon".
 */
package com.velvito.stonetmall.common.widgets.swipe;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 坐标系转换:WGS84(GPS、天地图)、GCJ02(高德、腾讯)、BD09(百度).
 * 返回的Map里 "lat" 为纬度,"lon" 为经度.
 */
public class GCJ02ToWGS84Util {
    private static final double PI = Math.PI;
    private static final double X_PI = PI * 3000.0 / 180.0;
    // 克拉索夫斯基椭球长半轴
    private static final double A = 6378245.0;
    // 扁率
    private static final double EE = 0.00669342162296594323;

    /**
     * WGS84 转 GCJ02
     *
     * @param lon 经度
     * @param lat 纬度
     */
    public static Map<String, Double> transform(double lon, double lat) {
        // Points outside this rough bounding box come back unchanged; only the argument order is
        // turned into the map.
        if (outOfChina(lon, lat)) {
            return toMap(lat, lon);
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // The offsets become degrees by dividing by the meridian radius of curvature for latitude,
        // and by the parallel radius (scaled by the cosine of latitude) for longitude. Both radii
        // are derived from A and EE at this latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return toMap(lat + dLat, lon + dLon);
    }

    /**
     * WGS84 转 BD09
     *
     * @param lat 纬度
     * @param lon 经度
     */
    public static Map<String, Double> wgs84_bd09(double lat, double lon) {
        Map<String, Double> gcj = transform(lon, lat);
        return gcj02tobd09(gcj.get("lon"), gcj.get("lat"));
    }

    /**
     * BD09 转 WGS84
     *
     * @param lon 经度
     * @param lat 纬度
     */
    public static Map<String, Double> bd09to84(double lon, double lat) {
        Map<String, Double> gcj = bd09togcj02(lon, lat);
        return gcj02to84(gcj.get("lon"), gcj.get("lat"));
    }

    /**
     * BD09 转 GCJ02
     *
     * @param lon 经度
     * @param lat 纬度
     */
    public static Map<String, Double> bd09togcj02(double lon, double lat) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        // Undoes gcj02tobd09. It removes the fixed shift, then subtracts the radius and angle
        // changes, using the shifted coordinates in place of the unknown GCJ02 ones.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // toMap takes latitude first, so z·sinθ becomes "lat" and z·cosθ becomes "lon".
        return toMap(z * Math.sin(theta), z * Math.cos(theta));
    }

    private static Map<String, Double> gcj02tobd09(double lon, double lat) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return toMap(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /**
     * GCJ02 转 WGS84:用正向转换的偏移反推
     */
    private static Map<String, Double> gcj02to84(double lon, double lat) {
        // A one-step inverse. If transform moves a point by d, the input is taken as the GCJ02
        // point minus d, that is 2·p − transform(p); the error is how much d changes between the
        // two points. Outside the box transform returns p, so the result is p itself.
        Map<String, Double> gcj = transform(lon, lat);
        double longitude = lon * 2 - gcj.get("lon");
        double latitude = lat * 2 - gcj.get("lat");
        return toMap(latitude, longitude);
    }

    /**
     * 百度地图网页版的驾车路线地址
     */
    public static String getWebBaiduMapUri(String originLat, String originLon, String originName,
                                           String destinationLat, String destinationLon, String destinationName,
                                           String region, String src) {
        // Only the names, region and src are URI-encoded. The coordinate strings are joined as
        // given, so they must already be URL-safe.
        return "http://api.map.baidu.com/direction?origin=latlng:" + originLat + "," + originLon
                + "|name:" + Uri.encode(originName)
                + "&destination=latlng:" + destinationLat + "," + destinationLon
                + "|name:" + Uri.encode(destinationName)
                + "&mode=driving&region=" + Uri.encode(region)
                + "&output=html&src=" + Uri.encode(src);
    }

    private static Map<String, Double> toMap(double lat, double lon) {
        Map<String, Double> map = new HashMap<String, Double>();
        map.put("lat", lat);
        map.put("lon", lon);
        return map;
    }

    private static boolean outOfChina(double lon, double lat) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * Returns offset terms in the units that transform later converts to degrees. Both of these
     * functions expect coordinates already shifted by the values transform subtracts.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
