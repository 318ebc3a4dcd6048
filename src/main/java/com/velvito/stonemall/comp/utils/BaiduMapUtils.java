/*
 * Wraps a TdtMapView taken from an activity layout: it adds labelled markers, sets their labels,
 * centres or fits the view, and sends map clicks, marker clicks, marker drag ends and geocoding
 * results to a Callback. The two-argument constructor casts the activity to Callback, so the
 * activity must implement it. The one-argument constructor leaves mMapView null, so every map
 * method does nothing, while getAlmostLatLng still works. The most recently added marker is kept
 * in marker, and the first setInfoWindow overload labels that marker.
 */
package com.velvito.stonemall.comp.utils;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.velvito.stonetmall.common.map.TdtGeoCoder;
import com.velvito.stonetmall.common.map.TdtLatLng;
import com.velvito.stonetmall.common.map.TdtMapView;
import com.velvito.stonetmall.common.map.TdtMarker;

public class BaiduMapUtils {
    public static final String ICON_NEARBY_SELECTED = "ic_company_dingwei.png";
    public static final String ICON_NEARBY_OTHER = "ic_other_dingwei.png";
    public static final int NEARBY_MARKER_SIZE = 24;
    private TdtMarker marker;
    private Callback callback;
    private boolean clickable = true;
    private Activity activity;
    /**
     * 放大倍数
     */
    public float ZOOM_SIZE_10 = 10;
    public float ZOOM_SIZE_12 = 12;
    public float ZOOM_SIZE_14 = 14;
    public float ZOOM_SIZE_16 = 16;
    public float ZOOM_SIZE_20 = 20;
    private TdtMapView mMapView;

    /**
     * Only stores the callback; with no map view, the marker, label, centre and clear methods skip
     * their work.
     */
    public BaiduMapUtils(Callback callback) {
        this.callback = callback;
    }

    public BaiduMapUtils(Activity activity, int mapResId) {
        this.activity = activity;
        // Throws ClassCastException when the activity does not implement Callback.
        this.callback = (Callback) activity;
        mMapView = (TdtMapView) activity.findViewById(mapResId);
        // Must run after mMapView is assigned, because the listener setup returns early on a null
        // view.
        setMapViewTouchListener();
    }

    public void setMarkerMap(int tag) {

    }

    /**
     * 返回是否可以点击地图
     */
    public static boolean isClickable(BaiduMapUtils baiduMapUtils) {
        // Static accessor through which the anonymous listeners read the outer instance's state.
        return baiduMapUtils.clickable;
    }

    public static Callback getCallback(BaiduMapUtils baiduMapUtils) {
        return baiduMapUtils.callback;
    }

    /**
     * 获取精确经纬度，地址为空时使用城市名
     *
     * @param cityName 城市名
     * @param address  地址
     * @param index    回传的序号
     */
    public void getAlmostLatLng(String cityName, String address, final int index) {
        // A null or empty address falls back to the city name; for example, an empty address with
        // city X geocodes X within X.
        if (address == null || address.equals("")) {
            address = cityName;
        }
        // Each call creates a new geocoder. The result arrives later in the listener, and index is
        // passed back so the caller can match each result to its request.
        TdtGeoCoder mSearch = TdtGeoCoder.newInstance();
        // 设置地址解析结果监听，成功发起的地址解析请求的地址信息将在此回调函数中获取
        String finalAddress = address;
        TdtGeoCoder.Listener listener = new TdtGeoCoder.Listener() {
            @Override
            public void onGetGeoCodeResult(TdtLatLng result) {
                // On a null result the listener only shows a toast, so the callback never hears
                // about that index.
                if (result == null) {
                    ToastUtils.showShort("获取定位信息失败");
                    return;
                }
                BaiduMapUtils.getCallback(BaiduMapUtils.this).getGeoCodeResult(result, index);
            }

            // Reverse-geocoding results are ignored.
            @Override
            public void onGetReverseGeoCodeResult(TdtGeoCoder.ReverseResult result) {

            }
        };
        mSearch.setListener(listener);
        // 发起地址解析请求
        mSearch.geocode(cityName, finalAddress);
    }

    public void clearMap() {
        if (mMapView!=null) {
            mMapView.clear();
        }
    }

    public void fitMarkers() {
        if (mMapView!=null) {
            mMapView.fitMarkers();
        }
    }

    public void setMarker(TdtLatLng location, int lable) {
        if (location!=null && mMapView!=null) {
            // The int label becomes text by concatenation, so 3 becomes "3". Earlier markers stay
            // on the map, but only the newest one is kept in marker.
            marker = mMapView.addMarker(location, lable + "", true);
        }
    }

    public void setMarker(int no, TdtLatLng location, String lable) {
        if (location!=null&&mMapView!=null) {
            marker = mMapView.addMarker(location, lable, true);
        }
    }


    public void setMarker(TdtLatLng location, int lable, String resName, int dp) {
        if (location!=null&&mMapView!=null) {
            // Like the other overloads, but also passes an icon resource name and a size in dp to
            // the map view.
            marker = mMapView.addMarker(location, lable + "", true, resName, dp);
        }
    }

    public TdtMarker getMarker() {
        return marker;
    }

    public void setOnLabelClickListener(final TdtMapView.OnLabelClickListener onLabelClickListener) {
        if (mMapView!=null) {
            mMapView.setOnLabelClickListener(onLabelClickListener);
        }
    }

    /**
     * Labels the marker stored by the last setMarker call; nothing happens if no marker has been
     * added yet.
     */
    public void setInfoWindow(TdtLatLng tdtLatLng, String title, String content) {
        if (marker!=null && mMapView!=null) {
            mMapView.setMarkerLabel(marker, title, content);
        }
    }

    public void setInfoWindow(TdtMarker marker, String title, String content) {
        if (marker!=null&&mMapView!=null) {
            mMapView.setMarkerLabel(marker, title, content);
        }
    }


    public void setMapClickable(boolean clickable) {
        if (mMapView!=null) {
            mMapView.setMapClickable(clickable);
        }
        // The flag is stored even without a map view, because the map click listener reads it.
        this.clickable = clickable;
    }

    public void setMapViewCenter(TdtLatLng latLng, float size) {
        if (mMapView!=null) {
            mMapView.setCenter(latLng, size);
        }
    }

    public void setMapViewTouchListener() {
        if (mMapView == null) {
            return;
        }
        // 点击获取坐标点的经纬度
        mMapView.setOnMapClickListener(new TdtMapView.OnMapClickListener() {
            @Override
            public void onMapClick(TdtLatLng latLng) {
                if (isClickable(BaiduMapUtils.this)) {
                    // The map is cleared before the callback runs, so the caller starts from an
                    // empty map when it draws the clicked point.
                    clearMap();
                    getCallback(BaiduMapUtils.this).mapClick(latLng);
                }
            }
        });
        mMapView.setOnMarkerClickListener(new TdtMapView.OnMarkerClickListener() {
            @Override
            public void onMarkerClick(TdtMarker marker) {
                getCallback(BaiduMapUtils.this).markerClick(marker);
            }
        });
        // 拖动结束时获取经纬度
        mMapView.setOnMarkerDragListener(new TdtMapView.OnMarkerDragListener() {
            @Override
            public void onMarkerDragEnd(TdtMarker marker) {
                // Dragging a marker also clears the map before the callback receives the marker.
                clearMap();
                getCallback(BaiduMapUtils.this).markerDragEnd(marker);
            }
        });
    }


    public TdtMapView getMapView() {
        return mMapView;
    }

    //获取数据
    public interface Callback {

        /**
         * 地图点击
         */
        void mapClick(TdtLatLng latLng);

        /**
         * 根据名称获取经纬度
         */
        void getGeoCodeResult(TdtLatLng latLng, int index);

        /**
         * 覆盖物点击
         */
        void markerClick(TdtMarker marker);

        /**
         * 覆盖物拖动
         */
        void markerDragEnd(TdtMarker marker);
    }

}
