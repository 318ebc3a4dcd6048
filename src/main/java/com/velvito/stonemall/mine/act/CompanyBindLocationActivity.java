/*
 * Lets the user pick a point on a map and save it as the company location. initUI reads the intent
 * extras and sets the starting coordinates. It then places one marker, centres the map and wires
 * the listeners. Each map tap or marker drag stores the new point in myLatitude/myLongitude,
 * redraws the single marker and starts a reverse geocode whose result is only logged. The Save
 * button sends the stored coordinates to the server through a presenter; on success it posts an
 * EventBus message and closes the screen. Map and geocoder lifecycles follow the activity's pause,
 * resume and destroy callbacks, and the app-indexing client is connected in onStart and released
 * in onStop.
 */
package com.velvito.stonemall.mine.act;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.map.TdtGeoCoder;
import com.velvito.stonetmall.common.map.TdtLatLng;
import com.velvito.stonetmall.common.map.TdtMapView;
import com.velvito.stonetmall.common.map.TdtMarker;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

// 绑定公司地址
public class CompanyBindLocationActivity extends AbsSubActivity {

    /**
     * Zoom level used by setMapViewCenter, which initUI calls once to centre on the starting
     * point.
     */
    private static final int ZOOM_SIZE = 14;// 默认地图放大级别

    private String name;
    private String content;

    private TdtMapView mMapView;
    private TdtMarker marker;

    private TdtGeoCoder geoCoder;

    /**
     * Boxed and null until initLocation runs. Map taps and marker drags overwrite them, and the
     * Save button reads whatever they hold at click time.
     */
    private Double myLatitude, myLongitude;

    private float minTouchSlop;

    private GoogleApiClient client;


    public CompanyBindLocationActivity() {
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.comp_address_map;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /**
     * Each call installs a new listener on the shared geoCoder, replacing the previous one, and
     * then requests a reverse lookup. Results are only logged; nothing is written back to the
     * coordinate fields. geoCoder must already have been created in initUI.
     */
    private void getAddressByMap(TdtLatLng point) {
        TdtGeoCoder.Listener ls = new TdtGeoCoder.Listener() {
            @Override
            public void onGetReverseGeoCodeResult(TdtGeoCoder.ReverseResult reverseResult) {
                if (reverseResult == null) {
                    KLog.e("没有检测到结果");
                    return;
                } else {
                    KLog.e(reverseResult.province);
                    KLog.e(reverseResult.city);
                    KLog.e(reverseResult.county);
                    KLog.e(reverseResult.address);
                    KLog.e(reverseResult.formattedAddress);
                }
            }

            @Override
            public void onGetGeoCodeResult(TdtLatLng tdtLatLng) {
                if (tdtLatLng == null) {
                    KLog.e("没有检测到结果");
                    return;
                }
            }
        };
        geoCoder.setListener(ls);
        geoCoder.reverseGeoCode(point);
    }

    private void initLocation() {
        // The presence of the "myLatitude" extra decides the branch. If it is present,
        // "myLongitude" is parsed as well, and Double.parseDouble throws if either value is
        // missing or not numeric.
        if (getIntent().getStringExtra("myLatitude") != null) {
            myLatitude = Double.parseDouble(getIntent().getStringExtra("myLatitude"));
            myLongitude = Double.parseDouble(getIntent().getStringExtra("myLongitude"));
            // If either parsed value is exactly zero, both values are replaced from locationSvc.
            // For example, the extras "0" and "120.5" yield both coordinates from locationSvc, not
            // just the latitude.
            if (myLatitude == 0 || myLongitude == 0) {
                myLatitude = Double.parseDouble(locationSvc.getLatitude());
                myLongitude = Double.parseDouble(locationSvc.getLongitude());
                KLog.e("aaaa" + myLatitude);
                KLog.e("aaaa" + myLongitude);
            }
        } else {

            // Fixed starting point used when the caller passed no coordinates.
            myLatitude = 24.701422;
            myLongitude = 118.424591;

        }

    }

    private void initMapView() {
        mMapView = (TdtMapView) findViewById(R.id.comp_address_mapview);
        TdtLatLng cur = new TdtLatLng(myLatitude, myLongitude);
        // The marker is titled with the "name" extra, so name must be read before this method
        // runs.
        marker = mMapView.addMarker(cur, name, true);
        if (marker != null) {
            marker.setTitle(name);
        }
    }


    /**
     * The parameters shadow the fields of the same name. Longitude is passed before latitude to
     * editCompanyLocation, and each Double is turned into text by concatenation; for example, 24.7
     * becomes "24.7".
     */
    private void save(Double myLatitude, Double myLongitude) {
        setIsLoadingAnim(true);
        String companyId = "2";

        String url = WebService.editCompanyLocation(myLongitude + "", myLatitude + "",
                companyId);

        // A new presenter replaces the inherited mPresenter on every save, and its response is
        // delivered to saveCallback.
        mPresenter = new CommonPresenterImpl<>(saveCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Both paths stop the loading animation. Only success closes the screen, so after an error the
     * user stays on the map and can press Save again.
     */
    public CommonView saveCallback = new CommonView<String>() {
        @Override
        public void showError(Object errorMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存位置失败" + errorMsg.toString());
        }

        @Override
        public void getDataList(String list) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存成功");
            // Posted before finish so that subscribers showing company information can refresh.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            finish();

        }
    };


    private void setMapViewCenter(double lat, double lon) {
        TdtLatLng point = new TdtLatLng(lat, lon);
        mMapView.setCenter(point, ZOOM_SIZE);
    }

    private void setMapViewTouchListener() {
        // A tap looks up the address, replaces the marker and then stores the tapped coordinates
        // as the value Save will send.
        mMapView.setOnMapClickListener(new TdtMapView.OnMapClickListener() {
            @Override
            public void onMapClick(TdtLatLng point) {
                lookupAddress(CompanyBindLocationActivity.this, point);
                updateMarker(CompanyBindLocationActivity.this, point);
                setMyLatitude(CompanyBindLocationActivity.this, point.latitude);
                setMyLongitude(CompanyBindLocationActivity.this, point.longitude);
            }
        });
        // Shows the marker's title, which is the "name" extra set in initMapView or setMarker.
        mMapView.setOnMarkerClickListener(new TdtMapView.OnMarkerClickListener() {
            @Override
            public void onMarkerClick(TdtMarker tdtMarker) {
                StringUtil.showToast(tdtMarker.getTitle());
            }
        });
        // At the end of a drag the dropped position is stored first, and the marker is then
        // redrawn at that same point.
        mMapView.setOnMarkerDragListener(new TdtMapView.OnMarkerDragListener() {
            @Override
            public void onMarkerDragEnd(TdtMarker tdtMarker) {
                KLog.e(String.valueOf(tdtMarker.getPosition().latitude));
                KLog.e(String.valueOf(tdtMarker.getPosition().longitude));
                setMyLatitude(CompanyBindLocationActivity.this, tdtMarker.getPosition().latitude);
                setMyLongitude(CompanyBindLocationActivity.this, tdtMarker.getPosition().longitude);
                TdtLatLng point = new TdtLatLng(tdtMarker.getPosition().latitude, tdtMarker.getPosition().longitude);
                lookupAddress(CompanyBindLocationActivity.this, point);
                updateMarker(CompanyBindLocationActivity.this, point);
            }
        });
    }

    private void setMarker(TdtLatLng point) {
        // Clearing before adding keeps exactly one marker on the map, and the marker field always
        // refers to the one most recently drawn.
        mMapView.clear();
        marker = mMapView.addMarker(point, name, true);
    }

    /**
     * Built anew on each call, so onStart and onStop pass equal but separate Action objects.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("CompanyBindLocation Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }


    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the indexing session starts; onStop reverses this order,
        // ending the session before disconnecting.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * These static accessors take the activity explicitly and are used by the anonymous listeners
     * to read and write the coordinate fields.
     */
    public static Double getMyLatitude(CompanyBindLocationActivity activity) {
        return activity.myLatitude;
    }

    public static Double setMyLatitude(CompanyBindLocationActivity activity, Double myLatitude) {
        return activity.myLatitude = myLatitude;
    }

    public static Double getMyLongitude(CompanyBindLocationActivity activity) {
        return activity.myLongitude;
    }

    public static Double setMyLongitude(CompanyBindLocationActivity activity, Double myLongitude) {
        return activity.myLongitude = myLongitude;
    }

    @Override
    public void initUI() {
        // Coordinates must be set before initMapView and setMapViewCenter, which both read them.
        initLocation();
        this.name = getIntent().getStringExtra("name");
        this.content = getIntent().getStringExtra("address");
        // The geocoder is created before the listeners are attached, because a tap or drag calls
        // getAddressByMap, which uses it.
        geoCoder = TdtGeoCoder.newInstance();
        minTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        setTitleText(name);
        initMapView();
        setMapViewCenter(myLatitude, myLongitude);
        setMapViewTouchListener();
        // The click handler reads the coordinates at the moment of the click, so the latest tap or
        // drag is what gets saved.
        initRightNavButton(0, getString(com.hyphenate.easeui.R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompanyBindLocationActivity activity = CompanyBindLocationActivity.this;
                saveLocation(activity, getMyLatitude(activity), getMyLongitude(CompanyBindLocationActivity.this));
            }
        }, true);
    }

    public static void saveLocation(CompanyBindLocationActivity activity, Double myLatitude, Double myLongitude) {
        activity.save(myLatitude, myLongitude);
    }

    public static void lookupAddress(CompanyBindLocationActivity activity, TdtLatLng point) {
        activity.getAddressByMap(point);

    }

    public static void updateMarker(CompanyBindLocationActivity activity, TdtLatLng point) {
        activity.setMarker(point);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on initUI having created geoCoder and mMapView.
        geoCoder.destroy();
        mMapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }
}
