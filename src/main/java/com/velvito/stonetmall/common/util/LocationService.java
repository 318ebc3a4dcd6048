/*
 * Gets the device position from Android's LocationManager and spreads it to storage, HTTP headers
 * and listeners. startService or startLocating first saves the most accurate cached fix, then asks
 * the network and GPS providers for one update each. Each new fix goes to handleLocation, which
 * saves the coordinates and starts a reverse geocode through the shared geoCoder. The geocode
 * result saves province, city and address, rebuilds the request header in addLocationHead, runs
 * the caller's callback and posts a location event. The getters return the in-memory value, or the
 * value saved in SPConfig while that field is still empty.
 */
package com.velvito.stonetmall.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.map.TdtGeoCoder;
import com.velvito.stonetmall.common.map.TdtLatLng;
import com.velvito.stonetmall.utils.SPConfig;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class LocationService {
    private final SystemLocationListener locationListener = new SystemLocationListener();
    private final TdtGeoCoder geoCoder = TdtGeoCoder.newInstance();
    private LocationState locationCallBack;
    private Context context;
    private LocationManager locationManager;
    private String currentProvince;
    private String currentCity;
    private String currentAddress;
    private String currentLatitude;
    private String currentLongitude;

    public LocationService(Context context,LocationState locationCallBack) {
        this.context = context;
        this.locationCallBack = locationCallBack;
    }

    private void addLocationHead(String provName){
        String city = "";
        String prod = "";
        // Only index 1 or 2 picks a saved city and province; the default 0 or any other value
        // leaves both empty, so the header carries "city=;prov=".
        int choiceIndex = MyApp.getInstance().getmSp().getInt("choosecityIndex",0);
        switch (choiceIndex){
            case 1:
                city = MyApp.getInstance().getmSp().getString("cityone","");
               prod = MyApp.getInstance().getmSp().getString("provone","");
                break;
            case 2:
                city = MyApp.getInstance().getmSp().getString("citytwo","");
                prod = MyApp.getInstance().getmSp().getString("provtwo","");
                break;
        }

        try {
            // The header name and the whole value are URL-encoded as UTF-8, so ";" becomes "%3B"
            // and "=" becomes "%3D". A null provName becomes the text "gprov=null".
            MyApp.getInstance().getSetting().fh.addHeader(URLEncoder.encode("SG-Api-UA","UTF-8"), URLEncoder.encode("city=" + city + ";prov=" + prod + ";country=中国;gprov="+provName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The callback runs after the header step even when encoding threw, so callers are
        // notified whether or not the header was added.
        if (locationCallBack != null) {
            locationCallBack.locationCallBack();
        }
    }

    /**
     * Checks the last fix of each enabled provider and keeps the one with the smallest accuracy
     * radius, skipping providers with no fix. For example, a network fix of 30 m and a GPS fix of
     * 8 m gives the GPS fix. Any exception, such as a missing location permission, gives null.
     */
    private Location getLastKnownLocation() {
        try {
            List<String> providers = this.locationManager.getProviders(true);
            Location bestLocation = null;
            for (String provider : providers) {
                Location l = this.locationManager.getLastKnownLocation(provider);
                if (l != null && (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy())) {
                    bestLocation = l;
                }
            }
            return bestLocation;
        } catch (Exception e) {
            return null;
        }
    }

    private void handleLocation(Location location) {
        if (location == null) {
            return;
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        StringBuilder sb = new StringBuilder();
        sb.append("handleLocation 取得坐标 ").append(lat).append(",").append(lng);
        // Coordinates are stored as Double.toString text, so the getters return strings such as
        // "31.23".
        currentLatitude = "" + lat;
        currentLongitude = "" + lng;
        SPConfig.saveLatitude(currentLatitude);
        SPConfig.saveLongitude(currentLongitude);
        XXLog.i("定位信息", "维度:" + lat + "\n经度:" + lng);
        // The geocoder is shared, so each fix replaces the previous listener. If two fixes arrive
        // close together, only the newest listener receives results.
        geoCoder.setListener(new TdtGeoCoder.Listener() {
            @Override
            public void onGetGeoCodeResult(TdtLatLng result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(TdtGeoCoder.ReverseResult result) {
                if (result != null) {
                    if (!TextUtils.isEmpty(result.province)) {
                        currentProvince = result.province;
                        SPConfig.saveProvince(currentProvince);
                    }
                    if (!TextUtils.isEmpty(result.city)) {
                        currentCity = result.city;
                        SPConfig.saveCity(currentCity);
                    }
                    if (!TextUtils.isEmpty(result.formattedAddress)) {
                        currentAddress = result.formattedAddress;
                        SPConfig.saveAddress(currentAddress);
                    }
                }
                // This runs even when the result is null or its fields are empty, so the header
                // falls back to the last known province, which may still be null.
                addLocationHead(currentProvince);
                EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_LOCATION));
            }
        });
        // The result comes back asynchronously through the listener set above, not as a return
        // value.
        geoCoder.reverseGeoCode(new TdtLatLng(lat, lng));
    }

    public void startService() {
        KLog.e();
        startLocating();
    }

    /**
     * Can be called again to refresh the position; the LocationManager is looked up once and
     * reused.
     */
    public void startLocating() {
        try {
            if (this.locationManager == null) {
                this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            }
            if (this.locationManager == null) {
                return;
            }
            // A cached fix only updates the saved coordinates. It is not reverse-geocoded and the
            // callback is not run until a fresh fix arrives.
            Location lastKnown = getLastKnownLocation();
            StringBuilder sb = new StringBuilder();
            sb.append("startLocating lastKnown=").append(lastKnown == null ? "null" : lastKnown.getLatitude() + "," + lastKnown.getLongitude());
            if (lastKnown != null) {
                double lat = lastKnown.getLatitude();
                double lng = lastKnown.getLongitude();
                currentLatitude = "" + lat;
                currentLongitude = "" + lng;
                SPConfig.saveLatitude(currentLatitude);
                SPConfig.saveLongitude(currentLongitude);
                XXLog.i("定位信息", "缓存坐标 维度:" + lat + "\n经度:" + lng);
            }
            boolean networkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            sb = new StringBuilder();
            sb.append("provider network=").append(networkEnabled).append(" gps=").append(gpsEnabled);
            // Updates are delivered on the main looper, so handleLocation runs on the UI thread.
            // With both providers enabled, two fixes and two geocodes can follow.
            if (networkEnabled) {
                this.locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this.locationListener, this.context.getMainLooper());
            }
            if (gpsEnabled) {
                this.locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this.locationListener, this.context.getMainLooper());
            }
        } catch (Exception e) {
            KLog.e("系统定位启动失败:" + e.getMessage());
        }
    }

    public String getAddress() {
        if (TextUtils.isEmpty(currentAddress))
            return SPConfig.getAddress();
        return currentAddress;
    }

    /**
     * Despite its name, this returns the city, not a country.
     */
    public String getCountryName() {
        if (TextUtils.isEmpty(currentCity))
            return SPConfig.getCity();
        return currentCity;
    }

    public String getLatitude() {
        if (TextUtils.isEmpty(currentLatitude))
            return SPConfig.getLatitude();
        return currentLatitude;
    }

    public String getLongitude() {
        if (TextUtils.isEmpty(currentLongitude))
            return SPConfig.getLongitude();
        return currentLongitude;
    }

    public String getProvName() {
        if (TextUtils.isEmpty(currentProvince))
            return SPConfig.getProvince();
        return currentProvince;
    }

    public interface LocationState {
        void locationCallBack();
    }

    /**
     * Only onLocationChanged does any work; the provider status callbacks are ignored. The private
     * constructor means only the field in the outer class creates an instance.
     */
    public class SystemLocationListener implements LocationListener {

        private SystemLocationListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
            handleLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
