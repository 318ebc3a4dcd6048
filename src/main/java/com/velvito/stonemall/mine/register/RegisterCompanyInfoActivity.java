/*
 * Collects a contact name, phone number, province and city, and detail address for a company
 * registration step, then forwards them with coordinates to RegisterCompanyBusinessActivity. On
 * start it loads the flat region list from WebService and keeps the children of the country entry
 * named 中国 as provinces. It builds the province/city picker from that list each time the picker
 * opens. The nav-bar next button is enabled only while the three text-watcher flags are set and
 * the area label has text. Coordinates come from a BaiduMapUtils geocode, whose callback code
 * tells picker lookups (0) from next-button lookups (1), or from an EventBus message;
 * isNeedGetLatLng decides which one next() relies on.
 */
package com.velvito.stonemall.mine.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stonemall.comp.utils.BaiduMapUtils;
import com.velvito.stonemall.mine.act.AddCompanyAddressActivity;
import com.velvito.stonemall.mine.entity.ReginEntity;
import com.velvito.stonemall.mine.utils.widget.ClearEditTextView;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.map.TdtLatLng;
import com.velvito.stonetmall.common.map.TdtMarker;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class RegisterCompanyInfoActivity extends AbsSubNewActivity implements View.OnClickListener {
    private Context mContext;
    private UserInfo mUserInfo;
    private ClearEditTextView mEtName;
    private ClearEditTextView mEtTel;
    private ClearEditTextView mEtDetailArea;
    private ImageView mIvMap;
    private TextView mTvArea;
    /**
     * isEtTel starts true because initView prefills the phone field before setListen attaches its
     * watcher, so that setText never reaches the flag; the other two flags start false until their
     * watchers see text.
     */
    private boolean isEtNameHasValue, isEtTel = true, isEtDetailArea;
    private BaiduMapUtils mapUtils;
    /**
     * mReginList holds the flat server list. These three lists are filtered from it by
     * class_parent_id: top-level entries ("0"), children of the chosen country, and one province's
     * cities, which initCityView refills for each province in turn.
     */
    private ArrayList<ReginEntity> mCountryList = new ArrayList<>();
    private ArrayList<ReginEntity> mProvinceList = new ArrayList<>();
    private ArrayList<ReginEntity> mCityList = new ArrayList<>();
    private List<ReginEntity> mReginList = new ArrayList<>();
    /**
     * Overwritten in initUI by the "name" extra, which is null when the caller sent none, and
     * passed on unchanged under the "name" key.
     */
    private String name = "";

    private String mProv = "";
    private String mCity = "";
    /**
     * Null until a geocode result or an address event arrives; while it is null, the bundle code
     * sends "0" for both coordinates.
     */
    private TdtLatLng mLatLng;

    /**
     * Set on every change to the detail-address text and cleared only by the address event. While
     * it is set, next() asks for a fresh geocode instead of reusing mLatLng.
     */
    private boolean isNeedGetLatLng = false;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_register_company_info;
    }

    @Override
    public void initUI() {
        mContext = this;
        // Needed so onEventMainThread receives messages; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Must come before initView, which fills the phone field from this account.
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        initView();
        // mProvinceList stays empty until regionListCallback has run with the response.
        getRegionList();
        name = getIntent().getStringExtra("name");
        initRightNavButton2(this.getResources().getString(R.string.next), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        }, true, R.color.gery_subtitle);
        // Starts disabled; setTitleRight is the only place that turns it back on.
        navFragment.rightNavBtn.setEnabled(false);
        mapUtils = new BaiduMapUtils(new BaiduMapUtils.Callback() {
            @Override
            public void markerClick(TdtMarker option) {

            }

            @Override
            public void mapClick(TdtLatLng tdtLatLng) {

            }

            @Override
            public void markerDragEnd(TdtMarker option) {

            }

            // Both branches store the point in mLatLng. isNeedGetLatLng is not cleared here, so
            // after any address edit, every press of next geocodes again.
            @Override
            public void getGeoCodeResult(TdtLatLng tdtLatLng, int whatFun) {
                //0:点击弹出地址选择器的回调只需要开始定位返回的结果。1:点击下一步返回的结果
                if (whatFun == 1) {
                    mLatLng = tdtLatLng;
                    String compName = mEtName.getText().toString();
                    String phone = mEtTel.getText().toString();
                    Intent intent = new Intent(mContext, RegisterCompanyBusinessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("description", "该企业尚未填写简介");
                    // The mEtName text travels as "contact", while "name" is the value received
                    // from the previous screen.
                    bundle.putString("contact", compName);
                    bundle.putString("phone", phone);
                    bundle.putString("mProv", mProv);
                    bundle.putString("mCity", mCity);
                    bundle.putString("mArea", mEtDetailArea.getText().toString());
                    // If the geocoder delivered null, reading its fields throws, and both
                    // coordinates are sent as "0".
                    try {
                        bundle.putString("lat", String.valueOf(mLatLng.latitude));
                        bundle.putString("lng", String.valueOf(mLatLng.longitude));
                    } catch (Exception e) {
                        bundle.putString("lat", "0");
                        bundle.putString("lng", "0");
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    mLatLng = tdtLatLng;
                }
            }
        });
    }

    private void initToolbar() {}

    private void initView() {
        initToolbar();
        setTitleText(getResources().getString(R.string.register_comp));
        mEtName = (ClearEditTextView) findViewById(R.id.et_name);
        mEtTel = (ClearEditTextView) findViewById(R.id.et_tel);
        mTvArea = (TextView) findViewById(R.id.tv_area);
        mTvArea.setOnClickListener(this);
        mIvMap = (ImageView) findViewById(R.id.iv_map);
        mIvMap.setOnClickListener(this);
        // This runs before setListen, so the phone watcher does not fire for the prefilled number.
        mEtTel.setText(mUserInfo.getUserPhone());
        mEtDetailArea = (ClearEditTextView) findViewById(R.id.et_detail_area);
        setListen();
    }

    private void getRegionList() {
        String url = WebService.getRegionList();
        // regionListCallback is a field initializer, so it already exists when initUI reaches this
        // call.
        mPresenter = new CommonPresenterImpl(regionListCallback, new ArrayList<ReginEntity>(), ReginEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    public CommonView regionListCallback = new CommonView<List<ReginEntity>>() {
        @Override
        public void getDataList(List<ReginEntity> list) {
            // Replaces the previous list and clears the derived lists, so a repeated response does
            // not duplicate entries.
            mReginList = list;
            mCountryList.clear();
            mProvinceList.clear();
            mCityList.clear();
            for (int i = 0; i < mReginList.size(); i++) {
                if ("0".equals(mReginList.get(i).getClass_parent_id())) {
                    mCountryList.add(mReginList.get(i));
                }
            }

            if (StringUtil.isNotNull("中国")) {
                // Only the first country named 中国 is used; if none matches, mProvinceList stays
                // empty because it was cleared above.
                for (int i = 0; i < mCountryList.size(); i++) {
                    if ("中国".equals(mCountryList.get(i).getClass_name())) {
                        loadProvinceList(mCountryList.get(i).getClass_id());
                        return;
                    }
                }
            }
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("获取省份失败" + error.toString());
        }
    };


    /**
     * Collects every entry whose parent id equals parentId; parentId must be non-null because
     * equals is called on it.
     */
    private void initProvinceView(String parentId) {
        mProvinceList.clear();
        for (int i = 0; i < mReginList.size(); i++) {
            if (parentId.equals(mReginList.get(i).getClass_parent_id())) {
                mProvinceList.add(mReginList.get(i));
            }
        }
    }

    /**
     * onAddressPicker calls this once per province, so building the picker scans the whole region
     * list once for each province.
     */
    private void initCityView(String parentId) {
        mCityList.clear();
        if (parentId != "-1") {
            for (int i = 0; i < mReginList.size(); i++) {
                if (parentId.equals(mReginList.get(i).getClass_parent_id())) {
                    mCityList.add(mReginList.get(i));
                }
            }
        }
    }

    private void loadProvinceList(String countryId) {
        initProvinceView(countryId);
    }

    /**
     * A phone number that fails the check only shows a toast. With isNeedGetLatLng set, navigation
     * waits for the geocode callback with whatFun 1; otherwise the current mLatLng, from the map
     * screen or a picker geocode, is sent at once.
     */
    private void next() {
        if (StringUtil.isMobileNum(mEtTel.getText().toString())) {
            if (isNeedGetLatLng) {
                // The geocode query is the chosen city plus the detail text; the result arrives in
                // getGeoCodeResult.
                mapUtils.getAlmostLatLng(mCity, mEtDetailArea.getText().toString(), 1);
            } else {
                String compName = mEtName.getText().toString();
                String phone = mEtTel.getText().toString();
                Intent intent = new Intent(mContext, RegisterCompanyBusinessActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("description", "该企业尚未填写简介");
                bundle.putString("contact", compName);
                bundle.putString("phone", phone);
                bundle.putString("mProv", mProv);
                bundle.putString("mCity", mCity);
                bundle.putString("mArea", mEtDetailArea.getText().toString());
                try {
                    bundle.putString("lat", String.valueOf(mLatLng.latitude));
                    bundle.putString("lng", String.valueOf(mLatLng.longitude));
                } catch (Exception e) {
                    bundle.putString("lat", "0");
                    bundle.putString("lng", "0");
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            StringUtil.showToast("请输入正确的手机号码");
        }
    }

    private void setListen() {
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher sets its flag from whether the field is empty, then re-evaluates
                // the button.
                if (s.length() == 0)
                    isEtNameHasValue = false;
                else isEtNameHasValue = true;
                setTitleRight();
            }
        });
        mEtTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0)
                    isEtTel = false;
                else isEtTel = true;
                setTitleRight();
            }
        });
        mEtDetailArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change marks the coordinates stale, including the setText from an address
                // event; onEventMainThread clears the mark right after its setText.
                if (s.length() == 0)
                    isEtDetailArea = false;
                else isEtDetailArea = true;
                //去的经纬度
                isNeedGetLatLng = true;
                setTitleRight();
            }
        });
    }

    private void setTitleRight() {
        // Example: name "Acme", prefilled phone, detail "No. 5", but an empty area label keeps the
        // button grey and disabled. It turns blue only after a picker choice or an address event
        // sets mTvArea.
        if (isEtNameHasValue && isEtDetailArea && isEtTel && !TextUtils.isEmpty(mTvArea.getText().toString())) {
            navFragment.rightNavBtn.setTextColor(mContext.getResources().getColor(R.color.city_text_blue));
            navFragment.rightNavBtn.setEnabled(true);
        } else {
            navFragment.rightNavBtn.setTextColor(mContext.getResources().getColor(R.color.gery_subtitle));
            navFragment.rightNavBtn.setEnabled(false);
        }
    }

    /**
     * On success it shows a toast and navigates to RegisterCompanyBusinessActivity without extras.
     */
    public CommonView createCompanyCallback = new CommonView<String>() {

        @Override
        public void getDataList(String record) {
            StringUtil.showToast("创建成功");
            Intent intent = new Intent(mContext, RegisterCompanyBusinessActivity.class);
            navigatorTo(RegisterCompanyBusinessActivity.class, intent);
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("创建失败" + error.toString());
        }

    };

    /**
     * Rebuilds the picker model from mProvinceList on every open: one Province per entry, each
     * holding City entries taken from initCityView.
     */
    public void onAddressPicker() {
        try {
            ArrayList<Province> provinceList = new ArrayList<>();
            //创建省列表，将所有的省对象放进省列表里
            for (int indexProvinceList = 0; indexProvinceList < mProvinceList.size(); indexProvinceList++) {
                List<Area> listCity = new ArrayList<>();
                Province pro = new Province();
                pro.setAreaName(mProvinceList.get(indexProvinceList).getClass_name());
                pro.setAreaId(mProvinceList.get(indexProvinceList).getClass_id());
                initCityView(mProvinceList.get(indexProvinceList).getClass_id());
                for (int i = 0; i < mCityList.size(); i++) {
                    Area areaCity = new City();
                    areaCity.setAreaId(mCityList.get(i).getClass_id());
                    areaCity.setAreaName(mCityList.get(i).getClass_name());
                    listCity.add(areaCity);
                }
                // A province with no child entries gets one blank-named City. Picking it leaves
                // mCity as "" and the label as the province name plus a space.
                if (listCity.size() == 0) {
                    Area areaCity = new City();
                    areaCity.setAreaName("");
                    areaCity.setAreaId("");
                    listCity.add(areaCity);
                }
                pro.setCities(listCity);
                provinceList.add(pro);
            }
            AddressPicker picker = new AddressPicker(this, provinceList);
            picker.setTextColor(getResources().getColor(R.color.city_text_blue), getResources().getColor(R.color.black_3333333));
            picker.setHideProvince(false);
            // Only the province and city columns are shown; county is never read in the listener.
            picker.setHideCounty(true);
            picker.setColumnWeight(0.8f, 1.0f);
            picker.setSelectedItem("福建", "厦门", "");
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    mProv = province.getAreaName();
                    mCity = city.getAreaName();
                    mTvArea.setText(province.getAreaName() + " " + city.getAreaName());
                    // whatFun 0 only stores the result in mLatLng; navigation still waits for
                    // next().
                    mapUtils.getAlmostLatLng(mCity, mEtDetailArea.getText().toString(), 0);
                    setTitleRight();
                }
            });
            picker.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area:
                onAddressPicker();
                break;
            case R.id.iv_map:
                // When requestSomePermissionCallBack returns true, the address screen opens at
                // once; otherwise the callback opens it, whatever isYes reports.
                if (PermissionsUtils.requestSomePermissionCallBack(
                        RegisterCompanyInfoActivity.this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                        getResources().getString(R.string.permission_location_windowtitle),
                        getResources().getString(R.string.permission_location_windowcontent),
                        getResources().getString(R.string.permission_location),
                        new PermissionsUtils.permissioncallback() {
                            @Override
                            public void callback(boolean isYes) {
                                startAddAddress();
                            }
                        })) {
                    startAddAddress();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers to methods named onEventMainThread on the main thread, so views
     * can be updated directly here.
     */
    public void onEventMainThread(EventMsg eventMsg) {
        if (eventMsg.msg == Contents.EVENT_COMPANY_ADDRESS_SUCCESS) {
            Bundle bun = eventMsg.data;
            // Bundle.getDouble returns 0.0 for a missing key, so an absent point becomes (0, 0).
            Double lat = bun.getDouble("lat");
            Double lng = bun.getDouble("lng");
            String address = bun.getString("address");
            // The picked province and city replace the fields.
            String prov = bun.getString("pro");
            String city = bun.getString("city");
            this.mProv = prov;
            this.mCity = city;
            mTvArea.setText(prov + " " + city);
            mEtDetailArea.setText(address);
            // After setText, whose watcher asks for a geocode: the picked point is kept.
            isNeedGetLatLng = false;
            mLatLng = new TdtLatLng(lat, lng);
        }
        // Closes this step once the company has been created.
        if (eventMsg.msg == Contents.EVENT_COMPANY_CREATE_SUCCESS) {
            finish();
        }
    }

    /**
     * Sends the current province, city and detail text with a zero point. Its keys pro, city,
     * address, lat and lng match those read back in onEventMainThread.
     */
    public void startAddAddress() {
        Intent intent = new Intent(RegisterCompanyInfoActivity.this,
                AddCompanyAddressActivity.class);
        intent.putExtra("intentType", 0);
        intent.putExtra("dataType", 1);
        Bundle bundle = new Bundle();
        bundle.putString("pro", mProv);
        bundle.putString("city", mCity);
        bundle.putString("address", mEtDetailArea.getText().toString());
        bundle.putDouble("lat", 0.0);
        bundle.putDouble("lng", 0.0);
        intent.putExtras(bundle);
        navigatorTo(AddCompanyAddressActivity.class, intent);
    }
}
