/*
 * Lets the user fix a company address on a map and sends it back to the calling screen. It fills
 * province, city and street text either from an existing address in the intent, from a
 * caller-supplied bundle, or from the device location service. Coordinates come from geocoding
 * city and street, from a location fix, or from tapping or dragging the marker. Every new point
 * goes through mHandler, which centres the map and reverse-geocodes to refresh the fields. A
 * region list loaded from the server rebuilds the country, province and city lists, and a selected
 * point is posted over EventBus before the activity finishes.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.comp.utils.BaiduMapUtils;
import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.ReginEntity;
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
import com.velvito.stonetmall.common.widgets.swipe.GCJ02ToWGS84Util;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 * 功能描述：添加或修改公司地址<br>
 ******************************************************************************/
public class AddCompanyAddressActivity extends AbsSubActivity implements
        BaiduMapUtils.Callback {

    private TdtMapView mMapView;

    private EditText mAddress;
    private TextView mProvince;
    private TextView mCountry;
    private TextView mCity;
    private ImageView mLocation;
    private View mProvinceView;
    private View mCountryView;
    private View mCityView;
    /***
     * 所有区域数据
     */
    private List<ReginEntity> mReginList;
    /**
     * Provinces whose parent id matches the chosen country's class id, rebuilt by
     * initProvinceView.
     */
    private ArrayList<ReginEntity> mProvinceList;
    /**
     * Top-level regions, whose parent id is "0", filled when the region list arrives.
     */
    private ArrayList<ReginEntity> mCountryList;
    /***
     * 当前省份下的城市列表
     */
    private ArrayList<ReginEntity> mCityList;
    /***
     * 该公司已经有的地址，用于修改
     */
    private CompanyAddressEntity mCompanyAddress;


    /**
     * Currently chosen point, null until geocoding, a location fix, a map tap or a marker drag
     * sets it; the save and confirm paths refuse to proceed while it is null.
     */
    private TdtLatLng mLatLng;

    private List<CompanyAddressEntity> dataList;
    /**
     * When true, the next reverse-geocode result overwrites the province and city fields; when
     * false (an existing address is being edited) the loaded fields are kept.
     */
    private boolean isGoType;
    private static final int AFTER_GET_LATLNG = 1;
    /**
     * Built while the activity is constructed on the main thread, so messages sent from the
     * background geocoding thread in initData are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == AFTER_GET_LATLNG) {
                // Moves the map to the new point before placing the marker, then asks for its
                // address so the text fields match what the marker shows.
                mapUtils.setMapViewCenter(mLatLng, mapUtils.ZOOM_SIZE_14);

                mAddress.getText().toString();

                mapUtils.setMarker(mLatLng, -1);

                getDataAndRefreshUI(mLatLng, 4);

            }
            super.handleMessage(msg);
        }
    };
    /**
     * Cleared by the first reverse-geocode result that comes back.
     */
    private boolean isFirstIn = true;

    /***
     * App Indexing 使用的 google api client
     */
    private GoogleApiClient client;

    private BaiduMapUtils mapUtils;

    /**
     * Intent extras kept only when intentType is 0, that is, when no existing address is being
     * edited.
     */
    private Bundle bundle;

    private String mName;

    /**
     * Set when the user picks a region from a list, so the next reverse geocode keeps the typed
     * street address.
     */
    private boolean isRestart = false;

    /**
     * Set when the user submits the street field, so the reverse geocode of the found point does
     * not replace what was typed.
     */
    private boolean isSearch = false;

    /**
     * One geocoder shared by forward and reverse lookups; each lookup installs its own listener,
     * so only the most recently set listener receives a result.
     */
    private TdtGeoCoder geocoder;

    /**
     * Read from the "dataType" extra, default 0.
     */
    private int enterType;

    private final static int MAX_DATA_NUM = 4;

    /**
     * Order matters: initView must create the map helper and find the views before initData writes
     * to them, and the region list request goes out after initData so that its callback can
     * restore the province and city that initData has already filled in.
     */
    @Override
    public void initUI() {
        setTitleText("我的位置");

        // Registration is needed for onEventMainThread to receive location fixes and region picks;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        initView();
        initData();
        getRegionList();
        setTextChangeListener();
        initRightButtonListener();

    }

    /**
     * 获取区域列表
     */
    private void getRegionList() {
        setIsLoadingAnim(true);

        String mUrl = WebService.getRegionList();

        // A presenter built for a list of ReginEntity; regionView receives either the list or an
        // error.
        mPresenter = new CommonPresenterImpl<ReginEntity>(regionView,
                new ArrayList<ReginEntity>(), ReginEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(mUrl);
    }

    public void initData() {
        Intent intent = getIntent();
        // Any value other than 0 means an existing CompanyAddressEntity is being edited and is
        // read from the "address" extra.
        int intentType = intent.getIntExtra("intentType", 0);
        if (intentType == 0) {
            bundle = intent.getExtras();
        } else {
            // 修改编辑地址数据
            mCompanyAddress = (CompanyAddressEntity)intent.getSerializableExtra("address");
        }
        enterType = intent.getIntExtra("dataType", 0);

        if (mCompanyAddress != null) {
            KLog.e(mCompanyAddress.toString());
            String provinceString = mCompanyAddress.getProv();
            if(StringUtil.isNull(provinceString)){
                mProvince.setText("");
                mCity.setText("");
                mAddress.setText("");
            }else {
                mProvince.setText(provinceString);
                mCity.setText(mCompanyAddress.getCity());
                mAddress.setText(mCompanyAddress.getArea());

                // 公司名字
                mName = mCompanyAddress.getName();
                final String countryString = mCompanyAddress.getCountry();
                final String cityString = mCompanyAddress.getCity();
                final String area = mCompanyAddress.getArea();
                String compantlatitude = mCompanyAddress.getLatitude();
                String companylongitude = mCompanyAddress.getLongitude();
                if (!StringUtil.isNull(compantlatitude) && !StringUtil.isNull(companylongitude)) {
                    // A latitude or longitude below 0.1, for example "0" or "0.0", is treated as
                    // unset, and the point is geocoded from city and street instead.
                    if (0.1 > Double.valueOf(compantlatitude)
                            ||
                            0.1 > Double.valueOf(companylongitude)) {
                        // Geocoding starts off the UI thread; its listener reports back through
                        // mHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getLatLng(mCompanyAddress.getCity(),
                                        mCompanyAddress.getArea(),
                                        2);
                                KLog.e();
                            }
                        }).start();
                    } else {
                        // Coordinates are looked up from company_latitude/longitude, then from
                        // lat/lon, and then from latitude/longitude. Only the latitude is tested
                        // for null before falling through to the next pair.
                        String lat = mCompanyAddress.getCompany_latitude();
                        String lng = mCompanyAddress.getCompany_longitude();
                        if (lat == null) {
                            lat = mCompanyAddress.getLat();
                            lng = mCompanyAddress.getLon();
                            if (lat == null) {
                                lat = mCompanyAddress.getLatitude();
                                lng = mCompanyAddress.getLongitude();
                            }
                        }
                        String latitude = lat;
                        String longitude = lng;
                        // parseDouble throws on text that is not a number, so the chosen pair must
                        // hold numeric strings.
                        mLatLng = new TdtLatLng(Double.parseDouble(latitude),
                                Double.parseDouble(longitude));
                        KLog.e(String.valueOf(mLatLng.latitude));
                        KLog.e(String.valueOf(mLatLng.longitude));
                        mHandler.sendEmptyMessage(AFTER_GET_LATLNG);
                    }
                } else {
                    KLog.e("缺少经纬度");
                    // With no stored coordinates at all, the point is found by geocoding, just as
                    // for near-zero values.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getLatLng(mCompanyAddress.getCity(),
                                    mCompanyAddress.getArea(),
                                    2);
                            KLog.e();
                        }
                    }).start();
                }
            }


        } else {
            if (bundle != null) {
                Double lat = bundle.getDouble("lat");
                Double lng = bundle.getDouble("lng");

                String address = bundle.getString("address");
                String pro = bundle.getString("pro");
                String city = bundle.getString("city");

                // 第一次加载地图，设置初始位置
                if (StringUtil.isNull(pro) && StringUtil.isNull(city) && 0 == lat && 0 == lng) {
                    // A bundle with no province, no city and both coordinates equal to 0 counts as
                    // a first visit, so the fields are filled from the device location instead.
                    LocationSet(true);
                } else {
                    mProvince.setText(pro);
                    mCity.setText(city);
                    if (StringUtil.isNotNull(address)) {
                        mAddress.setText(address);
                    } else {
                        mAddress.setText("");
                    }

                    // Coordinates of exactly 0,0 mean the caller supplied only text, so the point
                    // is geocoded from city and address, this time on the calling thread.
                    if (0 == lat && 0 == lng) {
                        getLatLng(city, address, 2);
                    } else {
                        mLatLng = new TdtLatLng(lat,
                                lng);
                        KLog.e(String.valueOf(mLatLng.latitude));
                        KLog.e(String.valueOf(mLatLng.longitude));
                        mHandler.sendEmptyMessage(AFTER_GET_LATLNG);
                    }
                }

            } else {
                // No intent extras at all: start from the device location.
                LocationSet(true);
            }
        }
    }

    private void initView() {
        // The helper is bound to the map view in the layout, and this activity receives its map
        // callbacks (mapClick, markerDragEnd).
        mapUtils = new BaiduMapUtils(this,
                R.id.my_add_company_address_activity_baiduMap);
        mMapView = mapUtils.getMapView();

        mapUtils.setMarkerMap(R.drawable.map_overlayer);

        geocoder = TdtGeoCoder.newInstance();

        dataList = new ArrayList<CompanyAddressEntity>();

        locationSvc = MyApp.getInstance().getSetting().locationSvc;

        mProvinceView = findViewById(R.id.my_add_company_address_activity_provinceView);
        mCountryView = findViewById(R.id.my_add_company_address_activity_countryView);
        // The country row stays hidden; the country text is still set to a fixed value when the
        // regions load, and save checks it.
        mCountryView.setVisibility(View.GONE);
        mCityView = findViewById(R.id.my_add_company_address_activity_cityView);

        mProvince = (TextView)findViewById(R.id.my_add_company_address_activity_province);
        mCountry = (TextView)findViewById(R.id.my_add_company_address_activity_country);
        mCity = (TextView)findViewById(R.id.my_add_company_address_activity_city);
        mAddress = (EditText)findViewById(R.id.my_add_company_address_activity_address);
         // 定位
        mLocation = (ImageView)findViewById(R.id.iv_location);

        mProvinceList = new ArrayList<ReginEntity>();
        mCountryList = new ArrayList<ReginEntity>();
        mCityList = new ArrayList<ReginEntity>();

    }




    /**
     * With false, a fresh fix is requested and the method returns; the fields are filled later by
     * onEventMainThread. With true, the fields are filled from the location service's last result.
     */
    private void LocationSet(final boolean isGoType) {

        // Stored so that getDataAndRefreshUI knows whether it may overwrite the province and city
        // fields.
        this.isGoType = isGoType;

        mapUtils.clearMap();

        if (!isGoType) {
            // 重新发起定位
            isWaitingLocation = true;
            StringUtil.showToast("正在定位...");
            locationSvc.startLocating();
            // 12s 超时
            mHandler.removeCallbacks(locateTimeoutRunnable);
            mHandler.postDelayed(locateTimeoutRunnable, 12000);

        } else {
            // Strips the province character, for example "浙江省" becomes "浙江", so the text matches
            // the region names in the list.
            if (-1 != locationSvc.getProvName().indexOf("省")) {

                String s = locationSvc.getProvName().replace("省", "");
                mProvince.setText(s);
            } else {

                mProvince.setText(locationSvc.getProvName());
            }

            if (-1 != locationSvc.getCountryName().indexOf("市")) {

                String area = locationSvc.getCountryName().replace("市", "");
                mCity.setText(area);

            } else {

                mCity.setText(locationSvc.getCountryName());
            }

            String fullAddress = locationSvc.getAddress();

            if (StringUtil.isNotNull(fullAddress)) {
                // Keeps the text after the first "市": "杭州市西湖路" gives "西湖路". When "市" is absent,
                // indexOf returns -1 and substring(0) keeps the whole string.
                int strStartNum = fullAddress.indexOf("市");
                int strEndNum = fullAddress.length();

                String address = fullAddress.substring(strStartNum + 1, strEndNum);
                mAddress.setText(address);
            } else {

                mAddress.setText("");
            }
            // With no coordinates in the last result, a new fix is requested under the same 12
            // second timeout.
            if (StringUtil.isNotNull(locationSvc.getLatitude()) && StringUtil.isNotNull(locationSvc.getLongitude())) {
                mLatLng = new TdtLatLng(Double.parseDouble(locationSvc.getLatitude()),
                        Double.parseDouble(locationSvc.getLongitude()));
                mHandler.sendEmptyMessage(AFTER_GET_LATLNG);

            } else {
                isWaitingLocation = true;
                StringUtil.showToast("正在定位...");
                locationSvc.startLocating();
                // 12s 超时
                mHandler.removeCallbacks(locateTimeoutRunnable);
                mHandler.postDelayed(locateTimeoutRunnable, 12000);
            }

        }

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.my_add_company_address_activity;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // client is created in onCreate, which always runs before onStart, so it is never null
        // here.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onRestart() {

        super.onRestart();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the App Indexing client; onStart connects it and onStop disconnects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onDestroy() {
        // Removing the pending timeout stops it from showing a toast after the activity is gone.
        mHandler.removeCallbacks(locateTimeoutRunnable);
        EventBus.getDefault().unregister(this);
        // Both the geocoder and the map view are released here, matching their creation in
        // initView.
        geocoder.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Receives the server region list and rebuilds the country, province and city lists. The
     * province and city already shown are preserved.
     */
    public CommonView regionView = new CommonView<List<ReginEntity>>() {

        @Override
        public void showError(Object result) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取省份失败" + result.toString());
        }

        @Override
        public void getDataList(List<ReginEntity> data) {
            mReginList = data;
            mCountryList.clear();
            mProvinceList.clear();
            mCityList.clear();;

            for (int i = 0; i < mReginList.size(); i++) {

                // A parent id of "0" marks a top-level (country) entry.
                if ("0".equals(mReginList.get(i).getClass_parent_id())) {
                    mCountryList.add(mReginList.get(i));
                }
            }
            initCountryView();
            mCountry.setText("中国");
            // Saved first because initProvinceView below resets the fields to the first province
            // and its first city.
            String prov = mProvince.getText().toString();
            String city = mCity.getText().toString();


            if (StringUtil.isNotNull("中国")) {

                // Finds the "中国" entry and loads its provinces; if no entry has that name, the
                // province list is left empty.
                for (int i = 0; i < mCountryList.size(); i++) {
                    if ("中国".equals(mCountryList.get(i).getClass_name())) {

                        initProvinceView(mCountryList.get(i).getClass_id());
                        break;
                    }

                }
                // Puts back the province shown before the reload; the city list is rebuilt only
                // when a province with exactly that name exists.
                mProvince.setText(prov);
                if (StringUtil.isNotNull(prov)) {
                    for (int i = 0; i < mProvinceList.size(); i++) {
                        if (prov.equals(mProvinceList.get(i).getClass_name())) {

                            initCityView(mProvinceList.get(i).getClass_id());
                            break;
                        }
                    }
                    // Puts back the earlier city text, replacing the first-city default chosen by
                    // initCityView.
                    mCity.setText(city);
                } else {
                    // With no province, the city is cleared as well, because a city without a
                    // province fails validation in save anyway.
                    mCity.setText("");
                }
            }
            setIsLoadingAnim(false);
        }
    };

    /**
     * Result of editing an existing address that has an id; on success it tells listeners the
     * company address changed and closes.
     */
    public CommonView otherAddressView = new CommonView<String>() {
        @Override
        public void showError(Object result) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存失败：" + result.toString());
        }

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);

            StringUtil.showToast("保存成功");
            // Listeners for EVENT_MSG_MODIFY_COMPANY_ADDRESS can reload their address data before
            // this screen closes.
            EventBus.getDefault().post(
                    new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_ADDRESS));
            finish();
        }
    };

    /**
     * Result of adding a new address; it handles success and failure the same way as
     * otherAddressView.
     */
    public CommonView addressView = new CommonView<String>() {
        @Override
        public void showError(Object result) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存失败：" + result.toString());
        }

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);

            StringUtil.showToast("保存成功");
            EventBus.getDefault().post(
                    new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_ADDRESS));
            finish();
        }
    };

    /**
     * Result of updating the company location. On success it sends the chosen point and the text
     * fields back to the caller, and also announces that the company info changed.
     */
    public CommonView locationView = new CommonView<String>() {

        @Override
        public void showError(Object result) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存位置失败：" + result.toString());
        }

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            // The coordinates are converted with wgs84_bd09 before being sent; the resulting map
            // supplies them under the keys "lat" and "lon".
            Map<String, Double> map = GCJ02ToWGS84Util
                    .wgs84_bd09(mLatLng.latitude, mLatLng.longitude);
            Bundle bundle = new Bundle();
            bundle.putString("address", mAddress.getText().toString());
            bundle.putString("pro", mProvince.getText().toString());
            bundle.putString("city", mCity.getText().toString());
            bundle.putDouble("lat", map.get("lat"));
            bundle.putDouble("lng", map.get("lon"));

            // Bundle keys match those initData reads from its extras: address, pro, city, lat,
            // lng.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_COMPANY_ADDRESS_SUCCESS,
                    bundle));
            EventBus.getDefault().post(
                    new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            finish();
        }
    };

    /**
     * The right navigation button confirms the selection locally, without a server request.
     */
    private void initRightButtonListener() {
        setRightNavButtonColor(getResources().getColor(R.color.black_3333333));
        initRightNavButton(-1, getString(R.string.label), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A point is required; without one the user is asked to mark a valid address and
                // the screen stays open.
                if (mLatLng != null) {
                    // Converts the coordinates the same way as the server paths, then posts them
                    // with the text fields and closes.
                    Map<String, Double> map = GCJ02ToWGS84Util
                            .wgs84_bd09(mLatLng.latitude, mLatLng.longitude);
                    Bundle bundle = new Bundle();
                    bundle.putString("address", mAddress.getText().toString());
                    bundle.putString("pro", mProvince.getText().toString());
                    bundle.putString("city", mCity.getText().toString());
                    bundle.putDouble("lat", map.get("lat"));
                    bundle.putDouble("lng", map.get("lon"));
                    EventBus.getDefault().post(new EventMsg(Contents.EVENT_COMPANY_ADDRESS_SUCCESS,
                            bundle));

                    finish();
                } else {
                    StringUtil.showToast("请标注有效地址");
                }

            }
        }, true);
    }

    /**
     * Called once the regions have loaded, so the location button works only after the region
     * request succeeds.
     */
    private void initListener() {
        mLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // false forces a new location fix rather than reusing the last one.
                LocationSet(false);
            }

        });

        mProvinceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });

        mCountryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });

        mCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
    }

    /***
     * 获取某国家下的省份列表
     *
     * @param countryId
     */
    private void initProvinceView(String countryId) {
        mProvinceList.clear();
        for (int i = 0; i < mReginList.size(); i++) {
            if (countryId.equals(mReginList.get(i).getClass_parent_id())) {
                mProvinceList.add(mReginList.get(i));
            }
        }

        // Defaults the province field to the first matching province and its cities; the
        // regionView callback then restores the user's province if one was shown.
        if (!mProvinceList.isEmpty()) {

            mProvince.setText(mProvinceList.get(0).getClass_name());
            initCityView(mProvinceList.get(0).getClass_id());

        } else {
            mProvince.setText("");
            // "-1" is used as a sentinel that leaves the city list empty, so the city text is
            // cleared.
            initCityView("-1");
        }

    }

    /***
     * 获取某省份下的城市列表
     *
     * @param provinceId
     */
    private void initCityView(String provinceId) {

        mCityList.clear();
        // The sentinel skips the scan, so no region's parent id is compared against it.
        if (provinceId != "-1") {
            for (int i = 0; i < mReginList.size(); i++) {
                if (provinceId.equals(mReginList.get(i).getClass_parent_id())) {
                    mCityList.add(mReginList.get(i));

                }
            }
        }
        // Shows the first city under the province, or clears the city when there is none.
        if (!mCityList.isEmpty()) {

            mCity.setText(mCityList.get(0).getClass_name());

        } else {
            mCity.setText("");
        }

    }

    /**
     * 修改公司已有的地址
     */
    private void editCompanyOtherAddress() {
        setIsLoadingAnim(true);
        // The coordinates are converted before the request, and the URL takes longitude before
        // latitude.
        Map<String, Double> map = GCJ02ToWGS84Util
                .wgs84_bd09(mLatLng.latitude, mLatLng.longitude);

        // Sends the existing address id along with the current country, province, city and street
        // text.
        String mUrl = WebService.editCompanyOtherAddress(
                mCompanyAddress.getId(), mCountry.getText().toString(),
                mProvince.getText().toString(), mCity.getText().toString(),
                mAddress.getText().toString(), map.get("lon"), map.get("lat"));

        mPresenter = new CommonPresenterImpl<String>(otherAddressView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(mUrl);
    }

    /**
     * 修改公司位置
     */
    private void editCompanyLocation() {
        setIsLoadingAnim(true);

        Map map = GCJ02ToWGS84Util
                .wgs84_bd09(mLatLng.latitude, mLatLng.longitude);

        // Longitude and latitude become strings by concatenation; a missing key would give the
        // text "null".
        String mUrl = WebService.editCompanyLocation(map.get("lon") + "", map.get("lat") + "", 2 + "");

        mPresenter = new CommonPresenterImpl<String>(locationView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(mUrl);
    }

    /**
     * 添加公司地址
     */
    private void addCompanyAddress() {
        setIsLoadingAnim(true);
        // Same conversion and lon/lat order as the edit request, but no id, so the server creates
        // a new address.
        Map<String, Double> map = GCJ02ToWGS84Util
                .wgs84_bd09(mLatLng.latitude, mLatLng.longitude);
        String mUrl = WebService.addCompanyAddress(mCountry.getText()
                        .toString(), mProvince.getText().toString(), mCity
                        .getText().toString(), mAddress.getText().toString(),
                map.get("lon"), map.get("lat"));
        mPresenter = new CommonPresenterImpl<String>(addressView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(mUrl);

    }

    /**
     * 校验输入后添加或修改地址
     */
    private void save() {
        // Checks run in order and stop at the first failure: point, country, province, city, then
        // street. Only the country text is compared without trimming.
        if (mLatLng == null) {
            StringUtil.showToast("经纬度获取失败，请重试");
            return;
        }
        if (mCountry.getText().toString().equals("")) {
            StringUtil.showToast("请选择国家");
            return;
        }
        if (mProvince.getText().toString().trim().equals("")) {
            StringUtil.showToast("请选择省份");
            return;
        }
        if (mCity.getText().toString().trim().equals("")) {
            StringUtil.showToast("请选择市");
            return;
        }
        if (mAddress.getText().toString().trim().equals("")) {
            StringUtil.showToast("请输入详细地址");
            return;
        }
        // An existing address with an id is updated in place, one without an id updates the
        // company location, and no existing address means a new one is added.
        if (mCompanyAddress != null) {
            if (StringUtil.isNotNull(mCompanyAddress.getId())) {
                KLog.e("editCompanyOtherAddress");
                editCompanyOtherAddress();
            } else {
                KLog.e("editCompanyLocation");
                editCompanyLocation();
            }
        } else {
            KLog.e("addCompanyAddress");
            addCompanyAddress();
        }
    }


    /**
     * Describes this screen as a viewed and completed page, for the App Indexing start and end
     * calls in onStart and onStop.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("AddCompanyAddress Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    private void setTextChangeListener() {
        // Submitting the street field geocodes city plus street and moves the marker to the
        // result.
        mAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId,
                                          KeyEvent event) {
                // Marks the search so that the resulting reverse geocode keeps the typed street
                // text.
                isSearch = true;
                mapUtils.clearMap();

                getLatLng(mCity.getText().toString(), view.getText().toString(), 2);
                // Returning false leaves the editor action unconsumed, so the default keyboard
                // handling still happens.
                return false;
            }
        });


    }

    /**
     * @param city     城市名
     * @param areaName 地址（地址街道），为空时使用城市名
     * @param type     获取类型<br>
     *                 type = 2 时，未找到结果则仅按城市名重新获取一次<br>
     */
    public void getLatLng(String city, String areaName, int type) {
        KLog.e(city);
        KLog.e(areaName);
        // An empty or null street falls back to the city name, so the lookup is made for the city
        // alone.
        if (areaName == null || areaName.equals("")) {
            areaName = city;
        }
        final int tempType = type;
        final String cityName = city;
        // Replaces whatever listener getDataAndRefreshUI installed, so a reverse lookup still in
        // progress delivers its result to this listener, which ignores it.
        geocoder.setListener(new TdtGeoCoder.Listener() {
            @Override
            public void onGetGeoCodeResult(TdtLatLng result) {
                // mLatLng is overwritten even with null, so a failed lookup also clears the
                // previous point.
                mLatLng = result;
                // Type 2 retries once with the city only, passing type 1; a type 1 result is
                // always forwarded, even when it is null. For example, a street that is not found
                // retries on the city, and the city's point is then used.
                if (result == null && tempType == 2) {
                    getLatLng(cityName, "", 1);
                } else {
                    mHandler.sendEmptyMessage(AFTER_GET_LATLNG);
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(TdtGeoCoder.ReverseResult reverseResult) {

            }
        });
        // Any thread may call this method, since results reach the UI only through mHandler.
        geocoder.geocode(city, areaName);
    }


    /**
     * Reverse-geocodes ll and, depending on isGoType, isRestart and isSearch, refreshes the
     * province, city and street fields; num is not read.
     */
    private void getDataAndRefreshUI(TdtLatLng ll, int num) {

        TdtGeoCoder.Listener listener = new TdtGeoCoder.Listener() {
            @Override
            public void onGetReverseGeoCodeResult(TdtGeoCoder.ReverseResult result) {
                if (result == null) {
                    StringUtil.showToast("抱歉，未能找到结果");
                } else {
                    dataList.clear();
                    if (isGoType) {
                        // Keeps the part before the first "市": the city "杭州市" gives "杭州", and a
                        // province "北京市" passes through both splits to give "北京".
                        String city = result.city.split("市")[0],
                                province = result.province.split("省")[0].split("市")[0];
                        // Any province containing "新疆" is shortened to exactly "新疆" so it matches
                        // the region names.
                        if (-1 != province.indexOf("新疆")) {
                            province = "新疆";
                        }
                        mCity.setText(city);
                        mProvince.setText(province);
                        // The street is replaced only when the point came from location, a map tap
                        // or a drag, not after a region pick or a typed search.
                        if (!isRestart && !isSearch) {
                            mAddress.setText(result.address);

                        }
                        // Both flags cover a single result only, so they are reset after use.
                        isSearch = false;
                        isRestart = false;
                    }
                    if (isFirstIn) {
                        isFirstIn = false;
                    }

                }
            }

            @Override
            public void onGetGeoCodeResult(TdtLatLng result) {

            }
        };
        // The listener must be set before the request, because the geocoder has one listener slot
        // shared with getLatLng.
        geocoder.setListener(listener);

        // A null point sends no request, so the fields stay as they are.
        if (ll != null) {
            geocoder.reverseGeoCode(ll);
        }

    }

    /***
     * 请求定位后需处理成功与否，不能一直显示转圈圈<br>
     * isWaitingLocation 在定位结果返回时回置 false；超时时仍为 true 则提示定位失败<br>
     * 同时需要removeCallbacks(locateTimeoutRunnable)，防止无效的超时计时<br>
     */

    private static final int LOCATE_TIMEOUT_MS = 12 * 1000;
    private boolean isWaitingLocation;

    /**
     * Runs on mHandler 12 seconds after a location request.
     */
    private final Runnable locateTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isWaitingLocation) {
                isWaitingLocation = false;
                StringUtil.showToast("未定位到当前位置，请确认已开启系统定位服务后重试");
            }
        }
    };

    /**
     * Handles EventBus messages on the main thread: location fixes and country, province and city
     * picks from the region lists.
     */
    public void onEventMainThread(EventMsg msg) {
        switch (msg.msg) {
            case Contents.EVENT_MSG_LOCATION:
                // A fix that arrives when nothing is waiting, or after the timeout, is ignored;
                // otherwise the timer is cancelled and the fields are filled from the new fix.
                if (isWaitingLocation) {
                    isWaitingLocation = false;
                    mHandler.removeCallbacks(locateTimeoutRunnable);
                    LocationSet(true);
                }
                break;

            case Contents.EVENT_MSG_ADD_ADDRESS_COUNTRY:
                // The picked region arrives as a Parcelable under "data"; a missing entry would
                // make item null and fail on the next line.
                ReginEntity item = msg.data.getParcelable("data");

                KLog.e(item.toString());
                mCountry.setText(item.getClass_name());
                // Flags the pick so the next reverse geocode does not overwrite the street text.
                isRestart = true;
                break;
            case Contents.EVENT_MSG_ADD_ADDRESS_PROVINCE:
                item = msg.data.getParcelable("data");
                mProvince.setText(item.getClass_name());
                KLog.e(item.toString());
                // Changing the province reloads its cities and defaults the city field to the
                // first one.
                initCityView(item.getClass_id());
                isRestart = true;
                break;
            case Contents.EVENT_MSG_ADD_ADDRESS_CITY:
                item = msg.data.getParcelable("data");
                mCity.setText(item.getClass_name());
                KLog.e(item.toString());
                isRestart = true;
                break;
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // end is called while the client is still connected, before disconnect.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Only sets up the click listeners; the country list itself is filled in regionView.
     */
    private void initCountryView() {
        initListener();
    }

    @Override
    public void mapClick(TdtLatLng ll) {
        mLatLng = ll;
        mapUtils.setMarker(mLatLng, -1);
        // A tapped point is treated as the user's choice, so the reverse geocode may rewrite the
        // province, city and street.
        isGoType = true;
        getDataAndRefreshUI(mLatLng, 4);

    }

    /**
     * Shows the marker's title as a toast.
     */
    @Override
    public void markerClick(TdtMarker marker) {
        StringUtil.showToast(marker.getTitle());
    }

    @Override
    public void markerDragEnd(TdtMarker marker) {
        // The point is copied from the marker's final position, and the marker is placed again at
        // that point.
        mLatLng = new TdtLatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        mapUtils.setMarker(mLatLng, -1);
        isGoType = true;
        getDataAndRefreshUI(mLatLng, 4);
    }

    /**
     * This activity takes geocode results from the TdtGeoCoder listener set in getLatLng; this map
     * callback does nothing.
     */
    @Override
    public void getGeoCodeResult(TdtLatLng tdtLatLng, int num) {

    }
}
