/*
 * Shows a paged list of finished-stone products, filtered by a classify value and sorted by an
 * order value. The classify may be seeded from the launching intent, and an OrderDialog supplies
 * both choices; any choice restarts loading at page 1. getData fetches pages of 20, where page 1
 * replaces the list through FinishedProductListHandler.clearAndInsert and later pages are appended
 * through insert. Pulling up asks for currentPage + 1, a failed page can be retried from the
 * adapter's reload row, and pulling down resets the dialog. currentPage moves forward only when a
 * request succeeds.
 */
package com.velvito.stm.view.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.velvito.stm.adapter.FinishedProductAdapter;
import com.velvito.stm.dialog.OrderDialog;
import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stm.entity.Group;
import com.velvito.stm.entity.LoadState;
import com.velvito.stm.holder.FinishedProductHolder;
import com.velvito.stm.inc.OnReloadListener;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stm.util.handler.FinishedProductListHandler;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.util.ArrayList;

@SuppressLint("WrongConstant")
public class FinishedProductActivity extends NewBaseDotActivity {
    private FinishedProductActivity activity;
    private ImageView iv_back, iv_search;
    private SmartRefreshLayout refreshLayout;
    private XXPullUpLoadMoreRecyclerView rlv_content;
    private FinishedProductAdapter adapter;

    private ArrayList<Group> list = new ArrayList<>();
    /**
     * Stays 0 until the first success; it is then set to the page just loaded, so a failed request
     * leaves it unchanged and the next load asks for the same page again.
     */
    private int currentPage = 0;
    /**
     * Sent as-is to the list request; both start empty, and currentClassify may be replaced first
     * by the intent extra and later by the dialog.
     */
    private String currentOrder = "", currentClassify = "";
    private OrderDialog orderDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_finished_product);
        getWindow().setBackgroundDrawable(null);
        initBundle();
        initUI();
    }

    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing "classify" extra falls back to the empty string.
            currentClassify = bundle.getString("classify", "");
        }
    }

    private void initUI() {
        iv_back = findViewById(R.id.iv_back);
        iv_search = findViewById(R.id.iv_search);
        refreshLayout = findViewById(R.id.refresh_layout);
        rlv_content = findViewById(R.id.rlv_content);
        // The dialog is created before the refresh layout, adapter and data calls, because
        // getOrderData, getClassifyData and the refresh listener all use orderDialog.
        initDialog();
        initRefreshLayout();
        initRecyclerView();
        initAdapter();
        rlv_content.setAdapter(adapter);
        getData(1);
        getOrderData();
        getClassifyData();

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SearchMainActivity.class);
                // These extras tell the search screen which page opened it; the search key starts
                // empty.
                intent.putExtra("flagPage", "finishedProduct");
                intent.putExtra("key", "");
                intent.putExtra("titleType", "2");
                navigatorTo(SearchMainActivity.class,intent);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initDialog() {
        orderDialog = new OrderDialog(this);
        orderDialog.setOnChooseProvider(new OrderDialog.OnChooseProvider() {
            @Override
            public void onChoose(String order, String classify) {
                currentOrder = order;
                currentClassify = classify;
                // A new choice always reloads from page 1, which clears the rows already loaded.
                getData(1);
            }
        });
    }

    private void initRecyclerView() {
        rlv_content.setLayoutManager(new InconsistencyLayoutManager(this, RecyclerView.VERTICAL, false));
        // All item animations are set to zero and change animations are switched off, so
        // notifyItemChanged on the load-state row redraws it in place.
        rlv_content.getItemAnimator().setAddDuration(0);
        rlv_content.getItemAnimator().setMoveDuration(0);
        rlv_content.getItemAnimator().setChangeDuration(0);
        rlv_content.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) rlv_content.getItemAnimator()).setSupportsChangeAnimations(false);
        rlv_content.setOnPullUpLoadMoreListener(new XXPullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener() {
            @Override
            public void onPullUpLoadMore() {
                // Example: after pages 1 and 2 have loaded, currentPage is 2 and this requests
                // page 3.
                getData(currentPage + 1);
            }
        });
    }

    private void initAdapter() {
        adapter = new FinishedProductAdapter(this, list);
        adapter.setOnReloadListener(new OnReloadListener() {
            @Override
            public void onReload() {
                // Position list.size() - 1 is the last row, where the load state is shown.
                adapter.setLoadState(LoadState.LOADING);
                adapter.notifyItemChanged(list.size() - 1);
                // Retries the same page that failed, because currentPage was not advanced on
                // failure.
                getData(currentPage + 1);
            }
        });
        adapter.setOnItemClickListener(new FinishedProductHolder.OnItemClickListener() {
            @Override
            public void onItemClick(FinishedProductEntity entity) {
                IntentUtil.toFinishedProductDetail(true, activity, entity.getFinishedstone_id());
            }
        });
        adapter.setNoDataStyle(2);
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // No request is made here; the refresh spinner is stopped only by finishRefresh in
                // getData's callbacks.
                orderDialog.reset();
            }
        });
    }

    private void getOrderData() {
        ArrayList<String> orderList = new ArrayList<>();
        orderList.add("综合排序");
        orderList.add("拼音排序");
        orderDialog.setOrderList(orderList);
    }

    private void getClassifyData() {
        ArrayList<String> classifyList = new ArrayList<>();
        // The list starts with a single "all" entry and is given to the dialog at once, so the
        // dialog has a list before the network reply arrives.
        classifyList.add("全部");
        orderDialog.setClassifyList(classifyList);
        RxRequest.getFinishedProductClassify(new RxCB<ArrayList<String>>() {
            @Override
            public void onSucceed(ArrayList<String> item) {
                if (item != null) {
                    // Fetched names are appended after the "all" entry, which keeps it first; a
                    // null reply adds nothing.
                    classifyList.addAll(item);
                }
                orderDialog.setClassifyList(classifyList);
                // The intent's classify is applied only after the full list has been set.
                orderDialog.initBundleClassify(currentClassify);
            }

            @Override
            public void onFailed(String err) {
                // On failure the dialog keeps the one-entry list set earlier.
                StringUtil.showToast("获取成品分类失败:"+err);
            }
        });
    }

    private void getData(final int page) {
        // Page size is fixed at 20, and the current classify and order are read when the call is
        // made.
        RxRequest.getFinishedStoneList(page, 20, "", currentClassify, currentOrder, new RxCB<BasePageResponse<ArrayList<FinishedProductEntity>>>() {
            @Override
            public void onSucceed(BasePageResponse<ArrayList<FinishedProductEntity>> item) {
                currentPage = page;
                ArrayList<FinishedProductEntity> array = item.getRows();
                int total = item.getTotal();
                rlv_content.loadFinished();
                // Page 1 replaces all rows; any other page appends to them. The server's total is
                // passed to the handler in both cases.
                if (page == 1) {
                    FinishedProductListHandler.clearAndInsert(total, list, array, rlv_content, adapter);
                } else {
                    FinishedProductListHandler.insert(total, list, array, rlv_content, adapter);
                }
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailed(String err) {
                StringUtil.showToast(err);
                rlv_content.loadFinished();
                // Load-more stays enabled after a failure, and the last row shows the failed
                // state, so the user can retry.
                rlv_content.setCanLoadMore(true);
                adapter.setLoadState(LoadState.LOAD_FAILED);
                adapter.notifyItemChanged(list.size() - 1);
                refreshLayout.finishRefresh();
            }
        });
    }
}
