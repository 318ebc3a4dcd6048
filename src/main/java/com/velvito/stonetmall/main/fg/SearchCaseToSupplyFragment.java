/*
 * Shows paged case search results for the text typed in the host SearchMainActivity. onCreateView
 * inflates and binds the views, then initView wires a RecyclerView whose adapter shares the datas
 * list and loads page 1. Pull-to-refresh and the activity's refresh interface both reset to page 1
 * and clear the list. Load more advances pageIndex. Each request creates a new CommonPresenterImpl
 * whose results arrive in dataCallback. That callback appends rows, stops the refresh and load
 * indicators, and toggles the no-result layout.
 */
package com.velvito.stonetmall.main.fg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.adapter.SearchCaseToProductAdapter;
import com.velvito.stonetmall.main.entity.SearchCaseEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchCaseToSupplyFragment extends Fragment {
    private LinearLayout layoutContainer;
    private RecyclerView recyclerView;
    private UrlPresenter mPresenter;
    private SearchCaseToProductAdapter adapter;
    private List<SearchCaseEntity> datas;
    private TextView messageTxt;
    private View inflate;
    private SearchMainActivity searchMainActivity;
    /**
     * This is the 1-based page sent with the next request, and it is reset to 1 on every refresh.
     */
    private int pageIndex = 1;
    private PullToRefreshLayout refreshLayout;
    private View searchStringLayout;      // 没有数据时显示的布局
    private TextView searchString;      // 显示没有搜索结果的文本

    public SearchCaseToSupplyFragment() {
// Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_search_supply_product, container, false);
        layoutContainer = inflate.findViewById(R.id.search_info_container);
        messageTxt = inflate.findViewById(R.id.result_message_txt);
        searchStringLayout = inflate.findViewById(R.id.searchWhenNoDataView);
        searchString = inflate.findViewById(R.id.tv_message);
        initView();
        return inflate;
    }


    private void initView() {
        refreshLayout = (PullToRefreshLayout) inflate.findViewById(R.id.pull_to_refresh);
        // The cast requires the host to be a SearchMainActivity. Any other host throws
        // ClassCastException here.
        searchMainActivity = (SearchMainActivity) getActivity();
        searchMainActivity.isLoadingLayout = true;
        recyclerView = inflate.findViewById(R.id.recyclerview);
        // The adapter gets this same list instance, so clear and addAll followed by
        // notifyDataSetChanged update the view. Assigning a new list to datas would leave the
        // adapter on the old one.
        datas = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The keyword highlighted at creation comes from the search box now. getDataList replaces
        // it with the current text after each load.
        adapter = new SearchCaseToProductAdapter(datas, getActivity(), searchMainActivity.getEditSearch()
                .getText().toString().trim(), false);
        recyclerView.setAdapter(adapter);
        getProductListForAddPost();
        // 设置刷新接口
        searchMainActivity.setIsRefurshInterface(new SearchMainActivity.IsRefurshInterface() {
            @Override
            public void refurshInterface() {
                // Clearing before the request empties the list at once, so old results do not stay
                // visible while the new search runs.
                pageIndex = 1;
                datas.clear();
                adapter.notifyDataSetChanged();
                getProductListForAddPost();
            }
        });
        refreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                pageIndex = 1;
                datas.clear();
                adapter.notifyDataSetChanged();
                getProductListForAddPost();
            }

            @Override
            public void loadMore() {
                // The page is advanced before the request; an error steps it back, an empty page
                // does not.
                pageIndex = pageIndex + 1;
                getProductListForAddPost();
            }
        });

    }


    /**
     * The search text is read again on every request, so a refresh after editing the box searches
     * the new text at the current pageIndex.
     */
    private void getProductListForAddPost() {
        String url = WebService.getCaseListForAddPost(searchMainActivity.getEditSearch().getText()
                .toString().trim(), pageIndex);
        mPresenter = new CommonPresenterImpl<>(dataCallback, new String(),
                MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView dataCallback = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            // error is turned into text with toString, so any object type the presenter reports is
            // shown.
            StringUtil.showToast(error.toString());
            // A failed later page is asked for again on the next load more.
            if (pageIndex > 1) pageIndex--;
            // Both indicators are stopped because this callback cannot tell whether a refresh or a
            // load more started the request.
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }

        @Override
        public void getDataList(String list) {
            new StringBuilder().append("发布供求搜索案例：").append(list);
            BasePageResponse<List<SearchCaseEntity>> object =
                    (BasePageResponse<List<SearchCaseEntity>>) GsonUtils
                            .getMutileBean(list, new TypeToken<BasePageResponse<List<SearchCaseEntity>>>() {
                            }.getType());
            // Rows are appended, not replaced, which is why both refresh paths clear datas before
            // asking for page 1.
            List<SearchCaseEntity> tdatas = object.getRows();
            datas.addAll(tdatas);
            adapter.setKeyWord(searchMainActivity.getEditSearch().getText().toString()
                    .trim());
            adapter.setIsfirst(false);
            adapter.notifyDataSetChanged();
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            // A first page with no rows gives no toast. The empty layout below covers that case
            // instead.
            if (tdatas.size() == 0 && pageIndex != 1) {
                Config.Toast("无更多数据");
            }
            // The empty layout depends on the accumulated list, not on this page. An empty page 2
            // after a 20-row page 1 keeps the results visible.
            if (datas.size() == 0) {
                searchStringLayout.setVisibility(View.VISIBLE);
                searchString.setText(R.string.search_txt);
            } else {
                searchStringLayout.setVisibility(View.GONE);
            }
        }
    };
}
