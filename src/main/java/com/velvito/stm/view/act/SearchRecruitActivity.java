/*
 * Shows a searchable, paged list of recruit entries and opens an entry's web detail page when it
 * is tapped. Every fetch goes through getRecruitDataList. Page 1 is requested on start, on each
 * edit of the search box and on pull-to-refresh, while pulling up or tapping the adapter's reload
 * asks for currentPage + 1. Results land in recruitDataList, which RecruitListHandler replaces for
 * page 1 and appends to otherwise. currentPage only advances when a page succeeds, so a failed
 * next-page request is retried with the same number.
 */
package com.velvito.stm.view.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvito.stm.adapter.SupplyDemandRecruitAdapter;
import com.velvito.stm.entity.LoadState;
import com.velvito.stm.entity.PageBean;
import com.velvito.stm.entity.RecruitEntity;
import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.inc.OnReloadListener;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stm.util.fucn.SimpleTextWatcher;
import com.velvito.stm.util.handler.RecruitListHandler;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences lint's WrongConstant check for this class, which covers the LinearLayout.VERTICAL
 * orientation handed to the layout manager in initRecyclerView.
 */
@SuppressLint("WrongConstant")
public class SearchRecruitActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_search;
    private ImageView iv_clear_input;
    private TextView tv_cancel;
    private SmartRefreshLayout refreshLayout;
    private XXPullUpLoadMoreRecyclerView rlv_content;
    private LinearLayout ll_loading;
    private RelativeLayout ll_no_data;
    private SupplyDemandRecruitAdapter recruitAdapter;
    /**
     * Backing list passed to recruitAdapter's constructor; RecruitListHandler clears, refills or
     * appends to it, and item clicks index into it by position.
     */
    private ArrayList<RecruitEntity> recruitDataList = new ArrayList<>();
    /**
     * Number of the last page that loaded successfully; it starts at 1 and is set only in
     * onSucceed, so load-more asks for the page after the last good one.
     */
    private int currentPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach_recruit);
        getWindow().setBackgroundDrawable(null);
        initUI();
    }

    private void initUI() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear_input = (ImageView) findViewById(R.id.iv_clear_input);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        rlv_content = (XXPullUpLoadMoreRecyclerView) findViewById(R.id.rlv_content);
        ll_loading = (LinearLayout) findViewById(com.hyphenate.easeui.R.id.ll_loading);
        ll_no_data = (RelativeLayout) findViewById(R.id.ll_no_data);

        // Order matters: initBundle fills the search box before initEditTextListener attaches the
        // watcher, so the prefilled text fires no fetch and the single page-1 fetch at the end of
        // this method covers it instead.
        initBundle();
        // The empty view shows and the list stays hidden until a page-1 result decides which one
        // to show.
        showNoData();
        initRefreshLayout();
        initEditTextListener();
        initRecyclerView();
        initAdapter();

        rlv_content.setAdapter(recruitAdapter);
        iv_back.setOnClickListener(this);
        iv_clear_input.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        getRecruitDataList(1, getSearchContent());
    }

    private void initEditTextListener() {
        et_search.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every text change, including clearing the box with the clear button, restarts
                // the search from page 1 with the box's current text.
                getRecruitDataList(1, et_search.getText().toString());
            }
        });
    }

    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key yields null, which initEditTextSelectionAndText handles by putting the
            // cursor at position 0.
            String search_content = bundle.getString("search_content");
            initEditTextSelectionAndText(search_content);
        }
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getRecruitDataList(1, getSearchContent());
            }
        });
    }

    private void initRecyclerView() {
        rlv_content.setLayoutManager(new InconsistencyLayoutManager(this, LinearLayout.VERTICAL, false));
        rlv_content.setOnPullUpLoadMoreListener(new XXPullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener() {
            @Override
            public void onPullUpLoadMore() {
                // Requests the page after the last successful one; with currentPage 2, for
                // example, this asks for page 3.
                getRecruitDataList(currentPage + 1, getSearchContent());
            }
        });
    }

    private void initAdapter() {
        recruitAdapter = new SupplyDemandRecruitAdapter(recruitDataList);
        recruitAdapter.setOnReloadListener(new OnReloadListener() {
            @Override
            public void onReload() {
                // Retry after a failed load-more: the failure did not advance currentPage, so this
                // repeats the same page number that failed.
                getRecruitDataList(currentPage + 1, getSearchContent());
            }
        });

        recruitAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The URL is the configured base plus the tapped entry's id; an id of 42 gives
                // base + "/job/detail.html?id=42".
                String toPath = Config.sp.getZhiShiUrl()
                        + "/job/detail.html?id=" + recruitDataList.get(position).getId();
                IntentUtil.toH5Page(SearchRecruitActivity.this, toPath);

            }
        });
    }

    private void initEditTextSelectionAndText(String search_content) {
        et_search.setText(search_content);
        int length = 0;
        if (search_content != null) {
            length = search_content.length();
        }
        et_search.setSelection(length);
    }

    private String getSearchContent() {
        return et_search.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_clear_input:
                // Emptying the box fires the text watcher, so this also reloads page 1 with an
                // empty search key.
                et_search.setText("");
                break;
        }
    }


    private void showLoading() {
        ll_loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        ll_loading.setVisibility(View.GONE);
    }

    private void hideNoData() {
        ll_no_data.setVisibility(View.GONE);
        rlv_content.setVisibility(View.VISIBLE);
    }

    private void getRecruitDataList(final int page, String titleSearchKey) {
        // The loading view shows for every request, including refresh and load-more, and both
        // callbacks hide it again.
        showLoading();

        // Requests page `page` with 15 entries per page, filtered by titleSearchKey.
        RxRequest.getRecruitDataList(page, 15, titleSearchKey,
                new RxCB<PageBean<List<RecruitEntity>>>() {
                    @Override
                    public void onFailed(String msg) {
                        // Ends any refresh animation and the load-more state, and turns load-more
                        // back on so the user can pull again after a failure.
                        refreshLayout.finishRefresh();
                        hideLoading();
                        rlv_content.loadFinished();
                        rlv_content.setCanLoadMore(true);
                        // A failed first page leaves any entries already listed visible and falls
                        // back to the empty view only when nothing is listed. A failed later page
                        // instead sets the adapter's load state to failed and redraws the last
                        // item.
                        if (page == 1) {
                            if (XXListUtil.isEmpty(recruitDataList)) {
                                showNoData();
                            } else {
                                hideNoData();
                            }
                            StringUtil.showToast("获取列表失败:" + msg);
                        } else {
                            recruitAdapter.setLoadState(LoadState.LOAD_FAILED);
                            recruitAdapter.notifyItemChanged(recruitDataList.size() - 1);
                        }
                    }

                    @Override
                    public void onSucceed(PageBean<List<RecruitEntity>> data) {
                        refreshLayout.finishRefresh();
                        hideLoading();

                        final List<RecruitEntity> result = data.getData();
                        final int total = data.getTotal();
                        currentPage = page;
                        if (currentPage == 1) {
                            // Page 1, whether from a new search or a refresh, replaces the list's
                            // contents, and only then decides between the empty view and the list.
                            RecruitListHandler.clearAndInsert(recruitDataList, result, total,
                                    rlv_content, recruitAdapter);
                            if (XXListUtil.isEmpty(recruitDataList)) {
                                showNoData();
                            } else {
                                hideNoData();
                            }

                        } else {
                            // Later pages are appended to the existing entries and leave the empty
                            // view as it is.
                            RecruitListHandler.insert(recruitDataList, result, total,
                                    rlv_content, recruitAdapter);
                        }
                    }
                });
    }

    private void showNoData() {
        ll_no_data.setVisibility(View.VISIBLE);
        rlv_content.setVisibility(View.GONE);
    }
}
