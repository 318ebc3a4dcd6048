/*
 * Lets a user type a company name, search the server for matching companies, and either bind to
 * one of them or fill in a creation form with contact fields and a region picker. Region data is
 * requested once in initUI and kept as a flat list. The country, province and city lists are
 * filtered from that list by parent id, and onEventMainThread applies region choices that arrive
 * as EventBus messages. Each request replaces mPresenter with a new presenter tied to one of the
 * callback objects, and that callback updates the views when the response comes back. The activity
 * registers with EventBus in initUI and unregisters in onDestroy.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.stonemall.comp.adapter.CompAdapter;
import com.velvito.stonemall.comp.entity.SearchCompEntity;
import com.velvito.stonemall.mine.entity.ReginEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.CTButton;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建我的企业
 */
public class ToBeCompanyCreateActivity extends AbsSubActivity {
    private CTButton mOk;
    private EditText mName, mLinkName, mLinkPhone, mAddress;
    private TextView mProvince, mCountry, mCity;
    private View mProvinceView, mCountryView, mCityView;
    /**
     * Flat region list from the server, from which every country, province and city list is
     * filtered by parent id. It is set only in regionListCallback, so it stays null until that
     * response arrives.
     */
    private List<ReginEntity> mReginList;
    /**
     * Children of the chosen country, refilled by initProvinceView. It is passed to the region
     * picker as an ArrayList extra, which is why it is declared as ArrayList.
     */
    private ArrayList<ReginEntity> mProvinceList;
    private ArrayList<ReginEntity> mCountryList;
    private ArrayList<ReginEntity> mCityList;
    /**
     * These two layouts are toggled against each other, so only one is visible, depending on
     * whether the name search found matches.
     */
    private View mCreateLayoutView, mConpanyListLayout;
    private XListView mMatchCompanyList;
    private ArrayList<SearchCompEntity> mCompanylist;
    private CompAdapter compAdapter;
    /**
     * Never changed in this class, so each search response clears the match list before adding its
     * rows.
     */
    private int pageIndex = 1;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.my_tobe_company_create_activity;
    }

    @Override
    public void initUI() {
        setTitleText("创建我的企业");
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mProvinceList = new ArrayList<ReginEntity>();
        mCountryList = new ArrayList<ReginEntity>();
        mCityList = new ArrayList<ReginEntity>();
        mConpanyListLayout = findViewById(R.id.my_tobe_companyListLayout);
        mCreateLayoutView = findViewById(R.id.my_tobe_createLayout);
        mMatchCompanyList = (XListView) findViewById(R.id.my_tobe_companyMatchList);
        mCompanylist = new ArrayList<>();
        compAdapter = new CompAdapter(this, mCompanylist);
        mMatchCompanyList.setAdapter(compAdapter);
        // Load-more stays off until a response reports more matches than are listed.
        mMatchCompanyList.setPullLoadEnable(false);
        mName = (EditText) findViewById(R.id.my_tobe_company_create_activity_name);
        mLinkName = (EditText) findViewById(R.id.my_tobe_company_create_activity_linkName);
        mLinkPhone = (EditText) findViewById(R.id.my_tobe_company_create_activity_linkPhone);
        mAddress = (EditText) findViewById(R.id.my_tobe_company_create_activity_address);
        mProvinceView = findViewById(R.id.my_setting_shipping_address_activity_provinceView);
        mCountryView = findViewById(R.id.my_setting_shipping_address_activity_countryView);
        // The country row is hidden and the country text is set to 中国 when regions load.
        mCountryView.setVisibility(View.GONE);
        mCityView = findViewById(R.id.my_setting_shipping_address_activity_cityView);
        mProvince = (TextView) findViewById(R.id.my_setting_shipping_address_activity_province);
        mCountry = (TextView) findViewById(R.id.my_setting_shipping_address_activity_country);
        mCity = (TextView) findViewById(R.id.my_setting_shipping_address_activity_city);
        mOk = (CTButton) findViewById(R.id.my_tobe_company_create_activity_ok);
        mOk.addEditText(mName, mLinkName, mLinkPhone, mProvince, mCity, mAddress);

        // The region callback also installs the region row click listeners, so tapping those rows
        // does nothing before the response arrives.
        getRegionList();// 初始化地址数据

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A second tap within 1500 ms of an accepted tap only shows a toast and does not
                // run save again.
                if (quickDoubleClick()) {
                    StringUtil.showToast("正在创建...");
                    return;
                }
                save();
            }
        });
        mName.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // The search is skipped only when the trimmed name is empty and the cursor is at
                // position 0; in that case the form is shown. Any other edit sends a new search,
                // one per keystroke.
                if (mName.getSelectionStart() <= 0
                        && mName.getText().toString().trim().equals("")) {
                    mConpanyListLayout.setVisibility(View.GONE);
                    mCreateLayoutView.setVisibility(View.VISIBLE);
                    return;
                }

                initData();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

        mMatchCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    AlertDialog dialog = new AlertDialog(ToBeCompanyCreateActivity.this);
                    dialog.setButton3("取消", new AlertDialog.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            System.out.println("dialog.setButton2");
                            // Clearing the name re-enters the text watcher above, which treats the
                            // empty name as blank and shows the form again.
                            mName.setText("");
                        }
                    });
                    // A row at position p maps to mCompanylist index p - 1. An index outside the
                    // list throws, and the catch below turns that into a toast.
                    dialog.setMessage("您要绑定\"" + mCompanylist.get(position - 1).getCompanyName()
                            + "\",升级为企业用户吗？");
                    dialog.setButton2(getString(R.string.apply_bind), new AlertDialog.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Binding is requested with the company id of the same row whose name
                            // the message shows.
                            applyForBindCompany(mCompanylist.get(position - 1).getCompanyId());
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    StringUtil.showToast("无法绑定当前企业为企业用户");
                }
            }
        });
    }

    private void initData() {
        // The name and the sort strings are URL-encoded, so "company_level|company_grow" is sent
        // as "company_level%7Ccompany_grow". The two empty strings and pageIndex are passed as
        // they are.
        String url = WebService.getCompanyList(URLEncoder.encode(mName.getText().toString().trim()),
                "", "", URLEncoder.encode(sort_name), URLEncoder.encode(sort_other), pageIndex);

        // Every request builds a fresh presenter with a String result type and stores it in the
        // shared mPresenter, so mPresenter always refers to the most recent request.
        mPresenter = new CommonPresenterImpl(companySearchCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void applyForBindCompany(String companyId) {
        // Both paths of submitCallback turn this loading animation off again.
        setIsLoadingAnim(true);

        String url = WebService.applyForBindCompany(companyId);
        mPresenter = new CommonPresenterImpl(submitCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void getRegionList() {
        setIsLoadingAnim(true);

        String url = WebService.getRegionList();
        // Asks for a list result with ReginEntity elements, so regionListCallback receives
        // List<ReginEntity> rather than raw text.
        mPresenter = new CommonPresenterImpl(regionListCallback, new ArrayList<ReginEntity>(),
                ReginEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    private List<ReginEntity> getReginList() {
        return mReginList;
    }

    private void setReginList(List<ReginEntity> mReginList) {
        this.mReginList = mReginList;
    }

    /**
     * Collects the regions whose parent id equals id, shows the first one's name and loads that
     * province's cities. If there are no children, the province text is cleared and the cities are
     * reset with "-1".
     */
    private void initProvinceView(String id) {
        mProvinceList.clear();
        for (int i = 0; i < getReginList().size(); i++) {
            if (id.equals(getReginList().get(i).getClass_parent_id())) {
                mProvinceList.add(getReginList().get(i));
            }
        }

        if (!mProvinceList.isEmpty()) {
            mProvince.setText(mProvinceList.get(0).getClass_name());
            initCityView(mProvinceList.get(0).getClass_id());
        } else {
            mProvince.setText("");
            initCityView("-1");
        }
    }

    /**
     * The city text is cleared only when no city matches. Otherwise the earlier city name stays
     * shown until a new one is picked.
     */
    private void initCityView(String id) {
        mCityList.clear();
        if (id != "-1") {
            for (int i = 0; i < getReginList().size(); i++) {
                if (id.equals(getReginList().get(i).getClass_parent_id())) {
                    mCityList.add(getReginList().get(i));
                }
            }
        }

        if (mCityList.isEmpty()) {
            mCity.setText("");
        }
    }

    /**
     * Each region row opens ReginActivity with its candidate list, a title and a number under
     * "eventMsg". This method runs only after the region data has arrived.
     */
    private void initListener() {
        mProvinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ToBeCompanyCreateActivity.this, ReginActivity.class);
                // The list object is read at click time, so the picker gets whatever the latest
                // country or province choice left in it.
                intent.putParcelableArrayListExtra("reginList", mProvinceList);
                intent.putExtra("title", "选择省");
                intent.putExtra("eventMsg", 1014);
                navigatorTo(ReginActivity.class, intent);
            }
        });

        mCountryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ToBeCompanyCreateActivity.this, ReginActivity.class);
                intent.putParcelableArrayListExtra("reginList", mCountryList);
                intent.putExtra("title", "选择国家");
                intent.putExtra("eventMsg", 1013);
                navigatorTo(ReginActivity.class, intent);
            }
        });

        mCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ToBeCompanyCreateActivity.this, ReginActivity.class);
                intent.putParcelableArrayListExtra("reginList", mCityList);
                intent.putExtra("title", "选择市");
                intent.putExtra("eventMsg", 1015);
                navigatorTo(ReginActivity.class, intent);
            }
        });
    }

    private void initCountryView() {
        initListener();
    }

    /**
     * Static, so the flag is shared by every instance of this activity, not just the current one.
     */
    private static boolean doublePressedOnce;

    public static boolean quickDoubleClick() {
        if (doublePressedOnce) {
            return true;
        }
        doublePressedOnce = true;
        // The Handler is created on the click's thread, the main thread, and clears the flag 1500
        // ms later. For example, taps at 0 ms and 800 ms let only the first through, and a tap at
        // 1600 ms is accepted again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doublePressedOnce = false;
            }
        }, 1500);
        return false;
    }

    private void save() {
        // The phone is checked first, so an invalid number stops here before the loading animation
        // starts.
        if (!StringUtil.isMobileNum(mLinkPhone.getText().toString())) {
            StringUtil.showToast("请输入正确的手机号码");
            return;
        }
        setIsLoadingAnim(true);

        // Reads the shown text of all seven fields, including the country, which was set to 中国
        // when the regions loaded.
        String name = mName.getText().toString(), linkName = mLinkName.getText()
                .toString(), linkPhone = mLinkPhone.getText().toString(), country = mCountry
                .getText().toString(), province = mProvince.getText().toString(), city = mCity
                .getText().toString(), address = mAddress.getText().toString();
    }

    /**
     * Sort keys and directions pair up by position across the "|" separators, giving company_level
     * DESC and then company_grow DESC.
     */
    private String sort_name = "company_level|company_grow";// 按企业等级、成长性从高到低排序
    private String sort_other = "DESC|DESC";

    public CommonView companySearchCallback = new CommonView<String>() {
        @Override
        public void showError(Object e) {
            setIsLoadingAnim(false);
            // Both list indicators are stopped on failure as well, so a refresh spinner is not
            // left running.
            mMatchCompanyList.stopRefresh();
            mMatchCompanyList.stopLoadMore();
        }

        @Override
        public void getDataList(String result) {
            setIsLoadingAnim(false);
            // The TypeToken keeps the nested generic type so Gson can build
            // BasePageResponse<List<SearchCompEntity>> from the JSON.
            Type type = new TypeToken<BasePageResponse<List<SearchCompEntity>>>() {
            }.getType();
            BasePageResponse<List<SearchCompEntity>> compResult = (BasePageResponse<List<SearchCompEntity>>) GsonUtils
                    .getMutileBean(result, type);

            // A total of 0 shows the creation form; any other total shows the match list instead.
            if (compResult.getTotal() == 0) {
                mCreateLayoutView.setVisibility(View.VISIBLE);
                mConpanyListLayout.setVisibility(View.GONE);
            } else {
                mConpanyListLayout.setVisibility(View.VISIBLE);
                mCreateLayoutView.setVisibility(View.GONE);
            }

            if (pageIndex == 1) {
                mCompanylist.clear();
            }

            mCompanylist.addAll(compResult.getRows());
            compAdapter.notifyDataSetChanged();
            // Load-more stays enabled while fewer rows are held than the server total. For
            // example, 10 of 25 enables it and 25 of 25 disables it.
            if (mCompanylist.size() < compResult.getTotal()) {
                mMatchCompanyList.setPullLoadEnable(true);
            } else {
                mMatchCompanyList.setPullLoadEnable(false);
            }
            mMatchCompanyList.stopRefresh();
            mMatchCompanyList.stopLoadMore();
        }
    };

    public CommonView createCompanyCallback = new CommonView<String>() {
        @Override
        public void showError(Object e) {
            setIsLoadingAnim(false);
            StringUtil.showToast("创建失败" + e.toString());
        }

        @Override
        public void getDataList(String result) {

            // On success the activity opens CreateCompanySuccess and then stops the loading
            // animation.
            Intent intent = new Intent(ToBeCompanyCreateActivity.this, CreateCompanySuccess.class);
            navigatorTo(CreateCompanySuccess.class, intent);
            setIsLoadingAnim(false);
        }
    };

    public CommonView submitCallback = new CommonView<String>() {
        @Override
        public void showError(Object e) {
            setIsLoadingAnim(false);
            StringUtil.showToast("提交失败：" + e.toString());
        }

        @Override
        public void getDataList(String result) {
            setIsLoadingAnim(false);
            StringUtil.showCustomToast("您已提交申请,如需要加急,请联系客服!", ToBeCompanyCreateActivity.this);
            // Posts the event to every registered subscriber before closing. This activity is also
            // registered, so onEventMainThread receives it too.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_TOBE_COMPANY));
            finish();
        }
    };

    public CommonView regionListCallback = new CommonView<List<ReginEntity>>() {
        @Override
        public void showError(Object e) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取省份失败" + e.toString());
        }

        @Override
        public void getDataList(List<ReginEntity> result) {
            // Countries are the entries whose parent id is "0". Provinces and cities are filtered
            // from the same stored list later.
            setReginList(result);

            mCountryList.clear();
            mProvinceList.clear();
            mCityList.clear();
            for (int i = 0; i < getReginList().size(); i++) {
                if ("0".equals(getReginList().get(i).getClass_parent_id())) {
                    mCountryList.add(getReginList().get(i));
                }
            }

            // The region row click listeners are installed only here, after the data has arrived.
            initCountryView();
            mCountry.setText("中国");


            // The current province text is saved because initProvinceView overwrites it with the
            // first province of 中国. On the first load the field is empty, so it is restored to
            // empty.
            String provinceTemp = mProvince.getText().toString();
            String cityTemp = mCity.getText().toString();
            // 将国家置为中国
            for (int i = 0; i < mCountryList.size(); i++) {
                if ("中国".equals(mCountryList.get(i).getClass_name())) {
                    initProvinceView(mCountryList.get(i).getClass_id());
                    break;
                }
            }

            mProvince.setText(provinceTemp);
            // If the saved name matches a province under 中国, that province's cities are loaded. If
            // it does not match, the cities of the first province stay loaded.
            if (!"".equals(provinceTemp)) {
                for (int i = 0; i < mProvinceList.size(); i++) {
                    if (provinceTemp.equals(mProvinceList.get(i).getClass_name())) {
                        initCityView(mProvinceList.get(i).getClass_id());
                        break;
                    }
                }
            }

            setIsLoadingAnim(false);
        }
    };

    /**
     * EventBus delivers onEventMainThread calls on the main thread, so these cases can touch views
     * directly. A country pick reloads the provinces and shows the first one, a province pick
     * reloads the cities, and a city pick only sets the text.
     */
    public void onEventMainThread(EventMsg msg) {
        switch (msg.msg) {
            case Contents.EVENT_MSG_ADD_ADDRESS_COUNTRY:
                // The chosen region arrives as a Parcelable ReginEntity under the key "data" in
                // msg.data.
                ReginEntity country = msg.data.getParcelable("data");
                initProvinceView(country.getClass_id());
                mCountry.setText(country.getClass_name());
                break;

            case Contents.EVENT_MSG_ADD_ADDRESS_PROVINCE:
                ReginEntity province = msg.data.getParcelable("data");
                mProvince.setText(province.getClass_name());
                initCityView(province.getClass_id());
                break;

            case Contents.EVENT_MSG_ADD_ADDRESS_CITY:
                ReginEntity city = msg.data.getParcelable("data");
                mCity.setText(city.getClass_name());
                break;
            case Contents.EVENT_MSG_TOBE_COMPANY:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no more events are delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
