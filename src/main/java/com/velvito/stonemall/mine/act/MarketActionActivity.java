/*
 * Shows a paged list of market activity entries for the company id passed in the intent. Loading
 * takes two steps: getMarketId first resolves the market id through MarketActionHandler, and only
 * on success does it call getDataList for page 1. Pull-to-refresh reloads page 1, and later pages
 * come from pull-up loading or from the footer's reload button. The list field is shared with
 * MarketActionAdapter, and after a successful load its last element is a footer entity whose
 * LoadState tells the adapter what the footer shows.
 */
package com.velvito.stonemall.mine.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velvito.stonemall.adapter.MarketActionAdapter;
import com.velvito.stonemall.entity.LoadState;
import com.velvito.stonemall.entity.MarketActionEntity;
import com.velvito.stonemall.handler.MarketActionHandler;
import com.velvito.stonemall.inc.StmCallback;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.entity.MarkDetailMainEntity;
import com.velvito.stonetmall.widget.PullUpLoadMoreRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.lansara.basetool.tool.XXListUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketActionActivity extends BaseDotActivity {

    private PullUpLoadMoreRecyclerView rlv_content;
    private SmartRefreshLayout refreshLayout;
    private MarketActionAdapter adapter;
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Backing list shared with the adapter. After a successful load it holds the rows followed by
     * one footer entity, so the row count is size minus one.
     */
    private ArrayList<MarketActionEntity> list = new ArrayList<>();
    /**
     * Number of the last page that loaded successfully. Next-page requests ask for currentPage +
     * 1, so after a failure the same page is requested again.
     */
    private int currentPage = 1;
    private MarketActionHandler handler = new MarketActionHandler();
    /**
     * Null until getMarketId succeeds; getDataList passes it on as it is.
     */
    private String marketId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_action);
        //去除默认背景
        getWindow().setBackgroundDrawable(null);
        initUI();
    }

    /**
     * Resolves the market id from the intent's company id, then loads page 1 as a non-refresh
     * load. If the error text contains -145, the screen shows a toast and closes; every failure is
     * logged and no list request is made.
     */
    private void getMarketId(){
        handler.getMarketIdByCompId(getCompanyIdFromIntent(), new StmCallback<MarkDetailMainEntity>() {
            @Override
            public void onSuccess(MarkDetailMainEntity entity) {
                marketId = entity.getMarket_id();
                getDataList(false, 1);
            }

            @Override
            public void onFailing(Object err) {
                if (err.toString().contains("-145")) {
                    StringUtil.showToast("该市场已被锁定");
                    MarketActionActivity.this.finish();
                }
                KLog.e("LZP", "markid失败" + err.toString());
            }
        });

    }

    /**
     * Returns null when the intent has no extras or no compId entry.
     */
    private String getCompanyIdFromIntent() {
        String compId = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            compId = bundle.getString("compId");

        }
        return compId;
    }
    private void initUI() {
        iv_back = ((ImageView) findViewById(R.id.title_bar_iv_back));
        tv_title = ((TextView) findViewById(R.id.title_bar_tv_title));
        refreshLayout = ((SmartRefreshLayout) findViewById(R.id.smart_refresh));
        rlv_content = ((PullUpLoadMoreRecyclerView) findViewById(R.id.rlv_content));


        tv_title.setText("市场动态");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // Auto load more is off, so paging at the bottom goes through the recycler view's own
        // pull-up listener instead.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDataList(true, 1);
            }
        });
        rlv_content.setOnPullUpLoadMoreListener(new PullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener() {
            @Override
            public void onPullUpLoadMore() {
                getDataList(false, currentPage + 1);
            }
        });

        rlv_content.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MarketActionAdapter(this, list);
        // Shown on the footer after a failed page. It puts the footer back into loading, redraws
        // the last item (the footer), and retries the same next page.
        adapter.setReloadProvider(new MarketActionAdapter.ReloadProvider() {
            @Override
            public void onReloadClick() {
                adapter.setLoadState(LoadState.LOADING);
                adapter.notifyItemChanged(list.size() - 1);
                getDataList(false, currentPage + 1);
            }
        });

        // Placeholder so the adapter has an item to show before page 1 arrives; a non-empty page 1
        // clears it.
        list.add(handler.obtainNoDataEntity());
        rlv_content.setAdapter(adapter);

        //请求数据
        getMarketId();
    }


    /**
     * Loads one page and merges it into list: page 1 replaces everything, and later pages are
     * added before a fresh footer. Load more is switched off once the row count reaches the
     * server's total. isRefresh only decides whether the refresh header is closed.
     */
    private void getDataList(boolean isRefresh, int pageNo) {
        handler.getMarketActionList(pageNo, marketId, new StmCallback<BasePageResponse<List<MarketActionEntity>>>() {
            @Override
            public void onSuccess(BasePageResponse<List<MarketActionEntity>> basePageResponse) {
                rlv_content.loadFinished();
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                }
                currentPage = pageNo;
                int total = basePageResponse.getTotal();
                List<MarketActionEntity> dataList = basePageResponse.getRows();
                if (currentPage == 1) {
                    // An empty page 1 leaves list untouched, so earlier content or the placeholder
                    // stays on screen; it only turns load more off.
                    if (XXListUtil.isEmpty(dataList)) {
                        rlv_content.setCanLoadMore(false);
                    } else {
                        list.clear();
                        list.addAll(dataList);
                        // Example: with total 25 and 10 rows, size becomes 11 and 10 < 25, so load
                        // more stays on. With total 8 and 8 rows it goes off and the footer shows
                        // no more data.
                        list.add(handler.obtainLoadEntity());
                        // The size includes the footer, so it is left out when comparing with
                        // total.
                        if (list.size() - 1 >= total) {
                            rlv_content.setCanLoadMore(false);
                            adapter.setLoadState(LoadState.NO_MORE_DATA);
                        } else {
                            rlv_content.setCanLoadMore(true);
                            adapter.setLoadState(LoadState.LOADING);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // start equals list.size(), one past the old footer. Example: 10 rows plus the
                    // footer give start 11. Ten new rows make the list 21 long, so position 10
                    // (old footer, now the first new row) changes and positions 11 to 20 are
                    // inserted, with the new footer at 20.
                    int start = list.size() - 1 + 1;
                    int count = dataList.size();
                    //移除“加载”项（最后一项）
                    list.remove(list.size() - 1);
                    list.addAll(dataList);
                    list.add(handler.obtainLoadEntity());
                    if (list.size() - 1 >= total) {
                        rlv_content.setCanLoadMore(false);
                        adapter.setLoadState(LoadState.NO_MORE_DATA);
                    } else {
                        rlv_content.setCanLoadMore(true);
                        adapter.setLoadState(LoadState.LOADING);
                    }
                    adapter.notifyItemChanged(start - 1);
                    adapter.notifyItemRangeInserted(start, count);
                }
            }

            @Override
            public void onFailing(Object err) {
                rlv_content.loadFinished();
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                }
                StringUtil.showToast("数据获取失败:" + err.toString());
                // Any failure turns load more off. On later pages the footer switches to the
                // failed state so its reload can retry; a failed page 1 leaves the list as it was.
                rlv_content.setCanLoadMore(false);
                if (pageNo != 1) {
                    adapter.setLoadState(LoadState.LOAD_FAILED);
                    adapter.notifyItemChanged(list.size()-1);
                }
            }
        });

    }

}
