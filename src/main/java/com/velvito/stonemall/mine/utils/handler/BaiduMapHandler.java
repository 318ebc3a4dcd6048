/*
 * Wraps one Tdt map view, a geocoder and two Tdt searches behind one handler, and passes each
 * asynchronous result on to a listener the caller sets. The constructor wires the internal
 * callbacks once, and they read the current listener fields only when a result arrives. Listeners
 * can therefore be set or replaced after construction, and a result with no listener is dropped.
 * Device location comes from the Android LocationManager and is reverse geocoded before the
 * location listener gets coordinates plus province, city and address. destroyAll stops updates and
 * releases everything, after which the map methods return early.
 */
package com.velvito.stonemall.mine.utils.handler;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.velvito.stonetmall.common.map.TdtGeoCoder;
import com.velvito.stonetmall.common.map.TdtLatLng;
import com.velvito.stonetmall.common.map.TdtMapView;
import com.velvito.stonetmall.common.map.TdtMarker;
import com.velvito.stonetmall.common.map.TdtSearch;
import com.socks.library.KLog;

import java.util.List;

/**
 * 功能：基于 Tdt 地图组件的地图操作封装。
 */
public class BaiduMapHandler {

    // ------------------------------------------------------------------ 内部成员

    private final Context context;

    /**
     * Set to null by destroyAll, which turns animateMoveTo, setMarker, the getters and the click
     * setup into no-ops.
     */
    private TdtMapView mapView;

    private LocationManager locationManager;

    private final TdtGeoCoder geoCoder = TdtGeoCoder.newInstance();
    /**
     * Keyword and district searches use poiSearch, while nearby searches use their own instance,
     * so each result goes to a different listener.
     */
    private final TdtSearch   poiSearch  = TdtSearch.newInstance();
    private final TdtSearch   nearbySearch = TdtSearch.newInstance();

    /** 当前地图 Marker */
    private TdtMarker marker;

    /** 待结果确认的回调 */
    private OnGeoCoderResultListener    geoListener;
    private OnPoiResultListener         poiListener;
    private OnDistrictResultListener    districtListener;
    private OnPoiResultListener         nearbyListener;
    private OnLocationListener          locationListener;

    /** 单次定位监听器（在 startLocationToCurrentLocation 中使用） */
    private final LocationListener singleListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Every fix from either requested provider is delivered, so one start call can lead to
            // several location callbacks.
            deliverLocation(location);
        }
        @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
        @Override public void onProviderEnabled(String provider) {}
        @Override public void onProviderDisabled(String provider) {}
    };

    // ------------------------------------------------------------------ 构造方法

    private BaiduMapHandler(Context context, TdtMapView mapView) {
        this.context = context;
        this.mapView = mapView;
        // Any failure here is only logged; locationManager may then stay null, which the location
        // methods check.
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // 初始化地理编码回调
            geoCoder.setListener(new TdtGeoCoder.Listener() {
                @Override
                public void onGetGeoCodeResult(TdtLatLng point) {
                    if (geoListener != null) geoListener.onGetGeoCodeResult(point);
                }
                @Override
                public void onGetReverseGeoCodeResult(TdtGeoCoder.ReverseResult r) {
                    if (geoListener != null) geoListener.onGetReverseGeoCodeResult(r);
                }
            });

            // 初始化 POI/District 搜索回调
            poiSearch.setListener(new TdtSearch.Listener() {
                @Override
                public void onDistrictResult(TdtLatLng center, String boundaryGeoJson) {
                    if (districtListener != null) {
                        districtListener.onDistrictResult(center, boundaryGeoJson);
                    }
                    // 移动地图到行政区
                    if (center != null) {
                        // The map moves to the district centre at zoom 14 even when no district
                        // listener is set.
                        animateMoveTo(center.latitude, center.longitude, 14f);
                    }
                }
                @Override
                public void onPoiResult(List<TdtSearch.PoiInfo> poi) {
                    if (poiListener != null) poiListener.onGetPoiResult(poi);
                }
            });

            nearbySearch.setListener(new TdtSearch.Listener() {
                @Override
                public void onPoiResult(List<TdtSearch.PoiInfo> poi) {
                    if (nearbyListener != null) nearbyListener.onGetPoiResult(poi);
                }
                @Override
                public void onDistrictResult(TdtLatLng center, String boundaryGeoJson) {}
            });

        } catch (Exception e) {
            KLog.e("BaiduMapHandler 初始化失败:" + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ 公开方法

    /** 移动地图中心 */
    public void animateMoveTo(double lat, double lng, float zoom) {
        if (mapView == null) return;
        mapView.setCenter(new TdtLatLng(lat, lng), zoom);
    }

    /** 停止定位并释放地理编码、搜索和地图资源 */
    public void destroyAll() {
        try {
            if (locationManager != null) {
                // Cancels any single updates still pending on singleListener; errors are swallowed
                // so the geocoder, searches and map are still released.
                locationManager.removeUpdates(singleListener);
            }
        } catch (Exception ignored) {}
        geoCoder.destroy();
        poiSearch.destroy();
        nearbySearch.destroy();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    /** 获取当前地图中心点 */
    public TdtLatLng getCurrentLatLng() {
        if (mapView == null) return null;
        return mapView.getCenter();
    }

    /** 获取当前地图缩放级别 */
    public float getCurrentZoomLevel() {
        // With no map view the default is zoom 14, the same zoom used for district moves, and it
        // also becomes the search level.
        if (mapView == null) return 14f;
        return mapView.getZoom();
    }

    /** 设置行政区搜索回调 */
    public void setDistrictSearchListener(OnDistrictResultListener listener) {
        this.districtListener = listener;
    }

    /** 设置定位结果回调 */
    public void setLocationListener(OnLocationListener listener) {
        this.locationListener = listener;
    }

    /** 设置地理编码回调 */
    public void setOnGetGeoCodeResultListener(OnGeoCoderResultListener listener) {
        this.geoListener = listener;
    }

    /** 设置 POI 搜索回调 */
    public void setOnGetPoiSearchResultListener(OnPoiResultListener listener) {
        this.poiListener = listener;
    }

    /** 设置附近搜索回调 */
    public void setOnNearbyResultListener(OnPoiResultListener listener) {
        this.nearbyListener = listener;
    }

    /** 在地图上添加 Marker，替换之前的 Marker */
    public void setMarker(double lat, double lng, int drawableResId) {
        if (mapView == null) return;
        // Only one marker is kept, so the previous marker is removed before the new one is added.
        if (marker != null) {
            marker.remove();
        }
        // drawableResId 未使用，这里用默认 Marker
        marker = mapView.addMarker(new TdtLatLng(lat, lng), "", false);
    }

    /** 设置地图点击监听 */
    public void setOnMapClickListener(OnMapClickListener listener) {
        if (mapView == null) return;
        mapView.setOnMapClickListener(new TdtMapView.OnMapClickListener() {
            @Override
            public void onMapClick(TdtLatLng point) {
                // A null listener passed in means clicks are simply ignored.
                if (listener != null) listener.onMapClick(point);
            }
        });
    }

    /** 按地址搜索 */
    public void startGeoSearch(String address) {
        geoCoder.geocode("", address);
    }

    /** 使用当前设备定位 */
    public void startLocationToCurrentLocation() {
        try {
            if (locationManager == null) return;

            // 尝试从最后已知的位置立刻返回一次
            Location best = null;
            // Among enabled providers the last known fix with the smallest accuracy radius wins,
            // e.g. a 20 m fix beats a 500 m fix.
            for (String provider : locationManager.getProviders(true)) {
                Location loc = locationManager.getLastKnownLocation(provider);
                if (loc != null && (best == null || loc.getAccuracy() < best.getAccuracy())) {
                    best = loc;
                }
            }
            // This stored fix is delivered before any fresh update, so the listener may first get
            // an older position.
            if (best != null) deliverLocation(best);

            // 请求一次最新位置更新（回调在主线程）
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestSingleUpdate(
                        LocationManager.NETWORK_PROVIDER, singleListener, context.getMainLooper());
            }
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestSingleUpdate(
                        LocationManager.GPS_PROVIDER, singleListener, context.getMainLooper());
            }
        } catch (Exception e) {
            // A missing location permission makes requestSingleUpdate throw SecurityException,
            // which ends up here and is only logged.
            KLog.e("定位失败:" + e.getMessage());
        }
    }

    /** POI 关键词搜索 */
    public void startPoiSearch(String searchCity, String searchKey) {
        // searchCity 未使用，按当前地图中心周围的范围搜索关键词
        TdtLatLng center = getCurrentLatLng();
        // Stays null when there is no map view.
        String bbox = null;
        if (center != null) {
            double delta = 0.2;
            // The box spans 0.2 degrees on each side in lon,lat order, so a centre of (30, 120)
            // gives roughly "119.8,29.8,120.2,30.2", with doubles possibly printing extra digits.
            bbox = (center.longitude - delta) + "," + (center.latitude - delta) + ","
                 + (center.longitude + delta) + "," + (center.latitude + delta);
        }
        // Casting truncates the zoom level, e.g. 14.7 becomes 14.
        poiSearch.searchPoi(searchKey, bbox, (int) getCurrentZoomLevel());
    }

    /** 反地理编码 */
    public void startGeoSearch(TdtLatLng latLng) {
        // Makes the same call as startReverseGeoSearch, and the result reaches geoListener's
        // onGetReverseGeoCodeResult.
        geoCoder.reverseGeoCode(latLng);
    }

    /** 获取省市地址（复用反地理编码） */
    public void startReverseGeoSearch(TdtLatLng latLng) {
        geoCoder.reverseGeoCode(latLng);
    }

    /** 搜索行政区 */
    public void startLocationToSpecificLocation(String districtName) {
        // The result goes to districtListener and also moves the map to the district centre.
        poiSearch.searchDistrict(districtName);
    }

    /** 附近搜索 */
    public void startNearbySearch(TdtLatLng center, String keyword) {
        // Searches a fixed 1000 radius around the given centre, and the results go only to
        // nearbyListener.
        nearbySearch.searchNearby(keyword, center, 1000, (int) getCurrentZoomLevel());
    }

    // ------------------------------------------------------------------ 回调接口定义

    public interface OnGeoCoderResultListener {
        void onGetGeoCodeResult(TdtLatLng point);
        void onGetReverseGeoCodeResult(TdtGeoCoder.ReverseResult result);
    }

    public interface OnPoiResultListener {
        void onGetPoiResult(List<TdtSearch.PoiInfo> poiInfos);
    }

    public interface OnDistrictResultListener {
        /**
         * @param center    区域中心点
         * @param geoJson   区域结果数据
         */
        void onDistrictResult(TdtLatLng center, String geoJson);
    }

    public interface OnLocationListener {
        void onReceiveLocation(double lat, double lng,
                               String province, String city, String address);
    }

    public interface OnMapClickListener {
        void onMapClick(TdtLatLng point);
    }

    // ------------------------------------------------------------------ 工厂方法

    public static BaiduMapHandler newInstance(Context context, TdtMapView mapView) {
        return new BaiduMapHandler(context, mapView);
    }

    // ------------------------------------------------------------------ 内部辅助

    /** 通过反地理编码补充省市地址后触发定位回调 */
    private void deliverLocation(Location location) {
        // A new geocoder is used for each fix so that these results stay separate from the shared
        // geoCoder, whose results go to geoListener.
        final double lat = location.getLatitude();
        final double lng = location.getLongitude();
        // 反地理编码结果为空时，地址字段为空串
        TdtGeoCoder tmpGeo = TdtGeoCoder.newInstance();
        tmpGeo.setListener(new TdtGeoCoder.Listener() {
            @Override
            public void onGetGeoCodeResult(TdtLatLng point) {}
            @Override
            public void onGetReverseGeoCodeResult(TdtGeoCoder.ReverseResult result) {
                String province = result != null ? result.province    : "";
                String city     = result != null ? result.city        : "";
                String address  = result != null ? result.formattedAddress : "";
                // The listener is read when the address arrives, so one set after the location
                // request still gets the callback.
                if (locationListener != null) {
                    locationListener.onReceiveLocation(lat, lng, province, city, address);
                }
            }
        });
        tmpGeo.reverseGeoCode(new TdtLatLng(lat, lng));
    }
}
