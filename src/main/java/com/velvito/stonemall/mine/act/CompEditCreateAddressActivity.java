/*
 * Creates or edits one company address: a province and city chosen in a two-column picker built
 * from a server region list, a free-text detail line, and coordinates that come back from a map
 * screen. initUI binds the views, reads the launching intent to choose edit or create mode, then
 * starts the region request. Tapping the location row asks for location permission and opens
 * AddCompanyAddressActivity, whose result arrives through EventBus and overwrites province, city,
 * detail text and coordinates. save checks the inputs and starts one of three request chains; each
 * chain's success posts an EventMsg and closes the screen.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.ReginEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.map.TdtLatLng;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CompEditCreateAddressActivity extends AbsSubNewActivity {
    private TextView mTextName;
    private EditText mEditSubName;
    /**
     * mCountryList holds the region entries whose parent id is "0"; mProvinceList holds the
     * children of the entry named 中国.
     */
    private ArrayList<ReginEntity> mProvinceList, mCountryList;//省，国
    private ArrayList<ReginEntity> mCityList;//市
    /**
     * Flat list from the server; every level is found by matching getClass_parent_id against a
     * parent's getClass_id.
     */
    private List<ReginEntity> mReginList;//地区列表
    /**
     * Starts at (0, 0) and keeps that value when edit mode has no stored coordinates and no map
     * result has come back, so save then sends zeros.
     */
    private TdtLatLng mLatLng;
    private String mProv, mCity;//地址
    private ImageView mImageAddress;
    /**
     * 0 means edit mode (an "address" extra was passed), 1 means create mode; save and
     * navigateToMap branch on it.
     */
    private int mType;
    private RelativeLayout rlLocation;
    private CompanyAddressEntity mCompanyAddress;
    private String id;
    /**
     * Set to true only by the address picker; navigateToMap then rewrites the bundle with the
     * newly picked province and city.
     */
    private boolean isChange;
    /**
     * Stays null until the map screen posts a result or noBundle builds one; when set, it is
     * forwarded to the map screen as intent extras.
     */
    private Bundle bundle;
    /**
     * 0 when a Bundle is sent to the map screen, 1 when the address entity is sent instead.
     */
    private int intentType;
    private int changeBeforeTitleCount;
    /**
     * Limit on the trimmed detail text checked in save, so 46 characters are rejected and 45 pass.
     */
    private final int titleMaxNum = 45;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_comp_edit_create_address;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        // Views must be bound before initData writes the name and detail fields; the region
        // request runs last because its callback reads mProv set by initData.
        initView();
        initData();
        getRegionList();

    }

    private void initView() {
        mTextName = (TextView) findViewById(R.id.tv_name);
        mEditSubName = (EditText) findViewById(R.id.tv_sub_name);
        mImageAddress = (ImageView) findViewById(R.id.iv_address);
        rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both location permissions are requested together, and the map opens only when
                // isAll is true, so a partial grant does not navigate.
                if (!XXPermissions.isHasPermission(CompEditCreateAddressActivity.this, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
                    XXPermissions.with(CompEditCreateAddressActivity.this).permission(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION).request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll) {
                                navigateToMap();
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            StringUtil.showToast("需要定位权限才能使用此功能");
                        }
                    });
                } else {
                    navigateToMap();
                }
            }
        });

    }

    private void navigateToMap() {
        Intent mIntent = new Intent(CompEditCreateAddressActivity.this, AddCompanyAddressActivity.class);
        // Cases: without a picker change and without an earlier map result, the address entity is
        // sent with intentType 1; in edit mode an earlier map result is passed on unchanged. In
        // all other cases a Bundle with the current province, city and detail text is sent with
        // intentType 0. In create mode, any time the picker is unchanged the entity path is used,
        // even if a bundle already exists.
        if (mType != 0) {
            if (isChange) {
                if (bundle != null) {
                    yesBundle();
                } else {
                    noBundle();
                }
                intentType = 0;
                mIntent.putExtra("intentType", 0);
                mIntent.putExtras(bundle);
            } else {
                intentType = 1;
                mIntent.putExtra("intentType", 1);
                mIntent.putExtra("address", mCompanyAddress);
            }
        } else {
            if (bundle != null) {
                if (isChange) {
                    yesBundle();
                    intentType = 0;
                    mIntent.putExtra("intentType", 0);
                    mIntent.putExtras(bundle);
                } else {
                    intentType = 0;
                    mIntent.putExtra("intentType", intentType);
                    mIntent.putExtras(bundle);
                }
            } else {
                if (isChange) {
                    noBundle();
                    intentType = 0;
                    mIntent.putExtra("intentType", intentType);
                    mIntent.putExtras(bundle);
                } else {
                    intentType = 1;
                    mIntent.putExtra("intentType", intentType);
                    mIntent.putExtra("address", mCompanyAddress);
                }
            }
        }
        navigatorTo(AddCompanyAddressActivity.class, mIntent);
    }

    /**
     * lat and lng are always written as 0 here, not taken from mLatLng.
     */
    private void noBundle() {
        bundle = new Bundle();
        bundle.putString("pro", mProv);
        bundle.putString("city", mCity);
        bundle.putString("address", mEditSubName.getText().toString());
        bundle.putDouble("lat", 0);
        bundle.putDouble("lng", 0);
    }

    /**
     * Same keys as noBundle but written into the existing bundle, so callers must first check that
     * it is non-null.
     */
    private void yesBundle() {
        bundle.putString("pro", mProv);
        bundle.putString("city", mCity);
        bundle.putString("address", mEditSubName.getText().toString());
        bundle.putDouble("lat", 0);
        bundle.putDouble("lng", 0);
    }

    private void initData() {
        // Paired with the unregister in onDestroy; it lets onEventMainThread receive the map
        // screen's result.
        EventBus.getDefault().register(this);
        mProvinceList = new ArrayList<ReginEntity>();
        mCountryList = new ArrayList<>();
        mCityList = new ArrayList<>();
        mReginList = new ArrayList<>();
        mLatLng = new TdtLatLng(0, 0);
        Intent mIntent = getIntent();
        // A non-null entity switches the screen to edit mode; "id" is only present when an address
        // other than the main one is edited.
        mCompanyAddress = (CompanyAddressEntity) mIntent.getSerializableExtra("address");
        id = mIntent.getStringExtra("id");
        if (mCompanyAddress != null) {
            setTitleText("编辑地址");
            mCity = mCompanyAddress.getCity();
            mProv = mCompanyAddress.getProv();
            mEditSubName.setText(mCompanyAddress.getArea());
            // Coordinates come from the address itself when both are non-empty, otherwise from the
            // company's registration coordinates, otherwise mLatLng stays (0, 0); Double.valueOf
            // throws on non-numeric text.
            if (StringUtil.isNotNull(mCompanyAddress.getLatitude()) && StringUtil.isNotNull(mCompanyAddress.getLongitude())) {
                mLatLng = new TdtLatLng(Double.valueOf(mCompanyAddress.getLatitude()), Double.valueOf(mCompanyAddress.getLongitude()));
            } else {  //如果为空就去注册时候公司的经纬度
                if (StringUtil.isNotNull(mCompanyAddress.getCompany_latitude()) && StringUtil.isNotNull(mCompanyAddress.getCompany_longitude())) {
                    mLatLng = new TdtLatLng(Double.valueOf(mCompanyAddress.getCompany_latitude()), Double.valueOf(mCompanyAddress.getCompany_longitude()));
                }
            }
            mType = 0;
        } else {
            setTitleText("创建地址");
            // The suffix is stripped, e.g. "福建省" becomes "福建" and "厦门市" becomes "厦门", because
            // getDataList compares mProv to region names; the city is taken from getCountryName.
            if (-1 != (locationSvc.getProvName().indexOf("省"))) {
                mProv = locationSvc.getProvName().replace("省", "");
            } else {
                mProv = locationSvc.getProvName();
            }
            if (-1 != (locationSvc.getCountryName().indexOf("市"))) {
                mCity = locationSvc.getCountryName().replace("市", "");
            } else {
                mCity = locationSvc.getCountryName();
            }
            mType = 1;
        }
        // Joined without a separator here, while the picker callback puts a space between the two
        // names.
        mTextName.setText(mProv + mCity);
        initRightNavButton2(getString(com.hyphenate.easeui.R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }, true, R.color.city_text_blue);
        findViewById(R.id.address_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressPicker();
            }
        });

    }

    private void save() {
        // The combined label is tested rather than mProv and mCity themselves.
        if (mTextName.getText().toString().trim().equals("")) {
            StringUtil.showToast("请选择省份城市");
            return;
        }
        if (mEditSubName.getText().toString().trim().equals("")) {
            StringUtil.showToast("请输入详细地址");
            return;

        }

        // The length is measured on trimmed text, but the requests below send the untrimmed text.
        if (mEditSubName.getText().toString().trim().length() > titleMaxNum) {
            StringUtil.showToast("详细地址字数大于45个，请删减后输入");
            return;
        }

        // Edit mode with an id updates a secondary address in one request; edit mode without an id
        // runs editCompanyLocation and then editCompanyMainAddress; create mode adds a new
        // address.
        if (mType == 0) {
            if (StringUtil.isNotNull(id)) {
                editCompanyOtherAddress();
            } else {
                editCompanyLocation();
            }
        } else {
            KLog.e("addCompanyAddress");
            addCompanyAddress();
        }
    }

    private void initProvinceView(String parentId) {
        // Cleared first so repeated calls replace the contents instead of appending to them.
        mProvinceList.clear();
        for (int i = 0; i < mReginList.size(); i++) {
            if (parentId.equals(mReginList.get(i).getClass_parent_id())) {
                mProvinceList.add(mReginList.get(i));
            }
        }
    }

    private void initCityView(String parentId) {
        // mCityList is shared scratch space: each call overwrites it, so onAddressPicker copies it
        // right after every call.
        mCityList.clear();
        if (parentId != "-1") {
            for (int i = 0; i < mReginList.size(); i++) {
                if (parentId.equals(mReginList.get(i).getClass_parent_id())) {
                    mCityList.add(mReginList.get(i));
                }
            }
        }
    }

    public void onAddressPicker() {
        try {
            // This local list hides the field of the same name; the loop below reads the field
            // through this.
            List<String> mProvinceList = new ArrayList<String>();
            ArrayList<Province> province = new ArrayList<Province>();
            for (int i = 0; i < this.mProvinceList.size(); i++) {
                List<City> cities = new ArrayList<City>();
                Province pvince = new Province();
                pvince.setAreaName(this.mProvinceList.get(i).getClass_name());
                pvince.setAreaId(this.mProvinceList.get(i).getClass_id());
                initCityView(this.mProvinceList.get(i).getClass_id());
                for (int j = 0; j < mCityList.size(); j++) {
                    City cit = new City();
                    cit.setAreaId(mCityList.get(j).getClass_id());
                    cit.setAreaName(mCityList.get(j).getClass_name());
                    cities.add(cit);
                }
                // A province without child regions gets one empty city, so the city column always
                // has an entry.
                if (cities.size() == 0) {
                    City cit = new City();
                    cit.setAreaName("");
                    cit.setAreaId("");
                    cities.add(cit);
                }
                pvince.setCities(cities);
                province.add(pvince);
            }
            // If the region list has not loaded yet, mProvinceList is empty and the picker gets no
            // provinces.
            AddressPicker picker = new AddressPicker(this, province);
            picker.setTextColor(getResources().getColor(R.color.city_text_blue), getResources().getColor(R.color.black_3333333));
            picker.setHideProvince(false);
            picker.setHideCounty(true);
            picker.setColumnWeight(0.8f, 1.0f);
            // Initial selection shown when the picker opens; it does not depend on mProv or mCity.
            picker.setSelectedItem("福建", "厦门", "");
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    mProv = province.getAreaName();
                    mCity = city.getAreaName();
                    mTextName.setText(province.getAreaName() + " " + city.getAreaName());
                    // Marks the picked names so the next map trip sends them in a Bundle.
                    isChange = true;
                    String str = province.getAreaName() + " " + city.getAreaName();

                }
            });
            picker.show();
        } catch (Exception e) {
            // Any exception while building or showing the picker ends here with no message to the
            // user.
            String s = e.getMessage();
        }
    }

    private void getRegionList() {
        // The spinner is turned off in both callbacks of regionView.
        setIsLoadingAnim(true);
        String url = WebService.getRegionList();
        // mPresenter is one shared field, and each request replaces it with a presenter bound to
        // that request's callback view.
        mPresenter = new CommonPresenterImpl(regionView, new ArrayList<ReginEntity>(), ReginEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    public CommonView regionView = new CommonView<List<ReginEntity>>() {

        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取省份失败" + msg.toString());
        }

        @Override
        public void getDataList(List<ReginEntity> model) {
            // First collects the top-level entries, then the provinces under 中国, then the cities
            // of the current mProv if it matches a province name; later the picker rebuilds the
            // city lists province by province.
            mReginList = model;
            mCountryList.clear();
            mProvinceList.clear();
            mCityList.clear();
            for (int i = 0; i < mReginList.size(); i++) {
                if ("0".equals(mReginList.get(i).getClass_parent_id())) {
                    mCountryList.add(mReginList.get(i));
                }
            }
            if (StringUtil.isNotNull("中国")) {
                for (int i = 0; i < mCountryList.size(); i++) {
                    if ("中国".equals(mCountryList.get(i).getClass_name())) {

                        initProvinceView(mCountryList.get(i).getClass_id());
                        break;
                    }
                }
                if (StringUtil.isNotNull(mProv)) {
                    for (int i = 0; i < mProvinceList.size(); i++) {
                        if (mProv.equals(mProvinceList.get(i).getClass_name())) {
                            initCityView(mProvinceList.get(i).getClass_id());
                            break;
                        }
                    }
                }
            }
            setIsLoadingAnim(false);
        }
    };

    /**
     * 添加公司其他地址
     */
    private void addCompanyAddress() {
        setIsLoadingAnim(true);
        // Longitude is passed before latitude; the response goes to addAddressView.
        String url = WebService.addCompanyAddress(
                "中国",
                mProv,
                mCity,
                mEditSubName.getText().toString(),
                mLatLng.longitude,
                mLatLng.latitude
        );
        mPresenter = new CommonPresenterImpl(addAddressView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView saveOtherAddressView = new CommonView<String>() {

        @Override
        public void showError(Object msg) {
            // On failure the screen stays open with the user's input kept, so saving can be
            // retried.
            setIsLoadingAnim(false);
            StringUtil.showToast("保存失败：" + msg.toString());
        }

        @Override
        public void getDataList(String model) {
            StringUtil.showToast("保存成功");
            // Success tells listeners the address list changed and closes the screen.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_ADDRESS));
            finish();
            setIsLoadingAnim(false);
        }
    };

    /**
     * 修改公司其他地址
     */
    private void editCompanyOtherAddress() {
        setIsLoadingAnim(true);
        // The id from the launching intent selects which stored address the server updates.
        String url = WebService.editCompanyOtherAddress(
                id,
                "中国",
                mProv,
                mCity,
                mEditSubName.getText().toString(),
                mLatLng.longitude,
                mLatLng.latitude
        );
        mPresenter = new CommonPresenterImpl(saveOtherAddressView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView locationView = new CommonView<String>() {

        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存位置失败：" + msg.toString());
        }

        @Override
        public void getDataList(String model) {
            // First step of the main-address chain: after the coordinates are saved, the province,
            // city and detail text are sent next.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            editCompanyMainAddress();
            setIsLoadingAnim(false);
        }
    };

    /**
     * 修改经纬度
     */
    private void editCompanyLocation() {
        setIsLoadingAnim(true);
        // Coordinates and the literal 2 are sent as strings.
        KLog.e("LZP", "掉接口后经纬度" + mLatLng.longitude + ":::" + mLatLng.latitude);
        String url = WebService.editCompanyLocation(
                "" + mLatLng.longitude,
                "" + mLatLng.latitude,
                "" + 2);
        mPresenter = new CommonPresenterImpl<String>(locationView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView mainAddressView = new CommonView<String>() {

        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存位置失败：" + msg.toString());
        }

        @Override
        public void getDataList(String model) {
            StringUtil.showToast("保存成功");
            // The company-info event is posted a second time, once per step of the chain.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            finish();
            setIsLoadingAnim(false);
        }
    };

    /*
     * 修改公司主要地址
     */
    private void editCompanyMainAddress() {
        // Sends no coordinates; editCompanyLocation saved them just before this call.
        String url = WebService.editCompanyAddress("中国", mProv, mCity, mEditSubName.getText().toString());
        mPresenter = new CommonPresenterImpl<String>(mainAddressView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 添加公司其他地址
     */
    public CommonView addAddressView = new CommonView<String>() {

        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存失败：" + msg.toString());
        }

        @Override
        public void getDataList(String model) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存成功");
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_ADDRESS));
            finish();
        }
    };

    /**
     * 接受
     */
    public void onEventMainThread(EventMsg event) {
        // Only the map screen's success message is handled; other EventMsg values are ignored.
        if (event.msg == Contents.EVENT_COMPANY_ADDRESS_SUCCESS) {
            // Dropping the entity makes later map trips use a Bundle; mType is left unchanged, so
            // save keeps its edit or create route.
            mCompanyAddress = null;
            // Keeping the returned bundle lets navigateToMap send it back on the next map trip.
            bundle = event.data;
            // Bundle.getDouble returns 0.0 when a key is absent.
            Double lat = bundle.getDouble("lat");
            Double lng = bundle.getDouble("lng");
            String address = bundle.getString("address");
            String pro = bundle.getString("pro");
            String city = bundle.getString("city");
            KLog.e("LZP", "标注后经纬度" + lat + ":::" + lng);
            // The picked province and city are the ones save() sends.
            mProv = pro;
            mCity = city;
            mTextName.setText(pro + city);
            mEditSubName.setText(address);
            mLatLng = new TdtLatLng(lat, lng);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the finished activity and keep delivering
        // events to it.
        EventBus.getDefault().unregister(this);
    }

}
