/*
 * Lets the user search stone names as they type, list the matching stone names, and then show the
 * companies for a chosen stone both in a sliding-drawer list and as markers on a Baidu map around
 * the device location. Typed text goes through getStoneList2 to stoneView, which fills
 * mResultList1. Picking a name, or a single result on the first load, calls getCompanyListByStone;
 * companyView then fills mResultList2 and posts GOT_LOCATION_DATA so the handler draws the
 * markers. Each company marker carries its index in mResultList2 as its title, and the user's own
 * marker carries -1. Positions found from city and area are cached in array under the same index,
 * which selection and navigation both read.
 */
package com.velvito.stonemall.comp.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.velvito.stonemall.comp.adapter.SearchInfoMapAdapter1;
import com.velvito.stonemall.comp.adapter.SearchInfoMapAdapter2;
import com.velvito.stonemall.comp.entity.StoneCompEntity2;
import com.velvito.stonemall.comp.utils.BaiduMapUtils;
import com.velvito.stonemall.comp.utils.BaiduTTSUtils;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.map.TdtLatLng;
import com.velvito.stonetmall.common.map.TdtMarker;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索获取公司信息
 */
public class SearchInfoMapActivity extends AbsSubActivity implements SearchInfoMapAdapter2.Callback, BaiduMapUtils.Callback, BaiduTTSUtils.Callback {

    private SearchInfoMapAdapter2 adapter2;
    private SearchInfoMapAdapter1 adapter1;
    private Button btnCancel;
    /**
     * The adapters wrap these same list instances, so the lists are cleared and refilled in place
     * and never reassigned.
     */
    private List<SearchStoneEntity> mResultList1;
    private List<StoneCompEntity2> mResultList2;
    /**
     * Holds approximate positions found from city and area, keyed by index in mResultList2. It is
     * cleared on each company search because the indexes then refer to new rows.
     */
    private SparseArray array;
    private EditText edSearch;
    /**
     * Never changes in the code shown, so both requests always ask for the first page.
     */
    private int pageIndex = 1;
    private ImageButton ibToMyLocation;
    private ListView mLv1;
    private ListView mLv2;
    /**
     * The device position, set by drawMyLocationMarker; it falls back to 0,0 when no location is
     * available.
     */
    private TdtLatLng mLatLng;
    private BaiduMapUtils mapUtils;
    private BaiduTTSUtils mapTtsUtils;
    public static List<Activity> activityList = new LinkedList<>();
    private SlidingDrawer slidingDrawer;
    /**
     * The adapters are created on the first response only; later responses just notify them of
     * changes.
     */
    private boolean isFirstIn1 = true;
    private boolean isFirstIn2 = true;
    private static final int GOT_LOCATION_DATA = 1;

    /**
     * Marker drawing is posted through this handler, so it runs after getDataList has returned and
     * after setAdapter2 has attached the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOT_LOCATION_DATA:
                    // An empty result shows a toast and leaves the previous markers on the map.
                    if (mResultList2.size() == 0) {
                        StringUtil.showToast("无搜索结果");
                    } else {
                        initMarkers(mResultList2);
                    }
                    setIsLoadingAnim(false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void routePlanFailed() {
        setIsLoadingAnim(false);
    }

    @Override
    public void initUI() {
        // The map must exist before drawMyLocationMarker runs, and the views before initData runs.
        // The text watcher is added last so that setText in initData does not start a second
        // suggestion request.
        initMapView();
        initView();
        initData();
        setOnClickListener();
        setOnEdChangeLinstener();
    }

    private void initData() {
        // A title passed in the intent prefills the box and fetches suggestions for it straight
        // away.
        String title = getIntent().getStringExtra("title");
        edSearch.setHint("搜索石材");
        if (!StringUtil.isNull(title)) {
            getStoneList2(title);
            edSearch.setText(title);
        } else {
            edSearch.setText("");
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_search_info_map_actvity;
    }

    @Override
    public boolean getHideNavLayout() {
        return true;
    }

    private void initView() {
        btnCancel = (Button) findViewById(R.id.search_close);
        edSearch = (EditText) findViewById(R.id.search_keyword);
        mLv1 = (ListView) findViewById(R.id.lv1);
        mLv2 = (ListView) findViewById(R.id.lv2);
        ibToMyLocation = (ImageButton) findViewById(R.id.ib_to_mylocation);
        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
        mResultList1 = new ArrayList<>();
        mResultList2 = new ArrayList<>();
        array = new SparseArray();
    }

    private void initMapView() {
        mapUtils = new BaiduMapUtils(this, R.id.mapview_baidu_activity);
        mapUtils.setMapClickable(false);
        mapTtsUtils = new BaiduTTSUtils(this);
        // This sets mLatLng, which the next line then uses as the map centre.
        drawMyLocationMarker();
        mapUtils.setMapViewCenter(mLatLng, mapUtils.ZOOM_SIZE_14);
    }

    private void setOnClickListener() {
        ibToMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recentres on the device with zoom 12, a wider view than the initial zoom 14.
                mapUtils.setMapViewCenter(mLatLng, mapUtils.ZOOM_SIZE_12);
            }
        });

        mLv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes mResultList1, the suggestion rows.
                String stoneName = mResultList1.get(i).getStoneName();
                getCompanyListByStone(stoneName);
                // setText fires the text watcher, which requests suggestions again and makes lv1
                // visible, so the hiding below has to come after this call.
                edSearch.setText(stoneName);
                EventBus.getDefault().post(new EventMsg(Contents.SEARCH_MAP, stoneName));
                mResultList1.clear();
                adapter1.notifyDataSetChanged();
                mLv1.setVisibility(View.GONE);
                if (!slidingDrawer.isOpened()) {
                    slidingDrawer.animateOpen();
                }
                hintKb();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mLv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                setMarkers(mResultList2, position);
            }
        });
    }

    /**
     * Clears the map and redraws every company; the selected index gets a highlighted marker. Take
     * index 2 with latitude 0 and nothing cached: the other rows are drawn, and a lookup for index
     * 2 by city and area starts. Its marker is drawn later, in getGeoCodeResult.
     */
    private void setMarkers(List<StoneCompEntity2> list, int selectedIndex) {
        mapUtils.clearMap();
        drawMyLocationMarker();
        for (int index = 0; index < list.size(); index++) {
            if (index != selectedIndex) {
                StoneCompEntity2 entity = list.get(index);
                TdtLatLng latLng = new TdtLatLng(entity.getCompany_latitude(), entity.getCompany_longitude());
                mapUtils.setMarker(latLng, index);
            } else {
                StoneCompEntity2 entity = list.get(selectedIndex);
                // A latitude below 0.1 counts as no stored coordinates; the cached lookup is
                // reused if there is one.
                if (entity.getCompany_latitude() < 0.1) {
                    if (array.get(selectedIndex) == null) {
                        mapUtils.getAlmostLatLng(entity.getCompany_city(), entity.getCompany_area(), selectedIndex);
                    } else {
                        drawSpecialMarker(R.drawable.icon_address, selectedIndex, (TdtLatLng) array.get(index), entity);
                    }
                } else {
                    // Converting through a String and back leaves the stored value unchanged.
                    drawSpecialMarker(R.mipmap.icon_makern2, selectedIndex, new TdtLatLng(Double.parseDouble(String.valueOf(entity.getCompany_latitude())), Double.parseDouble(String.valueOf(entity.getCompany_longitude()))), entity);
                }
            }
        }
    }

    /**
     * Highlights and scrolls to the row, then zooms to 16 on the point. The marker icon is
     * switched only for this one marker and then reset to icon_markern, so later markers get the
     * default icon.
     */
    private void drawSpecialMarker(int iconResId, int index, TdtLatLng latLng, StoneCompEntity2 entity) {
        adapter2.setSelectionPosistion(index);
        mLv2.smoothScrollToPosition(index);
        adapter2.notifyDataSetChanged();
        mapUtils.setMapViewCenter(latLng, mapUtils.ZOOM_SIZE_16);
        mapUtils.setMarkerMap(iconResId);
        mapUtils.setMarker(latLng, index);
        mapUtils.setMarkerMap(R.drawable.icon_markern);
        mapUtils.setInfoWindow(latLng, entity.getCompany_name(), entity.getCompany_phone());
    }

    /**
     * 加载石材名称（用于搜索框自动补全）
     *
     * @param query
     */
    private void getStoneList2(String query) {
        mResultList1.clear();
        if (adapter1 != null) {
            adapter1.notifyDataSetChanged();
        }
        // The query is URL-encoded with the platform default charset.
        String stoneListByQuery = WebService.getStoneListByQuery(URLEncoder.encode(query), pageIndex, 4);
        // Each request builds a new presenter bound to stoneView, replacing the previous
        // mPresenter.
        mPresenter = new CommonPresenterImpl(stoneView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(stoneListByQuery);
    }

    public CommonView stoneView = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            BasePageResponse basePageResponse = (BasePageResponse) GsonUtils.getMutileBean(result, new TypeToken<BasePageResponse<List<SearchStoneEntity>>>() {
            }.getType());
            // Rows are appended to the list that getStoneList2 has just cleared.
            mResultList1.addAll((Collection) basePageResponse.getRows());
            setAdapter1();
        }

        @Override
        public void showError(Object object) {

        }
    };

    /**
     * 查询公司信息
     *
     * @param stoneName
     */
    public void getCompanyListByStone(String stoneName) {
        mResultList2.clear();
        array.clear();
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }
        // The device longitude and latitude strings are sent with the stone name.
        String compListUrl = WebService.getCompanyListByStone(stoneName, pageIndex, locationSvc.getLongitude(), locationSvc.getLatitude(), "2", 0);
        mPresenter = new CommonPresenterImpl(companyView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(compListUrl);
    }

    public CommonView companyView = new CommonView<String>() {
        @Override
        public void showError(Object object) {
            setIsLoadingAnim(false);
            StringUtil.showToast("加载企业数据失败：" + object.toString());
        }

        @Override
        public void getDataList(String result) {
            // The loading animation is stopped before parsing, so it also ends if parsing throws.
            setIsLoadingAnim(false);
            BasePageResponse basePageResponse = (BasePageResponse) GsonUtils.getMutileBean(result, new TypeToken<BasePageResponse<List<StoneCompEntity2>>>() {
            }.getType());
            mResultList2.addAll((Collection) basePageResponse.getRows());
            KLog.e("******************");
            KLog.e("size:" + mResultList2.size());
            KLog.e("******************");
            if (mResultList2 != null) {
                mHandler.sendEmptyMessage(GOT_LOCATION_DATA);
            }
            // The handler message is processed only after this method returns, so the adapter
            // exists before markers are drawn.
            setAdapter2();
        }
    };

    private void setAdapter1() {
        if (isFirstIn1) {
            isFirstIn1 = false;
            adapter1 = new SearchInfoMapAdapter1(this, mResultList1);
            mLv1.setAdapter(adapter1);
            // Only on the first response does a single suggestion trigger the company search by
            // itself; later single results do not.
            if (mResultList1.size() == 1) {
                getCompanyListByStone(mResultList1.get(0).getStoneName());
            }
        } else {
            adapter1.notifyDataSetChanged();
        }
    }

    private void setAdapter2() {
        if (isFirstIn2) {
            isFirstIn2 = false;
            adapter2 = new SearchInfoMapAdapter2(this, mResultList2);
            mLv2.setAdapter(adapter2);
        } else {
            adapter2.notifyDataSetChanged();
            // New results clear any highlighted row.
            adapter2.setSelectionPosistion(-1);
        }
    }

    private void drawMyLocationMarker() {
        mapUtils.setMarkerMap(R.drawable.icon_mylocation2);
        // Both coordinates must be present; if either is missing, the marker goes at 0,0 after a
        // toast. Index -1 marks this as the user's own marker, which markerClick ignores.
        if (StringUtil.isNotNull(locationSvc.getLatitude()) && StringUtil.isNotNull(locationSvc.getLongitude())) {
            mLatLng = new TdtLatLng(Double.parseDouble(locationSvc.getLatitude()), Double.parseDouble(locationSvc.getLongitude()));
        } else {
            StringUtil.showToast("未定位到当前地址");
            mLatLng = new TdtLatLng(0.0, 0.0);
        }
        mapUtils.setMarker(mLatLng, -1);
        mapUtils.setMarkerMap(R.drawable.icon_markern);
    }

    //初始化所有公司的坐标，即所有marker
    private void initMarkers(List<StoneCompEntity2> compList) {
        mapUtils.clearMap();
        drawMyLocationMarker();
        for (int index = 0; index < compList.size(); index++) {
            StoneCompEntity2 entity2 = compList.get(index);
            // Only companies with stored coordinates get markers here; the others appear once
            // selected, after the city-and-area lookup.
            if (entity2.getCompany_latitude() > 0.1) {
                TdtLatLng latLng = new TdtLatLng(entity2.getCompany_latitude(), entity2.getCompany_longitude());
                mapUtils.setMarker(latLng, index);
            }
        }
    }

    @Override
    public void callPhone(View view) {
        // The adapter stores the row position in the view's tag.
        int position = (Integer) view.getTag();
        String companyPhone = mResultList2.get(position).getCompany_phone();
        // Keeps the first of the comma-separated numbers and cuts it to 11 characters. For
        // example, "12345678901234,5555" becomes "12345678901".
        String phoneNum = companyPhone == null ? null : companyPhone.split(",")[0];
        if (StringUtil.isNull(phoneNum)) {
            StringUtil.showToast("电话为空");
            return;
        }
        phoneNum = phoneNum.length() > 11 ? phoneNum.substring(0, 11) : phoneNum;
        Tools.showCallPhoneDialog(this, phoneNum);
    }

    @Override
    public void compName(View view) {
        KLog.e("compName");
        // The row's company name and id are passed to the detail screen as extras.
        int position = (Integer) view.getTag();
        StoneCompEntity2 entity=mResultList2.get(position);
        Intent intent = new Intent(this, CompDetailActivity.class);
        intent.putExtra("compName",entity.getCompany_name());
        intent.putExtra("compId",entity.getCompany_id());
        navigatorTo(CompDetailActivity.class, intent);
    }

    @Override
    public void nearBy(View view) {
        KLog.e("nearBy");
    }

    @Override
    public void nav(View view) {
        KLog.e("nav");
        // The animation stays on until routePlanFailed, onResume or onRestart clears it;
        // navigation starts only when initDirs returns true.
        setIsLoadingAnim(true);
        if (mapTtsUtils.initDirs()) {
            mapTtsUtils.initNavi((Integer) view.getTag());
        }
    }

    @Override
    public void mapClick(TdtLatLng latLng) {

    }

    @Override
    public void markerClick(TdtMarker marker) {
        // The marker title is the row index as text; -1 is the user's own position.
        int selctePos = Integer.parseInt(marker.getTitle());
        TdtLatLng latLng = new TdtLatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        mapUtils.setMapViewCenter(latLng, mapUtils.ZOOM_SIZE_16);
        if (selctePos != -1) {
            setMarkers(mResultList2, selctePos);
        }
    }

    @Override
    public void markerDragEnd(TdtMarker marker) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view needs the activity lifecycle forwarded to it here and in onResume and
        // onDestroy.
        mapUtils.getMapView().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears an animation left on by nav when the user returns to this screen.
        setIsLoadingAnim(false);
        mapUtils.getMapView().onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        setIsLoadingAnim(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapUtils.getMapView().onDestroy();
    }

    @Override
    public void getGeoCodeResult(TdtLatLng latLng, int index) {
        // index is the selected row that was passed to getAlmostLatLng.
        StoneCompEntity2 entity = mResultList2.get(index);
        if (latLng != null) {
            // Caching the result lets later selections and navigation reuse it without another
            // lookup.
            array.append(index, latLng);
            StringUtil.showToast("根据地址获取到大概位置");
            drawSpecialMarker(R.drawable.icon_address, index, latLng, entity);
        } else {
            StringUtil.showToast("获取该公司经纬度失败");
        }
    }

    @Override
    public BaiduTTSUtils.NaviNode getEndNode(int index) {
        StoneCompEntity2 entity = mResultList2.get(index);
        double lat = 0;
        double lng = 0;
        // A cached approximate position takes precedence over the stored coordinates.
        if (array.get(index) == null) {
            lat = Double.parseDouble(String.valueOf(entity.getCompany_latitude()));
            lng = Double.parseDouble(String.valueOf(entity.getCompany_longitude()));
        } else {
            TdtLatLng latLng = (TdtLatLng) array.get(index);
            lat = latLng.latitude;
            lng = latLng.longitude;
        }
        return new BaiduTTSUtils.NaviNode(lat, lng, entity.getCompany_area());
    }

    @Override
    public void TTSStart() {

    }

    @Override
    public void TTSEnd() {

    }

    private void setOnEdChangeLinstener() {
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke clears the suggestions and sends a new request, and shows the
                // list again after a selection has hidden it.
                getStoneList2(s.toString());
                mLv1.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
