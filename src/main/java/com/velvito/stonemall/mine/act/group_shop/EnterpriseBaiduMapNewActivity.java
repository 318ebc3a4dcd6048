/*
 * Lets the user pick a location on a map and returns it to the caller as a serialized MapPoiEntity
 * under "poientity" with RESULT_OK. The screen starts either at the device location or at
 * coordinates passed in the intent. Map taps, location fixes and geocode hits end in a reverse
 * geocode, which resets the nearby list to the resolved point; a nearby search then refills that
 * list. Typed text runs a POI search in the city shown in the city label, filling a second list.
 * currentProvinceCity is shared state, set from the intent, location fixes, reverse geocodes and
 * the city picker, and used to fill empty province or city fields on returned entries.
 */
package com.velvito.stonemall.mine.act.group_shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.Province;

import com.velvito.stonemall.city.CityDatoTonUitls;
import com.velvito.stonemall.city.CityPickMainAct;
import com.velvito.stonemall.mine.adapter.MapPoiListAdapter;
import com.velvito.stonemall.mine.dialog.SelectAddressDialog;
import com.velvito.stonemall.mine.entity.MapPoiEntity;
import com.velvito.stonemall.mine.entity.ProvinceCity;
import com.velvito.stonemall.mine.utils.handler.BaiduMapHandler;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.map.TdtGeoCoder;
import com.velvito.stonetmall.common.map.TdtLatLng;
import com.velvito.stonetmall.common.map.TdtMapView;
import com.velvito.stonetmall.common.map.TdtSearch;
import com.velvito.stonetmall.common.util.StringUtil;
import com.lansara.basetool.tool.XXAreaUtil;
import com.lansara.basetool.tool.input.XXKeyboardUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnterpriseBaiduMapNewActivity extends AbsSubNewActivity {

    private static final int REQ_CODE_TO_CHOOSE = 1;
    private static final int MAkER_RES = R.mipmap.map_icon_location;
    /**
     * The two zoom levels are equal; a map tap instead keeps whatever zoom the map is at.
     */
    private static final float ZOOM_AUTO_LOCATION = 16f;
    private static final float ZOOM_SEARCH = 16f;

    private Context context;

    private RecyclerView recyclerViewpoi, recyclerViewSearch;
    private TdtMapView mapview;
    private TextView tv_current_location;
    private EditText et_edit_address;
    private ImageView iv_location;
    private MapPoiListAdapter poiListAdapter;
    private MapPoiListAdapter poiSearchAdapter;

    private BaiduMapHandler MAP;
    /**
     * Gates MineLocationListener so only the first location fix is applied. It starts true on
     * entry and is set back to true by the locate button, so later fixes never move the marker.
     */
    private boolean isFirstEntry = true;

    /**
     * Backing lists handed to the two adapters; they are cleared and refilled in place, and each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<MapPoiEntity> dataList = new ArrayList<>();
    private ArrayList<MapPoiEntity> searchList = new ArrayList<>();

    /**
     * Start coordinates from the intent; they stay 0 when the extras are absent.
     */
    private double latitude = 0;
    private double longitude = 0;

    private SelectAddressDialog selectAddressDialog;

    //当前选中的省市信息
    private ProvinceCity currentProvinceCity;

    /**
     * The extra keys "lat", "lon" and "city" must match the ones read back in getLayoutResourceId.
     */
    public static Intent createIntent(Context context, double lat, double longi, String city) {
        Intent intent = new Intent(context, EnterpriseBaiduMapNewActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", longi);
        intent.putExtra("city", city);
        return intent;
    }

    @Override
    public int getLayoutResourceId() {
        getWindow().setBackgroundDrawable(null);
        context = this;
        // Intent extras are read here rather than in initUI; the branch at the end of initUI
        // depends on whether currentProvinceCity was created below.
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("lon", 0);
        String city = getIntent().getStringExtra("city");
        // A null or empty city leaves currentProvinceCity null, which makes initUI locate the
        // device instead of using the passed coordinates.
        if(!TextUtils.isEmpty(city)){
            currentProvinceCity = new ProvinceCity();
            currentProvinceCity.setCity(city);
        }
        return R.layout.activity_enterprise_baidu_map_new;
    }

    @Override
    public void initUI() {
        EventBus.getDefault().register(this);
        setTitleText(getString(R.string.address_map_shop_title));

        recyclerViewSearch = findViewById(R.id.recyclerview_searchpoilist);
        recyclerViewpoi = findViewById(R.id.recyclerview_baidumapnew);
        recyclerViewpoi.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        poiListAdapter = new MapPoiListAdapter(this, dataList);
        // Tapping a nearby entry returns it at once, with empty province or city filled from
        // currentProvinceCity and no extra geocode.
        poiListAdapter.setOnItemClickListener(new MapPoiListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                MapPoiEntity entity =dataList.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("poientity", fillProvinceCity(entity));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerViewpoi.setAdapter(poiListAdapter);
        recyclerViewSearch = findViewById(R.id.recyclerview_searchpoilist);
        recyclerViewSearch.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        poiSearchAdapter = new MapPoiListAdapter(this, searchList);
        // Search entries may lack province or city, so returnSearchPoi may reverse geocode before
        // returning.
        poiSearchAdapter.setOnItemClickListener(new MapPoiListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                returnSearchPoi(searchList.get(position));
            }
        });
        recyclerViewSearch.setAdapter(poiSearchAdapter);

        tv_current_location = findViewById(R.id.tv_enterprise_baidu_cityname);
        iv_location = findViewById(R.id.iv_location);
        // Resetting isFirstEntry lets the next location fix move the marker and reload the lists
        // again.
        iv_location.setOnClickListener(view -> {
            isFirstEntry = true;
            setIsLoadingAnim(true);
            MAP.startLocationToCurrentLocation();
        });

        et_edit_address = findViewById(R.id.edit_enterprise_baidu_input);
        et_edit_address.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The POI search is scoped by the city label's current text. Clearing the field
                // only swaps list visibility; searchList keeps its old entries.
                if(!TextUtils.isEmpty(editable)){
                    MAP.startPoiSearch(tv_current_location.getText().toString(), editable.toString());
                }else{
                    recyclerViewpoi.setVisibility(View.VISIBLE);
                    recyclerViewSearch.setVisibility(View.GONE);
                }

            }
        });

        mapview = findViewById(R.id.mapView_shopaddress);
        MAP = BaiduMapHandler.newInstance(this, mapview);
        MAP.setOnMapClickListener(new MineOnClickListener());
        MAP.setLocationListener(new MineLocationListener());
        MAP.setOnGetGeoCodeResultListener(new MineOnGetGeoCoderResultListener());
        MAP.setOnGetPoiSearchResultListener(new MineOnPoiSearchResultListener());
        MAP.setOnNearbyResultListener(new MineOnNearbyResultListener());
        // No city extra means the device location is used. Otherwise the marker and camera go to
        // the passed point, and a geo search runs on that point.
        if(currentProvinceCity == null){
            setIsLoadingAnim(true);
            MAP.startLocationToCurrentLocation();
        }else{
            setIsLoadingAnim(true);
            MAP.setMarker(latitude, longitude, MAkER_RES);
            MAP.animateMoveTo(latitude, longitude, ZOOM_SEARCH);
            MAP.startGeoSearch(new TdtLatLng(latitude,longitude));
        }
        tv_current_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCity();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MAP.destroyAll();
        // Pairs with the register call at the start of initUI.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventMsg msg) {
        // Missing bundle keys fall back to the same default text for both names. Both names then
        // have a trailing 省 or 市 removed by setCurrentProvinceCity.
        if (msg.msg == Contents.EVENT_MSG_SELECT_CITY_MAP) {
            Bundle bundle =msg.data;
            String cityName = bundle.getString("selectCityName","未知城市");
            String provinceName = bundle.getString("matchProv","未知城市");
            setCurrentProvinceCity(provinceName, cityName, true);
        }
    }

    /**
     * A picked province and city are stored without suffix stripping, and their combined string is
     * geocoded. The answer arrives at MineOnGetGeoCoderResultListener.onGetGeoCodeResult.
     */
    private void initSelectAddressDialog() {
        selectAddressDialog = SelectAddressDialog.newInstance(this);
        selectAddressDialog.setOnAddressPickListener(new SelectAddressDialog.OnAddressPickListener() {
            @Override
            public void onAddressPick(Province province, City city) {
                setCurrentProvinceCity(province.getAreaName(), city.getAreaName(), false);
                MAP.startGeoSearch(currentProvinceCity.toProvinceCityString());
            }
        });
    }

    // 输入框回车或搜索时按地址搜索并收起键盘
    private void initEditText() {
        et_edit_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search or done IME actions, or an Enter key-down, geocode the typed text as an
                // address.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    MAP.startGeoSearch(et_edit_address.getText().toString());
                    XXKeyboardUtil.hideKeyboard(et_edit_address);
                }
                // Returns true for every editor action, so none reach the default handling.
                return true;
            }
        });
    }

    /**
     * 设置省市信息到tv和数据实体中
     */
    private void setCurrentProvinceCity(String province, String city, boolean handlerSuffix) {
        // Always builds a fresh ProvinceCity, so any earlier province and city are dropped even
        // when the arguments are empty.
        currentProvinceCity = new ProvinceCity();
        currentProvinceCity.setProvince(province);
        currentProvinceCity.setCity(city);
        // Only one trailing character is removed, for example "浙江省" becomes "浙江" and "杭州市" becomes
        // "杭州". Null or empty names are stored as given.
        if(handlerSuffix) {
            if (!TextUtils.isEmpty(province)) {
                String lastChar = province.charAt(province.length() - 1) + "";
                if ("省".equals(lastChar)) {
                    province = province.substring(0, province.length() - 1);
                }
                currentProvinceCity.setProvince(province);
            }

            if (!TextUtils.isEmpty(city)) {
                String lastChar = city.charAt(city.length() - 1) + "";
                if ("市".equals(lastChar)) {
                    city = city.substring(0, city.length() - 1);
                }
                currentProvinceCity.setCity(city);
            }
        }
        tv_current_location.setText(currentProvinceCity.getCity());
    }

    private void setETText(String text) {
        et_edit_address.setText(text);
        // Puts the caret at the end of the new text.
        et_edit_address.setSelection(et_edit_address.getText().toString().length());
    }

    /**
     * Cuts at the first 省 and the first 市, keeping both characters. For example, "广东省深圳市南山区" gives
     * "广东省" and "深圳市", and "北京市朝阳区" gives "" and "北京市". Both elements are never null.
     */
    private String[] splitProvinceCity(String detailAddress) {
        String province = "";
        String city = "";
        if (!TextUtils.isEmpty(detailAddress)) {
            int provinceIndex = detailAddress.indexOf("省");
            int cityIndex = detailAddress.indexOf("市");
            if (provinceIndex >= 0) {
                province = detailAddress.substring(0, provinceIndex + 1);
            }
            if (cityIndex >= 0) {
                // The city starts after the province only when 省 comes before 市; otherwise it
                // starts at index 0.
                int start = (provinceIndex >= 0 && provinceIndex < cityIndex) ? provinceIndex + 1 : 0;
                city = detailAddress.substring(start, cityIndex + 1);
            }
        }
        return new String[]{province, city};
    }

    /**
     * Uses the geocoder's own province and city first, and splits formattedAddress only to fill
     * whichever of them is empty. County stands in for a still-empty city. The result is always
     * two non-null strings.
     */
    private String[] extractProvinceCity(TdtGeoCoder.ReverseResult result) {
        String province = result.province != null ? result.province : "";
        String city = result.city != null ? result.city : "";
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            String[] split = splitProvinceCity(result.formattedAddress);
            if (TextUtils.isEmpty(province)) {
                province = split[0];
            }
            if (TextUtils.isEmpty(city)) {
                city = split[1];
            }
        }
        if (TextUtils.isEmpty(city) && !TextUtils.isEmpty(result.county)) {
            city = result.county;
        }
        // When XXAreaUtil.isMunicipalCity accepts the province, the province is overwritten with
        // the city value.
        if (XXAreaUtil.isMunicipalCity(province)) {
            province = city;
        }
        return new String[]{province == null ? "" : province, city == null ? "" : city};
    }

    /**
     * Mutates the entity in place and fills only empty fields. A null entity, or no current
     * province and city, returns the argument unchanged.
     */
    private MapPoiEntity fillProvinceCity(MapPoiEntity entity) {
        if (entity != null && currentProvinceCity != null) {
            if (TextUtils.isEmpty(entity.getProvince())) {
                entity.setProvince(currentProvinceCity.getProvince());
            }
            if (TextUtils.isEmpty(entity.getCity())) {
                entity.setCity(currentProvinceCity.getCity());
            }
        }
        return entity;
    }

    /**
     * A null poi finishes without setting a result. A poi with both names is returned as is.
     * Otherwise the names are looked up from its coordinates before returning.
     */
    private void returnSearchPoi(final MapPoiEntity poi) {
        if (poi == null) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(poi.getProvince()) && !TextUtils.isEmpty(poi.getCity())) {
            finishWithPoi(poi);
            return;
        }

        // Latitude and longitude both exactly 0 are treated as no coordinate, so only the
        // currentProvinceCity fallback is used.
        if (poi.getLat() == 0 && poi.getLon() == 0) {
            finishWithPoi(fillProvinceCity(poi));
            return;
        }

        setIsLoadingAnim(true);
        TdtGeoCoder coder = TdtGeoCoder.newInstance();
        coder.setListener(new TdtGeoCoder.Listener() {
            @Override
            public void onGetGeoCodeResult(TdtLatLng latLng) {
            }

            @Override
            public void onGetReverseGeoCodeResult(TdtGeoCoder.ReverseResult result) {
                // Non-empty geocoded names overwrite the poi's existing values. Any field still
                // empty is then filled from currentProvinceCity, so a null result still returns
                // the poi.
                setIsLoadingAnim(false);
                if (result != null) {
                    String[] address = extractProvinceCity(result);
                    if (!TextUtils.isEmpty(address[0])) {
                        poi.setProvince(address[0]);
                    }
                    if (!TextUtils.isEmpty(address[1])) {
                        poi.setCity(address[1]);
                    }
                }
                finishWithPoi(fillProvinceCity(poi));
            }
        });
        // Asynchronous; the activity finishes only from the listener above, so the loading
        // animation stays on until then.
        coder.reverseGeoCode(new TdtLatLng(poi.getLat(), poi.getLon()));
    }

    /**
     * Same "poientity" key and RESULT_OK as the nearby list click in initUI.
     */
    private void finishWithPoi(MapPoiEntity poi) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("poientity", poi);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 绑定poi到list
    public List<MapPoiEntity> convertPoiList(List<TdtSearch.PoiInfo> list, String defaultProvince) {
        List<MapPoiEntity> result = new ArrayList<>();
        for (TdtSearch.PoiInfo poi : list) {
            TdtLatLng location = poi.location;
            if (location == null) {
                continue;
            }
            MapPoiEntity poiEntity = new MapPoiEntity();
            poiEntity.setLat(location.latitude);
            poiEntity.setLon(location.longitude);
            poiEntity.setLocationname(poi.name);
            poiEntity.setStreet(poi.address);
            parseProvinceCityFromAddress(poiEntity, poi.address, defaultProvince);
            result.add(poiEntity);
        }
        return result;
    }

    /**
     * Province comes from the address text, or else defaultProvince. City comes only from the
     * address text and may be "".
     */
    private void parseProvinceCityFromAddress(MapPoiEntity poiEntity, String address, String defaultProvince) {
        String[] split = splitProvinceCity(address);
        poiEntity.setProvince(TextUtils.isEmpty(split[0]) ? defaultProvince : split[0]);
        poiEntity.setCity(split[1]);
    }

    // -------------------百度地图回调---------------------------------

    // 处理地图点击事件
    public class MineOnClickListener implements BaiduMapHandler.OnMapClickListener {
        private MineOnClickListener() {
        }

        @Override
        public void onMapClick(TdtLatLng latLng) {
            // 单击获取坐标点
            final double latitude = latLng.latitude;
            final double longitude = latLng.longitude;

            // Moves to the tapped point at the current zoom, then reverse geocodes it.
            MAP.setMarker(latitude, longitude, MAkER_RES);
            MAP.animateMoveTo(latitude, longitude, MAP.getCurrentZoomLevel());
            MAP.startReverseGeoSearch(latLng);
        }
    }

    // 处理定位
    public class MineLocationListener implements BaiduMapHandler.OnLocationListener {
        private MineLocationListener() {
        }

        @Override
        public void onReceiveLocation(double lat, double lon, String province, String city, String district) {
            // Only the first fix after entry or after the locate button is used. Every later fix
            // is ignored until the flag is reset.
            if (!isFirstEntry) {
                return;
            }
            isFirstEntry = false;
            MAP.setMarker(lat, lon, MAkER_RES);
            MAP.animateMoveTo(lat, lon, ZOOM_AUTO_LOCATION);
            MAP.startGeoSearch(new TdtLatLng(lat, lon));
            // Suffixes are stripped, for example a fix in "杭州市" shows "杭州" in the city label.
            setCurrentProvinceCity(province, city, true);
        }
    }

    // 处理搜索经纬度
    public class MineOnGetGeoCoderResultListener implements BaiduMapHandler.OnGeoCoderResultListener {
        private MineOnGetGeoCoderResultListener() {
        }

        @Override
        public void onGetGeoCodeResult(TdtLatLng result) {
            // A failed lookup only shows a toast; the marker and lists stay as they were.
            if (result == null) {
                StringUtil.showToast(getString(R.string.address_map_no_result));
                return;
            }
            final double lat = result.latitude;
            final double lon = result.longitude;
            MAP.setMarker(lat, lon, MAkER_RES);
            // Forward hits use the fixed search zoom, unlike taps, and then reverse geocode the
            // found point to reload the lists.
            MAP.animateMoveTo(lat, lon, ZOOM_SEARCH);
            MAP.startReverseGeoSearch(result);
        }

        @Override
        public void onGetReverseGeoCodeResult(TdtGeoCoder.ReverseResult result) {
            // The list is replaced by a single entry for the resolved point, named with the
            // formatted address. A nearby search then extends it. A null result leaves the list
            // unchanged.
            setIsLoadingAnim(false);
            // The loading animation has already been stopped above, so it also stops when the
            // result is null.
            if (result != null) {
                String[] address = extractProvinceCity(result);
                String province = address[0];
                String city = address[1];

                List<TdtSearch.PoiInfo> list = new ArrayList<>();
                TdtSearch.PoiInfo curPoi = new TdtSearch.PoiInfo();
                curPoi.name = result.formattedAddress;
                curPoi.address = result.address;
                curPoi.location = result.location;
                list.add(curPoi);
                dataList.clear();
                // The single entry parses its names from result.address, not from
                // formattedAddress, with the extracted province as fallback.
                List<MapPoiEntity> temp = convertPoiList(list, province);
                dataList.addAll(temp);
                poiListAdapter.notifyDataSetChanged();

                // Updating currentProvinceCity here also changes the default province used by
                // MineOnNearbyResultListener.
                setCurrentProvinceCity(province, city, true);
                // Picks the first non-empty of road, poi, county and city as the nearby keyword.
                // For example, an empty road with poi set uses poi, and all four empty passes the
                // empty city.
                String keyword = result.road;
                if (TextUtils.isEmpty(keyword)) {
                    keyword = result.poi;
                }
                if (TextUtils.isEmpty(keyword)) {
                    keyword = result.county;
                }
                if (TextUtils.isEmpty(keyword)) {
                    keyword = city;
                }
                MAP.startNearbySearch(result.location, keyword);
            }

        }
    }

    // 处理poi搜索和周边搜索
    public class MineOnPoiSearchResultListener implements BaiduMapHandler.OnPoiResultListener {
        private MineOnPoiSearchResultListener() {
        }

        @Override
        public void onGetPoiResult(List<TdtSearch.PoiInfo> poiList) {
            new StringBuilder().append(poiList == null ? 0 : poiList.size()).append("");
            // Shows the search list but leaves the nearby list's visibility as it is.
            recyclerViewSearch.setVisibility(View.VISIBLE);
            // An empty default province means search entries get a province only when their
            // address contains 省.
            List<MapPoiEntity> temp = convertPoiList(poiList, "");
            searchList.clear();
            searchList.addAll(temp);
            poiSearchAdapter.notifyDataSetChanged();
        }
    }

    public class MineOnNearbyResultListener implements BaiduMapHandler.OnPoiResultListener {
        private MineOnNearbyResultListener() {
        }

        @Override
        public void onGetPoiResult(List<TdtSearch.PoiInfo> pois) {
            // A null or empty answer keeps the single reverse-geocoded entry and does not touch
            // the loading animation.
            if (pois != null && !pois.isEmpty()) {
                String province = currentProvinceCity != null ? currentProvinceCity.getProvince() : "";
                List<MapPoiEntity> temp = convertPoiList(pois, province);
                dataList.clear();
                dataList.addAll(temp);
                poiListAdapter.notifyDataSetChanged();
                setIsLoadingAnim(false);
            }
        }
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    /**
     * City data is loaded from two XML files in sequence when the sorted map is absent. Key 1
     * stores the sorted map and starts parsing the second file with the same callback. Key 2
     * stores the China map and opens the selector.
     */
    public void startCity() {
        if (CityDatoTonUitls.getInstance().getmCityWithSort() == null) {
            CityDatoTonUitls.parserPlist(this, "citygroups.xml", 1, new CityDatoTonUitls.GetCityMaps() {
                @Override
                public void getMap(HashMap<String, List<String>> maps, int key) {
                    if (key == 1) {
                        if (CityDatoTonUitls.getInstance().getmCityWithSort() == null) {
                            if (maps != null) {
                                CityDatoTonUitls.getInstance().setmCityWithSort(maps);
                            }
                        }
                        // Passing this callback again chains the second parse, whose answer comes
                        // back with key 2.
                        CityDatoTonUitls.parserPlist(EnterpriseBaiduMapNewActivity.this, "citygdata.xml", 2, this);
                    }
                    if (key == 2) {
                        if (CityDatoTonUitls.getInstance().getmCityInChina() == null) {
                            if (maps != null) {
                                CityDatoTonUitls.getInstance().setmCityInChina(maps);
                                // The selector opens from this path only when the China map was
                                // unset and the parsed map is non-null.
                                startCitySelector();
                            }
                        }
                    }
                }
            });
        } else {
            startCitySelector();
        }
    }

    public void startCitySelector() {
        Intent intent = new Intent(this, CityPickMainAct.class);
        // Passes the city label text as the preselected city. EVENT_MSG_SELECT_CITY_MAP events are
        // handled in onEventMainThread.
        intent.putExtra("cityName", tv_current_location.getText().toString());
        intent.putExtra("map", true);
        navigatorTo(CityPickMainAct.class, intent);
    }
}
