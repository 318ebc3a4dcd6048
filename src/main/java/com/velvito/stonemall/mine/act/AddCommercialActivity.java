/*
 * Searches a company list and shows it page by page in a RecyclerView, with pull-to-refresh and
 * load-more on scroll, and lets the user add a listed company after confirming in a dialog. Every
 * load goes through requestData to initData, which builds the list URL from the search box text,
 * the service and area filters, the sort fields and pageIndex, then hands it to a presenter whose
 * companyListCallback fills dataList. pageIndex, mCurrentCounter and TOTAL_COUNTER are shared
 * paging state: reloads set pageIndex to 1 so the callback replaces the rows, scrolling raises it,
 * and a failed load lowers it again. A successful add reloads page 1 and posts an EventBus
 * message.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.utils.VerticalSwipeRefreshLayout;
import com.velvito.stonemall.mine.adapter.RecycleViewRemoveMarkCommercialAdapter;
import com.velvito.stonemall.mine.entity.CompListStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.LoadingFooter;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewStateUtils;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AddCommercialActivity extends BaseDotActivity implements SwipeRefreshLayout.OnRefreshListener{

    private TextView mTvNodata;     //没有搜索内容

    private RecyclerView mRecyclerview;
    /**
     * Backing list handed to the adapter in initView; callbacks change it in place, so the adapter
     * shows whatever is in this same instance.
     */
    private List<CompListStoneEntity> dataList; //存放集合
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private RecycleViewRemoveMarkCommercialAdapter mCommercialAdapter;

    /**
     * One-based page number read by initData; setting it to 1 before a request makes the response
     * replace the list instead of appending to it.
     */
    private int pageIndex = 1;                  //当前页数
    /**
     * Only passed to the footer helper along with the footer state; initData does not put it in
     * the request URL.
     */
    private int REQUEST_COUNT = 15;

    private VerticalSwipeRefreshLayout mSwipeLayout;                //刷新和加载

    /**
     * Pipe-separated sort fields that pair by position with sort_other: company_level sorts DESC,
     * then company_name_full_pinyin sorts ASC. Both strings are URL-encoded in initData.
     */
    private String sort_name = "company_level|company_name_full_pinyin";  // 排序字段
    private String sort_other = "DESC|ASC";

    /**
     * Both filters start empty and are sent to WebService unchanged on every request.
     */
    private String service = "";//服务
    private String area = ""; //区域

    private String keyWord;//搜索关键词
    private ImageButton mBack;
    private EditText mEditSearch;
    private ImageButton mNavDelete;
    private RelativeLayout mSearchCenterLayout;
    private TextView mTvCancle;
    private RelativeLayout mTitleLayout;

    private View noDataView;
    private ImageView noDataImg;
    private TextView noDataText;
    private TextView noSendBtn;

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {  //加载 和 是否到尾部
            super.onLoadNextPage(view);
            // A footer already in Loading means a page request is in flight, so a second scroll
            // event does not send the same request twice.
            LoadingFooter.State state =  RecyclerViewStateUtils.getFooterViewState(mRecyclerview);
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            // Example: total 40 and 15 rows loaded gives 15 < 40, so page 2 is fetched; after
            // three pages 40 < 40 is false and the footer switches to TheEnd.
            if (getCurrentCounter(AddCommercialActivity.this) < getTotalCounter(AddCommercialActivity.this)) {  //  如果当前数量小于总数量 就分页
                RecyclerViewStateUtils.setFooterViewState(AddCommercialActivity.this, mRecyclerview, getRequestCount(AddCommercialActivity.this), LoadingFooter.State.Loading, null);
                // The page number must rise before requestData, because initData reads pageIndex
                // when it builds the URL.
                getAndIncrementPageIndex(AddCommercialActivity.this);
                requestData(AddCommercialActivity.this);
            }else {
                RecyclerViewStateUtils.setFooterViewState(AddCommercialActivity.this, mRecyclerview, getRequestCount(AddCommercialActivity.this), LoadingFooter.State.TheEnd, null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_commercial);
        // Created before initView, which builds the adapter around this list.
        dataList = new ArrayList<>();
        initView();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        noDataView = findViewById(R.id.include);
        noDataImg = (ImageView) findViewById(R.id.iv_no_data_img);
        noDataText = (TextView) findViewById(R.id.tv_no_data_text);
        noSendBtn = (TextView) findViewById(R.id.tv_send_button);
        noDataText.setText("无搜索相关企业");
        noSendBtn.setVisibility(View.GONE);

        mBack = (ImageButton) findViewById(R.id.back);
        mEditSearch = (EditText) findViewById(R.id.edit_search1);
        mNavDelete = (ImageButton) findViewById(R.id.nav_delete);
        mSearchCenterLayout = (RelativeLayout) findViewById(R.id.search_center_layout);
        mTvCancle = (TextView) findViewById(R.id.tv_cancle);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mTvNodata = (TextView) findViewById(R.id.tv_nodata);
        mSwipeLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setProgressViewOffset(true,-20,100);
        mSwipeLayout.setColorSchemeResources(R.color.black_3333333,R.color.black_3333333,R.color.white,R.color.white);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.addItemDecoration(new ListNoLineItemDecoration(this,
                1, getResources().getColor(R.color.white), 0));
        mRecyclerview.addOnScrollListener(mOnScrollListener);

        mCommercialAdapter = new RecycleViewRemoveMarkCommercialAdapter(this, dataList,
                1);
        // The adapter is wrapped so RecyclerViewStateUtils can attach and switch the loading
        // footer; item rows still come from mCommercialAdapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mCommercialAdapter);
        mRecyclerview.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        // Focuses the search box and opens the keyboard when the screen opens, so typing can start
        // at once.
        mEditSearch.setFocusable(true);
        mEditSearch.setFocusableInTouchMode(true);
        mEditSearch.requestFocus();
        showKb(mEditSearch);
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Clearing the box and reloading page 1 leaves an empty search term in the URL, so the
        // full list comes back.
        mNavDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEditSearch(AddCommercialActivity.this).setText("");
                resetEditState(AddCommercialActivity.this);
                pageIndex = 1;
                requestData(AddCommercialActivity.this);
            }
        });

        // Cancel does the same as the clear button: empty box, back button shown again, page 1
        // reloaded.
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEditSearch(AddCommercialActivity.this).setText("");
                resetEditState(AddCommercialActivity.this);
                pageIndex = 1;
                requestData(AddCommercialActivity.this);
            }
        });

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // keyEvent is null when the action comes from the soft keyboard, hence the null
                // check before reading the key code.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Blank or spaces-only input sends no request, but the event is still consumed
                    // by returning true.
                    if (!getEditSearch(AddCommercialActivity.this).getText().toString().trim().equals("")) {
                        pageIndex = 1;
                        // Stored for reference only; initData reads the search box text itself.
                        keyWord = getEditSearch(AddCommercialActivity.this).getText().toString().trim();
                        hintKb();
                        requestData(AddCommercialActivity.this);
                    }
                    return true;
                }
                return false;
            }
        });

        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear and cancel buttons show when the text is non-blank or the cursor is
                // past position 0. Example: typing two spaces puts the cursor at 2, so the buttons
                // show even though the trimmed text is empty.
                if (getEditSearch(AddCommercialActivity.this).getSelectionStart() > 0
                        || !getEditSearch(AddCommercialActivity.this).getText().toString().trim().equals("")) {
                    updateEditState(AddCommercialActivity.this, editable);
                } else {
                    resetEditState(AddCommercialActivity.this);
                }
            }
        });

        mCommercialAdapter.setOnItemClickListener(new RecycleViewRemoveMarkCommercialAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(AddCommercialActivity.this, NewCompDetailsActivity.class);
                // The row at position in dataList supplies the company id and name passed to the
                // details screen.
                intent.putExtra("compId", ((CompListStoneEntity) getCompanyList(AddCommercialActivity.this).get(position)).getCompany_id());
                intent.putExtra("compName", ((CompListStoneEntity) getCompanyList(AddCommercialActivity.this).get(position)).getCompany_name());
                navigatorTo(NewCompDetailsActivity.class, intent);
            }
        });

        mCommercialAdapter.setOnAddClickListener(new RecycleViewRemoveMarkCommercialAdapter.onAddClickListener() {
            @Override
            public void onAddClickListener(View view, final int position) {
                final AlertDialog builder = new AlertDialog(AddCommercialActivity.this);
                builder.setMessage("是否添加"+((CompListStoneEntity) getCompanyList(AddCommercialActivity.this).get(position)).getCompany_name());
                builder.setButton2("添加", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new presenter is built for each add so its response goes to
                        // addCompanyCallback rather than to the list callback.
                        String url = WebService.addMyStoneMarketCompany(((CompListStoneEntity) getCompanyList(AddCommercialActivity.this).get(position)).getCompany_id());
                        mPresenter = new CommonPresenterImpl<>(addCompanyCallback, new String(), MyApp.BACK_STRING);
                        mPresenter.getUrlData(url);
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Idle bar layout: back button shown, clear and cancel hidden.
     */
    private void editNoContantDel() {
        mNavDelete.setVisibility(View.GONE);
        mBack.setVisibility(View.VISIBLE);
        mTvCancle.setVisibility(View.GONE);
    }

    /**
     * Typing layout: clear and cancel shown, back hidden.
     */
    private void editHasContant(Editable etstring) {
        mNavDelete.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.GONE);
        mTvCancle.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // The search text is trimmed and URL-encoded on each call, so every page request,
        // including load-more, uses the box's current content.
        String url = WebService.getCompanyListForStoneMarket(URLEncoder.encode(mEditSearch.getText().toString().trim()),
                service,
                area,
                URLEncoder.encode(sort_name),
                URLEncoder.encode(sort_other),
                pageIndex
                );
        mPresenter = new CommonPresenterImpl<>(companyListCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView companyListCallback = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            // Clearing happens before parsing, so a page-1 response fully replaces earlier rows
            // and later pages append to them.
            if (getPageIndex(AddCommercialActivity.this) == 1) {
                getCompanyList(AddCommercialActivity.this).clear();
            }
            BasePageResponse<List<CompListStoneEntity>> bean = (BasePageResponse<List<CompListStoneEntity>>)
                    GsonUtils.getMutileBean(result, new TypeToken<BasePageResponse<List<CompListStoneEntity>>>(){}.getType());
            getCompanyList(AddCommercialActivity.this).addAll((Collection) bean.getRows());
            // The check is on the whole list, not on this response; a later page with no rows
            // still leaves the list visible.
            if (getCompanyList(AddCommercialActivity.this).size() != 0) {
                getRecyclerview(AddCommercialActivity.this).setVisibility(View.VISIBLE);
                getNoDataView(AddCommercialActivity.this).setVisibility(View.GONE);
                // The counters change only when the list has rows; an empty page 1 hides the list
                // and leaves the old counter values in place.
                setTotalCounter(AddCommercialActivity.this, bean.getTotal());
                setCurrentCounter(AddCommercialActivity.this, getCompanyList(AddCommercialActivity.this).size());
                getCommercialAdapter(AddCommercialActivity.this).notifyDataSetChanged();
                RecyclerViewStateUtils.setFooterViewState(getRecyclerview(AddCommercialActivity.this), LoadingFooter.State.Normal);
            } else{
                getRecyclerview(AddCommercialActivity.this).setVisibility(View.GONE);
                getNoDataView(AddCommercialActivity.this).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void showError(Object errorEvent) {
            StringUtil.showToast("企业" + errorEvent.toString());
            // Rolls back the increment made before a load-more request, so the next scroll asks
            // for the same page again. Example: page 3 fails, pageIndex goes back to 2, and the
            // next scroll raises it to 3 again.
            if (getPageIndex(AddCommercialActivity.this) > 1) {
                setPageIndex(AddCommercialActivity.this, getPageIndex(AddCommercialActivity.this) - 1);
            }
            // Putting the footer back to Normal clears the Loading state, so the scroll listener
            // can send the retry.
            RecyclerViewStateUtils.setFooterViewState(getRecyclerview(AddCommercialActivity.this), LoadingFooter.State.Normal);
        }
    };

    public CommonView addCompanyCallback = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            StringUtil.showToast("添加成功");
            // The list is reloaded from page 1 after adding, so the old rows are cleared and
            // replaced.
            pageIndex = 1;
            requestData(AddCommercialActivity.this);
            // Posted right after the reload starts, without waiting for the list response.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_SEND_MARK_COMP_LIST_CHANGE));
        }

        @Override
        public void showError(Object errorEvent) {

        }
    };



    @Override
    public void onRefresh() {
        // After a 1000 ms delay, page 1 is requested and the spinner is stopped at once, before
        // the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                requestData(AddCommercialActivity.this);
                getSwipeLayout(AddCommercialActivity.this).setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * These static accessors take the activity explicitly and are what the anonymous listeners and
     * callbacks use to reach its fields.
     */
    public static int getPageIndex(AddCommercialActivity addCommercialActivity) {
        return addCommercialActivity.pageIndex;
    }

    public static int setPageIndex(AddCommercialActivity addCommercialActivity, int pageIndex) {
        addCommercialActivity.pageIndex = pageIndex;
        return pageIndex;
    }

    /**
     * Post-increment: returns the old page number and stores the next one; callers use only the
     * stored value.
     */
    public static int getAndIncrementPageIndex(AddCommercialActivity addCommercialActivity) {
        return addCommercialActivity.pageIndex++;
    }

    /**
     * Single entry point for loading a page; it always reads the current pageIndex and search
     * text.
     */
    public static void requestData(AddCommercialActivity addCommercialActivity) {
        addCommercialActivity.initData();
    }

    public static int getTotalCounter(AddCommercialActivity addCommercialActivity) {
        return addCommercialActivity.TOTAL_COUNTER;
    }

    public static int setTotalCounter(AddCommercialActivity addCommercialActivity, int TOTAL_COUNTER) {
        addCommercialActivity.TOTAL_COUNTER = TOTAL_COUNTER;
        return TOTAL_COUNTER;
    }

    public static int getRequestCount(AddCommercialActivity addCommercialActivity) {
        return addCommercialActivity.REQUEST_COUNT;
    }

    public static View getNoDataView(AddCommercialActivity addCommercialActivity) {
        return addCommercialActivity.noDataView;
    }

    public static RecycleViewRemoveMarkCommercialAdapter getCommercialAdapter(AddCommercialActivity addCommercialActivity) {
        return addCommercialActivity.mCommercialAdapter;
    }

    public static VerticalSwipeRefreshLayout getSwipeLayout(AddCommercialActivity addCommercialActivity) {
        return addCommercialActivity.mSwipeLayout;
    }

    public static EditText getEditSearch(AddCommercialActivity addCommercialActivity) {
        return addCommercialActivity.mEditSearch;
    }

    public static void resetEditState(AddCommercialActivity addCommercialActivity) {
        addCommercialActivity.editNoContantDel();
    }

    public static String setKeyWord(AddCommercialActivity addCommercialActivity, String keyWord) {
        addCommercialActivity.keyWord = keyWord;
        return keyWord;
    }

    public static void updateEditState(AddCommercialActivity addCommercialActivity, Editable editable) {
        addCommercialActivity.editHasContant(editable);
    }

    /**
     * Returned as a raw List, which is why callers cast each element to CompListStoneEntity.
     */
    public static List getCompanyList(AddCommercialActivity addCommercialActivity) {
        return addCommercialActivity.dataList;
    }

    public static RecyclerView getRecyclerview(AddCommercialActivity addCommercialActivity) {
        return addCommercialActivity.mRecyclerview;
    }

    /**
     * Row count after the last non-empty response, compared with TOTAL_COUNTER to decide whether
     * more pages exist.
     */
    public static int getCurrentCounter(AddCommercialActivity addCommercialActivity) {
        return addCommercialActivity.mCurrentCounter;
    }

    public static int setCurrentCounter(AddCommercialActivity addCommercialActivity, int mCurrentCounter) {
        addCommercialActivity.mCurrentCounter = mCurrentCounter;
        return mCurrentCounter;
    }

    /**
     * Both counters start at 0, so before any response 0 < 0 is false and a scroll to the end only
     * shows TheEnd.
     */
    private int mCurrentCounter = 0;            //当前加载多少项
    /**
     * Total row count reported by the server's paged response, written by companyListCallback.
     */
    private int TOTAL_COUNTER = 0;              //获取总共多少项
}
