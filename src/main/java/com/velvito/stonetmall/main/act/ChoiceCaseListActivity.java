/*
 * Lists recommended project cases in pages, filtered by a case category that is picked either from
 * a horizontal tab strip or from a grid popup. Both pickers set currIndex, reset pageIndex to 1
 * and call queryData. queryData builds the list URL from the category and page and hands it to a
 * fresh presenter, and the result comes back through dataCallback, which replaces or extends
 * mDataList and refreshes the adapter. Scrolling to the bottom raises pageIndex and requests the
 * next page while fewer rows are loaded than the server's total, and pull-to-refresh reloads page
 * 1. Tapping a row opens its case detail, and the add button routes the user by login and company
 * state.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvito.stonemall.comp.utils.VerticalSwipeRefreshLayout;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.mine.act.ProjectCaseTypeActivity;
import com.velvito.stonemall.mine.adapter.CustomListAdapter;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.GridPopupWindow;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.CenterLockHorizontalScrollview;
import com.velvito.stonetmall.main.adapter.ChoiceCaseAdapter;
import com.velvito.stonetmall.main.entity.ChoiceCaseListEntity;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.LoadingFooter;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewStateUtils;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ChoiceCaseListActivity extends BaseDotActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Display labels for the categories, read from string resources; their positions line up
     * one-to-one with mListDef, so an index chosen in either picker selects the same category in
     * both lists.
     */
    public ArrayList<String> caseTypes;
    private CenterLockHorizontalScrollview mScrollView;
    private LinearLayout layoutSelect;
    private ImageView mIvMore;
    private RecyclerView mRecyclerview;
    private VerticalSwipeRefreshLayout mSwipeLayout;
    private ImageView mIvBack;
    private ImageView mIvAdd;
    private TextView mTvTitle;
    private TextView noSendBtn;
    /**
     * Category names sent to the server as the type filter, in the same order as caseTypes; index
     * 0 means no filter and its name is never sent.
     */
    private ArrayList<String> mListDef;
    // 当前选择的位置
    private int currIndex = 0;
    private GridPopupWindow selectPopWin;
    private CustomListAdapter customListAdapter;
    private String mOldType;
    /**
     * 1-based number of the last requested page; it is reset to 1 on every category change or
     * refresh so that the callback clears the old rows.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * Total row count reported by the server for the current filter; it is compared with
     * currentSize to decide whether another page exists.
     */
    private int allSize;
    /**
     * Number of rows held in mDataList after the last response.
     */
    private int currentSize;
    private View noDataView;
    private ImageView noDataImg;
    private TextView noDataText;
    private ChoiceCaseAdapter mAdapter;

    /**
     * Fires when the list scrolls to its end. Example with pageSize 15 and a total of 40: pages 1,
     * 2 and 3 bring currentSize to 15, 30 and 40, and the next scroll finds 40 not below 40, so it
     * shows the end footer instead of requesting.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerview);
            // A Loading footer means a page request is still pending, so a second scroll event
            // must not raise pageIndex again and skip a page.
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            if (currentSize < allSize) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(ChoiceCaseListActivity.this, mRecyclerview, pageSize, LoadingFooter.State.Loading, null);
                // queryData reads pageIndex, so it has to be raised before the call.
                pageIndex++;
                queryData(currIndex);
            } else {
                RecyclerViewStateUtils.setFooterViewState(ChoiceCaseListActivity.this, mRecyclerview, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };
    private String mListUrl;
    private List<ChoiceCaseListEntity> mDataList;
    public CommonView dataCallback = new CommonView<String>() {

        // Parses the JSON page. On page 1 it discards the previous rows so that a new category or
        // a refresh does not append to stale data; later pages are appended.
        @Override
        public void getDataList(String str) {
            BasePageResponse<List<ChoiceCaseListEntity>> pager = GsonUtils.getMutileBean
                    (str, new TypeToken<BasePageResponse<List<ChoiceCaseListEntity>>>() {

                    }.getType());
            if (pageIndex == 1) {
                mDataList.clear();
            }
            List<ChoiceCaseListEntity> dataList = pager.getRows();
            mDataList.addAll(dataList);
            // With no rows at all, the empty-state view replaces the list; any row brings the list
            // back.
            if (mDataList.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                mRecyclerview.setVisibility(View.GONE);

            } else {
                noDataView.setVisibility(View.GONE);
                mRecyclerview.setVisibility(View.VISIBLE);
            }
            allSize = pager.getTotal();

            currentSize = mDataList.size();

            mAdapter.notifyDataSetChanged();
            // Resets the footer from Loading so the scroll listener accepts the next load request.
            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
        }

        @Override
        public void showError(Object errorMsg) {
            StringUtil.showToast("获取列表失败");
            // Rolls back the increment made by the scroll listener, so the next scroll asks for
            // the same failed page again; page 1 is never lowered.
            if (pageIndex > 1) {
                pageIndex--;
            }
            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
        }
    };

    private void initRecycleView() {

        mSwipeLayout.setOnRefreshListener(this);
        // Scales the spinner in and moves it from -20 to 100 pixels below the top of the layout.
        mSwipeLayout.setProgressViewOffset(true, -20, 100);
        mSwipeLayout.setColorSchemeResources(R.color.black_3333333, R.color.black_3333333, R.color.white, R.color.white);

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChoiceCaseAdapter(this, mDataList);
        mRecyclerview.addOnScrollListener(mOnScrollListener);

        // The list adapter is wrapped so that a loading footer can be shown below the rows;
        // RecyclerViewStateUtils sets that footer's state on this RecyclerView.
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        mRecyclerview.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mAdapter.setOnItemClickListener(new ChoiceCaseAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {

                Intent intent = new Intent(ChoiceCaseListActivity.this, CaseDetailActivity.class);
                // position indexes mDataList directly, the same list object that was given to
                // ChoiceCaseAdapter.
                intent.putExtra("id", mDataList.get(position).getCase_id());
                navigatorTo(CaseDetailActivity.class, intent);
            }
        });
    }

    private void initView() {
        caseTypes = new ArrayList<String>() {
            {
                add(getString(R.string.all));
                add(getString(R.string.residence_villa));
                add(getString(R.string.hotel_club));
                add(getString(R.string.office_building));
                add(getString(R.string.public_building));
                add(getString(R.string.shopping_entertainment_center));
                add(getString(R.string.other));
            }};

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

        // The empty-state view gets its image and text here; it stays hidden until a response
        // brings no rows.
        noDataView = findViewById(R.id.include);
        noDataImg = findViewById(R.id.iv_no_data_img);
        mIvBack = findViewById(R.id.iv_left_back);
        mIvAdd = findViewById(R.id.iv_send);
        noDataText = findViewById(R.id.tv_no_data_text);
        mTvTitle = findViewById(R.id.tv_title);
        noSendBtn = findViewById(R.id.tv_send_button);

        noDataImg.setImageResource(R.drawable.blank_icon_collection3x);
        noDataText.setText("暂无精选案例");
        mTvTitle.setText(R.string.selected_case);
        noSendBtn.setVisibility(View.GONE);

        mScrollView = (CenterLockHorizontalScrollview) findViewById(R.id.scrollView);
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        layoutSelect = (LinearLayout) findViewById(R.id.type_layout);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mSwipeLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // The tab strip here and the popup built in initPopWin both show caseTypes, so their
        // positions match currIndex.
        customListAdapter = new CustomListAdapter(this, R.layout.news_list_item, caseTypes);
        mScrollView.setAdapter(this, customListAdapter);

        // These calls run after all the views above are found, because initRecycleView configures
        // mSwipeLayout and mRecyclerview and the popup callback uses mScrollView.
        initPopWin();
        initRecycleView();

        mIvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectPopWin != null) {
                    // The popup drops down beneath the category bar.
                    selectPopWin.showAsDropDown(layoutSelect);
                }

            }
        });
        // 分类
        customListAdapter.setOnItemClickListener(new CustomListAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tab click reuses the tapped position as the category index and starts again
                // from page 1.
                currIndex = position;
                mScrollView.setCenter(currIndex);
                pageIndex = 1;
                queryData(currIndex);
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user with no saved account is sent to login. A logged-in user without company
                // info, or whose company id reads "0" after StringUtil.nullToZero, is sent to
                // company registration. Only a user with a company id opens case type selection.
                if (MyApp.getInstance().getSetting().readAccount() == null) {
                    StringUtil.showToast(getString(R.string.login_first));
                    Intent intent = new Intent(ChoiceCaseListActivity.this, NewLoginActivity.class);
                    navigatorTo(NewLoginActivity.class, intent);
                } else {
                    if (MyApp.getInstance().companyInfo != null && !StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_id()).equals("0")) {
                        Intent intent = new Intent(ChoiceCaseListActivity.this, ProjectCaseTypeActivity.class);
                        navigatorTo(ProjectCaseTypeActivity.class, intent);
                    } else {
                        StringUtil.showToast("请先成为企业用户，再发布案例");
                        Intent intent = new Intent(ChoiceCaseListActivity.this, RegisterCompanyNameActivity.class);
                        navigatorTo(RegisterCompanyNameActivity.class, intent);
                    }

                }

            }
        });
    }

    private void queryData(int currIndex) {
        String typeName = "";
        // Index 0 is the "all" category and sends an empty type. Any other index sends the
        // matching mListDef name URL-encoded, so the Chinese text survives in the query string.
        if (currIndex == 0) {
            mListUrl = WebService
                    .getRecommendCaseList("",typeName, pageIndex, pageSize);
        } else {
            typeName = URLEncoder.encode(mListDef.get(currIndex));
            mListUrl = WebService
                    .getRecommendCaseList("", typeName, pageIndex, pageSize);
        }

        // A new presenter is built for every request and stored in the inherited mPresenter field,
        // with dataCallback receiving the result.
        mPresenter = new CommonPresenterImpl<>(dataCallback,
                new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(mListUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_case_list);
        // The list must exist before initView runs, because initRecycleView gives it to the
        // adapter and the callback later fills it.
        mDataList = new ArrayList<>();
        initView();
        // Loads page 1 of the default category, index 0.
        queryData(currIndex);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        queryData(currIndex);
        // The spinner is hidden right after the request is issued, not when its result arrives.
        mSwipeLayout.setRefreshing(false);
    }

    private void initPopWin() {
        selectPopWin = new GridPopupWindow(this,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectPopWin.dismiss();
                        // Ignores a popup position that lies past the end of the category list.
                        if (position < caseTypes.size()) {
                            mOldType = caseTypes.get(position);
                            selectPopWin.getAdapter().setSelected(position);
                            selectPopWin.getAdapter().notifyDataSetChanged();
                            // Maps the chosen label back to its index by comparing names; since
                            // the labels differ from each other, this yields the clicked position.
                            for (int i = 0; i < caseTypes.size(); i++) {
                                if (mOldType.equals(caseTypes.get(i))) {
                                    currIndex = i;
                                    mScrollView.setCenter(currIndex);
                                }
                            }
                            // Page 1 makes dataCallback clear the rows of the previous category.
                            pageIndex = 1;

                            queryData(currIndex);
                        }
                    }
                }, caseTypes, 1);
    }


}
