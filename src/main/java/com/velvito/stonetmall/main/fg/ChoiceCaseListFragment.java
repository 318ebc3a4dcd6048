/*
 * Shows a paged list of recommended cases, filtered by one of seven building categories. The
 * category bar appears twice: once as the RecyclerView header, and once as a pinned copy that
 * shows after the header scrolls away. Picking a category from either bar, from the grid popup, or
 * by pull-to-refresh resets pageIndex to 1 and calls queryData, which builds the URL and has a new
 * presenter fetch it. Responses arrive in commonView, which replaces or appends to mDataList and
 * records the totals. Load-more increments pageIndex and reuses currIndex. isLoading blocks
 * overlapping load-more requests, and needLogin sends the next load-more to login after a "-44"
 * failure.
 */
package com.velvito.stonetmall.main.fg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.mine.act.ProjectCaseTypeActivity;
import com.velvito.stonemall.mine.adapter.CustomListAdapter;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.base.UILazyFragment;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.GridPopupWindow;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.iview.CenterLockHorizontalScrollview;
import com.velvito.stonetmall.main.act.HomeFragment;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.adapter.CaseTypeAdapter;
import com.velvito.stonetmall.main.adapter.ChoiceCaseAdapter;
import com.velvito.stonetmall.main.entity.CaseTypeEntity;
import com.velvito.stonetmall.main.entity.ChoiceCaseListEntity;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ChoiceCaseListFragment extends UILazyFragment {
    private RecyclerView mRecyclerview;
    public View rootView;
    private ChoiceCaseAdapter mAdapter; //适配器


    /**
     * Shared with ChoiceCaseAdapter by reference, so it is only cleared and refilled in place,
     * never reassigned after initView.
     */
    private List<ChoiceCaseListEntity> mDataList; //列表数据


    /**
     * 自定义横向滚动条
     */
    private LinearLayout layoutSelect2;
    private CaseTypeAdapter caseTypeAdapter;
    private View horScrollview2;
    private LinearLayout layoutSelect;
    private CustomListAdapter customListAdapter;
    private CenterLockHorizontalScrollview mScrollView2;
    private CenterLockHorizontalScrollview mScrollView;
    private PullToRefreshLayout pullToRefreshLayout;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvMore;
    private ImageView mIvAdd;

    /**
     * One CaseTypeEntity per category for the header bar, built in initView2 in the same order as
     * typeNames.
     */
    private ArrayList<CaseTypeEntity> mList2;
    private MainActivity mainActivity;
    private GridPopupWindow selectPopWin;
    /**
     * Display labels; the index into this list is the category index held in currIndex.
     */
    public ArrayList<String> typeNames;
    /**
     * Category names sent to the server, index-aligned with typeNames; index 0 is never sent,
     * because queryData passes an empty category for it.
     */
    private ArrayList<String> mListDef;
    private String mListUrl;
    private View noDataView;
    private ImageView noDataImg;
    private TextView noDataText;
    private TextView noSendBtn;
    /**
     * Label last chosen in the popup, used to find its index again.
     */
    private String mOldType;


    /**
     * Selected category index, 0 to 6; load-more and failed-page retries reuse it.
     */
    private int currIndex = 0;
    private int pageIndex = 1; //当前页面
    private int pageSize = 15; //每页展示条数
    private int currentSize; //当前已加载条数
    private int allSize; //全部的条数


    private boolean isNeedCallback = true;
    /**
     * Scrolling down makes it negative because the listener subtracts dy; queryData and
     * choiceFragmentRefresh reset it to 0.
     */
    private int alldy; //下滑的距离


    /**
     * Set by showError on a "-44" error once data is present; the next load-more consumes it, and
     * a success or onResume with an account clears it.
     */
    private boolean needLogin = false;

    /**
     * True from a load-more request until either callback arrives; refresh and category changes do
     * not set it.
     */
    private boolean isLoading = false;

    /**
     * Replaced by a new presenter on every queryData call.
     */
    public UrlPresenter mPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choice_case_list;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initView() {
        // The root view must already exist here, because initView2 finds every child view through
        // it.
        rootView = getView();
        mainActivity = (MainActivity) getActivity();
        // Must be created before initView2, because initRecycleView hands this list to the
        // adapter.
        mDataList = new ArrayList<>();
        initView2();
        // The first load uses currIndex 0 and pageIndex 1, so every category is requested.
        queryData(currIndex);
    }



    private void initView2() {
        typeNames = new ArrayList<String>() {
            {
                add(getString(R.string.all));
                add(getString(R.string.residence_villa));
                add(getString(R.string.hotel_club));
                add(getString(R.string.office_building));
                add(getString(R.string.public_building));
                add(getString(R.string.shopping_entertainment_center));
                add(getString(R.string.other));

            }
        };
        mListDef = new ArrayList<String>() {
            {
                add("全部");
                add("住宅别墅");
                add("酒店会所");
                add("办公大楼");
                add("公共建筑");
                add("商场娱乐");
                add("其他");
            }
        };
        mList2 = new ArrayList<>();
        // Passed to setImg as strings, one per category, in the same order as typeNames.
        List<String> list = new ArrayList<String>() {
            {

                add("2131230975");
                add("2131230976");
                add("2131230977");
                add("2131230978");
                add("2131230979");
                add("2131230980");
                add("2131230981");


            }
        };
        // The fixed bound of 7 requires list and typeNames to hold exactly seven entries each;
        // entry i pairs the i-th image value with the i-th label.
        for (int i = 0; i < 7; i++) {
            CaseTypeEntity  caseType = new CaseTypeEntity();
            caseType.setImg(list.get(i));
            caseType.setTitle(typeNames.get(i));
            mList2.add(caseType);
        }
        noDataView = rootView.findViewById(R.id.include);
        noDataImg = rootView.findViewById(R.id.iv_no_data_img);

        mIvBack = rootView.findViewById(R.id.iv_left_back);
        mIvAdd = rootView.findViewById(R.id.iv_send);//发布
        noDataText = rootView.findViewById(R.id.tv_no_data_text);
        mTvTitle = rootView.findViewById(R.id.tv_title);//标题
        noSendBtn = rootView.findViewById(R.id.tv_send_button);//发布
        noDataImg.setImageResource(R.drawable.blank_icon_collection3x);
        noDataText.setText("暂无精选案例");
        mTvTitle.setText(R.string.selected_case);

        // The empty-state view hides its own send button; publishing goes through mIvAdd instead.
        noSendBtn.setVisibility(View.GONE);

        //处理悬浮筛选框
        horScrollview2 = View.inflate(getActivity(), R.layout.hor_scrollview, null);
        // This detached header becomes the first row in initRecycleView; its height is the scroll
        // threshold for showing the pinned bar.
        layoutSelect2 = horScrollview2.findViewById(R.id.type_layout);
        mScrollView2 = horScrollview2.findViewById(R.id.scrollView);

        caseTypeAdapter = new CaseTypeAdapter(getActivity(), R.layout.news_list_item_2, mList2);
        mScrollView2.setAdapter(getActivity(), caseTypeAdapter);




        /**
         * 处理自定义横向滚动条
         */
        layoutSelect = rootView.findViewById(R.id.type_layout);
        mScrollView = rootView.findViewById(R.id.scrollView);
        mRecyclerview = rootView.findViewById(R.id.recyclerview);
        customListAdapter = new CustomListAdapter(getActivity(), R.layout.news_list_item, typeNames);
        mScrollView.setAdapter(getActivity(), customListAdapter);



        /**
         * 初始化弹窗和列表
         */
        initPopWin();
        initRecycleView();
        // Both bars route clicks to the same method, so a pick in either one re-centres both and
        // reloads page 1.
        customListAdapter.setOnItemClickListener(new CustomListAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                startQueryWithHorizontalChange(position);
            }
        });
        caseTypeAdapter.setOnItemClickListener(new CaseTypeAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                startQueryWithHorizontalChange(position);
            }
        });



        mIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check runs first; only a logged-in account reaches the company check.
                if (MyApp.getInstance().getSetting().readAccount() == null) {
                    StringUtil.showToast(getString(R.string.login_first));
                    //跳转到登录
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);
                    return;
                }

                // A missing company record, or a company id that nullToZero turns into "0", counts
                // as not being a company user.
                if (MyApp.getInstance().companyInfo == null || StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_id()).equals("0")) {
                    StringUtil.showToast("请先成为企业用户，再发布案例");
                    Intent intent = new Intent(getActivity(), RegisterCompanyNameActivity.class);
                    mainActivity.navigatorTo(RegisterCompanyNameActivity.class, intent);
                    return;
                }

                Intent intent = new Intent(getActivity(), ProjectCaseTypeActivity.class);
                mainActivity.navigatorTo(ProjectCaseTypeActivity.class, intent);
            }
        });
    }

    /**
     * 初始化下拉、上拉加载更多相关内容
     */
    private void initRecycleView() {
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ChoiceCaseAdapter(getActivity(), mDataList);

        // onLoadNextPage here only calls super; paging is driven by the PullToRefreshLayout
        // loadMore callback.
        mRecyclerview.addOnScrollListener(mOnScrollListener);
        //Header就是放在Recycler上面的View
        HeaderAndFooterRecyclerViewAdapter headeradapter =  new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        // The header takes adapter position 0, so case rows start at position 1.
        headeradapter.addHeaderView(horScrollview2);
        mRecyclerview.setAdapter(headeradapter);
        mAdapter.setOnItemClickListener(new ChoiceCaseAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int pos) {
                // pos 包含头布局，所以减一
                Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
                intent.putExtra("id", mDataList.get(pos - 1).getCase_id());
                mainActivity.navigatorTo(CaseDetailActivity.class, intent);
                // Reports the click for recommendation tracking as a case item in the case-list
                // scene.
                RecUtils.onRecClickEvent(
                    null,
                    IdWrapper.caseId(mDataList.get(pos - 1).getCase_id()),
                    ItemType.AN_LI,
                    null,
                    BizId.OTHER,
                    Scenes.CASE_LIST
                );
            }
        });
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with a 120 px header, scrolling down 150 px gives alldy -150, which is
                // below -120, so the pinned bar shows; scrolling back up 40 px gives -110 and
                // hides it.
                alldy -= dy;
                if (alldy < -horScrollview2.getHeight()) {
                    layoutSelect.setVisibility(View.VISIBLE);
                } else {
                    layoutSelect.setVisibility(View.GONE);
                }
                ((HomeFragment) getFragmentManager().getFragments().get(1)).changeTopLayout(-alldy, "case");


                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {


                super.onScrollStateChanged(recyclerView, newState);
            }

        });

        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Refresh always returns to category 0 rather than reloading currIndex, and it
                // ends the spinner without waiting for the response.
                startQueryWithHorizontalChange(0);
                pullToRefreshLayout.finishRefresh();
            }


            @Override
            public void loadMore() {

                // The flag is cleared before redirecting, so only one load-more goes to login; the
                // one after that fetches normally.
                if (needLogin) {
                    needLogin = false;
                    pullToRefreshLayout.finishLoadMore();
                    StringUtil.showToast("请先登录");
                    //跳转登录界面
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);

                    return;
                }
                if (isLoading) {
                    pullToRefreshLayout.finishLoadMore();
                    return;
                }
                // Example: with allSize 20, the first page leaves currentSize at 15, so pageIndex
                // becomes 2; once 20 rows are loaded, further pulls only show the no-more toast.
                if (currentSize >= allSize) {
                    pullToRefreshLayout.finishLoadMore();
                    Config.Toast("无更多数据");
                } else {
                    isLoading = true;
                    pageIndex++;
                    queryData( currIndex);
                }
            }
        });
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
        }
    };


    /**
     * 初始化popwindow
     */
    private void initPopWin() {
        selectPopWin = new GridPopupWindow(getActivity(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPopWin.dismiss();
                // Positions beyond the label list are ignored after the popup closes.
                if (position < typeNames.size()) {
                    mOldType = typeNames.get(position);
                    //更新适配器
                    selectPopWin.getAdapter().setSelected(position);
                    selectPopWin.getAdapter().notifyDataSetChanged();
                    // Finds the label's index again; only the pinned bar mScrollView is re-centred
                    // here, not the header bar.
                    for (int i = 0; i < typeNames.size(); i++) {
                        if (mOldType.equals(typeNames.get(i))) {
                            currIndex = i;
                            mScrollView.setCenter(currIndex);

                        }
                    }
                    // A new category always starts from page 1, so getDataList clears the old
                    // rows.
                    pageIndex = 1;
                    queryData( currIndex);
                }
            }
        }, typeNames, 1);
    }

    private void queryData(int position) {
        // Resets the scroll offset because page-1 results replace the list.
        alldy = 0;
        // Category 0 sends an empty category; any other index sends its mListDef name URL-encoded,
        // with the current pageIndex and pageSize of 15.
        mListUrl = WebService.getRecommendCaseList("", position == 0 ? "" : URLEncoder.encode(mListDef.get(position)), pageIndex, pageSize);
        // Each call builds a new presenter whose result is delivered as a String to commonView.
        mPresenter = new CommonPresenterImpl<>(commonView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(mListUrl);
    }

    public CommonView commonView = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            pullToRefreshLayout.finishLoadMore();
            isLoading = false;
            String errorMsg = msg != null ? msg.toString() : "";
            // "-44" is treated as needing login only when some rows are already shown; with an
            // empty list the generic failure toast appears instead.
            if (mDataList.size() > 0 && errorMsg.contains("-44")) {
                needLogin = true;
                StringUtil.showToast("请登录后查看更多");

                // After 1000 ms it opens login, but only if the activity still exists and is not
                // finishing.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                        mainActivity.navigatorTo(NewLoginActivity.class, intent);
                    }
                }, 1000);
            } else {
                StringUtil.showToast("获取列表失败");
            }
            // Rolls back the page number that load-more advanced, so the next load-more asks for
            // the same page.
            pageIndex--;
        }

        @Override
        public void getDataList(String caseJson) {
            pullToRefreshLayout.finishLoadMore();
            isLoading = false;
            needLogin = false;
            BasePageResponse<List<ChoiceCaseListEntity>> pageResponse = GsonUtils.getMutileBean(
                caseJson,
                new TypeToken<BasePageResponse<List<ChoiceCaseListEntity>>>() {}.getType()
            );
            // Page 1 replaces the list; later pages append to it.
            if (pageIndex == 1) {
                mDataList.clear();
            }
            List<ChoiceCaseListEntity> rows = pageResponse.getRows();
            mDataList.addAll(rows);
            // An empty list swaps the RecyclerView for the no-data view, which also hides the
            // header category bar.
            if (mDataList.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                mRecyclerview.setVisibility(View.GONE);

            } else {
                noDataView.setVisibility(View.GONE);
                mRecyclerview.setVisibility(View.VISIBLE);
            }
            // The total from the response and the row count feed the currentSize >= allSize check
            // in loadMore.
            allSize = pageResponse.getTotal();
            currentSize = mDataList.size();
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Sets the selection and re-centres both bars, using setCenter for the pinned bar and
     * setCenter2 for the header bar, then reloads from page 1.
     */
    private void startQueryWithHorizontalChange(int position) {
        currIndex = position;
        mScrollView.setCenter(position);
        mScrollView2.setCenter2(position);
        pageIndex = 1;
        queryData( currIndex);
    }

    @Override
    public void initData() {
    }

    /**
     * Public entry that resets to category 0, scrolls to the top, and zeroes the scroll offset.
     */
    public void choiceFragmentRefresh() {
        startQueryWithHorizontalChange(0);
        if (pullToRefreshLayout == null) {
            return;
        }
        pullToRefreshLayout.finishRefresh();
        // Any exception from scrolling is swallowed so the reset can still finish.
        try {
            mRecyclerview.scrollToPosition(0);
        } catch (Exception e) {

        }
        alldy = 0;
    }

    public static ChoiceCaseListFragment newInstance(String param1, String param2) {
        ChoiceCaseListFragment fragment = new ChoiceCaseListFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public void onResume() {
        super.onResume();
        // Once an account exists, load-more no longer redirects to login.
        if (MyApp.getInstance().getSetting().readAccount() != null) {
            needLogin = false;
        }
    }
}
