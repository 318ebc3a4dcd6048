/*
 * Shows a paged, filterable list of companies in a RecyclerView. Its first two header rows are a
 * banner with a category strip and a tab bar for type, area, sort and filter. The filter state
 * lives in fields (service, area, sort_name, sort_other, pageIndex, mType, mArea). Each control
 * changes those fields, clears dataList and asks getCompanyList for a page, and
 * companyListCallback appends the result. Category and area lists are loaded first, the area list
 * from a cache when one exists, and they fill the strip and the popups. A second copy of the tab
 * bar in the fragment layout (the fields ending in 1) is pinned above the list by the scroll
 * listener, and every state change writes both copies.
 */
package com.velvito.stonemall.comp.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.adapter.NewCompRecyleAdapter;
import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.velvito.stonemall.comp.handler.CompanyFragmentHandler;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.main.adapter.SelectGridPopWinAdapter;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.base.UILazyFragment;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.GridPopupWindow;
import com.velvito.stonetmall.common.view.SelectGridPopWin;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.main.act.HomeFragment;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.adapter.MarkListRecyleAdapter;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MainImgeEntity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 公司列表
 */
public class CompanyFragment extends UILazyFragment implements NewCompRecyleAdapter.ProImg1Provider, NewCompRecyleAdapter.ProImg2Provider, NewCompRecyleAdapter.ProImg3Provider {
    /**
     * Page sent with each list request. Starts at 1, loadMore raises it, every new sort or filter
     * sets it back to 1, and a failed load-more lowers it again so the next pull asks for the same
     * page.
     */
    private int pageIndex = 1;
    private HorizontalScrollView horizontalScrollView;
    //TAB栏
    private View typeViewPop;
    private LinearLayout layoutGeneralButtom;
    /**
     * Labels and arrows come in pairs, one in the list header and one in the pinned bar. Every
     * handler sets both, so the two bars always look the same.
     */
    private TextView typeTxt, areaTxt, generalTxt, filterTxt,
            typeTxt1, areaTxt1, generalTxt1, filterTxt1;
    private ImageView imgType, imgArea, imgGeneral, imgFilter,
            imgType1, imgArea1, imgGeneral1, imgFilter1;
    private View layoutSelect, layoutType, layoutArea, layoutGeneral, layoutFilter,
            layoutSelect1, layoutType1, layoutArea1, layoutGeneral1, layoutFilter1;
    /**
     * The area and type popups are built only after their data arrives, so the tab clicks that
     * open them check for null or are attached at that point.
     */
    private SelectGridPopWin selectAreaPopWin, selectSortPopWin;
    private GridPopupWindow selectServicePopWin;
    /**
     * servicePopData holds "全部" plus every category for the type popup. cyPopData holds at most
     * the first seven categories plus a "更多" entry for the header grid. areaPopData holds "全部"
     * plus every area.
     */
    private List<PopWindowEntity> servicePopData, areaPopData, cyPopData;
    /**
     * URL-encoded query values with "全部" removed, so an empty string means no filter on that
     * field.
     */
    private String service = "", area = "";
    /**
     * Parallel pipe-separated lists of sort fields and their directions, sent URL-encoded. The
     * default sorts by three fields, each descending.
     */
    private String sort_name = "company_level|company_modified|company_grow", sort_other = "DESC|DESC|DESC";
    private int preItem = 0;
    /**
     * Display values for the chosen type and area. The show methods strip "全部", so both "全部" and
     * the empty string mean nothing is chosen.
     */
    private String mType = "全部", mArea = "全部";//筛选

    private boolean isFirst = true; //第一次打开界面
    private PopupWindow mWindow;
    private TextView txtPySort;
    private TextView txtGeneralSort;
    private RelativeLayout layoutGeneralSort;
    private RelativeLayout layoutPySort;
    private ImageView imageGeneralSort;
    private ImageView imagePySort;

    //排序数组
    private String[] sortPopDataName;
    private String[] sortPopDataValue;
    private View topPopView;
    private View searchComp;
    private View grallyGridView;
    private SelectGridPopWinAdapter gridAdapter;
    private List<NewCompListEntity> dataList;
    private NewCompRecyleAdapter compAdapter;
    private RecyclerView listview;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterAdapter;
    private LinearLayoutManager linearLayoutManager;
    private PullToRefreshLayout pullToRefreshLayout;
    private ImageAdapter GrallyImgAdapter;
    private List<Images> GrallyImgImgList;
    private View mView;
    /**
     * Running sum of -dy from the scroll listener, so it grows more negative as the list scrolls
     * down. For example, after scrolling 300 px down it is -300. It is compared with the banner
     * height to pin the tab bar, and its negation is sent to HomeFragment.
     */
    private int alldy = 0;
    private HomeFragment homeFragment;
    private boolean isFilter = false;
    private TextView tvSearch;
    private Setting mSetting;
    private MainActivity mainActivity;
    /**
     * Company id of the banner item last tapped. adClickCallback reads it once the click has been
     * recorded.
     */
    private String mGalleryClickCompId;
    private UrlPresenter mPresenter;
    private LinearLayout layoutService;
    /**
     * Set when a load-more fails with "-44" in the message while the list has rows. The next
     * loadMore clears it and opens login instead of loading, and onResume clears it once an
     * account is stored.
     */
    private boolean needLogin = false;
    /**
     * True while a load-more request is in flight, so a second pull does not start another. It is
     * cleared by the response, by showError and by the offline branch of getCompanyList.
     */
    private boolean isLoading = false;
    @Override
    public int getLayoutId() {
        return R.layout.comp;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }
    /**
     * Public reset: every filter and sort goes back to its default, the list jumps to the top, the
     * pinned bar hides and the scroll sum returns to 0. Any exception from scrolling is ignored.
     */
    public void compFragmentRefresh(){
        initRefresh();
        try {
            listview.scrollToPosition(0);
        }catch (Exception e){}
        topPopView.setVisibility(View.GONE);
        alldy = 0;
    }
    /**
     * Reloads the banner ads and the list using the current filter fields, scrolls to the top and
     * tells HomeFragment the offset is 0. Sort, type, area and EventBus changes call it after
     * clearing dataList and setting pageIndex to 1, so the response fills an empty list.
     */
    @Override
    public void initData() {
        mainActivity.setIsLoadingAnim(true);
        getCompanySearchAdList();
        isFilter = true;
        getCompanyList();
        try {
            listview.scrollToPosition(0);
        }catch (Exception e){}
        alldy = 0;
        // Relies on the fragment at index 1 of this fragment manager being the HomeFragment.
        HomeFragment companyFragment = (HomeFragment) getFragmentManager().getFragments().get(1);
        // alldy was zeroed just above, so this always reports an offset of 0.
        companyFragment.changeTopLayout(-alldy, "comp");
    }

    /**
     * Restores the default query fields and sort, resets both tab bars to grey default labels,
     * empties the list and the grid data, then requests page 1 and reloads the banner and
     * categories. Pull-to-refresh, compFragmentRefresh and the end of initView call it.
     */
    public void initRefresh() {
        KLog.e("-------下拉刷新----------");
        service = "";
        area = "";
        sort_name = "company_level|company_modified|company_grow";
        sort_other = "DESC|DESC|DESC";

        pageIndex = 1;
        // Before initTopLayout has run, the label views are null. Only the query fields are reset
        // and nothing is requested.
        if (generalTxt == null) {
            return;
        }
        generalTxt.setText(R.string.comprehensive);
        generalTxt1.setText(R.string.comprehensive);
        filterTxt.setText(R.string.screen);
        filterTxt1.setText(R.string.screen);
        mType = "全部";
        mArea = "全部";
        generalTxt.setTextColor(getResources().getColor(R.color.gery_subtitle));
        generalTxt1.setTextColor(getResources().getColor(R.color.gery_subtitle));
        filterTxt.setTextColor(getResources().getColor(R.color.gery_subtitle));
        filterTxt1.setTextColor(getResources().getColor(R.color.gery_subtitle));

        // Both calls strip "全部" and grey out the labels, because mType and mArea were just set to
        // "全部".
        setAreaShow();
        setTypeShow();
        dataList.clear();
        // Emptied here and refilled by companyTypeCallback after the initListTypeData call below.
        cyPopData.clear();
        mainActivity.setIsLoadingAnim(true);
        txtPySort.setTextColor(mainActivity.getResources().getColor(R.color.black_3333333));
        txtGeneralSort.setTextColor(mainActivity.getResources().getColor(R.color.city_text_blue));
        imageGeneralSort.setVisibility(View.VISIBLE);
        imagePySort.setVisibility(View.GONE);
        isFilter = false;
        getCompanyList();
        // The refresh header is closed right away rather than on the response. The activity's
        // loading animation covers the wait until companyListCallback.
        pullToRefreshLayout.finishRefresh();
        getCompanySearchAdList();
        initListTypeData();
    }

    @Override
    public void initView() {
        mView = getView();
        // Same index-1 lookup as in initData; the reference is kept for clickFiter.
        homeFragment = (HomeFragment) getFragmentManager().getFragments().get(1);
        // Guards against registering the same subscriber with EventBus twice when the view is
        // built again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mSetting = MyApp.getInstance().getSetting();
        mainActivity = (MainActivity) getActivity();


        // Tab栏筛选
        typeViewPop = View.inflate(getActivity(), R.layout.common_product_comp_pop, null);
        // Index i of the two arrays describes the same sort option: 0 is the default multi-field
        // descending sort, 1 is pinyin ascending.
        sortPopDataName = new String[]{"company_level|company_modified|company_grow, desc|desc|desc", "company_name_pinyin,ASC"};
        sortPopDataValue = new String[]{"默认排序", "拼音排序"};
        //顶部固定悬浮布局
        topPopView = getView().findViewById(R.id.comp_top_pop);
        // Needs mSetting, set above, because initSearchMessage reads the stored config.
        initTopLayout(mView);//初始化Tab栏
        initPopWindow();//初始化排序弹窗


        // The same list object is given to gridAdapter and later filled by companyTypeCallback, so
        // notifyDataSetChanged there shows the new entries.
        cyPopData = new ArrayList<PopWindowEntity>();
        gridAdapter = new SelectGridPopWinAdapter(getActivity(),
                cyPopData, null, null, true, "分类", 0);

        // 搜索
        searchComp = getView().findViewById(R.id.comp_search_layout);
        //经营布局
        grallyGridView = View.inflate(getActivity(), R.layout.common_grally_grid, null);

        // 经营
        GridView mServiceGrid = (GridView) grallyGridView
                .findViewById(R.id.pop_gridview);
        horizontalScrollView = (HorizontalScrollView) grallyGridView
                .findViewById(R.id.horizon_scrollview);
        // The grid is made 9 columns of 75 dp wide (a 70 dp column plus 5 dp spacing). At density
        // 2 that is 75 * 9 * 2 = 1350 px, wider than most screens, so the enclosing
        // HorizontalScrollView scrolls it. cyPopData never holds more than 8 entries, so they fit.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                (int) (75 * 9 * density), LinearLayout.LayoutParams.MATCH_PARENT);
        gridParams.setMargins((int) (0 * density), 0, 0, 0);

        mServiceGrid.setLayoutParams(gridParams);
        mServiceGrid.setColumnWidth((int) (70 * density));// 设置列表项宽
        mServiceGrid.setHorizontalSpacing((int) (5 * density)); // 设置列表项水平间距
        mServiceGrid.setStretchMode(GridView.NO_STRETCH);
        mServiceGrid.setNumColumns(9); // 设置列数量
        mServiceGrid.setAdapter(gridAdapter);
        //SwipeRefresh列表
        dataList = new ArrayList<>();
        // The fragment is passed three times as the three product-image providers; each one leads
        // to IntentProDetail.
        compAdapter = new NewCompRecyleAdapter(getActivity(), dataList, this, this, this);
        //轮播
        GrallyImgImgList = new ArrayList<>();
        // The banner adapter gets the screen width and a height of (width - 40 dp) / 3. For
        // example, if Tools.dp2px(40) gives 120 on a 1080 px wide screen, the height is (1080 -
        // 120) / 3 = 320.
        GrallyImgAdapter = new ImageAdapter(getActivity(), GrallyImgImgList, mainActivity.wm.getDefaultDisplay().getWidth(), (mainActivity.wm.getDefaultDisplay().getWidth() - Tools.dp2px(40)) / 3, false);
        listview = (RecyclerView) getView().findViewById(R.id.comp_listview);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(linearLayoutManager);
        // Header order matters: the banner view is adapter position 0 and the tab bar is position
        // 1, so company rows start at position 2. The click handler relies on that offset.
        mHeaderAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(compAdapter);
        mHeaderAndFooterAdapter.addHeaderView(grallyGridView);
        mHeaderAndFooterAdapter.addHeaderView(typeViewPop);
        listview.setAdapter(mHeaderAndFooterAdapter);
        listview.setAdapter(mHeaderAndFooterAdapter);
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                alldy -= dy;
                // The pinned bar is only considered once the scroll has passed the banner height.
                // Past that point it shows on a fast upward scroll (dy below -50) and hides on a
                // downward scroll of more than 10 px. For example, with a 400 px banner, alldy
                // -500 and dy -60, it is shown.
                if (alldy < -grallyGridView.getHeight()) {
                    if (dy < -50) {
                        topPopView.setVisibility(View.VISIBLE);
                    } else if (dy > 10) {
                        topPopView.setVisibility(View.GONE);
                    }
                } else {
                    topPopView.setVisibility(View.GONE);
                }
                HomeFragment companyFragment = (HomeFragment) getFragmentManager().getFragments().get(1);
                // Sends the current downward scroll distance (-alldy) to HomeFragment on every
                // scroll event.
                companyFragment.changeTopLayout(-alldy, "comp");
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //点击公司监听
        compAdapter.setOnItemClickListener(new MarkListRecyleAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                Intent intent = new Intent(getActivity(), NewCompDetailsActivity.class);
                // position - 2 skips the two header views, turning the adapter position into an
                // index in dataList.
                intent.putExtra("compId", dataList.get(position - 2).getCompany_id());
                intent.putExtra("compName", dataList.get(position - 2).getCompany_name());
                if (!(mainActivity instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
            }
        });
        // 下拉刷新上拉加载
        pullToRefreshLayout = (PullToRefreshLayout) mView.findViewById(R.id.pull_to_refresh);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                initRefresh();
            }

            @Override
            public void loadMore() {
                KLog.e("-------上拉加载----------");
                // One-shot redirect: the flag is cleared and login is opened instead of requesting
                // the next page.
                if (needLogin) {
                    needLogin = false;
                    pullToRefreshLayout.finishLoadMore();
                    StringUtil.showToast("请先登录");
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);
                    return;
                }
                // A load is already in flight, so only the footer animation is stopped.
                if(isLoading){
                    pullToRefreshLayout.finishLoadMore();
                    return;
                }
                isLoading = true;
                mainActivity.setIsLoadingAnim(true);
                // The page is advanced before the request. showError or the offline branch of
                // getCompanyList lowers it again if the request fails.
                pageIndex++;
                isFilter = false;
                getCompanyList();
            }
        });
        // 点击搜索
        searchComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                intent.putExtra("flagPage", "comp");
                mainActivity.navigatorTo(SearchMainActivity.class, intent);
            }
        });
        // ACTION_DOWN still lets the RecyclerView and its parents intercept. Every later event of
        // the gesture asks them not to, so a sideways drag on the category strip is not taken as a
        // list scroll. Returning false lets the scroll view handle the event itself.
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listview.requestDisallowInterceptTouchEvent(false);
                } else {
                    listview.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // 经营点击事件
        mServiceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // The "更多" entry opens the full filter screen with the current area and type. Any
                // other entry is applied right away as the type filter, starting from page 1.
                if (cyPopData.get(position).getName().equals("更多")) {
                    Intent intent = new Intent(mainActivity, RightGridCompActivity.class);
                    intent.putExtra("city", mArea);
                    intent.putExtra("type", mType);
                    startActivity(intent);
                } else {
                    mType = cyPopData.get(position).getName();
                    setTypeShow();
                    dataList.clear();
                    // setTypeShow has already stripped "全部" from mType, so the encoded value is
                    // the plain category name.
                    service = URLEncoder.encode(mType.replace("全部", ""));
                    isFilter = true;
                    pageIndex = 1;
                    getCompanyList();
                }
            }
        });

        // Both lists must exist before initPopData and initRefresh, which start the requests whose
        // callbacks fill them.
        servicePopData = new ArrayList<>();
        areaPopData = new ArrayList<>();
        initGallery();
        layoutSortListener();
        initPopData();
        initRefresh();
    }

    /**
     * Requests the banner ads; the result arrives in adImageCallback. When offline it only shows a
     * toast and stops the loading animation. Each request replaces mPresenter, so the field holds
     * only the latest presenter.
     */
    private void getCompanySearchAdList() {
        if (!Tools.isNetworkAvailable(getActivity())) {
            StringUtil.showToast("网络异常,请检查网络");
            mainActivity.setIsLoadingAnim(false);
            return;
        }
        String url = WebService.getCompanySearchAdList();
        mPresenter = new CommonPresenterImpl(adImageCallback, new ArrayList<MainImgeEntity>(), MainImgeEntity.class,MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Starts the category request and then fills the area list. A cached "provList" object is used
     * when present; otherwise the list is fetched and provCallback does the same work. Either way
     * "全部" comes first and layoutAreaListener builds the area popup.
     */
    private void initPopData() {
        initListTypeData();
        List<StoneColorTypeTextureEntity> cachedAreaList = (List<StoneColorTypeTextureEntity>) Tools.readObject(getActivity(), "provList");
        if (cachedAreaList == null) {
            String websUrl = WebService.getProvList();
            mPresenter = new CommonPresenterImpl(provCallback, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class,MyApp.BACK_LIST);
            mPresenter.getUrlData(websUrl);
        } else {
            PopWindowEntity allEntry = new PopWindowEntity();
            allEntry.setName("全部");
            areaPopData.add(allEntry);
            for (int i = 0; i < cachedAreaList.size(); i++) {
                PopWindowEntity popWindowEntity = new PopWindowEntity();
                popWindowEntity.setName(cachedAreaList.get(i).getClassName());
                areaPopData.add(popWindowEntity);
            }
            layoutAreaListener();
        }
    }


    /**
     * Builds the full-screen sort popup with a dimmed background and two rows, default sort and
     * pinyin sort. Both rows set the sort fields, reset to page 1 and reload through initData.
     */
    private void initPopWindow() {
        final View popView = LayoutInflater.from(mainActivity)
                .inflate(R.layout.comp_layout_pop, null, false);
        layoutGeneralButtom = (LinearLayout) popView.findViewById(R.id.general_buttom_layout);

        layoutGeneralSort = (RelativeLayout) popView.findViewById(R.id.general_sort_layout);
        layoutPySort = (RelativeLayout) popView.findViewById(R.id.time_sort_layout);

        txtPySort = (TextView) popView.findViewById(R.id.tv_time_sort);
        txtGeneralSort = (TextView) popView.findViewById(R.id.tv_general_sort);
        imageGeneralSort = (ImageView) popView.findViewById(R.id.iv_general_sort);
        imagePySort = (ImageView) popView.findViewById(R.id.iv_time_sort);

        mWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mWindow.setBackgroundDrawable(dw);
        mWindow.setAnimationStyle(com.hyphenate.easeui.R.anim.push_bottom_in);
        mWindow.setOutsideTouchable(true);
        mWindow.setTouchable(true);
        // However the popup closes, the arrows on both bars flip back to the folded icon.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgGeneral.setImageResource(R.drawable.common_btn_choose_foldup2x);
                imgGeneral1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                mWindow.dismiss();
            }
        });
        // Any touch on the popup's content view closes it and consumes the event.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mWindow.dismiss();
                popView.findViewById(R.id.general_buttom_layout).getTop();
                event.getY();
                event.getAction();
                return true;
            }
        });
        layoutGeneralSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFilter = false;
                dataList.clear();
                generalTxt.setText(R.string.comprehensive);
                generalTxt1.setText(R.string.comprehensive);
                generalTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
                generalTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
                imgGeneral.setImageResource(R.drawable.common_btn_choose_foldup2x);
                imgGeneral1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                txtPySort.setTextColor(mainActivity.getResources().getColor(R.color.black_3333333));
                txtGeneralSort.setTextColor(mainActivity.getResources().getColor(R.color.city_text_blue));
                imageGeneralSort.setVisibility(View.VISIBLE);
                imagePySort.setVisibility(View.GONE);
                // Splitting sortPopDataName[0] on the comma gives sort_name
                // "company_level|company_modified|company_grow" and sort_other the text after the
                // comma.
                sort_name = sortPopDataName[0].split(",")[0];
                sort_other = sortPopDataName[0].split(",")[1];
                KLog.e("LZP", "排序sortname+other" + sort_name + ":::::" + sort_other);
                pageIndex = 1;
                // dataList was cleared above, so the page-1 response replaces the old rows instead
                // of adding to them.
                initData();
                mWindow.dismiss();
            }
        });
        layoutPySort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFilter = false;
                dataList.clear();
                generalTxt.setText("拼音");
                generalTxt1.setText("拼音");
                generalTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
                generalTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
                imgGeneral.setImageResource(R.drawable.common_btn_choose_foldup2x);
                imgGeneral1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                txtGeneralSort.setTextColor(mainActivity.getResources().getColor(R.color.black_3333333));
                txtPySort.setTextColor(mainActivity.getResources().getColor(R.color.city_text_blue));
                imageGeneralSort.setVisibility(View.GONE);
                imagePySort.setVisibility(View.VISIBLE);
                // Splitting sortPopDataName[1] gives sort_name "company_name_pinyin" and
                // sort_other "ASC", and the tab label shows "拼音".
                sort_name = sortPopDataName[1].split(",")[0];
                sort_other = sortPopDataName[1].split(",")[1];
                KLog.e("LZP", "排序sortname+other" + sort_name + ":::::" + sort_other);
                pageIndex = 1;
                initData();
                mWindow.dismiss();
            }
        });
    }

    /**
     * Each tab view is looked up twice by the same id: once in typeViewPop for the header copy and
     * once in the fragment view for the pinned copy. Only the sort and filter tabs are wired here;
     * the type and area tabs are wired once their popups exist.
     */
    private void initTopLayout(View view) {
        tvSearch = (TextView) view.findViewById(R.id.edit_search);
        initSearchMessage();
        layoutType = typeViewPop.findViewById(R.id.type_layout);
        layoutGeneral = typeViewPop.findViewById(R.id.general_layout);
        layoutArea = typeViewPop.findViewById(R.id.area_layout);
        layoutFilter = typeViewPop.findViewById(R.id.filter_layout);

        layoutFilter1 = view.findViewById(R.id.filter_layout);
        layoutArea1 = view.findViewById(R.id.area_layout);
        layoutGeneral1 = view.findViewById(R.id.general_layout);
        layoutType1 = view.findViewById(R.id.type_layout);

        typeTxt = (TextView) typeViewPop.findViewById(R.id.tv_type);
        areaTxt = (TextView) typeViewPop.findViewById(R.id.tv_area);
        generalTxt = (TextView) typeViewPop.findViewById(R.id.tv_general);
        filterTxt = (TextView) typeViewPop.findViewById(R.id.tv_filter);

        imgFilter = (ImageView) typeViewPop.findViewById(R.id.iv_filter);
        imgArea = (ImageView) typeViewPop.findViewById(R.id.iv_area);
        imgGeneral = (ImageView) typeViewPop.findViewById(R.id.iv_general);
        imgType = (ImageView) typeViewPop.findViewById(R.id.iv_type);

        typeTxt1 = (TextView) view.findViewById(R.id.tv_type);
        areaTxt1 = (TextView) view.findViewById(R.id.tv_area);
        generalTxt1 = (TextView) view.findViewById(R.id.tv_general);
        filterTxt1 = (TextView) view.findViewById(R.id.tv_filter);

        imgFilter1 = (ImageView) view.findViewById(R.id.iv_filter);
        imgArea1 = (ImageView) view.findViewById(R.id.iv_area);
        imgGeneral1 = (ImageView) view.findViewById(R.id.iv_general);
        imgType1 = (ImageView) view.findViewById(R.id.iv_type);

        layoutSelect = typeViewPop.findViewById(R.id.select_layout);
        layoutSelect1 = view.findViewById(R.id.select_layout);
        layoutGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgGeneral.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                imgGeneral1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                clickFiter();
                // Below API 24 the popup drops down at its built height. From API 24 on, its
                // height is first set to the screen height minus 127 dp. For example, on a 2340 px
                // tall screen where Tools.dp2px(127) gives 381, the height is 1959 px.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    mWindow.showAsDropDown(layoutSelect);
                } else {
                    Rect visibleFrame = new Rect();
                    layoutSelect.getGlobalVisibleRect(visibleFrame);
                    int height = layoutSelect.getResources().getDisplayMetrics().heightPixels - Tools.dp2px(127);
                    mWindow.setHeight(height);
                    mWindow.showAsDropDown(layoutSelect);
                }
            }
        });
        // Opens the filter screen with the current area and type. onEventMainThread applies a
        // chosen filter when an EVENT_COMPANY_FILTER_SUCCESS message arrives.
        layoutFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFiter();
                Intent intent = new Intent(mainActivity, RightGridCompActivity.class);
                intent.putExtra("city", mArea);
                intent.putExtra("type", mType);
                startActivity(intent);
            }
        });
        // 综合2
        layoutGeneral1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgGeneral.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                imgGeneral1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                clickFiter();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    mWindow.showAsDropDown(layoutSelect);
                } else {
                    Rect visibleFrame = new Rect();
                    layoutSelect1.getGlobalVisibleRect(visibleFrame);
                    int height = layoutSelect1.getResources().getDisplayMetrics().heightPixels - Tools.dp2px(127);
                    mWindow.setHeight(height);
                    mWindow.showAsDropDown(layoutSelect1);
                }

            }
        });
        layoutFilter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFiter();
                Intent intent = new Intent(mainActivity, RightGridCompActivity.class);
                intent.putExtra("city", mArea);
                intent.putExtra("type", mType);
                startActivity(intent);

            }
        });
    }

    /**
     * Scrolls so the banner header sits just above the top edge and the tab bar is first in view,
     * then sets alldy to match so the scroll listener's sums stay in step. Unless HomeFragment is
     * already filtering, it is sent an offset of 10000, larger than any real scroll distance.
     */
    private void clickFiter() {
        if (!homeFragment.isFilter) {
            homeFragment.changeTopLayout(10000, "comp");
        }
        // Position 0 is the banner header. An offset of minus its height places its bottom edge at
        // the top of the list.
        linearLayoutManager.scrollToPositionWithOffset(0, -grallyGridView.getHeight());
        alldy = -grallyGridView.getHeight();
    }

    // 经营
    private void layoutServiceListener() {
        selectServicePopWin = new GridPopupWindow(mainActivity,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        selectServicePopWin.dismiss();
                        dataList.clear();
                        imgType.setImageResource(R.drawable.common_btn_choose_foldup2x);
                        imgType1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                        // position indexes servicePopData, where 0 is "全部". Choosing it gives an
                        // empty service value and mType "全部".
                        PopWindowEntity areaEntity = servicePopData.get(position);
                        service = URLEncoder.encode(areaEntity.getName().replace("全部", ""));
                        selectServicePopWin.getAdapter().setSelected(position);
                        selectServicePopWin.getAdapter().notifyDataSetChanged();
                        if (position != 0) {
                            mType = areaEntity.getName();
                        } else {
                            mType = "全部";
                        }

                        setTypeShow();
                        pageIndex = 1;
                        initData();

                    }
                }, servicePopData, 1, 0);
        // Resets both type arrows whenever the popup closes, including after a selection.
        selectServicePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgType.setImageResource(R.drawable.common_btn_choose_foldup2x);
                imgType1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectServicePopWin.dismiss();
            }
        });
        layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectServicePopWin != null) {
                    clickFiter();
                    imgType.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    imgType1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    // Marks the current type in the popup before it is shown.
                    setTypeSelect();
                    selectServicePopWin.showAsDropDown(layoutSelect);
                }

            }
        });
        layoutType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectServicePopWin != null) {
                    clickFiter();
                    imgType.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    imgType1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    setTypeSelect();
                    selectServicePopWin.showAsDropDown(layoutSelect1);
                }

            }
        });
    }


    /**
     * 排序选择
     */
    private void layoutSortListener() {
        // Builds a sort popup over the same two sort options; its click handler applies the chosen
        // index the same way the rows of mWindow do.
        AdapterView.OnItemClickListener onItemClickListener =
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dataList.clear();
                        selectSortPopWin.dismiss();
                        // position indexes sortPopDataName, so 0 and 1 give the same sort values
                        // as the default and pinyin rows.
                        sort_name = sortPopDataName[position].split(",")[0];
                        sort_other = sortPopDataName[position].split(",")[1];
                        selectSortPopWin.getAdapter().setSelected(position);
                        selectSortPopWin.getAdapter().notifyDataSetChanged();
                        KLog.e("LZP", "排序sortname+other" + sort_name + ":::::" + sort_other);
                        pageIndex = 1;
                        initData();
                    }
                };
        selectSortPopWin = new SelectGridPopWin(
                getActivity(), onItemClickListener, sortPopDataName, sortPopDataValue, true, "排序"
        );

    }

    /**
     * Finds mType in servicePopData and selects it, or selects 0 ("全部") when nothing matches.
     * Every non-matching entry sets position to -1, so only a break leaves a real index. For
     * example, with [全部, A, B] and mType "B", position goes -1, -1, then 2. An empty mType matches
     * nothing and falls back to 0.
     */
    private void setTypeSelect() {
        int position = 0;
        for (int i = 0; i < servicePopData.size(); i++) {
            if (servicePopData.get(i).getName().equals(mType)) {
                position = i;
                break;
            }
            position = -1;
        }
        if (position == -1) {
            position = 0;
        }
        selectServicePopWin.getAdapter().setSelected(position);
        selectServicePopWin.getAdapter().notifyDataSetChanged();
    }

    /**
     * Strips "全部" from mType, then shows the default type label in grey if nothing is chosen or
     * the type name in blue otherwise. It finishes by updating the filter label.
     */
    private void setTypeShow() {
        mType = mType.replace("全部", "");
        if (TextUtils.isEmpty(mType)) {
            typeTxt.setText(R.string.classify1);
            typeTxt1.setText(R.string.classify1);
            typeTxt.setTextColor(getResources().getColor(R.color.gery_subtitle));
            typeTxt1.setTextColor(getResources().getColor(R.color.gery_subtitle));
        } else {
            typeTxt.setText(mType);
            typeTxt1.setText(mType);
            typeTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
            typeTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
        }
        setFilterShow();
    }

    /**
     * The filter label turns blue when either a type or an area is chosen, and stays grey only
     * when both are empty.
     */
    private void setFilterShow() {
        mType = mType.replace("全部", "");
        mArea = mArea.replace("全部", "");
        if (TextUtils.isEmpty(mType) && TextUtils.isEmpty(mArea)) {
            filterTxt.setTextColor(getResources().getColor(R.color.gery_subtitle));
            filterTxt1.setTextColor(getResources().getColor(R.color.gery_subtitle));
        } else {
            filterTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
            filterTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
        }
    }

    /**
     * 获取公司分类
     */
    public CommonView companyTypeCallback = new CommonView<List<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> lst) {

            cyPopData.clear();
            servicePopData.clear();

            PopWindowEntity allEntry = new PopWindowEntity();
            allEntry.setName("全部");
            servicePopData.add(allEntry);

            for (int i = 0; i < lst.size(); i++) {
                PopWindowEntity popWindowEntity = new PopWindowEntity();
                popWindowEntity.setName(lst.get(i).getClassName());
                popWindowEntity.setLogoUrl(lst.get(i).getClass_logo());
                popWindowEntity.setStatus(lst.get(i).getClass_star());
                servicePopData.add(popWindowEntity);
                if (i < 7) {
                    cyPopData.add(popWindowEntity);
                }
            }

            // size is the index of the last category. The "更多" entry borrows that category's logo
            // and star value and is added only when there are at least two categories.
            int size = lst.size() - 1;
            if (size > 0) {
                PopWindowEntity moreEntry = new PopWindowEntity();
                moreEntry.setName("更多");
                moreEntry.setLogoUrl(lst.get(size).getClass_logo());
                moreEntry.setStatus(lst.get(size).getClass_star());
                cyPopData.add(moreEntry);
            }
            PopWindowEntity tmpEntity3 = new PopWindowEntity();
            // Rebuilds the type popup from the refreshed servicePopData, then redraws the header
            // grid that shares cyPopData.
            layoutServiceListener();
            gridAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object obj) {
            StringUtil.showToast(obj.toString());
        }
    };
    /**
     * Runs when the server answers a banner click record. It then opens the detail of the company
     * saved in mGalleryClickCompId; an error response opens nothing.
     */
    public CommonView adClickCallback = new CommonView<String>() {
        @Override
        public void getDataList(String lst) {

            Intent intent = new Intent(getActivity(), NewCompDetailsActivity.class);
            intent.putExtra("compId", mGalleryClickCompId);
            mainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
        }

        @Override
        public void showError(Object obj) {
        }
    };

    /**
     * 获取地区数据
     */
    public CommonView provCallback = new CommonView<List<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> lst) {

            PopWindowEntity allEntry = new PopWindowEntity();
            allEntry.setName("全部");
            areaPopData.add(allEntry);

            for (int i = 0; i < lst.size(); i++) {
                PopWindowEntity popWindowEntity = new PopWindowEntity();
                popWindowEntity.setName(lst.get(i).getClassName());
                areaPopData.add(popWindowEntity);
            }

            layoutAreaListener();

        }

        @Override
        public void showError(Object obj) {
            StringUtil.showToast(obj.toString());
        }
    };

    /**
     * 地区
     */
    private void layoutAreaListener() {
        selectAreaPopWin = new SelectGridPopWin(
                mainActivity, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    final int position, long arg3) {
                dataList.clear();
                selectAreaPopWin.dismiss();
                PopWindowEntity areaEntity = areaPopData.get(position);
                imgArea.setImageResource(R.drawable.common_btn_choose_foldup2x);
                imgArea1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                // position indexes areaPopData; stripping "全部" makes the first entry encode to an
                // empty area.
                area = URLEncoder.encode(areaEntity.getName().replace("全部", ""));
                selectAreaPopWin.getCityAdapter().setSelected(position);
                selectAreaPopWin.getCityAdapter().notifyDataSetChanged();

                if (position != 0) {
                    mArea = areaEntity.getName();
                } else {
                    mArea = "全部";
                }
                setAreaShow();
                pageIndex = 1;
                initData();
            }
        }, areaPopData, false, "", 1);

        // Resets both area arrows whenever the popup closes, including after a selection.
        selectAreaPopWin
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        imgArea.setImageResource(R.drawable.common_btn_choose_foldup2x);
                        imgArea1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                        selectAreaPopWin.dismiss();
                    }
                });
        layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAreaPopWin != null) {
                    clickFiter();
                    imgArea.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    imgArea1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    setAreaSelect();
                    selectAreaPopWin.showAsDropDown(layoutSelect);
                }

            }
        });
        layoutArea1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAreaPopWin != null) {
                    clickFiter();
                    imgArea.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    imgArea1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    setAreaSelect();
                    selectAreaPopWin.showAsDropDown(layoutSelect1);
                }
            }
        });
    }

    /**
     * Selects the entry whose name equals mArea. With no area chosen, mArea is empty after
     * setAreaShow, and the result is passed to the adapter as it is.
     */
    private void setAreaSelect() {
        // -1 when the current area is not in the list
        int position = -1;
        for (int i = 0; i < areaPopData.size(); i++) {
            if (areaPopData.get(i).getName().equals(mArea)) {
                position = i;
                break;
            }
        }
        selectAreaPopWin.getCityAdapter().setSelected(position);
        selectAreaPopWin.getCityAdapter().notifyDataSetChanged();
    }

    /**
     * Strips "全部" from mArea, then shows the default area label in grey or the area name in blue
     * on both bars, and updates the filter label.
     */
    private void setAreaShow() {
        mArea = mArea.replace("全部", "");
        if (TextUtils.isEmpty(mArea)) {
            areaTxt.setText(R.string.area);
            areaTxt1.setText(R.string.area);
            areaTxt.setTextColor(getResources().getColor(R.color.gery_subtitle));
            areaTxt1.setTextColor(getResources().getColor(R.color.gery_subtitle));
        } else {
            areaTxt.setText(mArea);
            areaTxt1.setText(mArea);
            areaTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
            areaTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
        }
        setFilterShow();
    }

    /**
     * Replaces the banner items with one Images per ad, holding the image URL, the company id as
     * other info and the ad id. The gallery uses these when a banner is tapped.
     */
    public CommonView adImageCallback = new CommonView<List<MainImgeEntity>>() {
        @Override
        public void getDataList(List<MainImgeEntity> lst) {

            GrallyImgImgList.clear();
            for (int i = 0; i < lst.size(); i++) {
                Images p = new Images();

                p.setImgURL(lst.get(i).getAdImage());
                p.setOtherInfo(lst.get(i).getCompanyId());
                p.setAd_id(lst.get(i).getAd_id());
                GrallyImgImgList.add(p);
            }


            GrallyImgAdapter.notifyDataSetChanged();

        }

        @Override
        public void showError(Object obj) {
            StringUtil.showToast(obj.toString());
        }
    };

    /**
     * Parses the page response and stops the load-more, loading and login states. Rows are
     * appended when obtainPageOfLastEntity returns -1 or a page different from the response's
     * page. When that value equals the response's page, the rows are not added, so one page
     * arriving twice is stored once.
     */
    public CommonView companyListCallback = new CommonView<String>() {
        @Override
        public void getDataList(String lst) {
            pullToRefreshLayout.finishLoadMore();
            isLoading = false;
            needLogin = false;
            mainActivity.setIsLoadingAnim(false);
            BasePageResponse<List<NewCompListEntity>> baseResponse = (BasePageResponse<List<NewCompListEntity>>) GsonUtils.getMutileBean(lst, new TypeToken<BasePageResponse<List<NewCompListEntity>>>() {
            }.getType());
            int nowpage = baseResponse.getPage();
            int lastPage = CompanyFragmentHandler.obtainPageOfLastEntity(dataList);
            if(lastPage!=-1){
                if(lastPage!=nowpage){
                    dataList.addAll(CompanyFragmentHandler.obtainDataListContainsPage(baseResponse.getRows(),nowpage));
                }
            }else{
                dataList.addAll(CompanyFragmentHandler.obtainDataListContainsPage(baseResponse.getRows(),nowpage));
            }
            // A list with fewer than two entries is padded with two blank entities carrying the
            // current page. For example, one row becomes three entries and no rows become two.
            if(dataList.size() < 2){
                for(int i=0;i<2;i++){
                    NewCompListEntity newCompListEntity = new NewCompListEntity();
                    dataList.add(CompanyFragmentHandler.obtainDataContainsPage(newCompListEntity,nowpage));
                }
            }

            compAdapter.notifyDataSetChanged();
            mainActivity.setIsLoadingAnim(false);
            // An empty page only triggers the no-more-data toast after the first page.
            if (baseResponse.getRows().size() == 0) {
                if (pageIndex != 1) {
                    Config.Toast("无更多数据");
                }
            }
        }

        // Stops the footer and loading animation and lowers pageIndex if a load-more failed. Only
        // when the message contains "-44" and rows are already shown does it set needLogin, show a
        // login hint and open login a second later; any other error is shown as a toast.
        @Override
        public void showError(Object obj) {
            pullToRefreshLayout.finishLoadMore();
            mainActivity.setIsLoadingAnim(false);
            if (isLoading && pageIndex > 1) {
                pageIndex--;
            }
            isLoading = false;
            String msg = "";
            if (obj != null) {
                msg = obj.toString();
            }
            if (dataList.size() > 0 && msg.contains("-44")) {
                needLogin = true;
                StringUtil.showToast("请登录后查看更多");
                // The check runs after the 1000 ms delay because the fragment may have lost its
                // activity, or the activity may be finishing, by then.
                new Handler(Looper.getMainLooper()).postDelayed(()->{
                    if (!(getActivity() == null || getActivity().isFinishing())) {
                        Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                        mainActivity.navigatorTo(NewLoginActivity.class, intent);
                    }
                },1000);
            } else {
                StringUtil.showToast(msg);
            }

        }
    };

    /**
     * EventBus delivers this on the main thread. A company filter message carries "area" and
     * "type" strings in its bundle; both are required here because replace is called on them. They
     * become the query values, the labels are refreshed and page 1 is loaded.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == Contents.EVENT_COMPANY_FILTER_SUCCESS) {

            isFilter = true;
            Bundle data = msg.data;
            mArea = data.getString("area");
            mType = data.getString("type");
            area = URLEncoder.encode(mArea.replace("全部", ""));
            service = URLEncoder.encode(mType.replace("全部", ""));
            setAreaShow();
            setTypeShow();
            dataList.clear();
            pageIndex = 1;
            initData();
        }
    }

    /**
     * Both branches set the search box text to R.string.search_comp.
     */
    private void initSearchMessage() {
        String data = mSetting.getConfigData();
        if (StringUtil.isNotNull(data)) {
            ConfigEntity configEntity = new Gson().fromJson(data, ConfigEntity.class);
            tvSearch.setText(R.string.search_comp);
        } else {
            tvSearch.setText(R.string.search_comp);
        }
    }

    /**
     * //获取公司列表
     */
    private void getCompanyList() {
        String compListUrl = WebService.getCompanyList2("", service, area, URLEncoder.encode(sort_name), URLEncoder.encode(sort_other), pageIndex);
        // The offline branch undoes a load-more just as showError does: it lowers the page, clears
        // isLoading and closes the footer.
        if (!Tools.isNetworkAvailable(getActivity())) {
            StringUtil.showToast("网络异常,请检查网络");
            mainActivity.setIsLoadingAnim(false);
            if (isLoading && pageIndex > 1) {
                pageIndex--;
            }
            isLoading = false;
            pullToRefreshLayout.finishLoadMore();
            return;
        }
        mPresenter = new CommonPresenterImpl(companyListCallback, new String(),MyApp.BACK_STRING);
        mPresenter.getUrlData(compListUrl);
    }

    /**
     * 获取公司分类
     */
    private void initListTypeData() {
        cyPopData.clear();
        servicePopData.clear();
        String url = WebService.getCompanyTypeList();
        mPresenter = new CommonPresenterImpl(companyTypeCallback, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class,MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once an account is stored, the next load-more fetches data instead of redirecting to
        // login.
        if(MyApp.getInstance().getSetting().readAccount() != null){
            needLogin = false;
        }
    }

    /**
     * 添加轮播图
     */
    private void initGallery() {

        final GalleryWithIndicator gallery = (GalleryWithIndicator) grallyGridView.findViewById(R.id.main_top_img_grally);
        gallery.setItemsNum(5);
        gallery.setAdapter(GrallyImgAdapter);
        gallery.setIndicatorView(grallyGridView.findViewById(R.id.main_top_img_indicator));
        gallery.setIndicatorRes(R.drawable.banner_icon_def, R.drawable.banner_icon_sel);
        gallery.setAutoScroll(true);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mGalleryClickCompId = GrallyImgImgList.get(position).getOtherInfo();
                adClickRecord(GrallyImgImgList.get(position).getAd_id());
            }
        });
        gallery.setOnItemSelectedListener(new GalleryWithIndicator.ItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                AlphaAnimation animation = new AlphaAnimation(0.8f, 1.0f);
                animation.setDuration(3000);
                gallery.startAnimation(animation);

            }

        });
    }

    /**
     * Opens product detail for the given id. The three provider callbacks from the company adapter
     * all route here.
     */
    private void IntentProDetail(String proId) {
        Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
        intent.putExtra("proId", proId);
        mainActivity.navigatorTo(NewProductDetailActivity.class, intent);
    }


    @Override
    public void intentPro1(String productId) {
        IntentProDetail(productId);
    }

    @Override
    public void intentPro2(String productId) {
        IntentProDetail(productId);
    }

    @Override
    public void intentPro3(String productId) {
        IntentProDetail(productId);
    }

    /**
     * Sends the banner click record for the ad id. The reply reaches adClickCallback, which opens
     * the company stored in mGalleryClickCompId.
     */
    private final void adClickRecord(String ad_id) {
        String s = WebService.newAdClick(ad_id);
        mPresenter = new CommonPresenterImpl(adClickCallback, new String(),MyApp.BACK_STRING);
        mPresenter.getUrlData(s);
    }
}
