/*
 * Activity for picking a city: a list header shows the located city, up to two recent cities and a
 * grid of hot cities, and below it sits an alphabetical list grouped by letter with a SideBar for
 * jumping. Typing in the search box swaps the list for matches found by substring or by the
 * characterParser spelling. Most choices go through matchCityWithProv, which finds the province in
 * CityDatoTonUitls' city map and updates the two recent-city slots in SharedPreferences.
 * changeHead then sets the SG-Api-UA header on the shared BingoFinalHttp client, posts an EventBus
 * message and finishes; the located-city chip builds its header and event inline. The location
 * result arrives through onEventMainThread, so the activity must be registered on EventBus while
 * locating.
 */
package com.velvito.stonemall.city;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stonemall.main.adapter.SelectGridPopWinAdapter;
import com.velvito.stonemall.main.view.SideBar;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.BingoFinalHttp;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.SearchCityAdapter;
import com.velvito.stonetmall.main.entity.ContentSearchEntity;
import com.velvito.stonetmall.main.entity.PinyinComparator;
import com.socks.library.KLog;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * City picker screen; every successful pick ends the activity after posting either
 * EVENT_MSG_SELECT_CITY or EVENT_MSG_SELECT_CITY_MAP, chosen by isMap.
 */
public class CityPickMainAct extends BaseDotActivity {
    private ImageButton btnClear;
    private RelativeLayout centerLayout;
    private SelectGridPopWinAdapter gridAdapter;
    private LinearLayout llSelsectType;
    private ProgressBar pbLocating;
    public EditText searchEdit;
    /**
     * App-wide preferences holding "cityone"/"provone", "citytwo"/"provtwo" and "choosecityIndex"
     * (0 = located city, 1 = first recent slot, 2 = second).
     */
    public SharedPreferences sp;
    private TextView locatName;
    /**
     * HTTP client taken from the app settings; the city pickers add the SG-Api-UA header to this
     * same instance.
     */
    public BingoFinalHttp fh = MyApp.getInstance().getSetting().fh;
    public LocationService locationSvc = MyApp.getInstance().getSetting().locationSvc;
    private ContentSearchAdapter adapter;
    private ListView listView;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private RelativeLayout rlCancel;
    /**
     * Hot cities from the server, filled by commonView; gridAdapter is built on this same list
     * instance, so adding here and notifying refreshes the grid.
     */
    private ArrayList<ContentSearchEntity> mHotCityList;
    /**
     * One entity per index letter, each carrying that letter's list of city names; backs both the
     * alphabetical list and filterData.
     */
    private ArrayList<ContentSearchEntity> mSortCityList;
    private ListView mSearchCityView;
    private SearchCityAdapter mSearchCityAdapter;
    private SelectGridPopWinAdapter mSearchCityNameAd;
    private View mWhenEditShow;
    private View mNoDataView;
    private TextView messageTxt;
    private View mListLayout;
    private RelativeLayout mLayoutTitle;
    private ImageButton mDelete;
    private TextView mCancle;
    private SideBar mSideBar;
    /**
     * Set from the "map" intent extra; picks the event type to post and, in matchCityWithProv,
     * whether the recent-city names are saved.
     */
    private boolean isMap = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citypick_main);
        initUI();
        // Read after initUI, which is fine because the listeners only read isMap when clicked.
        isMap = getIntent().getBooleanExtra("map", false);
        PermissionsUtils.requestSomePermissionCallBack(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                getResources().getString(R.string.permission_location_windowtitle), getResources().getString(R.string.permission_location_windowcontent), getResources().getString(R.string.permission_location), null);
        // The result comes back as an EventBus message handled in onEventMainThread, which hides
        // the spinner shown by initUI.
        locationSvc.startLocating();
        initOnclick();
        // Required for onEventMainThread to receive the locating result; paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus deliveries to this finished activity, matching the register call in
        // onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread, so views can be touched directly. Only code 2000 is
     * handled: the spinner is hidden either way, but the name is replaced only when the service
     * has a non-empty one.
     */
    public void onEventMainThread(EventMsg msg) {
        if (2000 == msg.msg) {
            pbLocating.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(locationSvc.getCountryName())) {
                locatName.setText("  " + locationSvc.getCountryName());
            }
        }

    }

    /**
     * Builds the header view, search box, lists and sidebar, then starts loading hot cities and
     * builds the sorted list; must run before the search box or list is used.
     */
    @SuppressLint("NewApi")
    public void initUI() {
        btnClear = (ImageButton) findViewById(R.id.nav_delete);
        llSelsectType = (LinearLayout) findViewById(R.id.ll_select_type);
        rlCancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The type selector is not used on this screen.
        llSelsectType.setVisibility(View.GONE);

        sp = MyApp.getInstance().getmSp();
        LayoutInflater titleInflater = LayoutInflater.from(this);
        // Inflated without a parent because it is attached later as the list header.
        View headerView = titleInflater.inflate(R.layout.city_hotspot_list, null);
        locatName = (TextView) headerView.findViewById(R.id.searchcityshowlocat);
        pbLocating = (ProgressBar) headerView.findViewById(R.id.pb_locating);
        pbLocating.setVisibility(View.VISIBLE);
        // May show only spaces until locating finishes; the spinner stays visible until then.
        locatName.setText("  " + locationSvc.getCountryName());
        headerView.findViewById(R.id.searchcity_setlocat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchCityWithProv(locationSvc.getCountryName());
            }
        });
        findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        centerLayout = (RelativeLayout) findViewById(R.id.search_center_layout);
        mNoDataView = findViewById(R.id.searchWhenNoDataView);
        mLayoutTitle = (RelativeLayout) findViewById(R.id.title_layout);
        mListLayout = findViewById(R.id.list_layout);
        messageTxt = (TextView) findViewById(R.id.tv_message);
        messageTxt.setText(R.string.no_match_city);
        // Recent names may be null on first use; the chips for them then keep the layout's own
        // visibility and text.
        String recentCityOne = sp.getString("cityone", null);
        String recentCityTwo = sp.getString("citytwo", null);
        int cityIndex = sp.getInt("choosecityIndex", 0);
        // Located-city chip. Unlike the other choices it skips matchCityWithProv, so the recent
        // slots stay unchanged and the index is reset to 0.
        final TextView item_searchNearName1 = (TextView) headerView.findViewById(R.id.searchNearName1);
        item_searchNearName1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putInt("choosecityIndex", 0).commit();
                // The header carries empty city and prov values and only the located province as
                // gprov, unlike changeHead, which fills all three.
                String UA = "city=;prov=;country=中国;gprov=" + locationSvc.getProvName();
                try {
                    // URLEncoder with "UTF-8" throws only when the charset is unsupported, which
                    // every Java platform must support, so the catch only logs.
                    fh.addHeader(URLEncoder.encode("SG-Api-UA", "UTF-8"), URLEncoder.encode(
                            UA, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putString("selectCityName", locationSvc
                        .getCountryName());
                bundle.putString("matchProv", locationSvc
                        .getProvName());
                if (isMapMode(CityPickMainAct.this)) {
                    EventBus.getDefault().post(
                            new EventMsg(
                                    Contents.EVENT_MSG_SELECT_CITY_MAP,
                                    bundle));
                } else {
                    EventBus.getDefault().post(
                            new EventMsg(
                                    Contents.EVENT_MSG_SELECT_CITY,
                                    bundle));
                }
                finish();
            }
        });
        TextView item_searchNearName2 = (TextView) headerView.findViewById(R.id.searchNearName2);
        if (!TextUtils.isEmpty(recentCityOne)) {
            item_searchNearName2.setVisibility(View.VISIBLE);
            item_searchNearName2.setText(recentCityOne);
        }
        item_searchNearName2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot number 1 matches the "cityone" preference key.
                onRecentCityClick(CityPickMainAct.this, v, 1);

            }
        });
        TextView item_searchNearName3 = (TextView) headerView.findViewById(R.id.searchNearName3);
        if (!TextUtils.isEmpty(recentCityTwo)) {
            item_searchNearName3.setVisibility(View.VISIBLE);
            item_searchNearName3.setText(recentCityTwo);
        }
        item_searchNearName3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot number 2 matches the "citytwo" preference key.
                onRecentCityClick(CityPickMainAct.this, v, 2);

            }
        });
        int edittextWith = (getResources().getDisplayMetrics().widthPixels - 48) / 3;
        // Highlights the chip at the saved index in blue and greys the other two; values other
        // than 0 to 2 leave the layout's own styling.
        switch (cityIndex) {
            case 0:
                item_searchNearName1.setBackground(getResources().getDrawable(R.drawable.edit_blue_citydef_line_shape));
                item_searchNearName2.setBackground(getResources().getDrawable(R.drawable.edit_gary_citylocat_shape));
                item_searchNearName3.setBackground(getResources().getDrawable(R.drawable.edit_gary_citylocat_shape));
                item_searchNearName1.setTextColor(getResources().getColor(R.color.blue27aedd));
                item_searchNearName2.setTextColor(getResources().getColor(R.color.black_3333333));
                item_searchNearName3.setTextColor(getResources().getColor(R.color.black_3333333));
                break;
            case 1:
                item_searchNearName1.setBackground(getResources().getDrawable(R.drawable.edit_gary_citylocat_shape));
                item_searchNearName2.setBackground(getResources().getDrawable(R.drawable.edit_blue_citydef_line_shape));
                item_searchNearName3.setBackground(getResources().getDrawable(R.drawable.edit_gary_citylocat_shape));
                item_searchNearName1.setTextColor(getResources().getColor(R.color.black_3333333));
                item_searchNearName2.setTextColor(getResources().getColor(R.color.blue27aedd));
                item_searchNearName3.setTextColor(getResources().getColor(R.color.black_3333333));
                break;
            case 2:
                item_searchNearName1.setBackground(getResources().getDrawable(R.drawable.edit_gary_citylocat_shape));
                item_searchNearName2.setBackground(getResources().getDrawable(R.drawable.edit_gary_citylocat_shape));
                item_searchNearName3.setBackground(getResources().getDrawable(R.drawable.edit_blue_citydef_line_shape));
                item_searchNearName1.setTextColor(getResources().getColor(R.color.black_3333333));
                item_searchNearName2.setTextColor(getResources().getColor(R.color.black_3333333));
                item_searchNearName3.setTextColor(getResources().getColor(R.color.blue27aedd));
                break;
        }
        mHotCityList = new ArrayList<ContentSearchEntity>();
        // Passing mHotCityList rather than a copy lets commonView fill the grid later without
        // making a new adapter.
        gridAdapter = new SelectGridPopWinAdapter(this, null, mHotCityList, null, false, "分类", 1);
        GridView item_hotspotcityName = (MeasureGridView) headerView.findViewById(R.id.item_hotspotcityName);
        item_hotspotcityName.setSelector(new ColorDrawable(Color.TRANSPARENT));
        item_hotspotcityName.setAdapter(gridAdapter);
        item_hotspotcityName.setHorizontalSpacing(XXPixelUtil.dp2px(this, 15));
        item_hotspotcityName.setVerticalSpacing(XXPixelUtil.dp2px(this, 12));
        // Taps on hot cities go through matchCityWithProv by their label text.
        item_hotspotcityName.setOnItemClickListener(mGridClicklistener);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mSortCityList = new ArrayList<ContentSearchEntity>();
        // Built on the still-empty mSortCityList, which initSortCityList fills and re-sorts at the
        // end of initUI.
        adapter = new ContentSearchAdapter(this, mSortCityList);
        listView = (ListView) findViewById(R.id.search_listview);
        // Added before setAdapter, which older Android versions require for header views.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        mWhenEditShow = findViewById(R.id.searchWhenEditView);
        searchEdit = (EditText) findViewById(R.id.edit_search_new);
        modifySearchText(searchEdit);
        // R.id.nav_delete is the same view as btnClear; initOnclick later sets another listener on
        // it, which replaces this one with the same action of clearing the text.
        mDelete = (ImageButton) findViewById(R.id.nav_delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        // Clearing the text makes the TextWatcher hide the search results and show the full list
        // again.
        mCancle = (TextView) findViewById(R.id.tv_cancle);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        mSearchCityView = (ListView) findViewById(R.id.searchCityName_listview);
        mSearchCityView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mSearchCityView.setOnItemClickListener(mListClicklistener);
        mSideBar = (SideBar) findViewById(R.id.search_sidebar);
        // Maps a touched index letter to its section's first row in the list.
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched string is used as the section key; for
                // example, a section at adapter position 3 gives list position 4 once the header
                // row is counted.
                int position = getCityAdapter(CityPickMainAct.this).getPositionForSection(s.charAt(0));
                int realPosition = position + 1; //因为list 添加了一个头部view
                if (realPosition != -1) {
                    getListView(CityPickMainAct.this).setSelection(realPosition);
                }
            }
        });

        // Hot cities load asynchronously through the presenter, while the sorted list is built at
        // once from local data.
        getHotCityData();
        initSortCityList();
    }

    /**
     * Static accessors such as this one let the anonymous listeners reach the activity's fields
     * through an explicit instance.
     */
    public static boolean isMapMode(CityPickMainAct cityPickMainAct) {
        return cityPickMainAct.isMap;
    }

    /**
     * Uses the shown label text, trimmed, as the city name to match.
     */
    private AdapterView.OnItemClickListener mGridClicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            TextView cityNameView = (TextView) arg1.findViewById(R.id.tv_name);
            matchCityWithProv(cityNameView.getText()
                    .toString().trim());
        }
    };
    /**
     * Search result rows carry the name in search_info_hisotry_listview_txt; it is matched the
     * same way as a grid tap.
     */
    private AdapterView.OnItemClickListener mListClicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            TextView cityNameView = (TextView) arg1
                    .findViewById(R.id.search_info_hisotry_listview_txt);
            matchCityWithProv(cityNameView.getText()
                    .toString().trim());

        }
    };

    public static void onRecentCityClick(CityPickMainAct cityPickMainAct, View v, int i) {
        cityPickMainAct.saveRecentClick(v,i);
    }

    /**
     * Stores the tapped slot as the highlighted index first; matchCityWithProv may then write the
     * index again, for example back to 2 when the name equals the stored "citytwo".
     */
    private void saveRecentClick(View v, int i) {
        sp.edit().putInt("choosecityIndex", i).commit();
        matchCityWithProv(((TextView) v).getText().toString().trim());
    }


    /**
     * Treats the img source string as a resource id, so a non-numeric source throws
     * NumberFormatException; the drawable is sized to 32 by 32 pixels.
     */
    public final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            int rid = Integer.parseInt(source);
            Drawable d = getResources().getDrawable(rid);
            d.setBounds(0, 0, 32, 32);
            return d;
        }
    };

    /**
     * Presenter callback for the hot-city request: each returned item is copied into a new entity
     * holding only its city and province, appended to mHotCityList, and the grid is refreshed once
     * at the end. showError does nothing, so a failed request leaves the grid as it was.
     */
    public CommonView commonView = new CommonView<List<ContentSearchEntity>>() {
        @Override
        public void getDataList(List<ContentSearchEntity> contentSearchEntityList) {
            for (int i = 0; i < contentSearchEntityList.size(); i++) {
                ContentSearchEntity contentSearchEntity = new ContentSearchEntity();
                contentSearchEntity.setCity(contentSearchEntityList.get(i).getCity());
                contentSearchEntity.setProv(contentSearchEntityList.get(i).getProv());
                getHotCityList(CityPickMainAct.this).add(contentSearchEntity);
            }
            getGridAdapter(CityPickMainAct.this).notifyDataSetChanged();

        }

        @Override
        public void showError(Object object) {

        }
    };


    /**
     * Sets the clear-text action on btnClear; the TextWatcher in modifySearchText shows or hides
     * this button.
     */
    private void initOnclick() {
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
    }

    /**
     * Finds the province for a city name and commits the pick. An empty or null name returns at
     * once. Each province's city list is scanned in HashMap order, which is unspecified, so a name
     * found under several provinces goes to whichever comes first. A name not in the map falls
     * through to the fixed cases below.
     */
    public void matchCityWithProv(String selectCityName) {
        KLog.e("selectCityName:" + selectCityName);
        if(TextUtils.isEmpty(selectCityName))
            return;
        HashMap<String, List<String>> mCityInChina = CityDatoTonUitls.getInstance().getmCityInChina();
        if (mCityInChina != null && mCityInChina.size() > 0) {
            Iterator iteratorCity = mCityInChina.entrySet().iterator();
            while (iteratorCity.hasNext()) {
                Map.Entry provEntry = (Map.Entry) iteratorCity.next();
                String provName = (String) provEntry.getKey();
                List<String> cityList = (List) provEntry.getValue();
                for (int i = 0; i < cityList.size(); i++) {
                    String city = cityList.get(i).trim();
                    // Compares only the common prefix: the longer of the two strings is cut to the
                    // shorter length. For example, "广州" against the map entry "广州市" cuts the entry
                    // to "广州", so they match; a longer input against a shorter entry is cut the
                    // same way.
                    if(selectCityName.length() < city.length()) {
                        city = city.substring(0, selectCityName.length());
                    }
                    String selectCityNameTrim = selectCityName.trim();
                    if(selectCityName.length() > city.length()) {
                        selectCityNameTrim = selectCityName.substring(0, city.length());
                    }
                            if(selectCityNameTrim.equals(city)){
                                KLog.e("key:"+provName);
                                // These values are read before any write, so the equality checks
                                // below still see the slots as they were before this pick.
                                String cityone = MyApp.getInstance().getmSp().getString("cityone", null);
                                String provone = MyApp.getInstance().getmSp().getString("provone", null);
                                String citytwo = MyApp.getInstance().getmSp().getString("citytwo", null);
                                android.content.SharedPreferences.Editor editor = MyApp.getInstance().getmSp().edit();
                                // A name already in either slot leaves both slots unchanged.
                                // Otherwise it fills slot one if that is empty, else slot two if
                                // that is empty, else it moves slot one to slot two and takes slot
                                // one. For example, with A and B stored, picking C leaves C and A,
                                // and B is dropped.
                                if (!selectCityName.equals(cityone) && !selectCityName.equals(citytwo)) {
                                    if (TextUtils.isEmpty(cityone)) {
                                        editor.putString("cityone", selectCityName);
                                        editor.putString("provone", provName);
                                        // The index uses its own editor applied at once, so it is
                                        // saved even when the slot names below are not.
                                        MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 1).apply();
                                    }
                                    // Tests the old cityone value, so a name just placed in slot
                                    // one is not also copied into slot two.
                                    if (TextUtils.isEmpty(citytwo) && !TextUtils.isEmpty(cityone)) {
                                        editor.putString("citytwo", selectCityName);
                                        editor.putString("provtwo", provName);
                                        MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 2).apply();
                                    }
                                    if (!TextUtils.isEmpty(cityone) && !TextUtils.isEmpty(citytwo)) {
                                        editor.putString("citytwo", cityone);
                                        editor.putString("provtwo", provone);
                                        editor.putString("cityone", selectCityName);
                                        editor.putString("provone", provName);
                                        MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 1).apply();
                                    }
                                }
                                if (selectCityName.equals(cityone)) {
                                    MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 1).apply();
                                } else if (selectCityName.equals(citytwo)) {
                                    MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 2).apply();
                                }
                                // In map mode the slot-name edits are discarded, while the index
                                // writes above have already been applied.
                                if (!isMap) {
                                    editor.apply();
                                }
                                changeHead(selectCityName, provName);
                                return;
                            }


                }
            }


        }

        // Three names not found in the map get fixed provinces; anything else shows a toast and
        // keeps the screen open.
        if (selectCityName.trim().equals("石河子")){
            changeHead(selectCityName, "新疆");
        }else if (selectCityName.trim().equals("陵水")){
            changeHead(selectCityName, "海南");
        }else if (selectCityName.trim().equals("亳州")){
            changeHead(selectCityName, "安徽");
        } else {
            StringUtil.showToast("无该城市相关数据");
        }
    }

    /**
     * Sets the SG-Api-UA header as "city=<name>;prov=<prov>;country=中国;gprov=<prov>", URL-encoded,
     * then posts the name and province in a Bundle and finishes. For example, "广州" with "广东"
     * yields "city=广州;prov=广东;country=中国;gprov=广东" before encoding.
     */
    private void changeHead(String localCityName, String localprovname){
        String UA = "city=" + localCityName + ";prov=" + localprovname + ";country=中国;gprov=" + localprovname;
        try {
            fh.addHeader(URLEncoder.encode("SG-Api-UA", "UTF-8"), URLEncoder.encode(
                    UA, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("selectCityName", localCityName);
        bundle.putString("matchProv", localprovname);
        if (isMap) {
            EventBus.getDefault().post(
                    new EventMsg(
                            Contents.EVENT_MSG_SELECT_CITY_MAP,
                            bundle));
        } else {
            EventBus.getDefault().post(
                    new EventMsg(
                            Contents.EVENT_MSG_SELECT_CITY,
                            bundle));
        }
        finish();
    }

    public static ContentSearchAdapter getCityAdapter(CityPickMainAct cityPickMainAct) {
        return cityPickMainAct.adapter;
    }

    public static ListView getListView(CityPickMainAct cityPickMainAct) {
        return cityPickMainAct.listView;
    }

    /**
     * Switches between the full list and the search results on every edit.
     */
    private void modifySearchText(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editText.getText().toString().trim().equals("")) {
                    getBtnClear(CityPickMainAct.this).setVisibility(View.GONE);
                } else {
                    getBtnClear(CityPickMainAct.this).setVisibility(View.VISIBLE);
                }
                // Counts as content when the trimmed text is non-empty or the cursor is past
                // position 0. For example, two spaces with the cursor at 2 still filter, using the
                // untrimmed "  ".
                if (editText.getSelectionStart() > 0 || !editText.getText().toString().trim().equals("")) {
                    onEditHasContent(CityPickMainAct.this, editable);
                } else {
                    onEditNoContent(CityPickMainAct.this);
                }
            }
        });
    }

    public static void onEditNoContent(CityPickMainAct cityPickMainAct) {
        cityPickMainAct.editNoContant();
    }

    /**
     * Restores the browse layout: the wider 304 dp center area, the full list and no search views.
     */
    private void editNoContant() {
        setLayoutWidth(304);
        mDelete.setVisibility(View.GONE);
        mCancle.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        mNoDataView.setVisibility(View.GONE);
        mListLayout.setVisibility(View.VISIBLE);
        mWhenEditShow.setVisibility(View.GONE);
    }

    public static void onEditHasContent(CityPickMainAct cityPickMainAct, Editable editable) {
        cityPickMainAct.editHasContant(editable);
    }

    /**
     * Narrows the center area to 265 dp, shows the delete and cancel controls, hides the full
     * list, then filters on the raw text.
     */
    private void editHasContant(Editable editable) {
        mDelete.setVisibility(View.VISIBLE);
        mCancle.setVisibility(View.VISIBLE);
        mWhenEditShow.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        setLayoutWidth(265);
        filterData(editable.toString());
    }

    /**
     * Collects every city name, across all letter groups and in the sorted list's order, that
     * contains filterStr as a substring or whose characterParser.getSelling string starts with
     * filterStr. Both tests are case-sensitive, and a name can appear only once per group entry.
     */
    private void filterData(String filterStr) {
        List<String> filterList = new ArrayList<String>();
        for (ContentSearchEntity filterCity : mSortCityList) {
            List<String> filterCityList = filterCity.getName();
            String name;
            int pinyinIndex = 0;
            int npCityIndex = 0;
            for (; npCityIndex < filterCityList.size(); ++npCityIndex) {
                name = filterCityList.get(npCityIndex);
                pinyinIndex = name.indexOf(filterStr.toString());
                if (pinyinIndex != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterList.add(name);
                }
            }
        }

        // With no matches, the no-data view replaces the list layout; the adapter is still given
        // the empty list, so older results do not stay in it.
        if (filterList.size() == 0) {
            mNoDataView.setVisibility(View.VISIBLE);
            mListLayout.setVisibility(View.GONE);
            if (mSearchCityAdapter != null) {
                mSearchCityAdapter.updateGridView(filterList);
            } else {
                mSearchCityAdapter = new SearchCityAdapter(CityPickMainAct.this, filterList);
                mSearchCityView.setAdapter(mSearchCityAdapter);
            }
        } else {
            mNoDataView.setVisibility(View.GONE);
            mListLayout.setVisibility(View.VISIBLE);
            if (mSearchCityNameAd == null) {
                mSearchCityAdapter = new SearchCityAdapter(this, filterList);
                mSearchCityView.setAdapter(mSearchCityAdapter);
            } else {
                mSearchCityAdapter.updateGridView(filterList);
            }

        }
    }


    public static ImageButton getBtnClear(CityPickMainAct cityPickMainAct) {
        return cityPickMainAct.btnClear;
    }

    /**
     * The presenter parses the response into ContentSearchEntity objects and delivers them to
     * commonView.getDataList.
     */
    private void getHotCityData() {

        String url = WebService.getHotRegionList();

        mPresenter = new CommonPresenterImpl(commonView, new ArrayList<ContentSearchEntity>(), ContentSearchEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    public static ArrayList getHotCityList(CityPickMainAct cityPickMainAct) {
        return cityPickMainAct.mHotCityList;

    }

    public static SelectGridPopWinAdapter getGridAdapter(CityPickMainAct cityPickMainAct) {
        return cityPickMainAct.gridAdapter;
    }

    /**
     * Builds one entity per letter key from the local city data, using the letter as both letter
     * and title, then sorts them with pinyinComparator because HashMap order is unspecified. A
     * null or empty map leaves the list empty and the adapter untouched.
     */
    private void initSortCityList() {
        HashMap<String, List<String>> mCityWithSort = CityDatoTonUitls.getInstance().getmCityWithSort();
        if (mCityWithSort != null && mCityWithSort.size() > 0) {
            Iterator iterator = mCityWithSort.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String letter = (String) entry.getKey();
                List<String> nameList = (List) entry.getValue();
                ContentSearchEntity contentSearchEntity = new ContentSearchEntity();
                contentSearchEntity.setLetter(letter);
                contentSearchEntity.setName(nameList);
                contentSearchEntity.setTitle(letter);
                if (mSortCityList != null) {
                    mSortCityList.add(contentSearchEntity);
                }
            }
            Collections.sort(mSortCityList, pinyinComparator);
            adapter.updateListView(mSortCityList);
        }

    }

    /**
     * Converts dp to pixels before setting the width; for example, 304 gives Tools.dp2px(304)
     * pixels, so the size scales with screen density.
     */
    private void setLayoutWidth(int witdh) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerLayout
                .getLayoutParams();
        layoutParams.width = Tools.dp2px(witdh);
        centerLayout.setLayoutParams(layoutParams);
    }
}
