/*
 * Shows a paged, pull-to-refresh list of market entries filtered by the market ids passed in the
 * launching intent, and opens the company detail screen when an entry is tapped. onCreate reads
 * the ids, wires the views through initUI and loads page 1. A refresh reloads page 1 and a pull-up
 * asks for currentPage + 1, both through getMarketActionList. That method replaces the shared
 * markList on page 1 or appends to it otherwise, then notifies the adapter that holds the same
 * list. Loading more stays enabled while the list holds fewer items than the server's total.
 */
package com.velvito.stonemall.comp.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.MarkListRecyleAdapter;
import com.velvito.stonetmall.main.entity.MarkListEntity;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongConstant")
public class NewCompMarketListActivity extends NewBaseDotActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private SmartRefreshLayout refreshLayout;
    private XXPullUpLoadMoreRecyclerView rlv_content;
    private EditText et_content;
    /**
     * The same instance is handed to the adapter in initAdapter, so it is changed in place and
     * never reassigned; assigning a new list would leave the adapter showing the old one.
     */
    private List<MarkListEntity> markList = new ArrayList<>();
    /**
     * Holds the last page that returned data. It changes only inside getDataList, so after a
     * failed request the next pull-up asks for the same page again.
     */
    private int currentPage = 1;
    public MarkListRecyleAdapter markAdapter;
    private String market_ids;
    private Activity context;
    private LinearLayout ll_loading;

    /**
     * Builds the request with a page size of 10, the current longitude and latitude, the fixed "2"
     * argument and market_ids, then sends it through a new presenter whose callbacks receive the
     * raw string body.
     */
    private void getMarketActionList(int page) {
        String url = WebService.getStoneMarketListArrays("", "", "",
                "", page, 10, locationSvc.getLongitude(), locationSvc.getLatitude(),
                "2", market_ids);

        mPresenter = new CommonPresenterImpl<>(new CommonView<String>() {
            @Override
            public void showError(Object errorEvent) {
                // On failure both indicators are stopped and paging is switched off, so pull-up
                // stays disabled until a later request succeeds and re-enables it.
                refreshLayout.finishRefresh();
                rlv_content.loadFinished();
                rlv_content.setCanLoadMore(false);
            }

            @Override
            public void getDataList(String listData) {
                refreshLayout.finishRefresh();
                rlv_content.loadFinished();
                if (listData != null) {
                    // For example, a successful reply to page 3 sets currentPage to 3, so the next
                    // pull-up requests page 4.
                    currentPage = page;
                    // Page 1 comes from onCreate or a refresh, so the old rows are dropped and the
                    // reply replaces the list instead of being appended to it.
                    if (page == 1) {
                        markList.clear();
                    }
                    BasePageResponse<List<MarkListEntity>> basePageResponse = GsonUtils.getMutileBean(listData, new TypeToken<BasePageResponse<List<MarkListEntity>>>() {
                    }.getType());
                    if (basePageResponse.getRows() != null) {
                        markList.addAll(basePageResponse.getRows());
                    }
                    // With a total of 25, pages of 10 give sizes of 10, 20 and 25. After page 2,
                    // 20 < 25 keeps loading on; after page 3, 25 < 25 turns it off.
                    rlv_content.setCanLoadMore(markList.size() < basePageResponse.getTotal());
                    markAdapter.notifyDataSetChanged();
                }
                // Runs even when listData is null, in which case the list and the paging state are
                // left unchanged.
                refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
            }
        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void initAdapter() {
        markAdapter = new MarkListRecyleAdapter(markList, context);
        markAdapter.setOnItemClickListener(new MarkListRecyleAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                // The adapter shows markList itself, so the position indexes straight into it.
                MarkListEntity entity = markList.get(position);
                Intent intent = new Intent(NewCompMarketListActivity.this, NewCompDetailsActivity.class);
                intent.putExtra("compId", entity.getCompany_id());
                intent.putExtra("compName", entity.getCompany_name());
                navigatorTo(NewCompDetailsActivity.class, intent);
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        //设置mRecyclerView布局管理器
        rlv_content.setLayoutManager(new InconsistencyLayoutManager(context,
                InconsistencyLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) rlv_content.getItemAnimator()).setSupportsChangeAnimations(false);
        rlv_content.setOnPullUpLoadMoreListener(new XXPullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener() {
            @Override
            public void onPullUpLoadMore() {
                // Requests the page after the last one loaded; the result is appended because the
                // page is not 1.
                getMarketActionList(currentPage + 1);
            }
        });

        // Glide requests are paused while the list is dragged or settling and resumed once it is
        // idle, so images load only when scrolling stops.
        rlv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(context).resumeRequests();
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(context).pauseRequests();
                        break;
                }
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, which clears the list when data arrives.
                getMarketActionList(1);
            }
        });
    }

    private void initUI() {
        iv_back = (ImageView) findViewById(R.id.title_bar_iv_back);
        tv_title = (TextView) findViewById(R.id.title_bar_tv_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        rlv_content = (XXPullUpLoadMoreRecyclerView) findViewById(R.id.rlv_content);
        et_content = (EditText) findViewById(R.id.input_board_et_content);

        ll_loading = (LinearLayout) findViewById(com.hyphenate.easeui.R.id.ll_loading);

        tv_title.setText("所在市场");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // initAdapter must run before setAdapter on the next line, because markAdapter is still
        // null until then.
        initRefreshLayout();
        initRecyclerView();
        initAdapter();
        rlv_content.setAdapter(markAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_market_action);
        getWindow().setBackgroundDrawable(null);

        // Passed as is to the URL builder in getMarketActionList; nothing here checks for a
        // missing extra.
        market_ids = getIntent().getStringExtra("market_id");

        initUI();
        // currentPage still holds its initial value of 1 here, so the first load replaces the
        // (empty) list.
        getMarketActionList(currentPage);
    }

    private void hideLoading() {
        ll_loading.setVisibility(View.GONE);
    }

    private void showLoading() {
        ll_loading.setVisibility(View.VISIBLE);
    }


}
