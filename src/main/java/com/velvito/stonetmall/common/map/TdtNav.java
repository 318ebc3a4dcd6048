/*
 * Starts driving directions to a coordinate in the first map app it finds installed, checking
 * three package names in a fixed order, and otherwise in any app that handles a geo: view intent.
 * navigate uses isInstalled to choose the target and converts the coordinates through
 * GCJ02ToWGS84Util. It then builds a URL in that app's scheme and hands it to startUri, which pins
 * the intent to that package. Any exception raised along the way ends in a short toast instead of
 * reaching the caller.
 */
package com.velvito.stonetmall.common.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.velvito.stonetmall.common.widgets.swipe.GCJ02ToWGS84Util;

import java.util.Map;

/**
 * 地图导航工具
 * 依次尝试高德、百度、腾讯地图，最后使用系统 geo Intent
 */
public class TdtNav {

    private static final String PKG_AMAP = "com.autonavi.minimap";
    private static final String PKG_BAIDU = "com.baidu.BaiduMap";
    private static final String PKG_TENCENT = "com.tencent.map";

    /**
     * A package counts as installed when the package manager can return its info. Only
     * NameNotFoundException is mapped to false; any other exception goes to the caller, which
     * inside navigate is its catch block.
     */
    public static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启动地图导航
     *
     * @param context          上下文
     * @param endLongitude     目标经度
     * @param endLatitude      目标纬度
     * @param factoryName      目标名称
     */
    public static void navigate(Context context, double endLongitude, double endLatitude, String factoryName) {
        try {
            // A null name falls back to a default label, so no URL ends up carrying the text null.
            if (factoryName == null) {
                factoryName = "目的地";
            }

            // 优先使用高德地图
            if (isInstalled(context, PKG_AMAP)) {
                // transform takes latitude first and longitude second. The returned raw Map is
                // read through its "lat" and "lon" keys.
                Map gcj = GCJ02ToWGS84Util.transform(endLatitude, endLongitude);
                String url = "androidamap://route?sourceApplication=stonetmall"
                        + "&dlat=" + gcj.get("lat") + "&dlon=" + gcj.get("lon")
                        + "&dname=" + factoryName + "&dev=0&t=0";
                startUri(context, url, PKG_AMAP);
                return;
            }

            // 其次使用百度地图（坐标转 BD09）
            if (isInstalled(context, PKG_BAIDU)) {
                // wgs84_bd09 takes longitude first. Its lat and lon values are written in
                // latitude,longitude order, and coord_type tells the app which coordinate system
                // they are in.
                Map bd09 = GCJ02ToWGS84Util.wgs84_bd09(endLongitude, endLatitude);
                String url = "baidumap://map/direction?destination=latlng:"
                        + bd09.get("lat") + "," + bd09.get("lon")
                        + "|name:" + factoryName + "&coord_type=bd09ll&mode=driving";
                startUri(context, url, PKG_BAIDU);
                return;
            }

            // 再尝试腾讯地图
            if (isInstalled(context, PKG_TENCENT)) {
                Map gcj = GCJ02ToWGS84Util.transform(endLatitude, endLongitude);
                String url = "qqmap://map/routeplan?type=drive&to=" + factoryName
                        + "&tocoord=" + gcj.get("lat") + "," + gcj.get("lon");
                startUri(context, url, PKG_TENCENT);
                return;
            }

            // 最后使用系统 geo Intent
            Map wgs = GCJ02ToWGS84Util.transform(endLatitude, endLongitude);
            Uri gmmUri = Uri.parse("geo:" + wgs.get("lat") + "," + wgs.get("lon")
                    + "?q=" + Uri.encode(factoryName));
            Intent intent = new Intent(Intent.ACTION_VIEW, gmmUri);
            // resolveActivity returns null when no installed app can view a geo URI. In that case
            // the user gets a long toast and startActivity is not called.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "未检测到可用的地图导航软件", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "导航启动失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * setPackage limits resolution to the detected app, so another app registered for the same
     * scheme cannot take the intent. No resolve check happens here, so a launch failure propagates
     * to navigate's catch.
     */
    private static void startUri(Context context, String url, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(pkg);
        context.startActivity(intent);
    }
}
