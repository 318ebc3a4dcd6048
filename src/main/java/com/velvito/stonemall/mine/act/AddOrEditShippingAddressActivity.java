/*
 * Runs a form screen that creates a new shipping address or, when an "address" entity arrives in
 * the intent, edits that one. At start it binds the views, fills the form from any passed entity,
 * and fetches a flat region list. The region callback sorts that list by parent id into countries,
 * provinces of the country named "中国", and cities. The province and city come either from a
 * two-column picker built from those lists or from a map screen that posts its result back over
 * EventBus; both write the shared mProv and mCity. The save button is enabled only while all four
 * fields are filled, and a successful add or edit posts a modify event and closes the screen.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.Area;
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
import com.hjq.permissions.XXPermissions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
 * 添加收货地址界面
 * */
public class AddOrEditShippingAddressActivity extends AbsSubNewActivity implements View.OnClickListener {

    private EditText mTvName;
    private EditText mTvPhone;
    /**
     * Non-null only when an entity was passed under "address", which puts the screen in edit mode;
     * its id is what editPostAddress sends.
     */
    private CompanyAddressEntity mCompanyAddress;

    /**
     * Shows the chosen "province city" label; save and setTitleRight treat non-empty text here as
     * a chosen region, since no watcher tracks it.
     */
    private TextView mTvNameAddress;
    private ImageView mIvAddress;
    private RelativeLayout mAddressLayout;
    private EditText mTvSubNameAddress;
    /**
     * Holds the coordinates from the last map-pick event.
     */
    private TdtLatLng mLatLng;

    /**
     * These three flags record whether each EditText currently has text; the watchers in setListen
     * set them and setTitleRight combines them.
     */
    private boolean isEtName;
    private boolean isEtPhone;
    private boolean isEtSubNameAddress;


    /**
     * Packs the current province, city and detail text into the intent for the map screen, under
     * the same keys onEventMainThread reads back; lat and lng are always written as 0 here,
     * whatever mLatLng holds.
     */
    private void Bundle(Intent intent) {
        Bundle extras = new Bundle();
        extras.putString("pro", mProv);
        extras.putString("city", mCity);
        extras.putString("address", mTvSubNameAddress.getText().toString());
        extras.putDouble("lat", 0);
        extras.putDouble("lng", 0);
        intent.putExtras(extras);
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_add_or_edit_shipping_address;
    }

    /**
     * Order matters: initView attaches the text watchers before initGetIntent writes prefilled
     * text, so the flags get set, and initOtherData creates the lists before the region callback
     * clears and fills them.
     */
    @Override
    public void initUI() {
        // 注册EventBus
        EventBus.getDefault().register(this);
        initView();
        initGetIntent();
        initListen();
        initOtherData();
        getRegionList();

        // The button's colour and enabled state are afterwards driven by setTitleRight.
        initRightNavButton2(getString(com.hyphenate.easeui.R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        }, true, R.color.gery_subtitle);

    }

    /**
     * Country is always sent as "中国"; province and city come from mProv and mCity, set by the
     * picker, the map event or the passed entity.
     */
    private void addPostAddress() {
        setIsLoadingAnim(true);
        String urlStr = WebService.addPostAddress(mTvName.getText().toString(), mTvPhone.getText().toString(),
                "中国", mProv, mCity, mTvSubNameAddress.getText().toString());
        // Each request replaces the presenter, so the reply goes to the view passed here; the
        // empty String and BACK_STRING select a plain string result.
        mPresenter = new CommonPresenterImpl(addSaveView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(urlStr);
    }

    private void editPostAddress() {
        setIsLoadingAnim(true);
        // Same fields as the add request plus the entity's id, with the reply going to
        // editSaveView.
        String urlStr = WebService.editPostAddress(mCompanyAddress.getId(),
                mTvName.getText().toString(), mTvPhone.getText().toString(), "中国", mProv, mCity,
                mTvSubNameAddress.getText().toString());
        mPresenter = new CommonPresenterImpl(editSaveView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(urlStr);
    }

    /**
     * Called once from initUI; the reply is parsed as a list of ReginEntity and handled by
     * regionView.
     */
    private void getRegionList() {
        setIsLoadingAnim(true);
        String urlStr = WebService.getRegionList();
        mPresenter = new CommonPresenterImpl(regionView, new ArrayList(), ReginEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(urlStr);
    }

    /**
     * Rebuilds mCityList from the full flat list by a linear scan for entries whose parent id
     * matches; the id "-1" leaves the list empty.
     */
    private void initCityView(String parentId) {
        //防止重复增加
        mCityList.clear();
        if (!"-1".equals(parentId)) {
            for (int i = 0; i < mReginList.size(); i++) {
                if (parentId.equals(mReginList.get(i).getClass_parent_id())) {
                    mCityList.add(mReginList.get(i));
                }
            }
        }
    }

    private void initGetIntent() {
        mCompanyAddress = (CompanyAddressEntity) getIntent().getSerializableExtra("address");
        if (mCompanyAddress != null) {
            mTvName.setText(mCompanyAddress.getName());
            mTvPhone.setText(mCompanyAddress.getPhone());
            // Joined with no separator, so country "中国", province "福建" and city "厦门" show as
            // "中国福建厦门", while the picker and map event insert a space.
            mTvNameAddress.setText(mCompanyAddress.getCountry()
                    + mCompanyAddress.getProv()
                    + mCompanyAddress.getCity());
            mTvSubNameAddress.setText(mCompanyAddress.getArea());
            mProv = mCompanyAddress.getProv();
            mCountry = mCompanyAddress.getCountry();
            mCity = mCompanyAddress.getCity();
        }
    }

    private void initListen() {
        mAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddressPicker();
            }
        });
    }

    /**
     * Only the region lists are created here; mReginList stays null until the region request
     * returns.
     */
    private void initOtherData() {
        mProvinceList = new ArrayList<>();
        mCountryList = new ArrayList<>();
        mCityList = new ArrayList<>();
    }

    /**
     * Keeps only direct children of the given id, so passing a country id yields its provinces.
     */
    private void initProvinceView(String parentId) {
        //防止重复增加
        mProvinceList.clear();

        for (int i = 0; i < mReginList.size(); i++) {
            if (parentId.equals(mReginList.get(i).getClass_parent_id())) {
                mProvinceList.add(mReginList.get(i));
            }
        }
    }

    private void initView() {
        setTitleText(getString(R.string.add_take_address));
        mTvName = (EditText) findViewById(R.id.tv_name);
        mTvPhone = (EditText) findViewById(R.id.tv_phone);
        mTvNameAddress = (TextView) findViewById(R.id.tv_name_address);
        mIvAddress = (ImageView) findViewById(R.id.iv_address);
        mAddressLayout = (RelativeLayout) findViewById(R.id.address_layout);
        mTvSubNameAddress = (EditText) findViewById(R.id.tv_sub_name_address);
        // The location icon goes to onClick, while the row click for the picker is wired in
        // initListen.
        mIvAddress.setOnClickListener(this);
        setListen();
    }

    /**
     * 保存按钮事件
     **/
    private void save() {
        // Checks run in order: region label, detail text, then phone format; the name is not
        // checked here and only gates the button.
        if (mTvNameAddress.getText().toString().trim().equals("")) {
            StringUtil.showToast("请选择省份城市");
            return;
        }
        if (mTvSubNameAddress.getText().toString().trim().equals("")) {
            StringUtil.showToast("请输入详细地址");
            return;
        }
        if (!StringUtil.isMobileNum(mTvPhone.getText().toString())) {
            StringUtil.showToast("请输入正确的手机号码");
            return;
        }
        // With a passed entity whose id fails isNotNull, save sends nothing and shows no message.
        if (mCompanyAddress != null) {
            if (StringUtil.isNotNull(mCompanyAddress.getId())) {
                editPostAddress();
            }
        } else {
            addPostAddress();
        }
    }

    private void setListen() {
        mTvName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Any character, even a space, counts as filled for the button, though save trims
                // the region and detail text before checking.
                if (arg0.length() == 0) {
                    isEtName = false;
                    // 输入框不为空输入点击变可点击
                } else {
                    isEtName = true;
                }
                setTitleRight();
            }

        });

        mTvPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.length() == 0) {
                    isEtPhone = false;
                    // 输入框不为空输入点击变可点击
                } else {
                    isEtPhone = true;
                }
                setTitleRight();
            }

        });

        mTvSubNameAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.length() == 0) {
                    isEtSubNameAddress = false;
                    // 输入框不为空输入点击变可点击
                } else {
                    isEtSubNameAddress = true;
                }
                setTitleRight();
            }

        });
    }

    /**
     * For example, name, phone and detail filled but no region chosen leaves the button grey and
     * disabled until the picker or map event sets the label and calls this again.
     */
    private void setTitleRight() {

        if (isEtName && isEtPhone
                && isEtSubNameAddress && !TextUtils.isEmpty(mTvNameAddress.getText().toString())) {
            navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.city_text_blue));
            navFragment.rightNavBtn.setEnabled(true);
        } else {
            navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.gery_subtitle));
            navFragment.rightNavBtn.setEnabled(false);
        }
    }

    /**
     * Opens the map-pick screen with the current values; its answer returns through
     * onEventMainThread, not through an activity result.
     */
    public void intentToAddress() {
        Intent intent = new Intent(this, AddCompanyAddressActivity.class);
        intent.putExtra("intentType", 0);
        intent.putExtra("dataType", 1);
        Bundle(intent);
        navigatorTo(AddCompanyAddressActivity.class, intent);
    }

    /**
     * Converts the provinces in mProvinceList into picker entries, each carrying its child cities;
     * if the region list has not arrived yet, the picker gets no provinces.
     */
    public void onAddressPicker() {
        try {
            ArrayList<String> provinces = new ArrayList<>();
            ArrayList<Province> mProvinceDatas = new ArrayList<>();
            for (int i = 0; i < mProvinceList.size(); i++) {
                List<Area> Citys = new ArrayList<>();
                Province province = new Province();
                province.setAreaName(mProvinceList.get(i).getClass_name());
                province.setAreaId(mProvinceList.get(i).getClass_id());

                // Reuses mCityList for each province, so after the loop it holds only the last
                // province's cities.
                initCityView(mProvinceList.get(i).getClass_id());
                for (int k = 0; k < mCityList.size(); k++) {
                    Area city = new City();
                    city.setAreaId(mCityList.get(k).getClass_id());
                    city.setAreaName(mCityList.get(k).getClass_name());
                    Citys.add(city);
                }
                // A province with no child cities gets one city with empty name and id, so every
                // province entry carries at least one city.
                if (Citys.size() == 0) {
                    Area city = new City();
                    city.setAreaName("");
                    city.setAreaId("");
                    Citys.add(city);
                }
                province.setCities(Citys);
                mProvinceDatas.add(province);

            }
            AddressPicker picker = new AddressPicker(this, mProvinceDatas);

            picker.setTextColor(getResources().getColor(R.color.city_text_blue), getResources().getColor(R.color.black_3333333));
            picker.setHideProvince(false);
            // Hiding the county column gives the two-column province and city picker that matches
            // the two stored fields.
            picker.setHideCounty(true);
            picker.setColumnWeight(0.8f, 1.0f);
            // Initial selection is 福建 and 厦门 whatever mProv and mCity currently hold.
            picker.setSelectedItem("福建", "厦门", "");
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    // Updates the same shared fields that the map event writes, then re-evaluates
                    // the save button because the label has changed.
                    mProv = province.getAreaName();
                    mCity = city.getAreaName();
                    mTvNameAddress.setText(province.getAreaName() + " " + city.getAreaName());
                    setTitleRight();

                    String address = province.getAreaName() + " " + city.getAreaName();
                }

            });
            picker.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_address:
                //动态申请定位权限
                if (!XXPermissions.isHasPermission(AddOrEditShippingAddressActivity.this, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
                    XXPermissions.with(AddOrEditShippingAddressActivity.this)
                            .permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                            .request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        intentToAddress();
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    StringUtil.showToast("需要定位权限才能使用此功能");
                                }
                            });
                    return;
                }
                intentToAddress();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initUI so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventMsg eventMsg) {
        // 接收地图选点界面回传的地址
        if (eventMsg.msg == Contents.EVENT_COMPANY_ADDRESS_SUCCESS) {
            // These keys match the ones Bundle(Intent) writes for the map screen.
            Bundle bundle = eventMsg.data;
            Double lat = bundle.getDouble("lat");
            Double lng = bundle.getDouble("lng");
            String subNameAddress = bundle.getString("address");
            String pro = bundle.getString("pro");
            String city = bundle.getString("city");
            mProv = pro;
            mCity = city;
            // Replaces the whole form address, region label and detail, and then re-evaluates the
            // save button.
            mTvNameAddress.setText(pro + " " + city);
            mTvSubNameAddress.setText(subNameAddress);
            mLatLng = new TdtLatLng(lat, lng);
            setTitleRight();
        }
    }

    /**
     * mProv and mCity start empty and are the values sent on save; mCountry is filled only from a
     * passed entity.
     */
    private String mProv = "";
    private String mCity = "";
    private String mCountry;
    /**
     * A flat list in which each entry names its parent through class_parent_id; top-level
     * countries have parent id "0".
     */
    private List<ReginEntity> mReginList;

    private ArrayList<ReginEntity> mProvinceList;
    private ArrayList<ReginEntity> mCountryList;
    private ArrayList<ReginEntity> mCityList;


    /**
     * Handles the region reply by keeping the flat list and deriving the country and province
     * lists, and also the city list when a province is already known.
     */
    public CommonView regionView = new CommonView<List<ReginEntity>>() {

        @Override
        public void showError(Object errMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取省份失败" + errMsg.toString());
        }

        @Override
        public void getDataList(List<ReginEntity> reginList) {
            mReginList = reginList;
            mCountryList.clear();
            mProvinceList.clear();
            mCityList.clear();
            for (int i = 0; i < mReginList.size(); i++) {
                // Parent id "0" marks top-level entries, which become the country list.
                if ("0".equals(mReginList.get(i).getClass_parent_id())) {
                    mCountryList.add(mReginList.get(i));
                }
            }

            if (StringUtil.isNotNull("中国")) {
                for (int i = 0; i < mCountryList.size(); i++) {
                    if ("中国".equals(mCountryList.get(i).getClass_name())) {
                        // Only the first country named "中国" supplies provinces; without one,
                        // mProvinceList stays empty and the picker has nothing to show.
                        initProvinceView(mCountryList.get(i).getClass_id());
                        break;
                    }
                }
                // In edit mode mProv is already set from the entity, so that province's cities are
                // loaded as well.
                if (StringUtil.isNotNull(mProv)) {
                    for (int i = 0; i < mProvinceList.size(); i++) {
                        if (mProv.equals(mProvinceList.get(i).getClass_name())) {
                            initCityView(mProvinceList.get(i).getClass_id());
                            break;
                        }
                    }
                }
            }
            // The loading indicator is turned off here only after all lists are rebuilt.
            setIsLoadingAnim(false);
        }
    };

    public CommonView editSaveView = new CommonView<String>() {
        @Override
        public void showError(Object errMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存失败:"
                    + errMsg.toString());
        }

        @Override
        public void getDataList(String result) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存成功");
            // Posts the modify event so screens listening for it can refresh, then closes this
            // one.
            EventBus.getDefault().post(
                    new EventMsg(Contents.EVENT_MSG_MODIFY_SHIPPING_ADDRESS));
            finish();
        }
    };
    public CommonView addSaveView = new CommonView<String>() {

        @Override
        public void showError(Object errMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存失败:"
                    + errMsg.toString());
        }

        @Override
        public void getDataList(String result) {
            // Same success path as edit: hide loading, toast, post the modify event and finish.
            setIsLoadingAnim(false);
            StringUtil.showToast("保存成功");
            EventBus.getDefault().post(
                    new EventMsg(Contents.EVENT_MSG_MODIFY_SHIPPING_ADDRESS));
            finish();
        }
    };

}
