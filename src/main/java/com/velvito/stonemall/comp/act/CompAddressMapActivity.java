/*
 * Shows one company's location on a map and, on request, the companies near it in a list popup
 * with matching markers. Calling, detail pages and navigation are handed off to other screens or
 * apps. initUI runs initView, initData and initMarker in that order, because the map helper and
 * popup must exist before the intent data is read and the page company's marker is drawn. Tapping
 * the nearby button fetches a page of companies, and companyListView refills the shared entities
 * list, binds the adapter and redraws all markers. List taps, marker taps and geocode results all
 * meet in selectCompany and addGeoMarker, which keep the list highlight, markerByPos and the
 * cached points in array in step.
 */
package com.velvito.stonemall.comp.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SlidingDrawer;

import com.velvito.stonemall.comp.adapter.SearchInfoMapAdapter2;
import com.velvito.stonemall.comp.entity.StoneCompEntity2;
import com.velvito.stonemall.comp.utils.BaiduMapUtils;
import com.velvito.stonemall.comp.utils.BaiduTTSUtils;
import com.velvito.stonemall.mine.entity.MapIntentEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.map.TdtLatLng;
import com.velvito.stonetmall.common.map.TdtMapView;
import com.velvito.stonetmall.common.map.TdtMarker;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.GCJ02ToWGS84Util;
import com.velvito.stonetmall.iview.ActionSheet;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the callback target for the map helper, the navigation helper and the list adapter.
 * Marker taps, geocode results, route failures and row button taps all arrive here and are
 * resolved against the entities list by position.
 */
public class CompAddressMapActivity extends AbsSubNewActivity implements BaiduTTSUtils.Callback, BaiduMapUtils.Callback, SearchInfoMapAdapter2.Callback {
    private BaiduMapUtils mapUtils;
    /**
     * The page company's coordinates as strings straight from the intent. initMarker converts them
     * for display, while getEndNode and the nearby request use them unconverted.
     */
    private String myLatitude;
    private String myLongitude;
    private String mName;
    /**
     * Created once per initView cycle in setAdapter and reused for later refreshes in that cycle.
     */
    private SearchInfoMapAdapter2 adapter2;


    private boolean isFirstIn = true;   // 首次加载时创建适配器
    private BaiduTTSUtils TTSUtils;     // 百度语音导航 使用类
    private PopupWindow mWindow;        // 弹出对话框全局对象
    private String address;             // 地址名
    private String phone;
    /**
     * Nearby companies indexed by list position. Positions in the adapter, markerByPos, array and
     * the row view tags all refer to this list.
     */
    private List<StoneCompEntity2> entities;
    private String companyId;

    /**
     * True while nearby results are shown. Back and the my-location button check it to decide
     * whether to restore the single-company view or redraw the nearby markers.
     */
    private boolean isUsingSearch = false;

    private View contentView;
    private View buttomLayout;
    private PopupWindow popupAccountView;
    private SlidingDrawer slidingdrawer;

    private ListView mListView;
    private SparseArray array;// 存放根据地址获取的大概经纬度
    private TdtLatLng mLatLng;// 当前公司坐标
    /**
     * Maps a list position to its marker. It stays null until initMarkers runs, so readers check
     * for null before use.
     */
    private SparseArray<TdtMarker> markerByPos;
    private TdtMarker ownMarker;// 当前公司的标记
    private GoogleApiClient client;

    /**
     * Packs the entity under the "data" extra, which initData reads first before falling back to
     * separate string extras.
     */
    public static Intent createIntent(Context context, MapIntentEntity mapEntity) {
        Intent intent = new Intent(context, CompAddressMapActivity.class);
        intent.putExtra("data", mapEntity);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built here so that onStart can connect it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.comp_address_map;
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        // Starts an index action that onStop ends, with an equal action from getIndexApiAction,
        // before disconnecting.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }


    /**
     * Draws a marker for a company whose position came from geocoding, records it in markerByPos
     * when that map exists, and opens its info window. A null point or a position outside entities
     * is ignored, which covers geocode replies that arrive after the list was replaced.
     */
    private void addGeoMarker(int position, TdtLatLng point){
        if (null == point || position < 0 || position >=entities.size()){
            return;
        }
        StoneCompEntity2 entity = entities.get(position);
        mapUtils.setMarker(point, position, "ic_other_dingwei.png", 24);
        TdtMarker marker = mapUtils.getMarker();
        if (null != markerByPos) {
            markerByPos.put(position, marker);
        }
        mapUtils.setInfoWindow(marker, entity.getCompany_name(), entity.getCompany_phone());
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.e("*************");
        KLog.e("onNewIntent");
        KLog.e("*************");
        // Rebuilds the whole screen, including a fresh map helper and empty lists, rather than
        // updating the existing one.
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        setIsLoadingAnim(false);
        // Forwards the lifecycle to the map view held by mapUtils, which initView creates.
        mapUtils.getMapView().onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapUtils.getMapView().onDestroy();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        setIsLoadingAnim(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapUtils.getMapView().onPause();
    }

    private void initTopRightButtonListener() {

    }

    @Override
    public void initUI() {
        // Order matters: initView creates mapUtils and the popup, initData fills mName and the
        // coordinates, and initMarker needs both.
        initView();
        initData();
        setTitleText(mName);
        initMarker();
        initTopRightButtonListener();
        initBackNavButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit rule as onBackPressed. In nearby mode the map is cleared and the
                // screen rebuilt to the single-company state, and the flag is reset after initUI,
                // which does not touch it.
                if (isUsingSearch) {
                    mapUtils.clearMap();
                    initUI();
                    isUsingSearch = false;
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isUsingSearch) {
            mapUtils.clearMap();
            initUI();
            isUsingSearch = false;
        } else {
            finish();
        }
    }

    /**
     * Marks the row in the adapter, redraws it and scrolls the list so the chosen company is
     * visible. Called from selectCompany and from geocode results.
     */
    private void highlightListItem(int position){
        if (null != adapter2) {
            adapter2.setSelectionPosistion(position);
            adapter2.notifyDataSetChanged();
        }
        mListView.smoothScrollToPosition(position);
    }

    /**
     * 初始化地图
     */
    private void initView() {
        // A popup left open from a previous cycle is dismissed before initPopWindow replaces
        // mWindow; otherwise it would stay on screen with no field pointing at it.
        if (null != mWindow && mWindow.isShowing()) {
            mWindow.dismiss();
        }
        // Resetting isFirstIn makes the next setAdapter build a new adapter over the new entities
        // list created just below.
        isFirstIn = true;
        initPopWindow();

        array = new SparseArray<>();
        entities= new ArrayList<>();

        // Each rebuild gets a new map helper, and clearMap plus disabled map clicks start every
        // cycle from an empty, non-interactive map.
        mapUtils = new BaiduMapUtils(this, R.id.comp_address_mapview);
        mapUtils.clearMap();
        mapUtils.setMapClickable(false);
        mapUtils.setOnLabelClickListener(new TdtMapView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TdtMarker marker, String title) {
                // The label's title is handed to showCallDialog as the phone string.
                showCallDialog(title);
            }
        });
        TTSUtils = new BaiduTTSUtils(this);
        mapUtils.setMarkerMap(R.drawable.map_overlayer);

        slidingdrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
        slidingdrawer.setVisibility(View.GONE);
        slidingdrawer.close();
        // contentView comes from initPopWindow, so this list lookup only works after that call
        // above.
        mListView = (ListView) contentView.findViewById(R.id.lv2);
        buttomLayout = findViewById(R.id.buttom_layout);
        ImageButton ibMyLocation = (ImageButton) findViewById(R.id.ib_to_mylocation);

        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCompany(position);
            }
        });


        findViewById(R.id.near_comp_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request, so back handling treats the screen as nearby mode even
                // while results are still loading.
                isUsingSearch = true;
                getNearByCompanyList();
                setTitleText("附近企业");
            }
        });

        findViewById(R.id.nav_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the company name as the place label when no address was supplied.
                showSelectMapDialog(mLatLng, (address != null ? address : mName) );
            }
        });


        ibMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws the page company's marker centred at zoom 14 and clears the list
                // highlight with -1. In nearby mode it puts the other markers back, since clearMap
                // removed them.
                mapUtils.clearMap();
                mapUtils.setMapViewCenter(mLatLng,mapUtils.ZOOM_SIZE_14);
                //大头钉
                mapUtils.setMarkerMap(R.drawable.map_overlayer);
                // Position -1 marks the page company's own marker, the same value selectCompany
                // treats as the own marker.
                mapUtils.setMarker(mLatLng, -1);
                mapUtils.setInfoWindow(mLatLng, mName, phone);
                mapUtils.setMarkerMap(R.drawable.icon_markern);
                if(adapter2 != null){
                    adapter2.setSelectionPosistion(-1);
                    adapter2.notifyDataSetChanged();
                }
                if(isUsingSearch){
                    initMarkers();
                }
            }
        });
    }

    /**
     * 初始化popwindow
     */
    private void initPopWindow() {
        // Inflated with no parent. The popup is full width (-1), wraps its height (-2) and is
        // focusable.
        contentView = LayoutInflater.from(CompAddressMapActivity.this).inflate(
                R.layout.map_comp_address_layout, null, false);
        // 设置PopupWindow的View
        mWindow = new PopupWindow(contentView, -1, -2, true);
        // 设置背景
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置外部是否可以点击
        mWindow.setOutsideTouchable(true);
        mWindow.setTouchable(true);
        contentView.findViewById(R.id.close_pop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the list restores the bottom bar that the popup covers.
                mWindow.dismiss();
                buttomLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /*
    获取数据
     */
    private void initData() {
        // The serializable entity wins, and the individual extras are read only when it is
        // missing. Any absent value stays null.
        MapIntentEntity intentEntity = (MapIntentEntity) getIntent().getSerializableExtra("data");
        if (intentEntity != null) {
            mName = intentEntity.getName();
            myLatitude = intentEntity.getLatitude();
            myLongitude = intentEntity.getLongitude();
            address = intentEntity.getAddress();
            phone = intentEntity.getPhone();
            companyId = intentEntity.getCompanyId();

        } else {
            mName = getIntent().getStringExtra("name");
            myLatitude = getIntent().getStringExtra("myLatitude");
            myLongitude = getIntent().getStringExtra("myLongitude");
            address = getIntent().getStringExtra("address");
            phone = getIntent().getStringExtra("phone");
            companyId = getIntent().getStringExtra("companyId");
        }
    }

    private void initMarker() {
        // Both strings are checked before parsing. Without coordinates only a toast is shown and
        // mLatLng stays unset.
        if(StringUtil.isNull(myLatitude) || StringUtil.isNull(myLongitude)){
            StringUtil.showToast("获取公司经纬度失败");
        }else{
            // The helper takes longitude first and returns a map read by the "lat" and "lon" keys,
            // while TdtLatLng takes latitude first.
            Map<String, Double> gcjMap = GCJ02ToWGS84Util.bd09to84(Double.parseDouble(myLongitude),Double.parseDouble(myLatitude));
            mLatLng = new TdtLatLng(gcjMap.get("lat"),gcjMap.get("lon"));
            mapUtils.setMapViewCenter(mLatLng,mapUtils.ZOOM_SIZE_14);
            // The overlay drawable is set for the page company's pin, then switched to
            // icon_markern so that later markers use that image.
            mapUtils.setMarkerMap(R.drawable.map_overlayer);
            mapUtils.setMarker(mLatLng, -1);
            mapUtils.setInfoWindow(mLatLng, mName,phone);
            mapUtils.setMarkerMap(R.drawable.icon_markern);
        }
    }

    /*
    初始化附近企业的位置
     */
    private void initMarkers(){
        // Rebuilt from scratch on each call: the map is cleared and markerByPos replaced, so
        // markers from an earlier result can't be looked up by position.
        mapUtils.clearMap();
        markerByPos = new SparseArray<>();
        // 公司位置
        for (int i = 0; i < entities.size(); i++) {
            StoneCompEntity2 entity = entities.get(i);
            // Latitudes under 0.1, for example 0.0, are treated as missing. These companies get no
            // marker here and are geocoded on demand in selectCompany.
            if (entity.getCompany_latitude() < 0.1) {
                continue;
            }
            Map<String, Double> gcjMap = GCJ02ToWGS84Util.bd09to84(entity.getCompany_longitude(),entity.getCompany_latitude());
            TdtLatLng latLng = new TdtLatLng(gcjMap.get("lat"),gcjMap.get("lon"));
            mapUtils.setMarker(latLng, i, "ic_other_dingwei.png", 24);
            // getMarker is read right after setMarker, so the entry holds the marker just created.
            markerByPos.put(i, mapUtils.getMarker());
        }

        // 我的位置
        if (null != mLatLng) {
            mapUtils.setMarker(mLatLng, -1, "ic_company_dingwei.png", 30);
            ownMarker = mapUtils.getMarker();
            mapUtils.setInfoWindow(mLatLng, mName, phone);
        }
    }

    private void getNearByCompanyList(){
        // Requests page 1 with 20 rows around the page company's unconverted coordinates.
        String url = WebService.getNearByCompanyList(myLatitude,myLongitude,companyId,1, 20);
        mPresenter = new CommonPresenterImpl<>(companyListView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView companyListView = new CommonView<String>() {

        @Override
        public void getDataList(String resultStr) {
            // Cleared and refilled in place rather than replaced, so the field keeps the list
            // object that setAdapter passed to the adapter.
            entities.clear();
            // The JSON is parsed into a paged response, and only its rows are kept here.
            BasePageResponse<List<StoneCompEntity2>> response = GsonUtils.getMutileBean(resultStr, new TypeToken<BasePageResponse<List<StoneCompEntity2>>>() {}.getType());
            entities.addAll(response.getRows());
            KLog.e("***************************");
            KLog.e("附近企业显示条数：" + entities.size());
            KLog.e("***************************");
            setAdapter();
            mapUtils.setMarkerMap(R.drawable.icon_markern);

            // The popup opens only when it is hidden and rows arrived, anchored at the bottom
            // centre over mListView.
            if (!mWindow.isShowing() && entities.size() != 0) {
                //未显示且有数据时弹出
                mWindow.showAtLocation(mListView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else{
                StringUtil.showToast("附近没有企业");
            }

            // This re-centres on the page company when its coordinates are present. fitMarkers
            // then adjusts the view to the markers placed by initMarkers.
            if (!StringUtil.isNull(myLatitude) && !StringUtil.isNull(myLongitude)) {
                Map<String, Double> gcjMap = GCJ02ToWGS84Util.bd09to84(Double.parseDouble(myLongitude),Double.parseDouble(myLatitude));
                TdtLatLng latLng = new TdtLatLng(gcjMap.get("lat"),gcjMap.get("lon"));
                mapUtils.setMapViewCenter(latLng, mapUtils.ZOOM_SIZE_10);
            }
            // initMarkers clears the map and redraws one marker per located company plus the page
            // company, so it must follow the refill of entities. fitMarkers then runs on the
            // complete set.
            initMarkers();
            mapUtils.fitMarkers();
        }

        @Override
        public void showError(Object error) {

        }
    };
    /**
     * 路线规划失败时关闭加载动画
     */
    @Override
    public void routePlanFailed() {
        setIsLoadingAnim(false);
    }

    @Override
    public void getGeoCodeResult(TdtLatLng point, int position) {
        if (null != point) {
            // Cached by position, so a later selection of the same company reuses this point
            // instead of geocoding again.
            array.append(position, point);
            StringUtil.showToast("根据地址获取到大概位置");
            highlightListItem(position);
            addGeoMarker(position, point);
        } else {
            StringUtil.showToast("获取该公司经纬度失败");
        }
    }

    @Override
    public void markerClick(TdtMarker marker) {
        // Expects the marker title to hold the list position. The -1 given to the page company's
        // marker leads to its own info window.
        int position = Integer.parseInt(marker.getTitle());
        selectCompany(position);
    }

    /**
     * Resolves a chosen row in three ways. An existing marker gets its info window opened. A
     * company without coordinates uses its cached geocode point, or else asks mapUtils to geocode
     * its city and area, with the reply arriving in getGeoCodeResult. A located company with no
     * marker yet is only highlighted.
     */
    private void selectCompany(int position) {
        // Negative positions mean the page company: only its info window is reopened, and no row
        // is highlighted.
        if (position < 0) {
            if (null != ownMarker) {
                mapUtils.setInfoWindow(ownMarker, mName, phone);
            }
            return;
        }
        if (position >= entities.size()) {
            return;
        }
        StoneCompEntity2 entity = entities.get(position);
        highlightListItem(position);
        TdtMarker marker = markerByPos == null ? null : markerByPos.get(position);

        if (null != marker){
            mapUtils.setInfoWindow(marker, entity.getCompany_name(), entity.getCompany_phone());

        }else if (entity.getCompany_latitude() < 0.1) {
            if (array.get(position) == null) {
                //解析地址，获取大概位置
                mapUtils.getAlmostLatLng(entity.getCompany_city(), entity.getCompany_area(),position);
            } else {
                addGeoMarker(position, (TdtLatLng) array.get(position));
            }
        }
    }

    @Override
    public BaiduTTSUtils.NaviNode getEndNode(int position) {
        BaiduTTSUtils.NaviNode endNode;
        // Without a cached point, a listed company with its own coordinates is used as received;
        // otherwise this falls back to the page company's coordinates exactly as received,
        // without the conversion used for markers.
        if (array.get(position) == null) {
            if (position >= 0 && position < entities.size() && entities.get(position).getCompany_latitude() >= 0.1) {
                StoneCompEntity2 entity = entities.get(position);
                endNode = new BaiduTTSUtils.NaviNode(entity.getCompany_latitude(), entity.getCompany_longitude(), entity.getCompany_name());
            } else {
                endNode = new BaiduTTSUtils.NaviNode(Double.parseDouble(myLatitude), Double.parseDouble(myLongitude), address);
            }
        } else {
            // A cached geocode point takes priority and is labelled with the page company's
            // address.
            TdtLatLng latLng = (TdtLatLng) array.get(position);

            endNode = new BaiduTTSUtils.NaviNode(latLng.latitude, latLng.longitude, address);
        }
        return endNode;
    }

    /*
    展示数据
     */
    private void setAdapter() {
        // The first call after initView creates and binds the adapter, and later calls in the same
        // cycle only notify it.
        if (isFirstIn) {
            isFirstIn = false;
            adapter2 = new SearchInfoMapAdapter2(CompAddressMapActivity.this, entities);
            mListView.setAdapter(adapter2);
        } else {
            adapter2.notifyDataSetChanged();
        }
    }


    /**
     * Uses the first comma-separated number and keeps at most 11 characters. For example,
     * "123456789012345,678" gives "123456789012345" after the split, then "12345678901" after the
     * cut.
     */
    private void showCallDialog(String phone) {
        if(StringUtil.isNull(phone)){
            StringUtil.showToast("电话为空");
            return;
        }
        String p = phone.split(",")[0];
        if(StringUtil.isNull(p)){
            StringUtil.showToast("电话为空");
            return;
        }
        if(p.length() > 11){
            Tools.showCallPhoneDialog2(CompAddressMapActivity.this,p.substring(0, 11),"",false);
            return;
        }
        Tools.showCallPhoneDialog2(CompAddressMapActivity.this,p,"",false);
    }

    @Override
    public void TTSStart() {
    }

    @Override
    public void TTSEnd() {
    }

    @Override
    public void mapClick(TdtLatLng point) {
    }

    /**  电话弹出菜单监听器
     *   @param v
     */
    @Override
    public void callPhone(View v) {
        // The view tag holds the list position set by the adapter. A company without a phone value
        // is reported as empty.
        String companyPhone = entities.get((int)v.getTag()).getCompany_phone();
        String p = companyPhone == null ? null : companyPhone.split(",")[0];
        if(StringUtil.isNull(p)){
            StringUtil.showToast("电话为空");
            return;
        }
        // Same 11-character limit as showCallDialog.
        if(p.length() > 11){
            Tools.showCallPhoneDialog2(CompAddressMapActivity.this,p.substring(0, 11),"",false);
            return;
        }
        Tools.showCallPhoneDialog2(CompAddressMapActivity.this,p,"",false);
    }

    @Override
    public void compName(View v) {
        // The tag holds the row position, and the detail screen receives that company's name and
        // id.
        StoneCompEntity2 entity = entities.get((int) v.getTag());
        Intent intent = new Intent(this, CompDetailActivity.class);
        intent.putExtra("compName", entity.getCompany_name());
        intent.putExtra("compId", entity.getCompany_id());
        // The transition is set before navigatorTo starts the detail screen.
        overridePendingTransition(com.hyphenate.easeui.R.anim.fade_in, com.hyphenate.easeui.R.anim.fade_out);
        navigatorTo(CompDetailActivity.class, intent);
    }

    /**
     * 导航监听器
     * @param v
     */
    @Override
    public void nav(View v) {
        // The loading animation stays on until routePlanFailed, onResume or onRestart turns it
        // off. Navigation starts only when initDirs reports success, using the row position from
        // the view tag.
        setIsLoadingAnim(true);
        if(TTSUtils.initDirs()){
             TTSUtils.initNavi((int)v.getTag());
        }
    }

    @Override
    public void markerDragEnd(TdtMarker marker) {
    }

    @Override
    public void nearBy(View view) {
    }


    /**
     * Describes this screen as a completed view action. onStart and onStop each build one and pass
     * it to start and end.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("CompAddressMap Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    //弹出第三方导航栏
    private void showSelectMapDialog(final TdtLatLng latLng, final String place) {
        // The theme is applied before the sheet is created.
        setTheme(R.style.ActionSheetStyleIOS7);
        final ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.setCancelButtonTitle(getResources().getString(com.hyphenate.easeui.R.string.cancel));
        actionSheet.addItems(
                getResources().getString(R.string.baidu_map),
                getResources().getString(R.string.gaode_map) );
        actionSheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                // Item 0 targets the com.baidu.BaiduMap package and any other item the
                // com.autonavi.minimap package. When the package is not installed, openAppMarket
                // is used instead.
                switch (itemPosition) {
                    case 0:
                        if (Config.isAvilible(CompAddressMapActivity.this, "com.baidu.BaiduMap")) {
                            Config.IntentBaidu(CompAddressMapActivity.this, latLng, place);

                        } else {//未安装
                            openAppMarket("com.baidu.BaiduMap");
                        }
                        break;
                    default:
                        if (Config.isAvilible(CompAddressMapActivity.this, "com.autonavi.minimap")) {

                            Config.IntentGaoDe(CompAddressMapActivity.this, latLng, place);

                        } else {//未安装
                            openAppMarket("com.autonavi.minimap");
                        }
                        break;
                }

            }
        });
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();

    }

    private void launchBaiduNavi(TdtLatLng latLng, String place) {
        try {
            // Coordinates go into the URI as given and are declared bd09ll, so callers pass points
            // in that system. The mode is fixed to driving.
            String baiduUri = "bdapp://map/direction?destination=latlng:"
                    + latLng.latitude + "," + latLng.longitude
                    + "|name:" + place
                    + "&coord_type=bd09ll&mode=driving";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baiduUri));
            intent.setPackage("com.baidu.BaiduMap");
            startActivity(intent);
        } catch (Exception e) {
            // Any failure here, such as no activity handling the URI, is only printed.
            e.printStackTrace();
        }
    }

    private void launchGaodeNavi(TdtLatLng latLng, String place) {
        try {

            //目标位置设置时，是先将bd09经纬度坐标转化成gcj02经纬度坐标，然后再给出给高德导航【出行】页面。
            Map<String, Double> gcjMap = GCJ02ToWGS84Util.bd09togcj02(latLng.longitude,latLng.latitude);

            // The converted lat and lon go in as dlat and dlon, with the place as dname. dev and t
            // are fixed at 0.
            String gaodeUri = "amapuri://route/plan/?dlat=" + gcjMap.get("lat") +
                    "&dlon=" + gcjMap.get("lon") +
                    "&dname=" + place +
                    "&dev=0&t=0";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gaodeUri));
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAppMarket(String packageName) {
        try {
            // Tries a store URI first; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            String fallbackUrl;

            // When no store handles the URI, a web page is chosen by package name. If that also
            // fails, only a toast is shown.
            if ("com.baidu.BaiduMap".equals(packageName)) {
                fallbackUrl = "https://map.baidu.com/";
            } else {
                fallbackUrl = "https://mobile.amap.com/";
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
            } catch (Exception ex) {
                StringUtil.showToast("未找到可用的应用市场");
            }
        }
    }

    private void openWebMap(double sourceLatitude, double sourceLongitude, String sourceName, double destinationLatitude, double destinationLongitude, String destinationName, String place) {
        // All coordinates are turned into strings for the helper, which builds the URI together
        // with the app name from resources. startActivity is not wrapped in a try here, unlike the
        // launch methods above.
        String uriString = GCJ02ToWGS84Util.getWebBaiduMapUri(String.valueOf(sourceLatitude), String.valueOf(sourceLongitude), sourceName,
                String.valueOf(destinationLatitude), String.valueOf(destinationLongitude), destinationName, place, getString(com.umeng.airec.R.string.app_name));
        Uri uri = Uri.parse(uriString);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
