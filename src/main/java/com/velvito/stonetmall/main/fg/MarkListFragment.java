/*
 * Shows a paged, filterable list of stone markets inside the home screen. A scrolling header view
 * holds an auto-scrolling ad gallery, a vertical banner of market action items and a sort/area
 * filter bar, and a second copy of that bar in the root layout floats over the list when the user
 * scrolls back up past the header. initView builds the views and popups, then fires several
 * separate requests through CommonPresenterImpl; each result lands in a CommonView callback that
 * fills the shared lists (gallery images, area options, hot areas, market rows) and updates their
 * adapters or views. Sort and area choices live in sortName, sortOrder and selectArea, and every
 * change resets pageIndex to 1 before initMarkList asks again, which tells the list callback to
 * drop old rows. The scroll offset is tracked in alldy and reported to the HomeFragment at index 1
 * of the fragment manager so it can adjust its top bar.
 */
package com.velvito.stonetmall.main.fg;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.adapter.DBMarketActionAdapter;
import com.velvito.stm.entity.MarketActionEntityNew;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.mine.act.MyMarkActivity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.VerticalBanner.VerticalBannerView;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.base.UILazyFragment;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.SelectPopupTwoGridWindow;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.main.act.HomeFragment;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.NewWebNoTitleActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.adapter.MarkListRecyleAdapter;
import com.velvito.stonetmall.main.entity.HotCityEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MainImgeEntity;
import com.velvito.stonetmall.main.entity.MarkListEntity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.lansara.basetool.tool.XXListUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Assumes its host activity is MainActivity and that the fragment at index 1 of the fragment
 * manager is a HomeFragment, since initView and the scroll listener cast to both without checks.
 */
public class MarkListFragment extends UILazyFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    public View rootView;
    private Context mContext;
    private MainActivity mainActivity;
    private Setting setting;
    private List<Images> mGrallyImgImgList;
    private ImageAdapter mGrallyImgAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Rows shown by mAdapter; stoneListCallback clears it on page 1 and appends on later pages.
     */
    private List<MarkListEntity> markList;
    /**
     * Wraps mAdapter and puts topView in front as a header, so every data row sits one adapter
     * position after its index in markList.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterAdapter;
    private MarkListRecyleAdapter mAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private UrlPresenter mPresenter;
    private WindowManager wm;
    /**
     * Province options for the area popup's first grid; provCallback fills it with a name-only
     * first entry, then one entry per returned class name, so grid positions index straight into
     * it.
     */
    private List<PopWindowEntity> areaPopData;
    /**
     * Hot-area options for the area popup's second grid; each entry carries a display name and the
     * province value used as the filter.
     */
    private List<PopWindowEntity> areaHotPopData;
    /**
     * Sort-option popup built in initPop and shown from either filter bar.
     */
    private PopupWindow mWindow;
    private SelectPopupTwoGridWindow selectAreaPopWin;
    private ImageButton mNavBack;
    private TextView noSendBtn;
    private TextView mTvNoData;
    private LinearLayout mGeneralMainLayout;
    private TextView mTvGeneralMain;
    private ImageView mIvGeneralMain;
    private LinearLayout mAreaMainLayout;
    private TextView mTvAreaMain;
    private ImageView mIvAreaMain;
    private LinearLayout layoutSelectMain;
    private LinearLayout mGeneralLayout;
    private TextView mTvGeneral;
    private ImageView mIvGeneral;
    private LinearLayout mAreaLayout;
    private TextView mTvArea;
    private ImageView mIvArea;
    private LinearLayout layoutSelect;
    private RelativeLayout mSearchCenterLayout;
    private ImageView mIvMark;
    private RelativeLayout mTitleLayout;
    private RecyclerView mRecyclerview;
    private LinearLayout mGeneralButtomLayout;
    private TextView mTvGeneralSort;
    private ImageView mIvGeneralSort;
    private RelativeLayout mGeneralSortLayout;
    private TextView mTvKmSort;
    private ImageView mIvKmSort;
    private RelativeLayout mKmSortLayout;
    /**
     * Sort fields sent with each list request; clickKmSortSort sets them, while clickGeneralSort
     * and initRefresh set them back to empty strings.
     */
    private String sortName = "";
    private String sortOrder = "";
    /**
     * Area filter sent with the list request; set from the area popup and cleared by initRefresh.
     */
    private String selectArea = "";
    private String selectQuery = "";
    /**
     * Start value for the scroll offset tracker below.
     */
    private int preItem = 0;
    private View topView;
    private View topMainView;
    private Resources mRes;
    private View topNoDataView;
    private View noDataView;
    /**
     * Running scroll offset of the list, lowered by each downward dy, so it goes negative as
     * content moves up; clickFiter and markFragmentRefresh assign it directly when they jump the
     * list.
     */
    private int alldy;
    /**
     * Raw string from the bind-status request; stays null until markStateCallback receives it, and
     * mIvMark's click branches on its value.
     */
    private String mMarkState;
    private UserInfo userInfo;
    /**
     * One list instance reused across refreshes: it is cleared and refilled in place, then handed
     * to the banner adapter and the more-actions screen.
     */
    private ArrayList<com.velvito.stm.entity.MarketActionEntityNew> marketActionList = new ArrayList<>();
    private RelativeLayout rl_market_action;
    private ImageView iv_more_market_action;
    private VerticalBannerView marketactionbanner;
    private DBMarketActionAdapter marketActionAdapter;

    private HomeFragment homeFragment;

    /**
     * One-based page number for the list request; loadMore increments it and every filter or sort
     * change resets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 15;

    public MarkListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MarkListFragment.
     */
    public static MarkListFragment newInstance(String param1, String param2) {
        MarkListFragment fragment = new MarkListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs with the layout already inflated. initViewMin must come first because it inflates
     * topView and finds every view the later steps use, and initPop must come before initListener,
     * which attaches clicks that show mWindow and selectAreaPopWin.
     */
    @Override
    public void initView() {
        rootView = getView();
        mContext = getActivity();
        mainActivity = (MainActivity) mContext;
        // Kept for clickFiter; the scroll listener looks the same fragment up again on each call.
        homeFragment = (HomeFragment) getFragmentManager().getFragments().get(1);
        setting = MyApp.getInstance().getSetting();
        wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        areaPopData = new ArrayList<>();
        areaHotPopData = new ArrayList<>();
        markList = new ArrayList<>();
        mGrallyImgImgList = new ArrayList<>();
        mRes = getResources();
        // The calls from here on each build a new CommonPresenterImpl and assign it to mPresenter,
        // so the field only refers to the latest request.
        initViewMin();
        initGallery();
        getMarketAdList();
        initPop();
        initListView();
        initListener();
        initPopData();//字典
        initPopHotData();//热门区域
        initMarkList();
        getBindStoneMarketStatus();
        getDbMarketActionList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mark_list;
    }

    @Override
    public void initData() {

    }

    /**
     * Returns true when no stored account exists, after showing a toast and opening the login
     * screen; callers stop their action on true. It also refreshes the userInfo field as a side
     * effect.
     */
    public boolean needsLogin() {
        userInfo = MyApp.getInstance().getSetting()
                .readAccount();
        if (userInfo == null) {
            StringUtil.showToast(getString(R.string.login_first));
            Intent intent = new Intent(mContext, NewLoginActivity.class);
            mainActivity.navigatorTo(NewLoginActivity.class, intent);
            return true;
        }
        return false;
    }

    private void initListener() {
        // The search bar opens the search screen with flagPage set to allMark.
        mSearchCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchMainActivity.class);
                intent.putExtra("flagPage", "allMark");
                mainActivity.navigatorTo(SearchMainActivity.class, intent);
            }
        });
        mIvMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole branch below needs a signed-in user; needsLogin has already redirected
                // to login when it returns true.
                boolean notLogin = needsLogin();
                if (notLogin) {
                    return;
                }
                // Each known state opens a different screen; state 0 and any other value,
                // including a null state before the status response arrives, open the same
                // certification web page, and the fallback also shows a toast first.
                if ("0".equals(mMarkState)) {
                    Intent intent = new Intent(mContext, NewWebNoTitleActivity.class);
                    intent.putExtra("url",
                            "https://www.market.example/pg/web/app/bindStoneMarketRequest.html");
                    intent.putExtra("title", "石材市场认证");
                    mainActivity.navigatorTo(NewWebNoTitleActivity.class, intent);
                } else if ("1".equals(mMarkState)) {
                    Intent intent = new Intent(mContext, MyMarkActivity.class);
                    mainActivity.navigatorTo(MyMarkActivity.class, intent);
                } else if ("2".equals(mMarkState)) {
                    String cookie = setting.getCookieStore().toString();
                    // Cuts the value out of the cookie store's text form: 8 is the length of the
                    // marker text, so for text containing "[value: abc]" the first substring
                    // starts at "abc]" and the second cuts at the first "]", leaving "abc".
                    cookie = cookie.substring(cookie.indexOf("[value: ") + 8);
                    cookie = cookie.substring(0, cookie.indexOf("]"));
                    // Passes the extracted value as the token of a login page, which then
                    // redirects to the rejected-request page.
                    String url = "https://www.market.example/pg/web/user/tokenlogin.html?token=" + cookie + "&url=https://www.market.example/pg/web/app/bindStoneMarketRequestFailed.html";
                    Intent intent = new Intent(mContext, NewWebNoTitleActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "审核不通过");
                    mainActivity.navigatorTo(NewWebNoTitleActivity.class, intent);

                } else if ("3".equals(mMarkState)) {
                    Intent intent = new Intent(mContext, NewWebNoTitleActivity.class);
                    intent.putExtra("url",
                            "https://www.market.example/pg/web/app/bindStoneMarketRequestWaitForVerify.html");
                    intent.putExtra("title", "等待审核");
                    mainActivity.navigatorTo(NewWebNoTitleActivity.class, intent);
                } else {
                    StringUtil.showToast("请先认证成为市场");
                    Intent intent = new Intent(mContext, NewWebNoTitleActivity.class);
                    intent.putExtra("url",
                            "https://www.market.example/pg/web/app/bindStoneMarketRequest.html");
                    intent.putExtra("title", "石材市场认证");
                    mainActivity.navigatorTo(NewWebNoTitleActivity.class, intent);
                }
            }
        });
        // Header bar sort button: turns the arrow to its unfolded icon, scrolls so the header bar
        // sits at the top, then drops the sort popup below it.
        mGeneralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvGeneral
                        .setImageResource(R.drawable.common_btn_choose_unfolded2x);
                clickFiter();
                // Below API 24 the popup keeps the MATCH_PARENT height set in initPop; from 24 on
                // its height is set explicitly to the screen height in pixels minus
                // Tools.dp2px(127) before it is shown.
                if (Build.VERSION.SDK_INT < 24) {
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
        // Header bar area button: same scroll-to-bar step, then shows the area popup under the
        // header bar.
        mAreaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvArea
                        .setImageResource(R.drawable.common_btn_choose_unfolded2x);
                clickFiter();
                selectAreaPopWin.showAsDropDown(layoutSelect);
            }
        });
        // Floating bar copies of the same two buttons; they run the same steps but anchor the
        // popups to layoutSelectMain.
        mGeneralMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFiter();
                mIvGeneralMain
                        .setImageResource(R.drawable.common_btn_choose_unfolded2x);
                if (Build.VERSION.SDK_INT < 24) {
                    mWindow.showAsDropDown(layoutSelectMain);
                } else {
                    Rect visibleFrame = new Rect();
                    layoutSelectMain.getGlobalVisibleRect(visibleFrame);
                    int height = layoutSelectMain.getResources().getDisplayMetrics().heightPixels - Tools.dp2px(127);
                    mWindow.setHeight(height);
                    mWindow.showAsDropDown(layoutSelectMain);
                }
            }
        });
        mAreaMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFiter();
                mIvAreaMain
                        .setImageResource(R.drawable.common_btn_choose_unfolded2x);
                selectAreaPopWin.showAsDropDown(layoutSelectMain);
            }
        });
    }

    /**
     * Puts HomeFragment into its filter top layout unless it already is, passing 10000 as the
     * offset, and then jumps the list so only the bottom 38dp of the header remain on screen.
     */
    private void clickFiter() {
        if (!homeFragment.isFilter) {
            homeFragment.changeTopLayout(10000, "allMark");
        }
        // Example: with a 300px header and Tools.dp2px(38) returning 114, the header's top is
        // placed 186px above the list's top edge.
        linearLayoutManager.scrollToPositionWithOffset(0, -(topView.getHeight() - Tools.dp2px(38)));
        // A jump made with scrollToPositionWithOffset is not added to alldy through dy in
        // onScrolled, so the tracker is set to the same offset by hand to stay in step with the
        // list.
        alldy = -(topView.getHeight() - Tools.dp2px(38));
    }

    /**
     * Sets up the list, the header, the scroll-driven bar logic, pull to refresh and row clicks;
     * it reads topView and rootView views, so it must run after initViewMin.
     */
    private void initListView() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mAdapter = new MarkListRecyleAdapter(markList, mContext);
        mHeaderAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(
                mAdapter);
        mHeaderAndFooterAdapter.addHeaderView(topView);
        mRecyclerview.setAdapter(mHeaderAndFooterAdapter);
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                // dy is positive while content moves up, so alldy gets more negative the further
                // the user scrolls down the list.
                alldy -= dy;
                // Once the header is scrolled past its height minus 38dp, the floating bar appears
                // only on a fast upward move (dy below -80) and hides on a downward move over
                // 10px; between those values its visibility stays as it was. Nearer the top it is
                // always hidden.
                if (alldy < -(topView.getHeight() - Tools.dp2px(38))) {
                    if (dy < -80) {
                        topMainView.setVisibility(View.VISIBLE);
                    } else if (dy > 10) {
                        topMainView.setVisibility(View.GONE);
                    }
                } else {
                    topMainView.setVisibility(View.GONE);
                }

                String scrollOffset = alldy + "";
                String firstChildHeight = recyclerView.getChildAt(0).getHeight() + "";
                HomeFragment homeFragment = (HomeFragment) getFragmentManager().getFragments().get(1);
                // Reports the scrolled distance as a positive number so HomeFragment can adjust
                // its top bar.
                homeFragment.changeTopLayout(-alldy, "allMark");
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        pullToRefreshLayout = (PullToRefreshLayout) rootView
                .findViewById(R.id.pull_to_refresh);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Pull to refresh resets the filters and reloads the list and market actions,
                // reloads the ad gallery, and then recreates both popup windows and their sort
                // views through initPop.
                initRefresh();
                getMarketAdList();
                initPop();
            }

            @Override
            public void loadMore() {
                // Advances to the next page and requests it; the stoneListCallback appends rather
                // than clears because pageIndex is no longer 1.
                pageIndex++;
                initMarkList();
                // Ends the load-more animation right after the request is issued, not when its
                // rows arrive.
                pullToRefreshLayout.finishLoadMore();
            }
        });
        mAdapter.setOnItemClickListener(new MarkListRecyleAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // Subtracts one because adapter position 0 is the header view.
                MarkListEntity entity = markList.get(position - 1);
                Intent intent = new Intent(mContext, NewCompDetailsActivity.class);
                intent.putExtra("compId", entity.getCompany_id());
                intent.putExtra("compName", entity.getCompany_name());
                mainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
            }
        });
    }

    /**
     * Clears sort and area state, restores the default labels, colors and arrows on both bars and
     * the sort popup, clears both area grid highlights, and reloads page 1. If the views are not
     * built yet, mTvGeneral is null and it returns after clearing only the sort fields, without
     * any request.
     */
    private void initRefresh() {
        sortName = "";
        sortOrder = "";
        if (mTvGeneral == null) {
            return;
        }
        mTvGeneral.setText(R.string.comprehensive);
        mTvGeneralMain.setText(R.string.comprehensive);
        mTvGeneral.setTextColor(mRes.getColor(R.color.city_text_blue));
        mTvKmSort.setTextColor(mRes.getColor(R.color.gery_subtitle));
        mTvGeneralSort.setTextColor(mRes.getColor(R.color.city_text_blue));
        mIvKmSort.setVisibility(View.GONE);
        mIvGeneralSort.setVisibility(View.VISIBLE);
        // Passing -1 clears the highlighted cell in each grid of the area popup.
        selectAreaPopWin.getCityAdapter().setSelected(-1);
        selectAreaPopWin.getHotCityAdapter().setSelected(-1);
        selectArea = "";
        mTvArea.setText(getString(R.string.area));
        mTvAreaMain.setTextColor(mRes.getColor(R.color.gery_subtitle));
        mTvAreaMain.setText(getString(R.string.area));
        mTvArea.setTextColor(mRes.getColor(R.color.gery_subtitle));
        // Must be reset before initMarkList so the result replaces the current rows instead of
        // being appended.
        pageIndex = 1;
        initMarkList();
        getDbMarketActionList();//刷新行情数据
        pullToRefreshLayout.finishRefresh();
    }

    /**
     * Builds the ad gallery inside the header. Each item gets the display width and a height of
     * (width - Tools.dp2px(40)) / 3; for example a 1080px-wide display with Tools.dp2px(40)
     * returning 120 gives (1080 - 120) / 3 = 320.
     */
    private void initGallery() {
        mGrallyImgAdapter = new ImageAdapter(mainActivity, mGrallyImgImgList,
                wm.getDefaultDisplay().getWidth(), (wm.getDefaultDisplay().getWidth() - Tools.dp2px(40)) / 3, true);
        final GalleryWithIndicator gallery = (GalleryWithIndicator) topView.findViewById(R.id.main_top_img_grally);
        gallery.setItemsNum(5);
        gallery.setAdapter(mGrallyImgAdapter);
        gallery.setAutoScroll(true);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, NewCompDetailsActivity.class);
                // OtherInfo holds the company id that adCallback copied from the ad entry.
                intent.putExtra("compId", mGrallyImgImgList.get(position).getOtherInfo());
                mainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
            }
        });
        gallery.setOnItemSelectedListener(new GalleryWithIndicator.ItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each newly selected item fades the gallery from 0.8 to full alpha and sets its
                // auto-scroll time to 5000 again.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(gallery, "alpha", 0.8f, 1.0f);
                gallery.setAutoScrollTime(5000);
                alphaAnimator.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * Inflates the header and no-data views and looks up all widgets. The same ids (tv_general,
     * iv_general, general_layout, tv_area, iv_area, area_layout, select_layout) are found twice:
     * in rootView for the floating bar and in topView for the bar that scrolls with the header, so
     * each pair must be kept in sync when labels change.
     */
    private void initViewMin() {
        topView = View.inflate(mContext, R.layout.mark_list_headview, null);
        topNoDataView = View.inflate(mContext, R.layout.demand_no_data_layout, null);
        noDataView = topNoDataView.findViewById(R.id.layout_all_data);
        noSendBtn = (TextView) topNoDataView.findViewById(R.id.tv_send_button);
        mTvNoData = (TextView) topNoDataView.findViewById(R.id.tv_no_data_text);
        mTvNoData.setText(R.string.search_txt);
        noSendBtn.setVisibility(View.GONE);
        mNavBack = (ImageButton) rootView.findViewById(R.id.nav_back);
        topMainView = rootView.findViewById(R.id.product_top_pop);
        mTvGeneralMain = (TextView) rootView.findViewById(R.id.tv_general);
        mIvGeneralMain = (ImageView) rootView.findViewById(R.id.iv_general);
        mGeneralMainLayout = (LinearLayout) rootView.findViewById(R.id.general_layout);
        mTvAreaMain = (TextView) rootView.findViewById(R.id.tv_area);
        mIvAreaMain = (ImageView) rootView.findViewById(R.id.iv_area);
        mAreaMainLayout = (LinearLayout) rootView.findViewById(R.id.area_layout);
        layoutSelectMain = (LinearLayout) rootView.findViewById(R.id.select_layout);
        rl_market_action = (RelativeLayout) topView.findViewById(R.id.rl_market);
        iv_more_market_action = topView.findViewById(R.id.iv_more_market_action);
        marketactionbanner = (VerticalBannerView) topView.findViewById(R.id.layout_markaction_verticalbanner);
        // Opens the market action screen with the list currently shown in the banner.
        iv_more_market_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.toMarketActionActivity(mainActivity, marketActionList);
            }
        });
        mTvGeneral = (TextView) topView.findViewById(R.id.tv_general);
        mIvGeneral = (ImageView) topView.findViewById(R.id.iv_general);
        mGeneralLayout = (LinearLayout) topView.findViewById(R.id.general_layout);
        mTvArea = (TextView) topView.findViewById(R.id.tv_area);
        mIvArea = (ImageView) topView.findViewById(R.id.iv_area);
        mAreaLayout = (LinearLayout) topView.findViewById(R.id.area_layout);
        layoutSelect = (LinearLayout) topView.findViewById(R.id.select_layout);
        mSearchCenterLayout = (RelativeLayout) rootView
                .findViewById(R.id.search_center_layout);
        mIvMark = (ImageView) rootView.findViewById(R.id.iv_mark);
        mTitleLayout = (RelativeLayout) topView.findViewById(R.id.title_layout);
        mRecyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        userInfo = MyApp.getInstance().getSetting()
                .readAccount();
        // The mark button is visible only when both a stored account and company info exist;
        // INVISIBLE keeps its space in the title layout.
        CompanyInfoEntity compayInfo = MyApp.getInstance().companyInfo;
        if (userInfo == null) {
            mIvMark.setVisibility(View.INVISIBLE);
        } else if (compayInfo == null) {
            mIvMark.setVisibility(View.INVISIBLE);
        } else {
            mIvMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the sort popup and the area popup and wires their option clicks; calling it again
     * replaces both windows and the sort option views with new instances.
     */
    private void initPop() {
        View conentView = LayoutInflater.from(mContext).inflate(
                R.layout.mark_list_pop_itemlayout, null, false);
        mTvGeneralSort = (TextView) conentView.findViewById(R.id.tv_general_sort);
        mIvGeneralSort = (ImageView) conentView.findViewById(R.id.iv_general_sort);
        mGeneralSortLayout = (RelativeLayout) conentView.findViewById(R.id.general_sort_layout);
        mTvKmSort = (TextView) conentView.findViewById(R.id.tv_km_sort);
        mIvKmSort = (ImageView) conentView.findViewById(R.id.iv_km_sort);
        mKmSortLayout = (RelativeLayout) conentView.findViewById(R.id.km_sort_layout);
        mGeneralButtomLayout = (LinearLayout) conentView.findViewById(R.id.general_buttom_layout);
        // 创建一个PopuWidow对象
        mWindow = new PopupWindow(conentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // 必须要给调用这个
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mWindow.setBackgroundDrawable(dw);
        mWindow.setAnimationStyle(R.anim.push_bottom_in);
        // 设置点击屏幕其它地方弹出框消失
        mWindow.setOutsideTouchable(true);
        mWindow.setTouchable(true);
        // On any dismissal the header bar's arrow goes back to its folded icon.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIvGeneral
                        .setImageResource(R.drawable.common_btn_choose_foldup2x);
                mWindow.dismiss();
            }
        });
        // Touches that no option row consumes reach the content view, so tapping the dimmed area
        // closes the popup; returning true consumes the touch.
        conentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mWindow.dismiss();
                int top = conentView.findViewById(R.id.general_buttom_layout).getTop();//获取buttom_layout距顶部的高度
                int y = (int) event.getY();//手指点击屏幕时Y坐标
                int action = event.getAction();
                return true;
            }
        });
        // Two listeners follow: the first serves the full province grid and indexes areaPopData,
        // the second serves the hot-area grid and indexes areaHotPopData. Each highlights its own
        // cell, clears the other grid, shows the label on both bars and reloads page 1.
        selectAreaPopWin = new SelectPopupTwoGridWindow(mainActivity, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectAreaPopWin.getCityAdapter().setSelected(position);
                selectAreaPopWin.getHotCityAdapter().setSelected(-1);
                mIvArea
                        .setImageResource(R.drawable.common_btn_choose_foldup2x);
                mIvAreaMain
                        .setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectAreaPopWin.dismiss();
                // The label keeps the entry's name, but "全部" is stripped from the filter value, so
                // picking the name-only entry that provCallback adds first sends an empty area.
                selectArea = areaPopData.get(position).getName();
                mTvArea.setText(selectArea);
                mTvArea.setTextColor(mRes.getColor(R.color.city_text_blue));
                mTvAreaMain.setText(selectArea);
                mTvAreaMain.setTextColor(mRes.getColor(R.color.city_text_blue));
                selectArea = selectArea.replace("全部", "");
                pageIndex = 1;
                initMarkList();
            }
        }, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectAreaPopWin.getCityAdapter().setSelected(-1);
                selectAreaPopWin.getHotCityAdapter().setSelected(position);
                mIvArea
                        .setImageResource(R.drawable.common_btn_choose_foldup2x);
                mIvAreaMain
                        .setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectAreaPopWin.dismiss();
                // For hot areas the filter value is the entry's province while the label shown is
                // its name, so the two can differ.
                selectArea = areaHotPopData.get(position).getProv();
                String prov = areaHotPopData.get(position).getName();
                mTvArea.setText(prov);
                mTvArea.setTextColor(mRes.getColor(R.color.city_text_blue));
                mTvAreaMain.setText(prov);
                mTvAreaMain.setTextColor(mRes.getColor(R.color.city_text_blue));
                selectArea = selectArea.replace("全部", "");
                pageIndex = 1;
                initMarkList();
            }
        }, areaPopData, areaHotPopData);
        // Closing the area popup in any way resets the arrows on both bars.
        selectAreaPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIvArea
                        .setImageResource(R.drawable.common_btn_choose_foldup2x);
                mIvAreaMain
                        .setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectAreaPopWin.dismiss();
            }
        });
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
     * Sets the distance sort and reloads page 1. The two pipe-separated lists line up by position,
     * pairing distance with ASC and market_level with DESC, so their item counts must match.
     */
    private void clickKmSortSort() {
        mIvGeneral
                .setImageResource(R.drawable.common_btn_choose_foldup2x);
        mWindow.dismiss();
        sortName = "distance|market_level";
        sortOrder = "ASC|DESC";
        mTvGeneral.setText(R.string.sort_by_distance);
        mTvGeneral.setTextColor(mRes.getColor(R.color.city_text_blue));
        mTvGeneralMain.setText(R.string.sort_by_distance);
        mTvGeneralMain.setTextColor(mRes.getColor(R.color.city_text_blue));
        mTvGeneralSort.setTextColor(mRes.getColor(R.color.gery_subtitle));
        mTvKmSort.setTextColor(mRes.getColor(R.color.city_text_blue));
        mIvGeneralSort.setVisibility(View.GONE);
        mIvKmSort.setVisibility(View.VISIBLE);
        pageIndex = 1;
        initMarkList();
    }

    /**
     * Returns to the default sort by emptying both sort fields, restyles labels and checkmarks,
     * and reloads page 1.
     */
    private void clickGeneralSort() {
        mIvGeneral
                .setImageResource(R.drawable.common_btn_choose_foldup2x);
        mWindow.dismiss();
        sortName = "";
        sortOrder = "";
        mTvGeneral.setText(R.string.comprehensive_sort);
        mTvGeneral.setTextColor(mRes.getColor(R.color.city_text_blue));
        mTvGeneralMain.setText(R.string.comprehensive_sort);
        mTvGeneralMain.setTextColor(mRes.getColor(R.color.city_text_blue));
        mTvKmSort.setTextColor(mRes.getColor(R.color.gery_subtitle));
        mTvGeneralSort.setTextColor(mRes.getColor(R.color.city_text_blue));
        mIvKmSort.setVisibility(View.GONE);
        mIvGeneralSort.setVisibility(View.VISIBLE);
        pageIndex = 1;
        initMarkList();
    }

    /**
     * Requests the gallery ads as a parsed MainImgeEntity list; the result goes to adCallback.
     */
    private void getMarketAdList() {
        String url = WebService.getMarketAdList();
        mPresenter = new CommonPresenterImpl(adCallback, new ArrayList<MainImgeEntity>(),
                MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Requests the market action items for the header banner; the callback below shows or hides
     * the whole banner block.
     */
    private void getDbMarketActionList() {
        String url = WebService.getMarketActionListActivityNew();
        mPresenter = new CommonPresenterImpl(new CommonView<ArrayList<MarketActionEntityNew>>() {

            @Override
            public void getDataList(ArrayList<MarketActionEntityNew> markets) {
                if (markets != null) {
                    if (XXListUtil.isNotEmpty(markets)) {
                        if (marketactionbanner != null) {
                            // The banner is stopped before its data changes and restarted only
                            // when there are items to show.
                            marketactionbanner.stop();
                        }
                        rl_market_action.setVisibility(View.VISIBLE);
                        marketActionList.clear();
                        marketActionList.addAll(markets);
                        // The adapter is made once on the first non-empty result and reused after
                        // that with setData.
                        if (marketActionAdapter != null) {
                            marketActionAdapter.setData(marketActionList);
                        } else {
                            marketActionAdapter = new DBMarketActionAdapter(getActivity(), marketActionList);
                            marketactionbanner.setAdapter(marketActionAdapter, 1);
                        }
                        if (marketActionList.size() > 0) {
                            marketactionbanner.start();
                        }
                    } else {
                        // An empty list, a null list or an error all hide the banner block.
                        rl_market_action.setVisibility(View.GONE);
                    }
                } else {
                    rl_market_action.setVisibility(View.GONE);
                }
            }

            @Override
            public void showError(Object error) {
                rl_market_action.setVisibility(View.GONE);
            }
        }, new ArrayList<MarketActionEntityNew>(), MarketActionEntityNew.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Requests the mark bind status as a raw string; markStateCallback stores it in mMarkState.
     * Also called again on a state change event.
     */
    private void getBindStoneMarketStatus() {
        String url = WebService.getBindStoneMarketStatus();
        mPresenter = new CommonPresenterImpl<>(
                markStateCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Rebuilds the gallery list from scratch on each result, copying each ad's image into the
     * image URL and its company id into OtherInfo, which the gallery click reads.
     */
    public CommonView<ArrayList<MainImgeEntity>> adCallback = new CommonView<ArrayList<MainImgeEntity>>() {

        @Override
        public void getDataList(ArrayList<MainImgeEntity> mutileBean) {
            mGrallyImgImgList.clear();
            for (int i = 0; i < mutileBean.size(); i++) {
                Images images = new Images();
                KLog.e("MarkList", "mutileBean.get(i).getAdImage()" + mutileBean.get(i).getAdImage());
                images.setImgURL(mutileBean.get(i).getAdImage());
                images.setOtherInfo(mutileBean.get(i).getCompanyId());
                mGrallyImgImgList.add(images);
            }
            mGrallyImgAdapter.notifyDataSetChanged();

        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast(error.toString());
        }
    };
    /**
     * Appends one hot-area entry per result to areaHotPopData without clearing it first.
     */
    public CommonView<ArrayList<HotCityEntity>> hotCityCallback = new CommonView<ArrayList<HotCityEntity>>() {

        @Override
        public void getDataList(ArrayList<HotCityEntity> mutileBean) {
            for (int i = 0; i < mutileBean.size(); i++) {
                PopWindowEntity entity = new PopWindowEntity();
                entity.setName(mutileBean.get(i).getName());
                entity.setProv(mutileBean.get(i).getProv());
                areaHotPopData.add(entity);
            }
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast(error.toString());
        }
    };
    /**
     * Adds a name-only first entry, then one entry per returned class name, keeping each grid
     * position equal to its index in areaPopData.
     */
    public CommonView<ArrayList<StoneColorTypeTextureEntity>> provCallback = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {

        @Override
        public void getDataList(ArrayList<StoneColorTypeTextureEntity> mutileBean) {
            PopWindowEntity entity = new PopWindowEntity();
            entity.setName("全部");
            areaPopData.add(entity);
            for (int i = 0; i < mutileBean.size(); i++) {
                PopWindowEntity entity2 = new PopWindowEntity();
                entity2.setName(mutileBean.get(i).getClassName());
                areaPopData.add(entity2);
            }
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast(error.toString());
        }
    };
    private void initPopHotData() {
        String url = WebService.getStoneMarketHotAreas();
        mPresenter = new CommonPresenterImpl<>(
                hotCityCallback, new ArrayList<HotCityEntity>(), HotCityEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    private void initPopData() {
        String url = WebService.getProvList();
        mPresenter = new CommonPresenterImpl<>(
                provCallback, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Stores the response as is; errors are only logged, leaving the previous state in place.
     */
    public CommonView<String> markStateCallback = new CommonView<String>() {

        @Override
        public void getDataList(String json) {
            mMarkState = json;
        }

        @Override
        public void showError(Object error) {
            KLog.e("MarkList", "mMarkState" + error.toString());
        }
    };

    /**
     * Requests one page of markets using the current query, area, sort, page, page size and the
     * host's location, then hides the floating bar. The response is asked for as a raw string and
     * parsed in stoneListCallback.
     */
    private void initMarkList() {
        String url = WebService.getStoneMarketList(selectQuery, selectArea, sortName, sortOrder, pageIndex, pageSize, mainActivity.locationSvc.getLongitude(), mainActivity.locationSvc.getLatitude(), "2");
        mPresenter = new CommonPresenterImpl<>(
                stoneListCallback,
                new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
        topMainView.setVisibility(View.GONE);
    }

    /**
     * A page-1 result replaces all rows and later pages append; with a page size of 15, page 1
     * gives 15 rows and a full page 2 brings the list to 30.
     */
    public CommonView<String> stoneListCallback = new CommonView<String>() {

        @Override
        public void getDataList(String json) {
            if (pageIndex == 1) {
                markList.clear();
            }
            BasePageResponse<List<MarkListEntity>> mutileBean = (BasePageResponse<List<MarkListEntity>>) GsonUtils.getMutileBean(json,
                    new TypeToken<BasePageResponse<List<MarkListEntity>>>() {
                    }.getType());
            // An empty page after the first shows a no-more-data toast; the list itself is left as
            // it was.
            if (mutileBean.getRows() != null && mutileBean.getRows().size() == 0 && pageIndex != 1) {
                Config.Toast("无更多数据");
            }
            // Null rows add nothing, but the adapter is still notified, so after a page-1 clear
            // the list shows empty.
            if (mutileBean.getRows() != null) {
                markList.addAll(mutileBean.getRows());
                int pageCount = markList.size();
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("数据加载失败:" + error.toString());
        }
    };

    /**
     * Public refresh used from outside the fragment: same steps as pull to refresh, plus a jump
     * back to the top; alldy is set to 0 because the header is fully visible again.
     */
    public void markFragmentRefresh() {
        initRefresh();
        getMarketAdList();
        initPop();
        try {
            mRecyclerview.scrollToPosition(0);
        } catch (Exception e) {
        }
        alldy = 0;
    }

    /**
     * Reads the arguments stored by newInstance into mParam1 and mParam2.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    /**
     * Re-requests the bind status when the mark state change event arrives, so mIvMark's next
     * click uses the new state.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == Contents.EVENT_MARK_STATE_CHANGE) {
            getBindStoneMarketStatus();
        }
    }
}
