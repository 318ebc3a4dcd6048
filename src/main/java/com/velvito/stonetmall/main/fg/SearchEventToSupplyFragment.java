/*
 * Shows, in one tab of the search screen, a paged list of market events matching the keyword typed
 * into the host activity's search box. The host must be a SearchMainActivity, since setup casts
 * getActivity() to it and every request reads its search field. Each request builds its URL from
 * the current trimmed keyword and pageIndex, and dataCallback appends the parsed rows to datas,
 * the list handed to the adapter at setup. A new search from the activity and a pull-to-refresh
 * both reset to page 1 and clear the list first, while load more only advances the page, so rows
 * pile up across pages.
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
import com.velvito.stonetmall.main.adapter.SearchEventToProductAdapter;
import com.velvito.stonetmall.main.entity.SearchEventEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchEventToSupplyFragment extends Fragment {

    private View inflate;
    private RecyclerView recyclerView;
    /**
     * Rows from every page loaded since the last reset, in arrival order; after setup it is only
     * cleared by the reset paths or appended to by getDataList.
     */
    private List<SearchEventEntity> datas;
    private UrlPresenter mPresenter;
    private LinearLayout layoutContainer;
    private TextView messageTxt;
    private PullToRefreshLayout refreshLayout;
    /**
     * 1-based page number sent with each request; reset to 1 by a new search or refresh, raised by
     * one per load more, and stepped back when a later page fails.
     */
    private int pageIndex = 1;
    private SearchEventToProductAdapter adapter;
    private SearchMainActivity searchMainActivity;
    /**
     * Empty-state view, made visible only when a response leaves datas with no rows.
     */
    private View searchStringLayout;
    private TextView searchString;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All views are looked up before initView because initView starts the first request, whose
        // callback uses searchStringLayout, searchString and refreshLayout.
        inflate = inflater.inflate(R.layout.fragment_search_supply_product, container, false);
        layoutContainer = (LinearLayout) inflate.findViewById(R.id.search_info_container);
        messageTxt = (TextView) inflate.findViewById(R.id.result_message_txt);
        searchStringLayout = inflate.findViewById(R.id.searchWhenNoDataView);
        searchString = inflate.findViewById(R.id.tv_message);
        initView();
        return inflate;
    }

    private void initView() {
        refreshLayout = (PullToRefreshLayout) inflate.findViewById(R.id.pull_to_refresh);
        searchMainActivity = (SearchMainActivity) getActivity();//获取activity
        searchMainActivity.isLoadingLayout = true;
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerview);
        datas = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The keyword and false passed here are replaced after every response by setKeyWord and
        // setIsfirst(false) in getDataList.
        adapter = new SearchEventToProductAdapter(datas,getActivity(),searchMainActivity.getEditSearch().getText().toString().trim(), false);
        recyclerView.setAdapter(adapter);

        getProductListForAddPost();//获取活动列表

        //进行搜索时--刷新tab
        searchMainActivity.setIsRefurshInterface(new SearchMainActivity.IsRefurshInterface() {
            @Override
            public void refurshInterface() {
                // A new keyword starts over with page 1, an empty list and a redrawn adapter
                // before the request, so the new results are not appended to the old ones.
                pageIndex = 1;
                datas.clear();
                adapter.notifyDataSetChanged();
                getProductListForAddPost();
            }
        });

        //监听布局刷新
        refreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Same reset as a new search, triggered by pulling the list down.
                pageIndex = 1;
                datas.clear();
                adapter.notifyDataSetChanged();
                getProductListForAddPost();
            }

            @Override
            public void loadMore() {
                // Rows are kept here, so for example after page 1 this asks for page 2 and its
                // rows are appended below.
                pageIndex += 1;
                getProductListForAddPost();
            }
        });
    }

    /**
     * 按搜索关键字分页获取可发布的市场活动列表
     */
    private void getProductListForAddPost() {
        // Keyword and page are both read at call time, so a load more after the text was edited
        // but before a new search uses the edited text.
        String url = WebService.getStoneMarketEventListForAddPost(searchMainActivity.getEditSearch().getText().toString().trim(), pageIndex);
        // A fresh presenter is built for each request and wired to dataCallback; mPresenter only
        // holds the latest one.
        CommonPresenterImpl commonPresenter = new CommonPresenterImpl(dataCallback, new String(), MyApp.BACK_STRING);
        mPresenter = commonPresenter;
        commonPresenter.getUrlData(url);
    }


    /**
     * Handles the outcome of every request from this tab: showError for failures, getDataList for
     * the raw response text.
     */
    public CommonView dataCallback = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            StringUtil.showToast(msg.toString());
            // A failed later page is asked for again on the next load more.
            if (pageIndex > 1) pageIndex--;
            // Both indicators are stopped because the same callback serves refresh and load more.
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }

        @Override
        public void getDataList(String data) {
            new StringBuilder().append("发布供求搜索活动：").append(data);
            // Parses the text as a paged response whose rows are SearchEventEntity objects;
            // getRows() holds only the requested page.
            BasePageResponse<List<SearchEventEntity>> basePageResponse = GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<SearchEventEntity>>>() {
            }.getType());
            List<SearchEventEntity> productEntityList = basePageResponse.getRows();
            // Appends rather than replaces, since page 1 was already cleared and later pages must
            // keep the earlier rows.
            datas.addAll(productEntityList);
            adapter.setKeyWord(searchMainActivity.getEditSearch().getText().toString().trim());
            adapter.setIsfirst(false);
            adapter.notifyDataSetChanged();
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            // An empty later page means the list has run out; for example page 3 with 0 rows
            // toasts, while an empty page 1 is handled by the empty-state check below.
            if (productEntityList.size() == 0 && pageIndex != 1) {
                Config.Toast("无更多数据");
            }
            // Tests the whole accumulated list, not the last page, so an empty later page keeps
            // the existing rows shown.
            if (datas.size() == 0) {
                searchStringLayout.setVisibility(View.VISIBLE);
                searchString.setText(R.string.search_txt);
            } else {
                searchStringLayout.setVisibility(View.GONE);
            }
        }
    };

}
