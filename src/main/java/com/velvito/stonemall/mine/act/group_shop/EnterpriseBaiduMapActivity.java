/*
 * Lets the user pick a point on a map and returns the address text, province and city, and
 * coordinates to the caller. If the caller passed both a province and a city, the map starts by
 * forward-geocoding that name; otherwise it starts from the device location. The user can then
 * move the point by tapping the map, picking a province and city in a dialog, typing in the
 * address field, or choosing from a search screen. Forward-geocode hits and map taps place the
 * marker and then reverse-geocode, which refills the address field and the province/city label.
 * All of these paths share the MAP handler and the currentProvinceCity field, and the mark button
 * reads both when it finishes.
 */
package com.velvito.stonemall.mine.act.group_shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.Province;

import com.velvito.stonemall.mine.dialog.SelectAddressDialog;
import com.velvito.stonemall.mine.entity.ProvinceCity;
import com.velvito.stonemall.mine.utils.handler.BaiduMapHandler;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.map.TdtGeoCoder;
import com.velvito.stonetmall.common.map.TdtLatLng;
import com.velvito.stonetmall.common.map.TdtMapView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.lansara.basetool.tool.XXAreaUtil;
import com.lansara.basetool.tool.input.XXKeyboardUtil;

/**
 * 地图
 */

public class EnterpriseBaiduMapActivity extends AbsSubNewActivity {

    /**
     * 自动定位时地图的缩放比例
     */
    private static final float ZOOM_AUTO_LOCATION = 18.0f;
    /**
     * Request code for the search screen; backResult only applies data when this code comes back
     * with RESULT_OK.
     */
    private static final int REQ_CODE_TO_CHOOSE = 1;
    /**
     * 搜索后的缩放比例
     */
    private static final float ZOOM_SEARCH = 18.0f;
    /**
     * 搜索时自动添加的覆盖物
     */
    private static final int MAkER_RES = R.mipmap.map_icon_location;

    private RelativeLayout rl_search;
    private TextView tv_current_location;
    private ImageView iv_edit_address;
    private EditText et_edit_address;
    /**是否是第一次进入，仅首次定位时标注并移动地图*/
    private boolean isFirstEntry = true;
    private SelectAddressDialog selectAddressDialog;
    /**
     * Stays null until both intent extras are non-empty or a location, pick or search sets it. The
     * mark button sends it as it is, even when null.
     */
    private ProvinceCity currentProvinceCity;
    /**
     * Created in initUI and released in onDestroy. Every listener below reaches the map through
     * it.
     */
    private BaiduMapHandler MAP;
    private Context context;

    /**
     * 获取一个该类的Intent
     *
     * @param context 上下文
     * @param currentProvince 当前选中的省
     * @param currentCity 当前选中的市
     * @return 该类的Intent
     */
    public static Intent createIntent(Context context, String currentProvince, String currentCity) {
        // These extra keys must match the ones read back in getLayoutResourceId.
        Intent intent = new Intent(context, EnterpriseBaiduMapActivity.class);
        intent.putExtra("province", currentProvince);
        intent.putExtra("city", currentCity);
        return intent;
    }

    @Override
    public int getLayoutResourceId() {
        // Besides returning the layout, this reads the launch extras into currentProvinceCity,
        // which initUI then uses to choose how the map starts.
        getWindow().setBackgroundDrawable(null);//去除背景
        context = this;
        Intent intent = getIntent();
        String province = intent.getStringExtra("province");
        String city = intent.getStringExtra("city");
        // Both values must be non-empty; if either is missing, currentProvinceCity stays null and
        // initUI falls back to device location.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            currentProvinceCity = new ProvinceCity();
            currentProvinceCity.setProvince(province);
            currentProvinceCity.setCity(city);
        }
        return R.layout.activity_enterprise_baidu_map;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.address_map_title));
        initRightNavButton2(getString(R.string.address_map_mark), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is whatever the edit field holds, including manual edits, so it can
                // differ from the point the coordinates describe.
                String selectAddress = et_edit_address.getText().toString();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("select_address", selectAddress);
                bundle.putSerializable("select_province_city", currentProvinceCity);
                bundle.putSerializable("select_latLng", MAP.getCurrentLatLng());
                intent.putExtras(bundle);
                EnterpriseBaiduMapActivity.this.setResult(RESULT_OK, intent);
                EnterpriseBaiduMapActivity.this.finish();
            }
        },true, R.color.blue27aedd);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        tv_current_location = (TextView) findViewById(R.id.tv_current_location);
        iv_edit_address = (ImageView) findViewById(R.id.iv_edit_address);
        et_edit_address = (EditText) findViewById(R.id.et_edit_address);
        // MAP must exist before the listeners below are registered and before the dialog callback
        // can call startGeoSearch.
        MAP = BaiduMapHandler.newInstance(this, (TdtMapView) findViewById(R.id.mapView));
        MAP.setOnMapClickListener(new MineOnClickListener());

        MAP.setLocationListener(new MineLocationListener());
        MAP.setOnGetGeoCodeResultListener(new MineOnGetGeoCoderResultListener());
        //选择省市区
        initSelectAddressDialog();
        // A null value starts device location, handled by MineLocationListener. Otherwise the
        // label shows the passed names and a geocode of that string leads to onGetGeoCodeResult.
        if (currentProvinceCity == null) {
            MAP.startLocationToCurrentLocation();
        } else {
            tv_current_location.setText(currentProvinceCity.toProvinceCityString());
            MAP.startGeoSearch(currentProvinceCity.toProvinceCityString());
        }
        tv_current_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAddressDialog.show();
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DBMarketSearchActivity.class);
                navigatorForResultTo(DBMarketSearchActivity.class, intent, REQ_CODE_TO_CHOOSE, new BaseDotActivity.BackActivityResult() {
                    @Override
                    public void backResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == RESULT_OK) {
                            if (requestCode == REQ_CODE_TO_CHOOSE) {
                                if (data != null) {
                                    Bundle bundle = data.getExtras();
                                    if (bundle != null) {
                                        String selectProvince = bundle.getString("select_province");
                                        String selectCity = bundle.getString("select_city");
                                        String detailedAddress = bundle.getString("detailed_address");
                                        // Coordinates arrive as strings under "latitude" and
                                        // "longitude", so both must be present and numeric for
                                        // Double.valueOf to parse them.
                                        double latitude = Double.valueOf(bundle.getString("latitude"));
                                        double longitude = Double.valueOf(bundle.getString("longitude"));
                                        // Names from the search screen are kept exactly as given
                                        // (isLocation false). The marker is placed directly, with
                                        // no reverse geocode, so detailedAddress stays in the
                                        // field.
                                        setCurrentProvinceCity(selectProvince, selectCity, false);
                                        setETText(detailedAddress);

                                        MAP.setMarker(latitude, longitude, MAkER_RES);
                                        MAP.animateMoveTo(latitude, longitude, ZOOM_SEARCH);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        iv_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field only becomes focusable here, when the edit icon is tapped, and then
                // the keyboard opens on it.
                et_edit_address.setFocusable(true);
                et_edit_address.setFocusableInTouchMode(true);
                et_edit_address.requestFocus();
                XXKeyboardUtil.openKeyboard(et_edit_address);
            }
        });
        initEditText();
    }

    /**
     * 屏幕触摸监听接口
     */
    public class MineOnClickListener implements BaiduMapHandler.OnMapClickListener {

        private MineOnClickListener() {
        }

        @Override
        public void onMapClick(TdtLatLng latLng) {
            // A tap keeps the current zoom level instead of zooming in. The reverse geocode then
            // replaces the address field and the label.
            double latitude = latLng.latitude;
            double longitude = latLng.longitude;
            MAP.setMarker(latitude, longitude, MAkER_RES);
            MAP.animateMoveTo(latitude, longitude, MAP.getCurrentZoomLevel());
            MAP.startReverseGeoSearch(latLng);
        }
    }

    /**
     * Builds a new ProvinceCity on each call and refreshes the label. With isLocation true, one
     * trailing 省 is cut from the province and one trailing 市 from the city, for example 浙江省 to 浙江
     * and 杭州市 to 杭州. Names that end in anything else are kept as they are.
     */
    private void setCurrentProvinceCity(String province, String city, boolean isLocation) {
        currentProvinceCity = new ProvinceCity();
        currentProvinceCity.setProvince(province);
        currentProvinceCity.setCity(city);
        if (isLocation) {
            //判断是否以"省"或"市"结尾
            if (!TextUtils.isEmpty(province) && "省".equals(province.charAt(province.length() - 1) + "")) {
                province = province.substring(0, province.length() - 1);
            }
            if (!TextUtils.isEmpty(city) && "市".equals(city.charAt(city.length() - 1) + "")) {
                city = city.substring(0, city.length() - 1);
            }
            currentProvinceCity.setProvince(province);
            currentProvinceCity.setCity(city);
        }
        tv_current_location.setText(currentProvinceCity.toProvinceCityString());
    }

    private void setETText(String address) {
        et_edit_address.setText(address);
        // Puts the cursor after the last character so further typing appends.
        et_edit_address.setSelection(et_edit_address.getText().toString().length());
    }

    private void initSelectAddressDialog() {
        selectAddressDialog = SelectAddressDialog.newInstance(this);
        selectAddressDialog.setOnAddressPickListener(new SelectAddressDialog.OnAddressPickListener() {
            @Override
            public void onAddressPick(Province province, City city) {
                // Dialog names are used verbatim, then geocoded so the map moves to the chosen
                // area.
                setCurrentProvinceCity(province.getAreaName(), city.getAreaName(), false);
                MAP.startGeoSearch(currentProvinceCity.toProvinceCityString());
            }
        });
    }

    public class MineLocationListener implements BaiduMapHandler.OnLocationListener {

        private MineLocationListener() {
        }

        @Override
        public void onReceiveLocation(double latitude, double longitude, String province, String city, String detailedAddress) {
            // Only the first fix is applied; it places the marker, zooms to ZOOM_AUTO_LOCATION and
            // fills both the label and the address field.
            if (isFirstEntry) {
                isFirstEntry = false;
                MAP.setMarker(latitude, longitude, MAkER_RES);
                MAP.animateMoveTo(latitude, longitude, ZOOM_AUTO_LOCATION);
                setCurrentProvinceCity(province, city, true);
                setETText(detailedAddress);
            }
        }

    }

    public class MineOnGetGeoCoderResultListener implements BaiduMapHandler.OnGeoCoderResultListener {

        private MineOnGetGeoCoderResultListener() {
        }

        @Override
        public void onGetGeoCodeResult(TdtLatLng latLng) {
            // A null result means the search found nothing; the toast appears and the marker and
            // fields stay unchanged.
            if (latLng != null) {
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                MAP.setMarker(latitude, longitude, MAkER_RES);
                MAP.animateMoveTo(latitude, longitude, ZOOM_SEARCH);
                // The reverse geocode that follows overwrites the address field with the formatted
                // address, so typed search text is replaced by the geocoder's wording.
                MAP.startReverseGeoSearch(latLng);
            } else {
                StringUtil.showToast(getString(R.string.address_map_no_result));
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(TdtGeoCoder.ReverseResult reverseResult) {
            // A null result leaves the address field and the label unchanged.
            if (reverseResult != null) {
                String address = reverseResult.formattedAddress;
                String province = reverseResult.province;
                String city = reverseResult.city;
                String district = reverseResult.county;
                // For a municipality the names shift up one level: province takes the city value
                // and city takes the county value. isLocation true then strips a trailing 省 or 市
                // from them.
                if (XXAreaUtil.isMunicipalCity(province)) {
                    province = city;
                    city = district;
                }
                setETText(address);
                setCurrentProvinceCity(province, city, true);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy to release the map handler created in initUI.
        MAP.destroyAll();
    }

    private void initEditText() {
        //文本框输入监听
        et_edit_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard's search or done action, or on the Enter key going
                // down; checking ACTION_DOWN keeps the key-up event from starting a second search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //地址搜索
                    MAP.startGeoSearch(et_edit_address.getText().toString());
                    XXKeyboardUtil.hideKeyboard(et_edit_address);
                }
                // Returns true for every action, so the editor never falls back to its default
                // handling, even for actions that start no search.
                return true;
            }
        });
    }

}
