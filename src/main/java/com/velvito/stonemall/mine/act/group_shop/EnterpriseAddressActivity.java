/*
 * Collects an enterprise delivery address and posts it to the server. initUI asks for location
 * permissions, wires the views and hooks the save button to check() and then add(). Province and
 * city come from the picker dialog or from one of two map screens. analysisIntent and
 * analysisIntentMap write those map results into the shared selectProvince, selectCity and current
 * coordinate fields. add() reads those fields and the visible text, strips the administrative
 * suffixes, converts the coordinates and sends one request; on success it returns RESULT_OK and
 * closes.
 */
package com.velvito.stonemall.mine.act.group_shop;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.Province;

import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stonemall.mine.dialog.SelectAddressDialog;
import com.velvito.stonemall.mine.entity.MapPoiEntity;
import com.velvito.stonemall.mine.entity.ProvinceCity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.map.TdtLatLng;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.GCJ02ToWGS84Util;

import java.util.Map;

/**
 * @Description 单位收货地址界面
 */

public class EnterpriseAddressActivity extends AbsSubNewActivity implements View.OnClickListener {

    private Context context;
    private LinearLayout layout_location;
    private TextView tv_pro_city;
    private EditText et_detailed_address;
    private ImageView iv_location;
    private SelectAddressDialog selectAddressDialog;
    private String selectProvince;
    private String selectCity;
    /**
     * Both map screens are launched with this same request code. Each launch passes its own
     * callback, and that callback is what routes the result to analysisIntent or to
     * analysisIntentMap.
     */
    private final int REQ_CODE_TO_MAP = 1;
    private RelativeLayout layoutAddressDetails;
    private TextView tventername;
    private TextView tventeraddress;

    /**
     * Both stay zero until a map screen returns a point. add() converts and sends whatever is
     * stored here, so an address saved without a map pick goes out with 0,0 as its input point.
     */
    private double currentLatitude = 0;
    private double currentLongitude = 0;

    @Override
    public void initUI() {

        String[] perms = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        String windowTitle = getResources().getString(R.string.permission_location_windowtitle);
        String windowContent = getResources().getString(R.string.permission_location_windowcontent);
        String deniedTip = getResources().getString(R.string.permission_location);

        PermissionsUtils.requestSomePermissionCallBack(this, perms, windowTitle, windowContent, deniedTip, null);

        setBackNavButtonVisibility(View.GONE);
        getLeftNavBtn().setText(getString(R.string.add_address_cancel));
        setTitleText(getString(R.string.add_address_title));
        // Save validates first, and add() runs only when check() passes, so no request is sent
        // without a detail address and a city.
        initRightNavButton2(getString(R.string.add_address_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {
                    add();
                }
            }
        },true,R.color.blue27aedd);
        tv_pro_city = (TextView) findViewById(R.id.tv_pro_city);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        et_detailed_address = (EditText) findViewById(R.id.et_detailed_address);
        layout_location = (LinearLayout) findViewById(R.id.ll_location);
        layoutAddressDetails = (RelativeLayout) findViewById(R.id.layout_enterprise_showaddress);
        tventername = (TextView) findViewById(R.id.tv_enterprise_name);
        tventeraddress = (TextView) findViewById(R.id.tv_enterprise_address);
        // The dialog is created once here and reused on every tap of tv_pro_city.
        initSelectDialog();
        findViewById(R.id.tv_enterprise_updateadress).setOnClickListener(this);
        iv_location.setOnClickListener(this);
        layout_location.setOnClickListener(this);
        tv_pro_city.setOnClickListener(this);
    }

    private void add() {
        setIsLoadingAnim(true);

        // Nulls become empty strings so the contains and replace calls below cannot throw. The
        // fields themselves are overwritten, but stripping the suffixes again changes nothing, so
        // a repeated save sends the same values.
        if (selectProvince == null) {
            selectProvince = "";
        }
        if (selectCity == null) {
            selectCity = "";
        }

        // 去除省份后缀
        if (selectProvince.contains("省")) {
            selectProvince = selectProvince.replace("省", "");
        }

        // 去除城市后缀
        if (selectProvince.contains("市")) {
            selectProvince = selectProvince.replace("市", "");
        }
        if (selectCity.contains("市")) {
            selectCity = selectCity.replace("市", "");
        }

        String representAddress = tventeraddress.getText().toString();
        // Keeps only the text after the first 市 in the street line, so 杭州市西湖区文三路 becomes 西湖区文三路;
        // the city itself is passed as a separate argument.
        if (representAddress.contains("市")) {
            representAddress = representAddress.substring(representAddress.indexOf("市") + 1, representAddress.length());
        }
        StringBuilder allAddress = new StringBuilder(representAddress);
        // The sent address is the street remainder, then the place name, then the trimmed detail
        // text, joined with no separator. If the map screen never filled the two TextViews, their
        // current text is used.
        allAddress.append(tventername.getText().toString()).append(et_detailed_address.getText().toString().trim());

        //转换成百度坐标
        Map<String, Double> myBDposition = GCJ02ToWGS84Util.wgs84_bd09(currentLatitude, currentLongitude);
        double newLongitude = myBDposition.get("lon");
        double newLatitude = myBDposition.get("lat");

        // The country is fixed. Longitude comes before latitude here, the reverse of the
        // converter's argument order.
        String url = WebService.addCompanyAddress("中国", selectProvince, selectCity, allAddress.toString(), newLongitude, newLatitude);
        // A new presenter is built for each save and stored in the inherited mPresenter. Both
        // callbacks clear the loading animation started at the top of add().
        mPresenter = new CommonPresenterImpl<String>(new CommonView<String>() {

            @Override
            public void showError(Object object) {
                setIsLoadingAnim(false);
                StringUtil.showToast(getString(R.string.add_address_save_failed) + object.toString());
            }

            @Override
            public void getDataList(String result) {
                setIsLoadingAnim(false);

                StringUtil.showToast(getString(R.string.add_address_save_succeed));
                // On failure the screen stays open with its input intact, so the user can try
                // again.
                setResult(RESULT_OK);
                finish();

            }

        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 检查信息完整性
     */
    private boolean check() {
        if (et_detailed_address.getText().toString().trim().equals("")) {
            StringUtil.showToast(getString(R.string.add_address_plz_enter_detail_address));
            return false;
        }

        // Only the city is required. The province may still be blank and is then sent as an empty
        // string.
        if (selectCity == null || selectCity.trim().equals("")) {
            StringUtil.showToast(getString(R.string.add_address_plz_enter_province_city));
            return false;
        }

        return true;
    }

    /**
     * 创建选择省市对话框
     */
    private void initSelectDialog() {
        selectAddressDialog = SelectAddressDialog.newInstance(this);
        selectAddressDialog.setOnAddressPickListener(new SelectAddressDialog.OnAddressPickListener() {
            @Override
            public void onAddressPick(Province province, City city) {
                // Names are stored as the dialog gives them, suffixes included; add() strips the
                // suffixes at save time.
                tv_pro_city.setText(province.getAreaName() + city.getAreaName());
                selectProvince = province.getAreaName();
                selectCity = city.getAreaName();
            }
        });
        // The dialog's start and end notifications are mirrored by the activity's loading
        // animation.
        selectAddressDialog.setOnStartEndListener(new SelectAddressDialog.OnStartEndListener() {
            @Override
            public void onEndConnect() {
                setIsLoadingAnim(false);
            }

            @Override
            public void onStartConnect() {
                setIsLoadingAnim(true);
            }
        });
    }

    @Override
    public int getLayoutResourceId() {
        // Captures the activity as the context used to build the map intents in onClick.
        context = this;
        return R.layout.activity_enterprise_address;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pro_city:
                selectAddressDialog.show();
                break;
            case R.id.ll_location:
            case R.id.tv_enterprise_updateadress:
                // This map screen receives the current coordinates and city, so a repeat visit
                // starts from the previously chosen point. Its result also swaps the location row
                // for the details panel.
                navigatorForResultTo(EnterpriseBaiduMapNewActivity.class,
                        EnterpriseBaiduMapNewActivity.createIntent(context, currentLatitude, currentLongitude, selectCity
                        ), REQ_CODE_TO_MAP, new BaseDotActivity.BackActivityResult() {
                            @Override
                            public void backResult(int requestCode, int resultCode, Intent nextIntent) {
                                if (resultCode == RESULT_OK && requestCode == REQ_CODE_TO_MAP) {
                                    analysisIntentMap(nextIntent);
                                }
                            }
                        });
                break;

            case R.id.iv_location:
                // This map screen receives province and city instead of coordinates. Its result
                // fills the picker label and the detail field rather than the details panel.
                navigatorForResultTo(EnterpriseBaiduMapActivity.class,
                        EnterpriseBaiduMapActivity.createIntent(context, selectProvince, selectCity), REQ_CODE_TO_MAP, new BaseDotActivity.BackActivityResult() {
                            @Override
                            public void backResult(int requestCode, int resultCode, Intent nextIntent) {
                                if (resultCode == RESULT_OK && requestCode == REQ_CODE_TO_MAP) {
                                    analysisIntent(nextIntent);
                                }
                            }
                        });
                break;
        }
    }

    private void analysisIntent(Intent nextIntent) {
        Bundle extras = nextIntent.getExtras();
        // A result without extras leaves every field unchanged.
        if (extras == null) {
            return;
        }
        String address = extras.getString("select_address");
        ProvinceCity provinceCity = (ProvinceCity) extras.getSerializable("select_province_city");

        TdtLatLng lastLatLng = (TdtLatLng) extras.getSerializable("select_latLng");
        // Each part is applied only when present. A result lacking coordinates keeps the previous
        // point but can still update the province, the city or the address.
        if (lastLatLng != null) {
            currentLatitude = lastLatLng.latitude;
            currentLongitude = lastLatLng.longitude;
        }

        if (provinceCity != null) {
            selectProvince = provinceCity.getProvince();
            selectCity = provinceCity.getCity();
            tv_pro_city.setText(provinceCity.toProvinceCityString());
        }
        // The returned address replaces whatever the user had typed in the detail field.
        setETText(address);
    }

    private void analysisIntentMap(Intent nextIntent) {
        Bundle extras = nextIntent.getExtras();
        if (extras == null) {
            return;
        }
        MapPoiEntity poiEntity = (MapPoiEntity) extras.getSerializable("poientity");
        if (poiEntity == null) {
            return;
        }
        currentLatitude = poiEntity.getLat();
        currentLongitude = poiEntity.getLon();
        // Swaps the location row for the details panel. tv_enterprise_updateadress on that panel
        // reopens the same map screen.
        layoutAddressDetails.setVisibility(View.VISIBLE);
        layout_location.setVisibility(View.GONE);

        // These overwrite any earlier picker choice, even with blank values, and the fallbacks
        // below then try to fill any gaps.
        selectProvince = poiEntity.getProvince();
        selectCity = poiEntity.getCity();
        tventername.setText(poiEntity.getLocationname());
        tventeraddress.setText(poiEntity.getStreet());

        // 省市缺失时从街道或地点名称中提取
        if (isBlank(selectCity) || isBlank(selectProvince)) {
            fillProvinceCityFromText(poiEntity.getStreet());
        }
        if (isBlank(selectCity) || isBlank(selectProvince)) {
            fillProvinceCityFromText(poiEntity.getLocationname());
        }

    }

    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private void fillProvinceCityFromText(String value) {
        if (value == null) {
            return;
        }

        // Only the first 省 and the first 市 in the text are considered.
        int provinceIndex = value.indexOf("省");
        int cityIndex = value.indexOf("市");

        if (isBlank(selectProvince) && provinceIndex >= 0) {
            // The suffix is kept, so 浙江省杭州市西湖区 gives 浙江省; add() removes the suffix later.
            selectProvince = value.substring(0, provinceIndex + 1);
        }

        if (isBlank(selectCity) && cityIndex >= 0) {
            int end = cityIndex + 1;
            int start = 0;
            // When a province comes before the city, the city starts right after it: in 浙江省杭州市西湖区,
            // provinceIndex is 2 and cityIndex is 5, so substring(3, 6) is 杭州市. Otherwise the city
            // runs from the start of the text, so 北京市朝阳区 gives 北京市.
            if (provinceIndex >= 0 && provinceIndex < cityIndex) {
                start = provinceIndex + 1;
            }
            String city = value.substring(start, end);
            // A candidate longer than seven characters, such as a long street prefix before a
            // later 市, is rejected. The city then stays blank for the next source or for check().
            if (city.length() <= 7) {
                selectCity = city;
            }
        }
    }

    private void setETText(String name) {
        et_detailed_address.setText(name);
        // Puts the cursor after the inserted text so typing continues at the end.
        et_detailed_address.setSelection(et_detailed_address.getText().toString().length());
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

}
