/*
 * Shows one tab of search results in a paged pull-to-refresh list inside SearchMainNewActivity:
 * companies when type is 0, market stone listings for any other type. request reads the keyword
 * from the host's search box and calls one of two loaders. Each loader builds a URL from the
 * current pageIndex, fetches it through a CommonPresenterImpl, parses the page with Gson and
 * appends the rows to searchdata, the list the adapter draws. pageIndex is the shared paging
 * state: refresh resets it to 1, loadMore advances it before the request, and failures step it
 * back. When the last page arrives, paging is switched off and the host's bottom view is added as
 * a footer.
 */
package com.velvito.stonetmall.main.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.iview.NoBottomDividerItem;
import com.velvito.stonetmall.main.adapter.SearchTypeAdapter;
import com.velvito.stonetmall.main.entity.AllSearchMarkEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends Fragment implements BaseRefreshListener, OnItemClickListener, OnSupplyDemandItemClickListener {
    /**
     * Set by a cast in onAttach, so a host that is not a SearchMainNewActivity fails there with
     * ClassCastException.
     */
    private SearchMainNewActivity searchActivity;

    private RecyclerView recyclerView;
    /**
     * Raw list holding NewCompListEntity rows or AllSearchMarkEntity rows, depending on type. The
     * adapter is given this same instance, so the screen changes only when this list is changed
     * and notifyDataSetChanged is then called.
     */
    private List searchdata;
    private SearchTypeAdapter typeAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private View layoutBottom;
    /**
     * One-based page number sent with every request.
     */
    private int pageIndex = 1;
    private TextView tvMessage;
    private String keyWord;

    /**
     * 0 picks the company endpoint, the divider and the company row casts; every other value picks
     * the market endpoint and its casts.
     */
    private int type;
    private RelativeLayout noDataView;
    /**
     * Pipe-separated sort fields, paired by position with the directions in sort_other; both
     * strings are URL-encoded and sent to both endpoints.
     */
    private String sort_name = "company_level|company_modified|company_grow";
    private String sort_other = "DESC|DESC|DESC";
    private View rootView;
    private UrlPresenter mPresenter;

    /**
     * isInit is ignored. Only type goes into the arguments, so it survives when the framework
     * re-creates the fragment through the no-argument constructor.
     */
    public SearchListFragment(int type, boolean isInit) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    public SearchListFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        searchActivity = (SearchMainNewActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // The inflated view is kept across view re-creation, but everything below runs again,
        // giving a fresh list, a fresh adapter and fresh listeners each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_item_type, container, false);
        }
        pullToRefreshLayout = rootView.findViewById(R.id.pull_to_refresh_searchitem);
        pullToRefreshLayout.setRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.rl_search_item);
        searchdata = new ArrayList<>();
        // The new list starts again from page 1 with paging on, so no earlier page is missing.
        pageIndex = 1;
        pullToRefreshLayout.setCanLoadMore(true);
        InconsistencyLayoutManager linearLayoutManager = new InconsistencyLayoutManager(searchActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (type == 0) {
            NoBottomDividerItem divider = new NoBottomDividerItem(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(divider);
        }
        // The bottom view belongs to the host activity. Removing it from the new wrapper makes the
        // list start with no end-of-results footer.
        layoutBottom = searchActivity.getBottomView();
        typeAdapter = new SearchTypeAdapter(searchActivity, searchdata, 1);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(typeAdapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mHeaderAndFooterRecyclerViewAdapter.removeFooterView(layoutBottom);
        // keyWord can still be null on first creation; request sets the real keyword on the
        // adapter before loading.
        typeAdapter.setSearchText(keyWord);
        noDataView = rootView.findViewById(R.id.searchWhenNoDataView);
        tvMessage = rootView.findViewById(R.id.tv_message);
        typeAdapter.setOnItemClickListener(this);
        typeAdapter.setOnSupplyDemandItemClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load waits until the view exists, because request writes to noDataView and
        // recyclerView.
        request();
    }

    @Override
    public void refresh() {
        // Any exception from these steps is swallowed, so a failed refresh leaves the list as it
        // was, with no message.
        try {
            pageIndex = 1;
            onPullFinish();
            // The footer marks the end of results, so it has to go when paging is turned back on.
            removeFoot();
            searchActivity.setIsLoadingAnim(true);
            pullToRefreshLayout.setCanLoadMore(true);
            request();
        } catch (Exception e) {
        }
    }

    public void removeFoot() {
        // The isAddFoot check means a call with no footer attached does nothing.
        if (mHeaderAndFooterRecyclerViewAdapter.isAddFoot) {
            mHeaderAndFooterRecyclerViewAdapter.removeFooterView(layoutBottom);
        }
    }

    @Override
    public void loadMore() {
        // Stops the pull animations of the finished gesture; the host's loading animation then
        // covers the next request.
        onPullFinish();
        searchActivity.setIsLoadingAnim(true);
        // Moved forward before the request; setMinPageIndex moves it back if the request fails or
        // the response can't be parsed.
        pageIndex++;
        request();
    }

    public void request() {
        // A retry or a refresh puts the list back in place of the failure message.
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The keyword is read from the search box on every call, including load-more and retry.
        keyWord = searchActivity.getEditSearch().getText().toString().trim();
        typeAdapter.setSearchText(keyWord);
        if (type == 0) {
            getCompData();
        } else {
            getMarketData();
        }
    }


    private void getCompData() {
        // Only company searches announce the keyword on EventBus, and they do so before the
        // request is sent.
        EventBus.getDefault().post(new EventMsg(Contents.SEARCH_COMPANY, keyWord));
        String url = WebService.getCompanyList2(URLEncoder.encode(keyWord), "", "", URLEncoder.encode(sort_name), URLEncoder.encode(sort_other), pageIndex);
        mPresenter = new CommonPresenterImpl<>(new CommonView<String>() {
            @Override
            public void showError(Object response) {
                SearchListFragment.this.onError();
            }

            @Override
            public void getDataList(String str) {
                onPullFinish();
                // A null result means the body could not be parsed into a page; the else branch
                // then steps pageIndex back.
                BasePageResponse<List<NewCompListEntity>> pageResponse = (BasePageResponse<List<NewCompListEntity>>) GsonUtils.getMutileBean(str,
                        new TypeToken<BasePageResponse<List<NewCompListEntity>>>() {
                        }.getType());
                if (pageResponse != null) {
                    // Has to run before addAll, so a page-1 response replaces the old rows instead
                    // of being added after them.
                    setPageIndex();
                    searchdata.addAll(pageResponse.getRows());
                    typeAdapter.notifyDataSetChanged();

                    // Paging follows the server total. With a total of 45 and pages of 15, three
                    // pages fill searchdata to 45, so paging stops and the footer appears. A total
                    // of 0 leaves paging on and adds no footer.
                    if (searchdata.size() < pageResponse.getTotal()) {
                        pullToRefreshLayout.setCanLoadMore(true);
                    } else {
                        if (pageResponse.getTotal() != 0) {
                            pullToRefreshLayout.setCanLoadMore(false);
                            mHeaderAndFooterRecyclerViewAdapter.addFooterView(layoutBottom);
                        }
                    }
                } else {
                    setMinPageIndex();
                }
            }
        }, "", MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void getMarketData() {
        // The page size is fixed at 15, and the position comes from the host's locationSvc, which
        // means the host must also be a BaseDotActivity.
        String url = WebService.getStoneMarketListByStoneName(URLEncoder.encode(keyWord), URLEncoder.encode(sort_name), URLEncoder.encode(sort_other), pageIndex, 15, ((BaseDotActivity) searchActivity).locationSvc.getLongitude(), ((BaseDotActivity) searchActivity).locationSvc.getLatitude(), "2");
        mPresenter = new CommonPresenterImpl<>(new CommonView<String>() {
            @Override
            public void showError(Object response) {
                SearchListFragment.this.onError();
            }

            @Override
            public void getDataList(String str) {
                onPullFinish();
                BasePageResponse<List<AllSearchMarkEntity>> pageResponse = (BasePageResponse<List<AllSearchMarkEntity>>) GsonUtils.getMutileBean(str,
                        new TypeToken<BasePageResponse<List<AllSearchMarkEntity>>>() {
                        }.getType());
                // A null page or null rows both lead to the rollback branch.
                List<AllSearchMarkEntity> list = pageResponse != null ? pageResponse.getRows() : null;
                if (list != null) {
                    setPageIndex();
                    searchdata.addAll(list);
                    typeAdapter.notifyDataSetChanged();

                    // This endpoint's end is found by page size, not by a total. With 15 rows and
                    // then 7, paging stops after the second page. With exactly 30 rows, the third
                    // page returns 0 rows, and that empty page is what stops paging and adds the
                    // footer.
                    if ((list.size()) < 15) {

                        pullToRefreshLayout.setCanLoadMore(false);
                        mHeaderAndFooterRecyclerViewAdapter.addFooterView(layoutBottom);

                    }
                } else {
                    setMinPageIndex();
                }
            }
        }, "", null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }


    /**
     * Despite its name, it only clears the list, and only when the response is for page 1.
     */
    public void setPageIndex() {
        if (pageIndex == 1) {
            searchdata.clear();
        }
    }

    // Roll back the page increment after a failed load, never going below the first page
    public void setMinPageIndex() {
        // Example: if loadMore moved the page from 2 to 3 and that load fails, it goes back to 2;
        // on page 1 it stays at 1.
        pageIndex = Math.max(pageIndex - 1, 1);
    }


    /**
     * Hides the list and shows the message; tapping the message calls request again with the
     * current pageIndex.
     */
    private void noDataView(String message) {
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        tvMessage.setText(message);
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request();
            }
        });
    }

    private void onError() {
        onPullFinish();
        // On the first page the list has nothing to show, so the full retry view appears. Later
        // pages show a toast, keep the rows already loaded and step the page back.
        if (pageIndex == 1) {
            noDataView("请求失败,点击重试");
        } else {
            ToastUtils.showShort("请求失败,请重试");
            setMinPageIndex();
        }
    }

    public void onPullFinish() {
        // Ends both the refresh and the load-more animations, because either gesture may have
        // started the request.
        searchActivity.setIsLoadingAnim(false);
        pullToRefreshLayout.finishRefresh();
        pullToRefreshLayout.finishLoadMore();
    }

    public void saveSearch() {
        // Records the trimmed keyword in the host's history under the key "main" before a detail
        // screen opens.
        searchActivity.saveSearchKey("main", keyWord.trim());
    }

    @Override
    public void onItemClick(int position) {
        // The cast must match the row type loaded for this tab, which is why it follows the same
        // type test as request.
        if (type == 0) {
            NewCompListEntity item = (NewCompListEntity) searchdata.get(position);
            saveSearch();
            // A failure while building or starting the navigation is swallowed, so the tap then
            // does nothing.
            try {
                Intent intent = new Intent(searchActivity, NewCompDetailsActivity.class);
                intent.putExtra("compId", item.getCompany_id());
                if (!(searchActivity instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                searchActivity.navigatorTo(NewCompDetailsActivity.class, intent);
            } catch (Exception e) {
            }
        } else {
            try {
                // In this branch the cast and the lookup are inside the try as well, so a bad
                // position or row type is also swallowed.
                AllSearchMarkEntity item = (AllSearchMarkEntity) searchdata.get(position);
                saveSearch();
                Intent intent = new Intent(getActivity(), NewStoneDetailActivity.class);
                // The stone is identified by company id, market id and the search keyword; stoneId
                // is left empty.
                intent.putExtra("stoneId", "");
                intent.putExtra("compId", item.getCompany_id());
                intent.putExtra("markStone", 1);
                intent.putExtra("markId", item.getMarket_id());
                intent.putExtra("stoneName", keyWord);
                searchActivity.navigatorTo(NewStoneDetailActivity.class, intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCommentClick(int position, int contentPosition) {
        try {
            // Assumes company rows. In the market tab the cast throws and the catch swallows it,
            // so no product screen opens.
            NewCompListEntity item = (NewCompListEntity) searchdata.get(position);
            List<NewCompListEntity.CompanyProductsBean> productList = item.getCompany_products();
            // contentPosition indexes the row's product list; an index out of range ends in the
            // same silent catch.
            NewCompListEntity.CompanyProductsBean productsBean = productList.get(contentPosition);
            String id = productsBean.getProduct_id();
            Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
            intent.putExtra("proId", id);
            searchActivity.navigatorTo(NewProductDetailActivity.class, intent);
        } catch (Exception e) {
        }
    }

    /**
     * This and the callbacks below have empty bodies, so those clicks do nothing in this tab.
     */
    @Override
    public void onSingleAdImageClick(int position) {

    }

    @Override
    public void onRelatedContentTextClick(int position, int contentClick) {

    }

    @Override
    public void onRelatedImageTextClick(int position) {

    }

    @Override
    public void onWholeClick(int position) {

    }

    @Override
    public void onHeadPicClick(int position) {

    }

    @Override
    public void onContact(int position) {

    }

    @Override
    public void onContentPicClick(List<Images> picUrls, int clickPosition) {

    }

    @Override
    public void onViewMoreClick(int position) {

    }
}
