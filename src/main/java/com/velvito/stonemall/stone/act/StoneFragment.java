/*
 * Shows a paged list of stone varieties that can be narrowed by class, color, texture and initial
 * letter. The list carries two headers: a horizontal grid of class shortcuts with a
 * recommended-product ad grid, and a filter bar that is mirrored by a pinned copy shown once the
 * list scrolls past it. Filter choices can come from the popups, the shortcut grid, or an EventBus
 * message from the filter screen. Each choice stores a display value and a URL-encoded query
 * value, then calls initData, which resets to page 1 and refetches the stones and the ads. Page
 * responses go through a request counter so that only the newest request fills dataList, and a
 * finished-product row is spliced into the list once both it and the stones have arrived.
 */
package com.velvito.stonemall.stone.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stm.entity.FinishedProductRandomEntity;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.main.adapter.SelectGridPopWinAdapter;
import com.velvito.stonemall.stone.adapter.NewStoneAdapter;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.GridPopupWindow;
import com.velvito.stonetmall.common.view.GridViewForScrollview;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.MainProductMoreActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.adapter.ImageTextProductAdapter;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MainImgeEntity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.lansara.basetool.tool.XXListUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class StoneFragment extends Fragment {
    /**
     * Backing list shared with NewStoneAdapter. Holds the stone rows plus the synthetic entry that
     * insertFinishedStoneList adds, so click positions and list sizes count that entry too.
     */
    private List<SearchStoneEntity> dataList;
    private View searchStone;
    private ListView listView;
    private NewStoneAdapter adapter;
    private TextView tvSearch;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Last firstVisibleItem seen by the scroll listener, compared with the new one to decide
     * whether the pinned filter bar is shown.
     */
    private int preItem = 0;
    private UrlPresenter mPresenter;
    private View pop;
    /**
     * Scroll containers that wrap the two header grids. Their touch listeners stop the ListView
     * from taking over horizontal drags.
     */
    private ViewGroup horizontalScrollView,horizontalScrollViewAd;
    private GridViewForScrollview gridView;
    private GridView gridViewAd;
    private View gridViews;
    /**
     * classPopData feeds the class popup and begins with an "all" entry. colorPopData and
     * texturePopData work the same way for their popups.
     */
    private List<PopWindowEntity> classPopData, colorPopData, texturePopData;
    /**
     * Up to eight real classes without the "all" entry, so a position in the shortcut grid maps
     * straight to an index here.
     */
    private List<PopWindowEntity> cyPopData;
    private SelectGridPopWinAdapter gridAdapter;
    private RelativeLayout layoutSelect, layoutSelect1;
    /**
     * Views without a suffix belong to the filter bar inflated as a list header (typeViewPop).
     * Views with the suffix 1 belong to the pinned copy in the fragment's own layout. Every state
     * change is applied to both copies so they stay identical.
     */
    private View layoutType, layoutColor, layoutTexture, layoutFilter, layoutFilter1, layoutTexture1, layoutColor1, layoutType1;
    private View typeViewPop;
    private TextView typeTxt, typeTxt1, colorTxt, colorTxt1, textureTxt, textureTxt1, filterTxt,filterTxt1;
    private ImageView imgType,imgType1, imgColor,imgColor1, imgTexture,imgTexture1,imgFilter1;
    private GridPopupWindow selectClassPopWin,selectColorPopWin,selectTexturePopWin;
    /**
     * Query values sent to the server. The "all" label is stripped before encoding, so an empty
     * string means no constraint on that field.
     */
    private String texture = "", type = "", color = "", firstPinYin = "";
    private MainActivity mainActivity;
    private ArrayList<FinishedProductRandomEntity> finishedProductRandomList = new ArrayList<>();
    /**
     * One-based page number. initData sets it back to 1, loadMore increments it, and a request
     * that fails on network undoes the increment.
     */
    private int pageIndex = 1;
    /**
     * Incremented for each stone request. A callback whose captured id no longer equals this value
     * is dropped.
     */
    private int stoneRequestId = 0;
    /**
     * Human-readable values used for labels and popup selection. They may briefly hold the "all"
     * label until the matching setXShow strips it to empty.
     */
    private String mType = "", mTexture = "", mColor = "", mInitial = "";
    private Setting mSetting;
    private String mStoneMoreUrl;
    private RelativeLayout rlSearch,layoutMoreTuijianStone;
    /**
     * isFirst delays the first load until the fragment is first shown. needLogin makes the next
     * pull-up open the login screen. isLoading blocks overlapping page loads.
     */
    private boolean isFirst = true,needLogin = false,isLoading = false;
    private List<Images> varietiesImgList;
    private ImageTextProductAdapter varietiesImgAdapter;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the container out of the inflate call; the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.stone, container, false);
        mSetting = MyApp.getInstance().getSetting();
        pop = view.findViewById(R.id.stone_top_pop);
        listView = view.findViewById(R.id.stone_listview);
        rlSearch = view.findViewById(R.id.rl_search);
        // Inflated without a parent; it is added as the second list header in onActivityCreated
        // and acts as the scrolling copy of the filter bar.
        typeViewPop = View.inflate(getActivity(),R.layout.stone_top_pop, null);
        typeViewPop.findViewById(R.id.common_pop_img_3).setBackgroundResource( R.drawable.filter_pattern);
        // Sets the same filter image on the header copy and on the pinned copy so the two look
        // alike.
        view.findViewById(R.id.common_pop_img_3).setBackgroundResource( R.drawable.filter_pattern);
        pullToRefreshLayout = view.findViewById(R.id.pull_to_refresh);
        initTopLayout(view);
        searchStone = view.findViewById(R.id.stone_search_layout);
        // First list header. It holds the class shortcut grid and the recommended-product grid,
        // both configured in onActivityCreated and initTuijianStoneUI.
        gridViews = View.inflate(getActivity(), R.layout.base_grid_pop_1, null);
        gridView = gridViews.findViewById(R.id.pop_gridview);
        layoutMoreTuijianStone = gridViews.findViewById(R.id.tuijian_stone_ad_layout);
        gridViewAd = gridViews.findViewById(R.id.pop_gridview_ad);
        gridViewAd.setFocusable(false);
        // Paired with unregister in onDestroy. Messages arrive in onEventMainThread on the UI
        // thread.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles two messages. A "back" message shows the header grids again, clears the activity's
     * beforeBack flag and scrolls to the top. A filter result replaces all four criteria at once
     * and reloads the data.
     */
    public void onEventMainThread(EventMsg event) {
        if (event.msg == Contents.EVENT_STONE_FRAGMENT_BACK) {
            gridView.setVisibility(View.VISIBLE);
            gridViewAd.setVisibility(View.VISIBLE);
            mainActivity.beforeBack = false;
            listView.setSelection(0);
        }else if (event.msg == Contents.EVENT_STONE_FILTER_SUCCESS) {//分类筛选变化
            // The Bundle comes from the filter screen started in initTopLayout, which receives the
            // same four keys from the current display values.
            Bundle extras = event.data;
            mInitial = extras.getString("initial");
            mType = extras.getString("type");
            mColor = extras.getString("color");
            mTexture = extras.getString("texture");
            // Strips the "all" label before encoding, so choosing "all" sends an empty value. The
            // display fields keep their text until the setXShow calls below normalize them.
            type = URLEncoder.encode(mType.replace("全部",""));
            color =  URLEncoder.encode(mColor.replace("全部",""));
            texture =  URLEncoder.encode(mTexture.replace("全部",""));
            firstPinYin =  URLEncoder.encode(mInitial.replace("全部",""));
            setTypeShow();
            setColorShow();
            setTextureShow();
            // Runs after the labels are updated, so the filter highlight matches the criteria
            // being requested.
            initData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Later code uses mainActivity for loading animations and navigation, so it must be set
        // here before any data request; onHiddenChanged checks for null because of this.
        mainActivity = (MainActivity) getActivity();
        cyPopData = new ArrayList<>();
        // Wraps the same cyPopData instance that classOptionsView fills and refresh clears, so
        // only notifyDataSetChanged is needed to show changes.
        gridAdapter = new SelectGridPopWinAdapter(getActivity(), cyPopData, null,null,true,"分类",0);
        horizontalScrollView = (HorizontalScrollView) gridViews.findViewById(R.id.horizon_scrollview);
        horizontalScrollViewAd = (HorizontalScrollView) gridViews.findViewById(R.id.horizon_scrollview_ad);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density  = dm.density;      // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        // The width is fixed so the grid can scroll sideways inside its HorizontalScrollView. At
        // density 2.0 it is 1350 px, and nine 140 px columns with eight 10 px gaps need 1340 px.
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams((int)(675*density),
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearParams.setMargins((int)(0* density ), 0, 0, 0);
        gridView.setLayoutParams(linearParams);
        gridView.setColumnWidth((int)(70* density));
        gridView.setHorizontalSpacing((int)(5* density));//两个元素之间的横向间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        // Nine columns cover the eight shortcut classes plus one spare cell.
        gridView.setNumColumns(9);
        gridView.setAdapter(gridAdapter);

        initTuijianStoneUI();

        dataList = new ArrayList<>();
        adapter = new NewStoneAdapter(getActivity(), dataList);
        adapter.setOnFinishedProductClickListener(new NewStoneAdapter.OnFinishedProductClickListener() {
            @Override
            public void onFinishedProductClick(int position) {
                // insertFinishedStoneList places the finished-product row at index 4, or at the
                // end of a shorter list, so this reads the list from that synthetic entry rather
                // than from the clicked position.
                int index = 0;
                while (index < dataList.size() && !XXListUtil.isNotEmpty(dataList.get(index).getFinishedProductRandomList())) {
                    index++;
                }
                if (index == dataList.size()) {
                    return;
                }
                String typeName = dataList.get(index).getFinishedProductRandomList().get(position).getClass_name();
                IntentUtil.toFinishedProductList(true ,mainActivity,typeName);
            }

            @Override
            public void onMoreFinishedProduct() {
                IntentUtil.toFinishedProductList(true ,mainActivity,null);
            }
        });
        adapter.setOnStoneClickListener(new NewStoneAdapter.OnStoneClickListener() {
            @Override
            public void onStoneClick(int position) {
                // Adapter positions index dataList directly, including the synthetic
                // finished-product entry.
                SearchStoneEntity searchStoneEntity = dataList.get(position);
                IntentUtil.toStoneDetailActivity(true, mainActivity, searchStoneEntity.getStoneId(), searchStoneEntity.getStoneName());
            }
        });
        // Header order matters: gridViews is item 0 and typeViewPop is item 1, so stone rows start
        // at 2. The scroll listener's threshold of 1 relies on this.
        listView.addHeaderView(gridViews);
        listView.addHeaderView(typeViewPop);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }
            @Override
            public void onScroll(AbsListView view, int position, int arg2,
                                 int arg3) {
                // Shows the pinned bar once the header bar scrolls off and hides it on the way
                // back up. Example: 0→1 shows it; 1→0 hides it because both values are ≤1; 2→1
                // keeps it visible because preItem was 2. When the position is unchanged and still
                // 0, the bar is hidden.
                if (position != preItem) {
                    if (position < preItem && (position <= 1 && preItem <= 1)){
                        pop.setVisibility(View.GONE);
                    }else if (position >= 1){
                        pop.setVisibility(View.VISIBLE);
                    }
                    preItem = position;
                } else {
                    if (position == 0) {
                        pop.setVisibility(View.GONE);
                    }
                }
            }
        });
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                KLog.e("-------下拉刷新-----");
                // Pull-down clears every criterion and sets the display values to the "all" label.
                // The setXShow calls then reduce them to empty and reset the labels.
                texture = "";type = "";color = "";firstPinYin ="";mType = "全部";mTexture = "全部";mColor = "全部";mInitial = "";
                cyPopData.clear();
                setTypeShow();setColorShow();setTextureShow();
                initData();
                // Reloads the class options. Color and texture options are not refetched, so their
                // lists keep their first contents.
                initListTypeData();
                // Closes the pull-down indicator right after the requests are sent. Progress is
                // shown instead by the activity's loading animation started in initData.
                pullToRefreshLayout.finishRefresh();
            }

            @Override
            public void loadMore() {
                KLog.e("-------上拉加载更多------");
                // Set by stonePageView.showError after a login-required error. The flag is cleared
                // and the user is sent to login instead of loading another page.
                if (needLogin){
                    needLogin = false;
                    pullToRefreshLayout.finishLoadMore();
                    StringUtil.showToast("请先登录");
                    Intent intent = new Intent(getActivity(),NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);
                    return;
                }
                // Prevents a second page request while one is still running; isLoading is cleared
                // in both stonePageView callbacks and on network failure.
                if (isLoading) {
                    pullToRefreshLayout.finishLoadMore();
                    return;
                }
                isLoading = true;
                mainActivity.setIsLoadingAnim(true);
                // Advanced before the request so the URL asks for the next page;
                // getMoreDataByFirstPinYin undoes this if the network is down.
                pageIndex++;
                getMoreDataByFirstPinYin();
            }
        });
        searchStone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                intent.putExtra("flagPage","stone");
                mainActivity.navigatorTo(SearchMainActivity.class, intent);
            }

        });
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                intent.putExtra("flagPage","stone");
                mainActivity.navigatorTo(SearchMainActivity.class, intent);
            }
        });
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lets the parent intercept on touch-down but not during the rest of the gesture,
                // so a sideways drag keeps scrolling the grid instead of the ListView. Returning
                // false leaves normal scroll handling in place.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    horizontalScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    horizontalScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        horizontalScrollViewAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    horizontalScrollViewAd.requestDisallowInterceptTouchEvent(false);
                } else {
                    horizontalScrollViewAd.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        layoutMoreTuijianStone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainProductMoreActivity.class);
                intent.putExtra("name", getString(R.string.recommend_variety));
                mainActivity.navigatorTo(MainProductMoreActivity.class, intent);
            }
        });
        // Ads without a product id open a company page using otherInfo, which newProductAdView
        // fills with the company id. All other ads open the product detail.
        gridViewAd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String productId = varietiesImgList.get(arg2).getProductId();
                if (arg2 >= 0 && arg2 < varietiesImgList.size()) {
                    if (StringUtil.isNull(productId)) {
                        Intent intent = new Intent(getActivity(), NewCompDetailsActivity.class);
                        intent.putExtra("compId", varietiesImgList.get(arg2).getOtherInfo());
                        mainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
                    } else {
                        Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                        intent.putExtra("proId", productId);
                        mainActivity.navigatorTo(NewProductDetailActivity.class, intent);
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Positions outside cyPopData are ignored; with nine columns and at most eight
                // entries, a spare cell can be tapped.
                if (arg2 < cyPopData.size()) {
                    // An entry with this label opens the full class popup instead of filtering,
                    // and only once the popup has been built.
                    if (cyPopData.get(arg2).getName().equals("展开")) {
                        if (selectClassPopWin != null) {
                            selectClassPopWin.showAsDropDown(gridViews);
                        }
                    } else {
                        // Sets the display value first so setTypeShow can update both labels, then
                        // encodes the query value with the "all" label removed.
                        mType = cyPopData.get(arg2).getName();
                        setTypeShow();
                        type = URLEncoder.encode(cyPopData.get(arg2).getName().replace("全部",""));
                        mainActivity.beforeBack = true;
                        initData();
                    }
                }
            }
        });

        // Created before initPopData because the option callbacks append to these lists.
        classPopData = new ArrayList<>();
        colorPopData = new ArrayList<>();
        texturePopData = new ArrayList<>();
        initPopData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mainActivity != null){
            if (!hidden) {
                gridView.setVisibility(View.VISIBLE);
                gridViewAd.setVisibility(View.VISIBLE);
                if (isFirst){
                    initData();
                    isFirst = false;
                }
            }else {
                mainActivity.beforeBack = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once an account is stored, for example after returning from the login screen, the
        // pending login redirect is cancelled.
        if (MyApp.getInstance().getSetting().readAccount() != null){
            needLogin = false;
        }
    }

    /**
     * Common reload path for every filter change. It clears the list and the finished-product row,
     * scrolls to the top, then requests page 1 and the recommended-product ads.
     */
    private void initData() {
        pageIndex = 1;
        dataList.clear();
        finishedProductRandomList.clear();
        listView.setSelection(0);
        mainActivity.setIsLoadingAnim(true);
        getMoreDataByFirstPinYin();
        initTuiJianStoneData();
    }

    /**
     * Runs from both the stone callback and the finished-product callback, so whichever one
     * finishes second performs the insert. With more than four stones the row goes to index 4. If
     * index 4 already holds such a row, it is replaced. Example: after page 1 the list has 31
     * entries; after page 2 appends 30 more, the row at index 4 is replaced.
     */
    private void insertFinishedStoneList() {
        if (XXListUtil.isNotEmpty(dataList) && XXListUtil.isNotEmpty(finishedProductRandomList)) {
            SearchStoneEntity stoneEntity = new SearchStoneEntity();
            stoneEntity.setFinishedProductRandomList(finishedProductRandomList);
            if (dataList.size() > 4) {
                if (XXListUtil.isNotEmpty(dataList.get(4).getFinishedProductRandomList())) {
                    dataList.set(4, stoneEntity);
                } else {
                    dataList.add(4, stoneEntity);
                }
            } else {
                dataList.add(stoneEntity);
            }
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Clears both class lists before refetching, because classOptionsView appends to them.
     */
    private void initListTypeData() {
        cyPopData.clear();
        classPopData.clear();
        String url = WebService.getStoneTypeList();
        mPresenter = new CommonPresenterImpl<>(classOptionsView,
                new ArrayList<>(),
                StoneColorTypeTextureEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }
    /**
     * Sends three independent option requests. mPresenter is reassigned each time, so only the
     * last presenter stays referenced by the field.
     */
    private void initPopData() {
        String colorUrl = WebService.getStoneColorList();
        String textureUrl = WebService.getStoneTextureList();
        mPresenter = new CommonPresenterImpl<>(colorOptionsView,
                new ArrayList<>(),
                StoneColorTypeTextureEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(colorUrl);
        mPresenter = new CommonPresenterImpl<>(textureOptionsView,
                new ArrayList<>(),
                StoneColorTypeTextureEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(textureUrl);
        initListTypeData();
    }
    private void initSearchMessage() {
        if (StringUtil.isNotNull(mSetting.getConfigData())) {
            tvSearch.setText(R.string.search_stone_pic);
        }else{
            tvSearch.setText(R.string.search_stone_pic);
        }
    }
    /**
     * Finds each filter-bar widget twice: once in the header copy and once in the fragment's
     * pinned copy.
     */
    private void initTopLayout(View view) {
        tvSearch = (TextView) view.findViewById(R.id.edit_search);
        initSearchMessage();
        //View
        layoutSelect = (RelativeLayout) typeViewPop.findViewById(R.id.select_layout);
        layoutSelect1 = (RelativeLayout) view.findViewById(R.id.select_layout);
        layoutType = typeViewPop.findViewById(R.id.type_layout);
        layoutColor = typeViewPop.findViewById(R.id.color_layout);
        layoutTexture = typeViewPop.findViewById(R.id.texture_layout);
        layoutFilter = typeViewPop.findViewById(R.id.filter_layout);
        layoutFilter1 = view.findViewById(R.id.filter_layout);
        layoutTexture1 = view.findViewById(R.id.texture_layout);
        layoutColor1 = view.findViewById(R.id.color_layout);
        layoutType1 = view.findViewById(R.id.type_layout);
        //TextView
        typeTxt = (TextView) typeViewPop.findViewById(R.id.tv_type);
        colorTxt = (TextView) typeViewPop.findViewById(R.id.tv_color);
        textureTxt = (TextView) typeViewPop.findViewById(R.id.tv_texture);
        filterTxt = (TextView) typeViewPop.findViewById(R.id.tv_filter);
        imgTexture = (ImageView) typeViewPop.findViewById(R.id.iv_texture);
        imgColor = (ImageView) typeViewPop.findViewById(R.id.iv_color);
        imgType = (ImageView) typeViewPop.findViewById(R.id.iv_type);
        typeTxt1 = (TextView) view.findViewById(R.id.tv_type);
        colorTxt1 = (TextView) view.findViewById(R.id.tv_color);
        textureTxt1 = (TextView) view.findViewById(R.id.tv_texture);
        filterTxt1 = (TextView) view.findViewById(R.id.tv_filter);
        imgFilter1 = (ImageView)view.findViewById(R.id.iv_filter);
        imgTexture1 = (ImageView) view.findViewById(R.id.iv_texture);
        imgColor1 = (ImageView) view.findViewById(R.id.iv_color);
        imgType1 = (ImageView) view.findViewById(R.id.iv_type);
        layoutFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current display values to the filter screen. Its result comes back as
                // an EVENT_STONE_FILTER_SUCCESS message.
                Intent intent = new Intent(mainActivity, RightGridStoneActivity.class);
                intent.putExtra("color",mColor);
                intent.putExtra("type",mType);
                intent.putExtra("texture",mTexture);
                intent.putExtra("initial",mInitial);
                startActivity(intent);
            }
        });
        layoutFilter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, RightGridStoneActivity.class);
                intent.putExtra("color",mColor);
                intent.putExtra("type",mType);
                intent.putExtra("texture",mTexture);
                intent.putExtra("initial",mInitial);
                startActivity(intent);
            }
        });
    }
    /**
     * Fetches the recommended-product ads; newProductAdView replaces the grid contents with at
     * most ten of them.
     */
    private void initTuiJianStoneData() {
        String url = WebService.getNewProductAd();
        mPresenter = new CommonPresenterImpl<>(newProductAdView,
                new ArrayList<>(),
                MainImgeEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }
    private void initTuijianStoneUI() {
        varietiesImgList = new ArrayList<>();
        varietiesImgAdapter = new ImageTextProductAdapter(getActivity(), varietiesImgList, false);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;      // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        // Each of the ten columns is 1.4 times the class grid's column width and the whole grid is
        // 1.4 times 750 dp, again fixed so it scrolls inside its HorizontalScrollView.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) (750 * 1.4 * density), LinearLayout.LayoutParams.MATCH_PARENT);
        linearParams.setMargins((int) (0 * density), 0, 0, 0);
        gridViewAd.setLayoutParams(linearParams);
        gridViewAd.setColumnWidth((int) (70 * 1.4 * density));
        gridViewAd.setHorizontalSpacing((int) (5 * density));//两个元素之间的横向间距
        gridViewAd.setStretchMode(GridView.NO_STRETCH);
        gridViewAd.setNumColumns(10);
        gridViewAd.setAdapter(varietiesImgAdapter);
    }

    /**
     * Called each time class options arrive. It builds a new popup over classPopData and attaches
     * the open handlers, so tapping the class fields does nothing until the data has loaded.
     */
    private void layoutClassListener(){
        selectClassPopWin = new GridPopupWindow(mainActivity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectClassPopWin.dismiss();
                // Clears the list so stale rows vanish at once; initData clears it again before
                // requesting.
                dataList.clear();
                pageIndex = 1;
                if (position < classPopData.size()) {
                    PopWindowEntity entity = classPopData.get(position);
                    String all = entity.getName();
                    type = URLEncoder.encode(entity.getName().replace("全部",""));
                    selectClassPopWin.getAdapter().setSelected(position);
                    selectClassPopWin.getAdapter().notifyDataSetChanged();
                    // Position 0 is always the "all" entry prepended in classOptionsView, so it
                    // stores the "all" label; setTypeShow then reduces it to empty.
                    if (position != 0) {
                        mType = entity.getName();
                    } else {
                        mType = "全部";
                    }
                    setTypeShow();
                    mainActivity.setIsLoadingAnim(true);
                    mainActivity.beforeBack = true;
                    initData();
                }
            }
        }, classPopData);
        // Closing the popup by any means restores the folded arrow icon on both copies of the bar.
        selectClassPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgType.setImageResource(R.drawable.common_btn_choose_foldup2x);
                imgType1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectClassPopWin.dismiss();
            }
        });
        layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectClassPopWin != null) {
                    imgType.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    imgType1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    setTypeSelect();
                    // The header copy anchors the popup under its own bar; the pinned copy below
                    // uses layoutSelect1.
                    selectClassPopWin.showAsDropDown(layoutSelect);
                }
            }
        });
        layoutType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectClassPopWin != null) {
                    imgType.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    imgType1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    setTypeSelect();
                    selectClassPopWin.showAsDropDown(layoutSelect1);
                }
            }
        });

    }
    /**
     * Marks the popup entry matching mType. When there is no match, including the empty "all"
     * state left by setTypeShow, the loop ends at -1 and the fallback selects entry 0, the "all"
     * item.
     */
    private void setTypeSelect() {
        int index = 0;
        for ( int i=0 ;i< classPopData.size() ; i++ ){
            if  (classPopData.get(i).getName().equals(mType)){
                index = i;
                break;
            }else{
                index = -1;
            }
        }
        if (index == -1){
            index = 0;
        }
        selectClassPopWin.getAdapter().setSelected(index);
        selectClassPopWin.getAdapter().notifyDataSetChanged();

    }
    /**
     * Strips the "all" label so "all" and empty both show the default class text in grey, while a
     * chosen class is shown in blue on both bars.
     */
    private void setTypeShow() {
        mType = mType.replace("全部","");
        if (TextUtils.isEmpty(mType)) {
            typeTxt.setTextColor(getResources().getColor(R.color.gery_subtitle));
            typeTxt1.setTextColor(getResources().getColor(R.color.gery_subtitle));
            typeTxt.setText(R.string.classify1);
            typeTxt1.setText(R.string.classify1);
        } else {
            typeTxt.setText(mType);
            typeTxt1.setText(mType);
            typeTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
            typeTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
        }
        // Refreshes the overall filter highlight, which depends on every criterion.
        setFilterShow();
    }
    /**
     * Same pattern as layoutClassListener, for colorPopData; it does not clear dataList or reset
     * pageIndex itself and leaves that to initData.
     */
    private void layoutColorListener() {
        selectColorPopWin = new GridPopupWindow(mainActivity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectColorPopWin.dismiss();
                if (position < colorPopData.size()) {
                    PopWindowEntity entity = colorPopData.get(position);
                    String all = entity.getName();
                    color = URLEncoder.encode(entity.getName().replace("全部",""));
                    selectColorPopWin.getAdapter().setSelected(position);
                    selectColorPopWin.getAdapter().notifyDataSetChanged();
                    if (position != 0) {
                        mColor = entity.getName();
                    } else {
                        mColor = "全部";
                    }
                    setColorShow();
                    mainActivity.beforeBack = true;
                    initData();
                }
            }
        }, colorPopData);
        selectColorPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgColor.setImageResource(R.drawable.common_btn_choose_foldup2x);
                imgColor1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectColorPopWin.dismiss();
            }
        });
        layoutColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectColorPopWin != null) {
                    imgColor.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    imgColor1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    setColorSelect();
                    selectColorPopWin.showAsDropDown(layoutSelect);
                }
            }
        });
        layoutColor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectColorPopWin != null) {
                    imgColor.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    imgColor1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    setColorSelect();
                    selectColorPopWin.showAsDropDown(layoutSelect1);
                }
            }
        });
    }
    /**
     * Unlike setTypeSelect, no fallback is applied: with no match, including the empty "all"
     * state, -1 is passed to the adapter.
     */
    private void setColorSelect() {
        int index = -1;
        for ( int i=0 ;i< colorPopData.size() ; i++ ){
            if  (colorPopData.get(i).getName().equals(mColor)){
                index = i;
                break;
            }else{
                index = -1;
            }
        }
        selectColorPopWin.getAdapter().setSelected(index);
        selectColorPopWin.getAdapter().notifyDataSetChanged();
    }
    /**
     * Same rule as setTypeShow for the color label: empty or "all" shows the grey default,
     * otherwise the color name in blue.
     */
    private void setColorShow() {
        mColor = mColor.replace("全部","");
        if (TextUtils.isEmpty(mColor)) {
            colorTxt.setTextColor(getResources().getColor(R.color.gery_subtitle));
            colorTxt1.setTextColor(getResources().getColor(R.color.gery_subtitle));
            colorTxt.setText(R.string.color1);
            colorTxt1.setText(R.string.color1);
        } else {
            colorTxt.setText(mColor);
            colorTxt1.setText(mColor);
            colorTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
            colorTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
        }
        setFilterShow();
    }
    /**
     * Same pattern as the color popup, for texturePopData. The query value is stripped and encoded
     * in two steps, which gives the same result as the one-line form used elsewhere.
     */
    private void layoutTextureListener() {
        selectTexturePopWin = new GridPopupWindow(mainActivity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectTexturePopWin.dismiss();
                if (position < texturePopData.size()) {
                    PopWindowEntity entity = texturePopData.get(position);
                    String all = entity.getName();
                    texture = entity.getName().replace("全部","");
                    texture =  URLEncoder.encode(texture);
                    selectTexturePopWin.getAdapter().setSelected(position);
                    selectTexturePopWin.getAdapter().notifyDataSetChanged();
                    if (position != 0) {
                        mTexture = entity.getName();
                    } else {
                        mTexture = "全部";
                    }
                    setTextureShow();
                    mainActivity.beforeBack = true;
                    initData();
                }
            }
        }, texturePopData);
        selectTexturePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgTexture.setImageResource(R.drawable.common_btn_choose_foldup2x);
                imgTexture1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectTexturePopWin.dismiss();
            }
        });
        layoutTexture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectTexturePopWin != null) {
                    imgTexture.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    imgTexture1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    setTextureSelect();
                    selectTexturePopWin.showAsDropDown(layoutSelect);
                }
            }
        });
        layoutTexture1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectTexturePopWin != null) {
                    imgTexture.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    imgTexture1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    setTextureSelect();
                    selectTexturePopWin.showAsDropDown(layoutSelect1);
                }
            }
        });
    }
    /**
     * Like setColorSelect, passes -1 when mTexture matches no entry.
     */
    private void setTextureSelect() {
        int index = -1;
        for ( int i=0 ;i< texturePopData.size() ; i++ ){
            if  (texturePopData.get(i).getName().equals(mTexture)){
                index = i;
                break;
            }else{
                index = -1;
            }
        }
        selectTexturePopWin.getAdapter().setSelected(index);
        selectTexturePopWin.getAdapter().notifyDataSetChanged();
    }
    /**
     * Same rule as setTypeShow for the texture label.
     */
    private void setTextureShow() {
        mTexture = mTexture.replace("全部","");
        if (TextUtils.isEmpty(mTexture)) {
            textureTxt.setTextColor(getResources().getColor(R.color.gery_subtitle));
            textureTxt1.setTextColor(getResources().getColor(R.color.gery_subtitle));
            textureTxt.setText(R.string.texture1);
            textureTxt1.setText(R.string.texture1);
        } else {
            textureTxt.setText(mTexture);
            textureTxt1.setText(mTexture);
            textureTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
            textureTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
        }
        setFilterShow();
    }
    private void setFilterShow() {
        // The filter label turns blue when any criterion is set. firstPinYin is checked in encoded
        // form, since only the query value is kept for the initial letter.
        if (TextUtils.isEmpty(mType.replace("全部","")) && TextUtils.isEmpty(mTexture.replace("全部","")) &&
                TextUtils.isEmpty(mColor.replace("全部","")) && TextUtils.isEmpty(firstPinYin)) {
            filterTxt.setTextColor(getResources().getColor(R.color.gery_subtitle));
            filterTxt1.setTextColor(getResources().getColor(R.color.gery_subtitle));
        } else {
            filterTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
            filterTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
        }
    }

    //-------------------------------------------------------
    public CommonView newProductAdView = new CommonView<ArrayList<MainImgeEntity>>() {
        @Override
        public void getDataList(ArrayList<MainImgeEntity> list) {
            // Replaces the previous ads instead of appending, so repeated reloads do not pile up.
            varietiesImgList.clear();
            // Caps the items at ten to match the ad grid's ten columns. Example: 14 ads → 10
            // shown; 6 ads → 6 shown.
            int max = 10;
            if (list.size() <= 10){
                max = list.size();
            }
            for (int i = 0; i < max; i++) {
                Images image = new Images();
                String url = list.get(i).getAdImage();
                image.setImgURL(url);
                image.setOtherInfo(list.get(i).getCompanyId());
                image.setProductId(list.get(i).getProduct_id());
                image.setAd_value(list.get(i).getAd_value());
                varietiesImgList.add(image);
            }
            varietiesImgAdapter.notifyDataSetChanged();
        }
        @Override
        public void showError(Object errorEvt) {
        }
    };
    //石材的
    public CommonView stonePageView = new CommonView<BasePageResponse<String>>() {
        @Override
        public void showError(Object errorEvt) {
            // Ends the pull-up indicator, the loading animation and the isLoading guard before
            // reacting to the error, so later loads are not blocked.
            pullToRefreshLayout.finishLoadMore();
            mainActivity.setIsLoadingAnim(false);
            isLoading = false;
            String error = errorEvt != null ? errorEvt.toString() : "";
            // A login-required error is handled only when some rows are already shown, meaning a
            // later page was refused. needLogin makes the next pull-up redirect to login.
            if (dataList.size() > 0 && error.contains("请登录")) {
                needLogin = true;
                StringUtil.showToast("请登录后查看更多");
                // Waits one second so the toast can be read, then opens login only if the activity
                // is still alive.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Intent intent = new Intent(getActivity(),NewLoginActivity.class);
                        mainActivity.navigatorTo(NewLoginActivity.class, intent);
                    }
                },1000);
            }else {
                StringUtil.showToast(error);
            }
        }

        @Override
        public void getDataList(BasePageResponse<String> response) {
            // Resets the same loading state as showError; a successful response also cancels any
            // pending login redirect.
            pullToRefreshLayout.finishLoadMore();
            mainActivity.setIsLoadingAnim(false);
            isLoading = false;
            needLogin = false;
            // Extracts the JSON payload for the URL that was requested; mStoneMoreUrl was set in
            // getMoreDataByFirstPinYin just before the request.
            String jsonData = WebService.getRealData(mStoneMoreUrl, response);
            List<SearchStoneEntity> stoneList = getRowsFromJsonData(jsonData);
            // A payload that cannot be parsed leaves the list unchanged. On later pages this is
            // reported as having no more stones.
            if (stoneList == null) {
                if (pageIndex > 1) {
                    Config.Toast("无更多石材");
                }
                return;
            }
            // Appends, so page 2 and beyond extend the list; initData clears it before page 1.
            dataList.addAll(stoneList);

            adapter.notifyDataSetChanged();


            // Runs after every page so the finished-product row stays at index 4 once enough rows
            // exist.
            insertFinishedStoneList();
        }
    };

    /**
     * First tries a paged wrapper with a rows field, then a plain array. A null wrapper fails with
     * an exception and falls through to the second form. Returns null only when both parses throw.
     */
    private List<SearchStoneEntity> getRowsFromJsonData(String jsonData) {
        List<SearchStoneEntity> rows;
        try {
            Type type = new TypeToken<BasePageResponse<List<SearchStoneEntity>>>() {}.getType();
            BasePageResponse<List<SearchStoneEntity>> commonResponse =
                    (BasePageResponse<List<SearchStoneEntity>>) GsonUtils.getMutileBean(jsonData, type);
            rows = commonResponse.getRows();
        } catch (Exception e) {
            try {
                Type type = new TypeToken<List<SearchStoneEntity>>() {}.getType();
                rows = (List<SearchStoneEntity>) GsonUtils.getMutileBean(jsonData, type);
            } catch (Exception ex) {
                rows = null;
            }
        }
        return rows;
    }

    //颜色的
    public CommonView colorOptionsView = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(ArrayList<StoneColorTypeTextureEntity> list) {
            PopWindowEntity entity = new PopWindowEntity();
            // The "all" entry is always first, which the popup click handlers depend on when they
            // treat position 0 as "all".
            entity.setName("全部");
            colorPopData.add(entity);
            for (int i = 0; i < list.size(); i++) {
                PopWindowEntity entityi = new PopWindowEntity();
                entityi.setName(list.get(i).getClassName());
                colorPopData.add(entityi);
            }
            // The popup and its open handlers are built only now that options exist.
            layoutColorListener();
        }

        @Override
        public void showError(Object errorEvt) {
            StringUtil.showToast(errorEvt.toString());
        }
    };
    //纹理的
    public CommonView textureOptionsView = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(ArrayList<StoneColorTypeTextureEntity> list) {
            PopWindowEntity entity = new PopWindowEntity();
            // Same structure as the color options: "all" first, then one entry per texture name.
            entity.setName("全部");
            texturePopData.add(entity);
            for (int i = 0; i < list.size(); i++) {
                PopWindowEntity entityi = new PopWindowEntity();
                entityi.setName(list.get(i).getClassName());
                texturePopData.add(entityi);
            }
            layoutTextureListener();
        }

        @Override
        public void showError(Object errorEvt) {
            StringUtil.showToast(errorEvt.toString());
        }
    };
    //分类的
    public CommonView classOptionsView = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(ArrayList<StoneColorTypeTextureEntity> list) {
            PopWindowEntity entity = new PopWindowEntity();
            entity.setName("全部");
            // Class entries also carry a logo and a star status from the server, which the color
            // and texture entries do not.
            classPopData.add(entity);
            for (int i = 0; i < list.size(); i++) {
                PopWindowEntity entityi = new PopWindowEntity();
                entityi.setName(list.get(i).getClassName());
                entityi.setLogoUrl(list.get(i).getClass_logo());
                entityi.setStatus(list.get(i).getClass_star());
                classPopData.add(entityi);
                // Only the first eight classes go to the shortcut grid. Example: 12 classes give
                // 13 popup entries and 8 shortcut cells.
                if (i < 8) {
                    cyPopData.add(entityi);
                }
            }
            layoutClassListener();
            // The popup is rebuilt before the shortcut grid refreshes, so a tap on a new shortcut
            // can already open it.
            gridAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object errorEvt) {
            StringUtil.showToast(errorEvt.toString());
        }
    };

    /**
     * 从第一个字母搜索石材
     */
    public void getMoreDataByFirstPinYin() {
        // Fetches finished products only for an unfiltered first page, which is the only case
        // where that row is meant to appear.
        if (pageIndex == 1 && TextUtils.isEmpty(type) && TextUtils.isEmpty(texture) && TextUtils.isEmpty(color) && TextUtils.isEmpty(firstPinYin)){
            getFinishedStoneList();
        }
        KLog.e("PinYin"+firstPinYin);
        KLog.e("pageIndex:"+pageIndex);
        // The id is taken before the network check, so even a request that fails here makes any
        // earlier in-flight response obsolete.
        final int requestId = ++stoneRequestId;
        if (!Tools.isNetworkAvailable(getActivity())) {
            String result = "网络异常,请检查网络";
            StringUtil.showToast(result);
            mainActivity.setIsLoadingAnim(false);
            isLoading = false;
            pullToRefreshLayout.finishLoadMore();
            // Undoes the increment made in loadMore so the same page is requested again next time;
            // page 1 is never lowered.
            if (pageIndex > 1) {
                pageIndex--;
            }
            return;
        }
        // The page size is fixed at 30 and the page number is sent as a string.
        mStoneMoreUrl = WebService.getStoneListByFirstPinYin(firstPinYin, type, color, texture, pageIndex + "", "30");
        CommonView pageView = new CommonView<BasePageResponse<String>>() {
            @Override
            public void getDataList(BasePageResponse<String> response) {
                // Drops responses from superseded requests, for example page 1 of an old filter
                // that arrives after the user picked a new one.
                if (requestId == stoneRequestId) {
                    stonePageView.getDataList(response);
                }
            }

            @Override
            public void showError(Object errorEvt) {
                if (requestId == stoneRequestId) {
                    stonePageView.showError(errorEvt);
                }
            }
        };
        mPresenter = new CommonPresenterImpl<>(pageView,
                new BasePageResponse<String>());
        mPresenter.getUrlPagingData(mStoneMoreUrl);
    }

    private void getFinishedStoneList() {
        // Replaces the finished-product list with the new result and tries the insert; if the
        // stones have not arrived yet, the insert is skipped and happens later from stonePageView.
        RxRequest.getFinishedProductRandomList(2, new RxCB<ArrayList<FinishedProductRandomEntity>>() {
            @Override
            public void onSucceed(ArrayList<FinishedProductRandomEntity> data) {
                if (data != null) {
                    finishedProductRandomList.clear();
                    finishedProductRandomList.addAll(data);
                    insertFinishedStoneList();
                }
            }
        });
    }

}
