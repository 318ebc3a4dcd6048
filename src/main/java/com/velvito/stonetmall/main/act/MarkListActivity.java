/*
 * Shows a paged, pull-to-refresh list of stone markets under an ad gallery header, with sort and
 * area filters and an entry point to the market certification pages. onCreate builds the views,
 * then sends separate requests for ads, province names, hot areas, the first list page and the
 * user's certification status. Each reply lands in its own CommonView callback, which fills a
 * shared list and notifies an adapter. The fields pageIndex, sortName, sortOrder and selectArea
 * are the shared query state: each filter change or refresh rewrites them, resets pageIndex to 1
 * and calls initMarkList. Filter controls exist twice, in the list header and in a floating bar,
 * and both open the same two popups.
 */
package com.velvito.stonetmall.main.act;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.mine.act.MyMarkActivity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.SelectPopupTwoGridWindow;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.MarkListAdapter;
import com.velvito.stonetmall.main.entity.HotCityEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MainImgeEntity;
import com.velvito.stonetmall.main.entity.MarkListEntity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场列表Activity
 *
 */
public class MarkListActivity extends BaseDotActivity {

    /**
     * Floating filter bar from the activity layout; the scroll listener in initView shows it once
     * the header has scrolled away and hides it near the top, and the fields ending in Main belong
     * to it.
     */
    private View topMainView;
    private ImageView mIvGeneral;
    private ImageView mIvArea;
    private LinearLayout layoutSelect;
    // top下方点击部分
    private LinearLayout mGeneralLayout;
    private LinearLayout mAreaLayout;
    private TextView mTvGeneral;
    private TextView mTvArea;

    private ImageView mIvGeneralMain;
    private ImageView mIvAreaMain;
    // 点击部分separate
    private LinearLayout mGeneralMainLayout;
    private LinearLayout mAreaMainLayout;
    private LinearLayout layoutSelectMain;
    private TextView mTvGeneralMain;
    private TextView mTvAreaMain;

    // 搜索
    private RelativeLayout mSearchCenterLayout;
    // 市场认证入口
    private ImageView mIvMark;
    // PopupWindow相关
    private PopupWindow mWindow;
    private TextView mTvGeneralSort;
    private ImageView mIvGeneralSort;
    private TextView mTvKmSort;
    private ImageView mIvKmSort;
    private RelativeLayout mTitleLayout;
    private RelativeLayout mGeneralSortLayout;
    private RelativeLayout mKmSortLayout;
    private LinearLayout mGeneralButtomLayout;

    private TextView noSendBtn;
    private TextView mTvNoData;
    private View noDataView;
    // Activity相关UI
    private XListView mListview;
    private ImageButton mNavBack;
    private Setting setting;

    /**
     * Province entries behind the area popup's main grid, with an all entry first; a grid position
     * indexes this list directly when an area is picked.
     */
    private List<PopWindowEntity> areaPopData;
    private List<PopWindowEntity> areaHotPopData;
    /**
     * Gallery items built from the ad reply; each item's otherInfo holds the company id that a
     * gallery click opens.
     */
    private List<Images> mGrallyImgImgList;
    public GalleryWithIndicator topGallery;

    // 列表入参相关
    private int pageIndex = 1;
    /**
     * Rows asked for per request; this and pageIndex are passed together to
     * WebService.getStoneMarketList on every list load.
     */
    private int pageSize = 15;
    /**
     * Empty sortName and sortOrder select the comprehensive order; clickKmSortSort fills both,
     * while clickGeneralSort and onRefresh clear them.
     */
    private String sortName = "";
    private String sortOrder = "";
    /**
     * Area filter sent with the list request; an empty value means no area filter, which is what
     * the all entry becomes after its text is removed.
     */
    private String selectArea = "";
    private String selectQuery = "";

    /**
     * Area popup with a province grid and a hot-area grid; both grid listeners write selectArea
     * and reload page 1, and onRefresh clears both grids' selection.
     */
    private SelectPopupTwoGridWindow selectAreaPopWin;

    /**
     * Backing list for mAdapter; markListView clears it when pageIndex is 1 and appends to it
     * otherwise.
     */
    private List<MarkListEntity> markList;
    private MarkListAdapter mAdapter;
    private ImageAdapter mGrallyImgAdapter;

    private WindowManager wm;
    private Resources mRes;
    /**
     * firstVisibleItem from the previous onScroll call, compared against the new one to tell
     * whether the list moved up or down.
     */
    private int preItem = 0;
    /**
     * List header holding the gallery and the inline filter bar; it must be inflated in initView
     * before initGallery and initListView look up views inside it.
     */
    private View topView;
    /**
     * Empty-result header; markListView removes it before adding it again so the list never holds
     * two copies.
     */
    private View topNoDataView;
    private String mMarkState;// 关注市场绑定状态

    /**
     * The init calls run in a fixed order: initView inflates topView, which initGallery and
     * initListView need, and the adapters must exist before any reply calls notifyDataSetChanged.
     * initPop hands the still-empty area lists to the popup, and initPopData and initPopHotData
     * then fill those same list objects.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_list);
        setting = MyApp.getInstance().getSetting();
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        areaPopData = new ArrayList<>();
        areaHotPopData = new ArrayList<>();
        markList = new ArrayList<>();
        mGrallyImgImgList = new ArrayList<>();
        mRes = getResources();

        initView();
        initGallery();
        getMarketAdList();
        initPop();
        initListView();
        initListener();
        initPopData();
        initPopHotData();
        initMarkList();
        getBindStoneMarketStatus();// 判断是否绑定市场
    }

    /**
     * Releases the gallery through clearGallery and drops the reference after the base class has
     * run its own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topGallery != null) {
            topGallery.clearGallery();
            topGallery = null;
        }
    }

    // 筛选列表初始化调用
    private void initPopData() {
        // 省列表
        String url_textrue = WebService.getProvList();
        // mPresenter is one shared field that every request method reassigns; each presenter is
        // bound to its own CommonView, so the reply goes to the callback given here.
        mPresenter = new CommonPresenterImpl<ArrayList<StoneColorTypeTextureEntity>>(provListView,
                new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url_textrue);
    }

    /**
     * Rebuilds the province entries for the area popup: an all entry is added first, so province i
     * from the reply sits at index i + 1. The list is not cleared first, so it relies on this
     * request running only once from onCreate.
     */
    public CommonView<ArrayList<StoneColorTypeTextureEntity>> provListView = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(ArrayList<StoneColorTypeTextureEntity> msg) {
            // The all entry carries only a name; when chosen, its text is removed in the city
            // listener, leaving selectArea empty.
            PopWindowEntity allItem = new PopWindowEntity();
            allItem.setName("全部");
            areaPopData.add(allItem);
            for (int i = 0; i < msg.size(); i++) {
                PopWindowEntity areaItem = new PopWindowEntity();
                areaItem.setName(msg.get(i).getClassName());
                areaPopData.add(areaItem);
            }
        }

        @Override
        public void showError(Object msg) {
            StringUtil.showToast(msg.toString());
        }
    };

    /**
     * Loads the hot areas for the second grid of the area popup through the same shared mPresenter
     * field.
     */
    private void initPopHotData() {
        // 市场热门区域
        String url = WebService.getStoneMarketHotAreas();
        mPresenter = new CommonPresenterImpl<ArrayList<HotCityEntity>>(hotCityView, new ArrayList<HotCityEntity>(),
                HotCityEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Copies each hot area's display name and province into areaHotPopData; the name is what the
     * filter labels show, while prov is what becomes selectArea.
     */
    public CommonView<ArrayList<HotCityEntity>> hotCityView = new CommonView<ArrayList<HotCityEntity>>() {
        @Override
        public void getDataList(ArrayList<HotCityEntity> msg) {
            for (int i = 0; i < msg.size(); i++) {
                PopWindowEntity tempitem = new PopWindowEntity();
                tempitem.setName(msg.get(i).getName());
                tempitem.setProv(msg.get(i).getProv());
                areaHotPopData.add(tempitem);
            }
        }

        @Override
        public void showError(Object msg) {
            StringUtil.showToast(msg.toString());
        }
    };

    // 市场列表初始化调用
    private void initMarkList() {
        // Builds the list URL from the current query state and the location from locationSvc, so
        // every filter field must be set before this is called.
        String url_list = WebService.getStoneMarketList(selectQuery, selectArea, sortName, sortOrder, pageIndex,
                pageSize, locationSvc.getLongitude(), locationSvc.getLatitude(), "2");
        // Asks for the raw string reply; markListView parses it itself because the page wrapper
        // carries both rows and a total.
        mPresenter = new CommonPresenterImpl<String>(markListView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url_list);
    }

    /**
     * Handles one page of the market list: it resets or extends markList, toggles the empty header
     * and decides whether pull-to-load stays enabled.
     */
    public CommonView<String> markListView = new CommonView<String>() {
        @Override
        public void getDataList(String msg) {
            // A first-page reply replaces the data, which is how a refresh, sort or area change
            // drops the old rows; later pages append.
            if (pageIndex == 1) {
                markList.clear();
            }
            // Parses the reply into a BasePageResponse whose rows are this page's markets and
            // whose total is the server-side count.
            BasePageResponse<List<MarkListEntity>> mutileBean = (BasePageResponse<List<MarkListEntity>>) GsonUtils
                    .getMutileBean(msg, new TypeToken<BasePageResponse<List<MarkListEntity>>>() {
                    }.getType());
            // pageRows holds only this page's rows and is used for the end-of-list check below.
            List pageRows = mutileBean.getRows();
            if (mutileBean.getRows() != null) {
                markList.addAll(mutileBean.getRows());
                // Rows can be present yet empty on the first page; then markList stays empty and
                // the no-data header is shown.
                if (markList.size() == 0) {
                    mListview.removeHeaderView(topNoDataView);
                    mListview.addHeaderView(topNoDataView);
                } else {
                    mListview.removeHeaderView(topNoDataView);
                }
            } else {
                mListview.removeHeaderView(topNoDataView);
                mListview.addHeaderView(topNoDataView);
            }

            // Loading stops only when this page came back empty and markList already holds at
            // least the total. Example with total 20 and pageSize 15: page 1 gives 15 rows and
            // stays enabled, page 2 gives 5 rows and stays enabled, and page 3 gives 0 rows with
            // 20 held, so it turns off.
            if ((pageRows == null || pageRows.size() == 0) && markList.size() >= mutileBean.getTotal()) {
                // 查询没有数据，列表没有更多
                mListview.setPullLoadEnable(false);
            } else {
                // 恢复更多状态
                mListview.setPullLoadEnable(true);
            }
            // Called on every reply, including empty and failed-parse-free pages, so the list
            // redraws after a clear on page 1.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object msg) {
            StringUtil.showToast("数据加载失败:" + msg.toString());

        }
    };

    /**
     * Sets up the auto-scrolling ad gallery in the list header; its item list is filled later by
     * adImageView.
     */
    private void initGallery() {

        // Images are sized to the full display width and a third of it in height, so a 1080 pixel
        // wide display gives 1080 by 360.
        mGrallyImgAdapter = new ImageAdapter(this, mGrallyImgImgList, wm.getDefaultDisplay().getWidth(), wm
                .getDefaultDisplay().getWidth() / 3, true);
        topGallery = (GalleryWithIndicator) topView.findViewById(R.id.main_top_img_grally);
        topGallery.setItemsNum(5);
        topGallery.setAdapter(mGrallyImgAdapter);
        topGallery.setIndicatorView(topView.findViewById(R.id.main_top_img_indicator));
        topGallery.setIndicatorRes(R.drawable.banner_icon_def, R.drawable.banner_icon_sel);
        topGallery.setAutoScroll(true);
        topGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MarkListActivity.this, NewCompDetailsActivity.class);
                // The position indexes mGrallyImgImgList directly, and otherInfo holds the company
                // id copied from the ad reply.
                intent.putExtra("compId", mGrallyImgImgList.get(position).getOtherInfo());
                MarkListActivity.this.navigatorTo(NewCompDetailsActivity.class, intent);
            }
        });
        topGallery.setOnItemSelectedListener(new GalleryWithIndicator.ItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On each selection the gallery fades from 0.8 to full alpha and its auto-scroll
                // time is set to 5000 again.
                ObjectAnimator animator = ObjectAnimator.ofFloat(topGallery, "alpha", 0.8f, 1.0f);
                topGallery.setAutoScrollTime(5000);
                animator.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Binds markList to the list, adds the gallery header and wires refresh, load-more and row
     * clicks.
     */
    private void initListView() {
        mAdapter = new MarkListAdapter(markList, this);
        mListview.setAdapter(mAdapter);
        // topView is added as a header, so list positions are offset from markList indexes; the
        // row click handler accounts for this.
        mListview.addHeaderView(topView);
        mListview.setPullLoadEnable(true);
        mListview.setPullRefreshEnable(true);

        // 下拉刷新与上拉加载
        mListview.setXListViewListener(new XListView.IXListViewListener() {
            // A pull-to-refresh resets the sort to comprehensive and clears the area filter in
            // both popup grids before reloading page 1.
            @Override
            public void onRefresh() {
                sortName = "";
                sortOrder = "";
                mTvGeneral.setText(R.string.comprehensive);
                mTvGeneral.setTextColor(mRes.getColor(R.color.city_text_blue));
                mTvKmSort.setTextColor(mRes.getColor(R.color.gery_subtitle));
                mTvGeneralSort.setTextColor(mRes.getColor(R.color.city_text_blue));
                mIvKmSort.setVisibility(View.GONE);
                mIvGeneralSort.setVisibility(View.VISIBLE);
                selectAreaPopWin.getCityAdapter().setSelected(-1);
                selectAreaPopWin.getHotCityAdapter().setSelected(-1);
                selectArea = "";
                mTvArea.setText("区域");
                mTvArea.setTextColor(mRes.getColor(R.color.gery_subtitle));
                // pageIndex must be back at 1 before initMarkList so the reply clears markList
                // instead of appending.
                pageIndex = 1;
                initMarkList();
                mListview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request, so the reply with pageIndex above
                // 1 is appended to markList.
                pageIndex++;
                initMarkList();
                mListview.stopLoadMore();
            }
        });
        // Item点击响应事件
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are not market rows and anything past the data is ignored, so
                // a click maps to markList.get(position - 2); position 5, for example, opens
                // markList.get(3).
                if (position < 2 || position - 2 >= markList.size()) {
                    return;
                }
                MarkListEntity tempItem = markList.get(position - 2);
                Intent intent = new Intent(MarkListActivity.this, NewCompDetailsActivity.class);
                intent.putExtra("compId", tempItem.getCompany_id());
                intent.putExtra("compName", tempItem.getCompany_name());
                MarkListActivity.this.navigatorTo(NewCompDetailsActivity.class, intent);
            }
        });
    }

    /**
     * Wires search, the certification entry, both copies of the sort and area buttons, and the
     * back button.
     */
    private void initListener() {
        // 关键字搜索
        mSearchCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MarkListActivity.this, SearchMainActivity.class);
                intent.putExtra("flagPage", "allMark");// 搜索界面传递，用于搜索结果跳转
                MarkListActivity.this.navigatorTo(SearchMainActivity.class, intent);
            }
        });
        // The certification entry branches on mMarkState, which markStateView sets from the status
        // reply; until that reply arrives, or if it failed, the value is null and the final else
        // branch runs.
        mIvMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // needsLogin() returns true when no account is stored, after it has already sent the
                // user to the login screen.
                if (needsLogin()) {
                    return;
                }
                // State 0 and the fallback branch open the same binding request page; states 1, 2
                // and 3 go to the user's own market, the failure reason page and the waiting page.
                if ("0".equals(mMarkState)) {
                    // 跳转到绑定，审核界面
                    Intent intent = new Intent(MarkListActivity.this, NewWebNoTitleActivity.class);
                    intent.putExtra("url",
                            "https://www.market.example/pg/web/app/bindStoneMarketRequest.html");
                    intent.putExtra("title", "石材市场认证");
                    MarkListActivity.this.navigatorTo(NewWebNoTitleActivity.class, intent);
                } else if ("1".equals(mMarkState)) {
                    // 进入自己的市场页面
                    Intent intent = new Intent(MarkListActivity.this, MyMarkActivity.class);
                    MarkListActivity.this.navigatorTo(MyMarkActivity.class, intent);
                } else if ("2".equals(mMarkState)) {
                    // 审核不通过，显示原因，再次申请
                    String cookie = setting.getCookieStore().toString();
                    // Takes the text after the first "[value: " marker in the cookie store's
                    // string form and then cuts it at the next closing bracket, so the token
                    // between them is passed on the tokenlogin URL.
                    String cookieCopy = cookie.substring(cookie.indexOf("[value: ") + 8);
                    String cookieCopy2 = cookieCopy.substring(0, cookieCopy.indexOf("]"));
                    String reson_path = "https://www.market.example/pg/web/user/tokenlogin.html?token="
                            + cookieCopy2 + "&url=https://www.market.example/pg/web/app/bindStoneMarketRequestFailed.html";
                    Intent intent = new Intent(MarkListActivity.this, NewWebNoTitleActivity.class);
                    intent.putExtra("url", reson_path);
                    intent.putExtra("title", "审核不通过");
                    MarkListActivity.this.navigatorTo(NewWebNoTitleActivity.class, intent);
                } else if ("3".equals(mMarkState)) {
                    // 审核中，这里就提示审核中
                    Intent intent = new Intent(MarkListActivity.this, NewWebNoTitleActivity.class);
                    intent.putExtra("url",
                            "https://www.market.example/pg/web/app/bindStoneMarketRequestWaitForVerify.html");
                    intent.putExtra("title", "等待审核");
                    MarkListActivity.this.navigatorTo(NewWebNoTitleActivity.class, intent);
                } else {
                    // Reached for null or any status string other than 0 to 3.
                    StringUtil.showToast("请先认证成为市场");
                    // 跳转到绑定，审核界面
                    Intent intent = new Intent(MarkListActivity.this, NewWebNoTitleActivity.class);
                    intent.putExtra("url",
                            "https://www.market.example/pg/web/app/bindStoneMarketRequest.html");
                    intent.putExtra("title", "石材市场认证");
                    MarkListActivity.this.navigatorTo(NewWebNoTitleActivity.class, intent);
                }
            }
        });

        // 综合排序
        mGeneralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvGeneral.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                // Both the header bar and the floating bar open the same mWindow; each anchors it
                // below its own filter row.
                mWindow.showAsDropDown(layoutSelect);
            }
        });
        // 区域
        mAreaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvArea.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                selectAreaPopWin.showAsDropDown(layoutSelect);

            }
        });

        // The floating bar's buttons flip their own arrow icons but share the popups, whose
        // dismiss listeners reset the arrows in both bars.
        mGeneralMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvGeneralMain.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                mWindow.showAsDropDown(layoutSelectMain);
            }
        });
        mAreaMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvAreaMain.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                selectAreaPopWin.showAsDropDown(layoutSelectMain);

            }
        });

        mNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the two popups: the sort popup from mark_list_pop_itemlayout and the area popup with
     * its two grids.
     */
    private void initPop() {

        // 排序模块
        View view = LayoutInflater.from(this).inflate(R.layout.mark_list_pop_itemlayout, null, false);
        mTvGeneralSort = (TextView) view.findViewById(R.id.tv_general_sort);
        mIvGeneralSort = (ImageView) view.findViewById(R.id.iv_general_sort);
        mGeneralSortLayout = (RelativeLayout) view.findViewById(R.id.general_sort_layout);
        mTvKmSort = (TextView) view.findViewById(R.id.tv_km_sort);
        mIvKmSort = (ImageView) view.findViewById(R.id.iv_km_sort);
        mKmSortLayout = (RelativeLayout) view.findViewById(R.id.km_sort_layout);
        mGeneralButtomLayout = (LinearLayout) view.findViewById(R.id.general_buttom_layout);
        // The sort popup fills the screen and is focusable, so it sits over the list while open.
        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        // A semi-transparent black background dims the screen behind the sort options.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mWindow.setBackgroundDrawable(dw);
        mWindow.setOutsideTouchable(true);
        mWindow.setTouchable(true);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIvGeneral.setImageResource(R.drawable.common_btn_choose_foldup2x);
                mWindow.dismiss();
            }
        });
        // A touch on the popup's root, outside the option rows that consume their own clicks,
        // closes the sort popup; returning true consumes the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mWindow.dismiss();
                int top = view.findViewById(R.id.general_buttom_layout).getTop();
                float y = event.getY();
                int action = event.getAction();
                return true;
            }
        });

        // 区域选择
        selectAreaPopWin = new SelectPopupTwoGridWindow(MarkListActivity.this, new AdapterView.OnItemClickListener() {
            /**
             * 点击城市选择
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a province clears the hot-area selection so only one grid shows a
                // choice at a time.
                selectAreaPopWin.getCityAdapter().setSelected(position);
                selectAreaPopWin.getHotCityAdapter().setSelected(-1);

                mIvArea.setImageResource(R.drawable.common_btn_choose_foldup2x);
                mIvAreaMain.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectAreaPopWin.dismiss();
                // The grid position indexes areaPopData, so position 0 is the all entry added in
                // provListView.
                selectArea = areaPopData.get(position).getName();
                mTvArea.setText(selectArea);
                mTvArea.setTextColor(mRes.getColor(R.color.city_text_blue));

                mTvAreaMain.setText(selectArea);
                mTvAreaMain.setTextColor(mRes.getColor(R.color.city_text_blue));

                // Removing the all text turns that entry into an empty filter, while both labels
                // still show it.
                selectArea = selectArea.replace("全部", "");
                pageIndex = 1;
                initMarkList();

            }

        }, new AdapterView.OnItemClickListener() {

            /**
             * 点击热门城市
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a hot area clears the province grid's selection, the mirror of the
                // province listener.
                selectAreaPopWin.getCityAdapter().setSelected(-1);
                selectAreaPopWin.getHotCityAdapter().setSelected(position);

                mIvArea.setImageResource(R.drawable.common_btn_choose_foldup2x);
                mIvAreaMain.setImageResource(R.drawable.common_btn_choose_foldup2x);
                // 关闭popupwindow
                selectAreaPopWin.dismiss();
                // The filter uses the hot area's province while the labels show its own name, so
                // two hot areas in one province load the same list.
                selectArea = areaHotPopData.get(position).getProv();
                String hotCityName = areaHotPopData.get(position).getName();

                mTvArea.setText(hotCityName);
                mTvArea.setTextColor(mRes.getColor(R.color.city_text_blue));

                mTvAreaMain.setText(hotCityName);
                mTvAreaMain.setTextColor(mRes.getColor(R.color.city_text_blue));

                // pageIndex goes back to 1 so the reply replaces the old rows.
                selectArea = selectArea.replace("全部", "");
                pageIndex = 1;
                initMarkList();
            }
        }, areaPopData, areaHotPopData);

        // Closing the area popup by any means restores the folded arrow in both filter bars.
        selectAreaPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIvArea.setImageResource(R.drawable.common_btn_choose_foldup2x);
                mIvAreaMain.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectAreaPopWin.dismiss();
            }
        });

        // The two sort options both close mWindow, set the sort fields and reload page 1.
        mGeneralSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGeneralSort();
            }
        });
        mKmSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickKmSortSort();
            }
        });
    }

    /**
     * Inflates the list headers, binds views from the activity layout and from topView, sets the
     * certification icon's visibility and installs the scroll listener.
     */
    private void initView() {
        // topView and the activity layout both contain tv_general, tv_area and similar ids, so the
        // lookup target decides which bar a field belongs to.
        topView = View.inflate(this, R.layout.mark_list_headview, null);
        // 初始化无数据时显示的布局
        topNoDataView = View.inflate(this, R.layout.demand_no_data_layout, null);
        // The no-data header keeps only its text, with the send button hidden.
        noDataView = topNoDataView.findViewById(R.id.layout_all_data);
        noSendBtn = (TextView) topNoDataView.findViewById(R.id.tv_send_button);
        mTvNoData = (TextView) topNoDataView.findViewById(R.id.tv_no_data_text);
        mTvNoData.setText(R.string.search_txt);

        noSendBtn.setVisibility(View.GONE);

        mNavBack = (ImageButton) findViewById(R.id.nav_back);
        topMainView = findViewById(R.id.product_top_pop);
        mTvGeneralMain = (TextView) findViewById(R.id.tv_general);
        mIvGeneralMain = (ImageView) findViewById(R.id.iv_general);
        mGeneralMainLayout = (LinearLayout) findViewById(R.id.general_layout);
        mTvAreaMain = (TextView) findViewById(R.id.tv_area);
        mIvAreaMain = (ImageView) findViewById(R.id.iv_area);
        mAreaMainLayout = (LinearLayout) findViewById(R.id.area_layout);
        layoutSelectMain = (LinearLayout) findViewById(R.id.select_layout);

        mTvGeneral = (TextView) topView.findViewById(R.id.tv_general);
        mIvGeneral = (ImageView) topView.findViewById(R.id.iv_general);
        mGeneralLayout = (LinearLayout) topView.findViewById(R.id.general_layout);
        mTvArea = (TextView) topView.findViewById(R.id.tv_area);
        mIvArea = (ImageView) topView.findViewById(R.id.iv_area);
        mAreaLayout = (LinearLayout) topView.findViewById(R.id.area_layout);
        layoutSelect = (LinearLayout) topView.findViewById(R.id.select_layout);
        mSearchCenterLayout = (RelativeLayout) findViewById(R.id.search_center_layout);
        mIvMark = (ImageView) findViewById(R.id.iv_mark);
        mTitleLayout = (RelativeLayout) topView.findViewById(R.id.title_layout);
        mListview = (XListView) findViewById(R.id.listview);

        // userInfo is read again in needsLogin(), so a login made after this point is still seen
        // there.
        userInfo = MyApp.getInstance().getSetting().readAccount();
        CompanyInfoEntity companyInfo = MyApp.getInstance().companyInfo;

        // The certification icon is visible only when both a stored account and MyApp's
        // companyInfo exist; otherwise it stays invisible but keeps its space in the layout.
        if (userInfo == null) {
            mIvMark.setVisibility(View.INVISIBLE);
        } else {
            if (companyInfo == null) {
                mIvMark.setVisibility(View.INVISIBLE);
            } else {
                mIvMark.setVisibility(View.VISIBLE);
            }
        }

        // Shows the floating filter bar once the header rows leave the screen and hides it again
        // near the top.
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // 列表头部滚出屏幕后显示顶部悬浮的筛选栏，滚回顶部时隐藏
                if (firstVisibleItem != preItem) {
                    // Hides the bar only when moving upward within the first rows; for example
                    // going from position 2 to 1 hides it, while going from 3 to 2 falls through
                    // and keeps it visible.
                    if (firstVisibleItem < preItem && firstVisibleItem <= 2 && preItem <= 2) {
                        topMainView.setVisibility(View.GONE);

                    } else if (firstVisibleItem >= 2) {
                        topMainView.setVisibility(View.VISIBLE);

                    }
                    preItem = firstVisibleItem;
                } else {
                    // With no change in the first visible item, the bar is hidden only while the
                    // list rests at the very top.
                    if (firstVisibleItem == 0) {
                        topMainView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Requests the ad images for the header gallery; adImageView turns each ad into an Images
     * entry.
     */
    private void getMarketAdList() {
        // 获取市场广告图片
        String url = WebService.getMarketAdList();
        mPresenter = new CommonPresenterImpl<ArrayList<MainImgeEntity>>(adImageView,
                new ArrayList<MainImgeEntity>(), MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Rebuilds the gallery items from the ad reply, clearing first so a repeat reply replaces
     * instead of adding.
     */
    public CommonView<ArrayList<MainImgeEntity>> adImageView = new CommonView<ArrayList<MainImgeEntity>>() {
        @Override
        public void getDataList(ArrayList<MainImgeEntity> msg) {
            // 轮播图片
            mGrallyImgImgList.clear();
            for (int i = 0; i < msg.size(); i++) {
                Images adImage = new Images();
                KLog.e("LZP", "mutileBean.get(i).getAdImage()" + msg.get(i).getAdImage());
                adImage.setImgURL(msg.get(i).getAdImage());
                // The company id stored here is what the gallery's click handler passes as compId.
                adImage.setOtherInfo(msg.get(i).getCompanyId());
                mGrallyImgImgList.add(adImage);
            }
            mGrallyImgAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object msg) {
            StringUtil.showToast(msg.toString());
        }
    };

    /**
     * 获取市场认证状态
     */
    private void getBindStoneMarketStatus() {
        // Fetched once from onCreate and again on a state-change event; the reply goes to
        // markStateView.
        String url = WebService.getBindStoneMarketStatus();
        mPresenter = new CommonPresenterImpl<String>(markStateView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Stores the raw status string for the certification click; an error only logs, leaving the
     * previous value in place.
     */
    public CommonView<String> markStateView = new CommonView<String>() {
        @Override
        public void getDataList(String msg) {
            mMarkState = msg;
        }

        @Override
        public void showError(Object msg) {
            KLog.e("LZP", "mMarkState" + msg.toString());
        }
    };

    /**
     * A state-change EventMsg makes the activity fetch the certification status again, so the next
     * icon click branches on the new value.
     */
    public void onEventMainThread(EventMsg eventMsg) {
        if (eventMsg.msg == Contents.EVENT_MARK_STATE_CHANGE) {
            getBindStoneMarketStatus();
        }
    }

    /**
     * Reads the stored account on each call, so a login done after the screen opened is seen here.
     */
    public boolean needsLogin() {
        userInfo = MyApp.getInstance().getSetting().readAccount();
        if (userInfo == null) {
            StringUtil.showToast(getString(R.string.login_first));
            navigatorTo(NewLoginActivity.class, new Intent(MarkListActivity.this, NewLoginActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Switches to the comprehensive sort: clears both sort fields, marks the comprehensive option
     * in the popup and reloads from page 1.
     */
    private void clickGeneralSort() {
        mIvGeneral.setImageResource(R.drawable.common_btn_choose_foldup2x);
        mWindow.dismiss();
        // Empty sort fields leave the order to the server's default, the same state onRefresh
        // restores.
        sortName = "";
        sortOrder = "";
        mTvGeneral.setText(R.string.comprehensive_sort);
        mTvGeneral.setTextColor(mRes.getColor(R.color.city_text_blue));
        mTvKmSort.setTextColor(mRes.getColor(R.color.black_3333333));
        mTvGeneralSort.setTextColor(mRes.getColor(R.color.city_text_blue));
        mIvKmSort.setVisibility(View.GONE);
        mIvGeneralSort.setVisibility(View.VISIBLE);
        pageIndex = 1;
        initMarkList();
    }

    /**
     * Switches to the distance sort and reloads from page 1, marking the distance option and
     * hiding the comprehensive check mark.
     */
    private void clickKmSortSort() {
        mIvGeneral.setImageResource(R.drawable.common_btn_choose_foldup2x);
        mWindow.dismiss();
        // sortName and sortOrder hold matching pipe-separated entries, distance with ASC and
        // market_level with DESC, and both go into the list URL.
        sortName = "distance|market_level";
        sortOrder = "ASC|DESC";
        mTvGeneral.setText(R.string.sort_by_distance);
        mTvGeneral.setTextColor(mRes.getColor(R.color.city_text_blue));
        mTvGeneralSort.setTextColor(mRes.getColor(R.color.black_3333333));
        mTvKmSort.setTextColor(mRes.getColor(R.color.city_text_blue));
        mIvGeneralSort.setVisibility(View.GONE);
        mIvKmSort.setVisibility(View.VISIBLE);
        pageIndex = 1;
        initMarkList();

    }

}
