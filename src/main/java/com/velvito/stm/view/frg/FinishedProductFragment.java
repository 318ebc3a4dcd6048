/*
 * Runs the finished-product tab of the search screen: it reads the keyword from the host
 * activity's search box, fetches results 15 per page, and fills a list that the adapter also
 * holds. A first load, pull-to-refresh and a host refresh all reload page 1, while pulling up or
 * tapping retry requests the page after currentPage. On success a list handler clears and inserts,
 * or appends, the rows. On failure it shows a no-data placeholder if nothing real is listed yet,
 * and otherwise puts the footer in a failed state so the user can retry.
 */
package com.velvito.stm.view.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.velvito.stm.adapter.FinishedProductAdapter;
import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stm.entity.Group;
import com.velvito.stm.entity.LoadState;
import com.velvito.stm.holder.FinishedProductHolder;
import com.velvito.stm.holder.SearchNoDataHolder;
import com.velvito.stm.inc.OnReloadListener;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stm.util.handler.FinishedProductListHandler;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.util.ArrayList;

/**
 * Registers itself with the host so the activity can trigger a reload through refurshInterface.
 */
public class FinishedProductFragment extends Fragment implements SearchMainActivity.IsRefurshInterface {
    private XXPullUpLoadMoreRecyclerView rlv_content;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page that loaded successfully, starting at 1; it only advances in onSucceed, so a
     * failed load-more retries the same next page.
     */
    private int currentPage = 1;
    /**
     * Shared with the adapter and changed in place by the handler, so it must stay the same
     * instance.
     */
    private ArrayList<Group> list = new ArrayList<>();
    private FinishedProductAdapter adapter;

    private SearchMainActivity searchMainActivity;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Throws ClassCastException unless the host is SearchMainActivity, which every later call
        // relies on.
        searchMainActivity = (SearchMainActivity) getActivity();
        searchMainActivity.setIsRefurshInterface(this);

        refreshLayout = (SmartRefreshLayout) inflater.inflate(R.layout.fragment_finished_product, container, false);
        rlv_content = refreshLayout.findViewById(R.id.rlv_content);
        initRefreshLayout();
        initRecyclerView();
        // Must run before getData, which calls adapter.setKeyword.
        initAdapter();
        rlv_content.setAdapter(adapter);
        // Both the success and failure callbacks turn this animation off.
        searchMainActivity.setIsLoadingAnim(true);
        getData(1, getSearchContent());
        return refreshLayout;
    }

    private void getData(final int targetPage, String keyword) {
        adapter.setKeyword(getSearchContent());
        // Requests 15 rows per page; the two empty strings are passed as further filters.
        RxRequest.getFinishedStoneList(targetPage, 15, keyword, "", "", new RxCB<BasePageResponse<ArrayList<FinishedProductEntity>>>() {
            @Override
            public void onSucceed(BasePageResponse<ArrayList<FinishedProductEntity>> stoneProvideBuyBasePageRes) {
                searchMainActivity.setIsLoadingAnim(false);
                currentPage = targetPage;
                final ArrayList<FinishedProductEntity> rows = stoneProvideBuyBasePageRes.getRows();
                final int total = stoneProvideBuyBasePageRes.getTotal();
                rlv_content.loadFinished();
                // Page 1 replaces the list, so a refresh drops stale rows; later pages are
                // appended.
                if (targetPage == 1) {

                    FinishedProductListHandler.clearAndInsert(total, list, rows, rlv_content, adapter);

                } else {
                    FinishedProductListHandler.insert(total, list, rows, rlv_content, adapter);
                }
                // Stops the pull-to-refresh header whether this was a refresh or a load-more.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailed(String msg) {
                searchMainActivity.setIsLoadingAnim(false);
                StringUtil.showToast(msg);
                rlv_content.loadFinished();
                // 3 marks the "no data" placeholder item
                if (XXListUtil.isEmpty(list) || list.get(0).getAdapterType() == 3) {
                    rlv_content.setCanLoadMore(false);
                    list.clear();
                    list.add(FinishedProductListHandler.createNoDataEntity());
                    adapter.notifyItemRangeChanged(0, list.size());

                } else {
                    // Real rows stay visible; load-more stays on and the item at position
                    // list.size(), just past the last row, is redrawn as failed.
                    rlv_content.setCanLoadMore(true);
                    adapter.setLoadState(LoadState.LOAD_FAILED);
                    adapter.notifyItemChanged(list.size());
                }
                refreshLayout.finishRefresh();
            }

        });
    }

    /**
     * Drops currentType and its separator, then deletes the last separator left; for "成品" the list
     * loses that entry and the separator before its final item.
     */
    private String getNoDataSearchHint(String currentType) {
        String string = "石材、成品、市场、企业、商圈、供求、案例、等";
        StringBuilder stringBuilder = new StringBuilder(string.replace(currentType + "、", ""));
        int i = stringBuilder.lastIndexOf("、");
        if (i != -1) {
            stringBuilder.deleteCharAt(i);
        }
        return stringBuilder.toString();
    }

    private void initAdapter() {
        adapter = new FinishedProductAdapter(searchMainActivity, list);
        adapter.setOnReloadListener(new OnReloadListener() {
            @Override
            public void onReload() {
                adapter.setLoadState(LoadState.LOADING);
                adapter.notifyItemChanged(list.size());
                getData(currentPage + 1, getSearchContent());
            }
        });
        adapter.setOnItemClickListener(new FinishedProductHolder.OnItemClickListener() {
            @Override
            public void onItemClick(FinishedProductEntity item) {
                // Saves the trimmed search text to history before opening the detail screen.
                searchMainActivity.saveSearchKey("main", searchMainActivity.getEditSearch().getText().toString().trim());
                IntentUtil.toFinishedProductDetail(true,searchMainActivity, item.getFinishedstone_id());
            }
        });
        adapter.setNoDataSearchHint(getNoDataSearchHint("成品"));
        adapter.setOnSearchMoreTypeListener(new SearchNoDataHolder.OnSearchMoreTypeListener() {
            @Override
            public void onSearchMoreType() {
                searchMainActivity.jumpToSearchInfoFragment();
            }
        });
    }

    private void initRecyclerView() {
        rlv_content.setLayoutManager(new InconsistencyLayoutManager(searchMainActivity, RecyclerView.VERTICAL, false));
        // Zero durations and no change animations make rows update in place without fades or
        // slides; the cast requires the animator to be a SimpleItemAnimator.
        rlv_content.getItemAnimator().setAddDuration(0);
        rlv_content.getItemAnimator().setMoveDuration(0);
        rlv_content.getItemAnimator().setChangeDuration(0);
        rlv_content.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) rlv_content.getItemAnimator()).setSupportsChangeAnimations(false);
        rlv_content.setOnPullUpLoadMoreListener(new XXPullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener() {
            @Override
            public void onPullUpLoadMore() {
                getData(currentPage + 1, getSearchContent());
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(searchMainActivity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(1, getSearchContent());
            }
        });
    }

    @Override
    public void refurshInterface() {
        // Restarts from page 1 with the current search text, as the first load does.
        searchMainActivity.setIsLoadingAnim(true);
        getData(1,getSearchContent());
    }

    /**
     * 获取搜索内容
     */
    private String getSearchContent() {
        // Read untrimmed, unlike the history key saved on item click.
        return searchMainActivity.getEditSearch().getText().toString();
    }
}
