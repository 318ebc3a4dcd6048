/*
 * Shows one paged list of search results for the keyword typed in the host search activity, where
 * the integer type picks the source: 0 loads supply and demand posts through RxRequest, 1 loads
 * products and any other value loads cases through a URL presenter. request() reads the keyword
 * and dispatches to a loader; on success each loader calls onPullFinish and setPageIndex, appends
 * rows to searchdata, then decides whether more pages remain and adds the bottom footer when they
 * do not. pageIndex is shared state: loadMore raises it before requesting, failures roll it back
 * through setMinPageIndex, and refresh resets it to 1. onAttach must run first to set
 * searchActivity, and onCreateView must build the adapter before onViewCreated starts the first
 * request.
 */
package com.velvito.stonetmall.main.act;

import android.content.Context;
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
import com.velvito.stm.dialog.ContactDialog;
import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stm.util.UserState;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stm.util.handler.SupplyDemandListHandler;
import com.velvito.stonemall.brand.entity.SearchBrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.iview.NoBottomDividerItem;
import com.velvito.stonetmall.main.adapter.SearchTypeAdapter;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.SearchCaseEntity;
import com.velvito.stonetmall.main.utils.AdapterUtils;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合搜索列表界面
 */
public class SearchListComplexFragment extends Fragment implements OnItemClickListener, OnSupplyDemandItemClickListener,
        BaseRefreshListener {
    /**
     * One-based page number sent with each request; loadMore raises it before calling request, so
     * while a response is handled it already names the page that was fetched.
     */
    private int pageIndex = 1;
    private String keyWord;
    private UrlPresenter mPresenter;
    /**
     * Raw list because it holds whichever entity type matches the type field; the click handlers
     * cast its items on that assumption, and the loaders append to it and then notify typeAdapter,
     * which was built with it.
     */
    private List searchdata;
    private View rootView;
    private RecyclerView recyclerView;
    private SearchTypeAdapter typeAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private View layoutBottom;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private RelativeLayout noDataView;
    private SearchMainNewActivity searchActivity;
    private TextView tvMessage;
    /**
     * Selects the data source and click behaviour: 0 supply and demand, 1 products, anything else
     * cases.
     */
    private int type;

    public SearchListComplexFragment() {
    }

    /**
     * Stores type in the arguments bundle rather than a field, so the value is still there when
     * the framework recreates the fragment through the no-argument constructor; onCreateView reads
     * it back.
     */
    public SearchListComplexFragment(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }


    private void getCaseData() {
        // Requests pages of 10 cases for the current keyword and page.
        String url = WebService.getCaseList(keyWord, pageIndex, 10);
        // A new presenter is built on every call and replaces the previous one in mPresenter.
        mPresenter = new CommonPresenterImpl<>(new CommonView<String>() {
            @Override
            public void getDataList(String response) {
                onPullFinish();
                BasePageResponse<List<SearchCaseEntity>> data =
                        (BasePageResponse<List<SearchCaseEntity>>) GsonUtils.getMutileBean(response,
                                new TypeToken<BasePageResponse<List<SearchCaseEntity>>>() {
                                }.getType());
                if (data != null) {
                    List<SearchCaseEntity> rows = data.getRows();
                    // Clears old rows only when this is page 1, so a refresh replaces the list
                    // while load-more pages append to it.
                    setPageIndex();
                    searchdata.addAll(rows);
                    typeAdapter.notifyDataSetChanged();
                    // Paging ends by comparing the loaded count to the server total: with total
                    // 25, page 2 leaves 20 rows so more can load, and page 3 brings 25, which
                    // disables loading and adds the footer.
                    if (searchdata.size() < data.getTotal()) {
                        pullToRefreshLayout.setCanLoadMore(true);
                    } else {
                        // A zero total means no hits, so neither the load-more flag nor the footer
                        // is touched and the list just stays empty.
                        if (data.getTotal() != 0) {
                            pullToRefreshLayout.setCanLoadMore(false);
                            mHeaderAndFooterRecyclerViewAdapter.addFooterView(layoutBottom);
                        }
                    }
                } else {
                    // Unparseable response: step the page back so the next load asks for the same
                    // page again.
                    setMinPageIndex();
                }
            }

            @Override
            public void showError(Object errormsg) {
                onError();
            }
        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);

    }

    private void getProductData() {
        String url = WebService.getProductListByQuery(keyWord, pageIndex, 10);
        mPresenter = new CommonPresenterImpl<>(new CommonView<String>() {
            @Override
            public void getDataList(String response) {
                onPullFinish();
                BasePageResponse<List<SearchBrandEntity>> data =
                        (BasePageResponse<List<SearchBrandEntity>>) GsonUtils.getMutileBean(response,
                                new TypeToken<BasePageResponse<List<SearchBrandEntity>>>() {
                                }.getType());
                if (data != null) {
                    List<SearchBrandEntity> rows = data.getRows();
                    setPageIndex();
                    searchdata.addAll(rows);
                    typeAdapter.notifyDataSetChanged();
                    // Products decide paging from the page size instead of a total: any page with
                    // fewer than 10 rows, including an empty first page, disables loading and adds
                    // the footer; a full final page of exactly 10 needs one more request that
                    // returns fewer rows.
                    if (rows.size() < 10) {
                        pullToRefreshLayout.setCanLoadMore(false);
                        mHeaderAndFooterRecyclerViewAdapter.addFooterView(layoutBottom);
                    }
                } else {
                    setMinPageIndex();
                }
            }

            @Override
            public void showError(Object errormsg) {
                onError();
            }
        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void getSupplyDemandData() {
        // Supply and demand search goes through RxRequest with a callback rather than the URL
        // presenter, but applies the same total-based paging as the case loader.
        RxRequest.searchDemandInfo(pageIndex, keyWord, new RxCB<BasePageResponse<ArrayList<SupplyDemandEntity>>>() {

            @Override
            public void onSucceed(BasePageResponse<ArrayList<SupplyDemandEntity>> data) {
                onPullFinish();
                if (data != null) {
                    ArrayList<SupplyDemandEntity> rows = data.getRows();
                    setPageIndex();
                    searchdata.addAll(rows);
                    typeAdapter.notifyDataSetChanged();
                    if (searchdata.size() < data.getTotal()) {
                        pullToRefreshLayout.setCanLoadMore(true);
                    } else {
                        if (data.getTotal() != 0) {
                            pullToRefreshLayout.setCanLoadMore(false);
                            mHeaderAndFooterRecyclerViewAdapter.addFooterView(layoutBottom);
                        }
                    }
                } else {
                    setMinPageIndex();
                }
            }

            @Override
            public void onFailed(String message) {
                onError();
            }

        });

    }

    /**
     * Replaces the list with a message; tapping the message calls request() again with the current
     * pageIndex, which is 1 when reached from onError.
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

    /**
     * A failed first page leaves nothing to show, so the retry view appears; a failed later page
     * keeps the loaded rows, rolls pageIndex back so the next loadMore retries that page, and
     * shows a toast.
     */
    private void onError() {
        onPullFinish();
        if (pageIndex == 1) {
            noDataView("请求失败,点击重试");
        } else {
            setMinPageIndex();
            ToastUtils.showShort("请求失败,请重试");
        }
    }

    @Override
    public void loadMore() {
        // Turns on the host's loading animation, which onPullFinish turns off again.
        searchActivity.setIsLoadingAnim(true);
        pageIndex++;
        request();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a SearchMainNewActivity, otherwise this cast throws; every handler and
        // request uses this reference.
        searchActivity = (SearchMainNewActivity) getActivity();
    }

    @Override
    public void onContact(int index) {
        // Does nothing unless the user is logged in.
        if (!UserState.isLogin(searchActivity, true)) {
            return;
        }
        // Only valid for type 0 lists, where every item is a SupplyDemandEntity.
        final SupplyDemandEntity entity = (SupplyDemandEntity) searchdata.get(index);
        final String name = entity.getUser_name();
        final String nickname = entity.getUser_nickname();
        final String image = entity.getUser_image();
        // The contact sheet is offered only when the post has a user name; item 0 starts a phone
        // call with that name and item 1 opens a chat with name, nickname and image.
        if (StringUtil.isNotNull(name)) {
            ContactDialog.searchShow(searchActivity, R.style.ActionSheetStyleSearch, new ActionSheet.MenuItemClickListener() {
                @Override
                public void onItemClick(int itemPosition) {
                    switch (itemPosition) {
                        case 0:
                            IntentUtil.toCallPhone(searchActivity, name, true);
                            break;
                        case 1:
                            IntentUtil.toMicroChatActivity(searchActivity, name, nickname, image);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onContentPicClick(List<Images> arrayList, int position) {
        ImagesDialog.newInstance(searchActivity, arrayList, position, true).show(getChildFragmentManager(), "dialog");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // type is read again each time the view is created, from the bundle set by the type
        // constructor.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // The inflated root is kept and reused if the view is created again, but the list, adapter
        // and page state below are rebuilt each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_item_type, container, false);
        }
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_searchitem);
        pullToRefreshLayout.setRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_search_item);
        // A fresh list and page 1 mean a recreated view starts its results from scratch.
        searchdata = new ArrayList<>();
        pageIndex = 1;
        InconsistencyLayoutManager layoutManager = new InconsistencyLayoutManager(searchActivity, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        NoBottomDividerItem NoBottomDividerItem = new NoBottomDividerItem(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(NoBottomDividerItem);
        // The end-of-list footer belongs to the host activity and is shared with it.
        layoutBottom = searchActivity.getBottomView();
        typeAdapter = new SearchTypeAdapter(searchActivity, searchdata, 3);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(typeAdapter);
        pullToRefreshLayout.setCanLoadMore(true);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // Starts with the footer detached; it is added only once a loader finds the last page.
        mHeaderAndFooterRecyclerViewAdapter.removeFooterView(layoutBottom);
        typeAdapter.setOnItemClickListener(this);
        typeAdapter.setOnSupplyDemandItemClickListener(this);
        noDataView = (RelativeLayout) rootView.findViewById(R.id.searchWhenNoDataView);
        tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
        return rootView;
    }

    @Override
    public void onHeadPicClick(int index) {
        if (!UserState.isLogin(searchActivity, true)) {
            return;
        }
        SupplyDemandEntity entity = (SupplyDemandEntity) searchdata.get(index);
        IntentUtil.toOtherUserDetailActivity(searchActivity, entity.getUser_name());
    }

    @Override
    public void onItemClick(int position) {
        // Opens the detail screen that matches the list type; the cast in each branch relies on
        // searchdata holding that type's entities.
        if (type == 0) {
            SupplyDemandEntity entity = (SupplyDemandEntity) searchdata.get(position);
            SupplyDemandType suplType = SupplyDemandListHandler.getSupplyDemandType(
                    AdapterUtils.getPostName(entity.getPost_type()));
            String entityId = String.valueOf(entity.getPost_id());
            // Only BUY posts are opened with the employ-or-buyer flag set.
            boolean isEmployOrBuyer = suplType == SupplyDemandType.BUY;
            IntentUtil.toSupplyDemandDetailActivity(searchActivity, entityId, isEmployOrBuyer,
                    suplType, position);
        } else if (type == 1) {
            SearchBrandEntity entity = (SearchBrandEntity) searchdata.get(position);
            IntentUtil.toProductDetailActivity(searchActivity, entity.getProductId());
        } else {
            SearchCaseEntity entity = (SearchCaseEntity) searchdata.get(position);
            IntentUtil.toCaseDetailActivity(searchActivity, entity.getCase_id());
        }
    }

    @Override
    public void onCommentClick(int position, int commentIndex) {

    }

    @Override
    public void onRelatedContentTextClick(int companyId, int itemId) {

    }

    @Override
    public void onRelatedImageTextClick(int companyId) {

    }

    @Override
    public void onSingleAdImageClick(int position) {

    }

    @Override
    public void onWholeClick(int position) {

    }

    /**
     * Ends both the refresh and the load-more indicators, because a response cannot tell which of
     * the two started it.
     */
    public void onPullFinish() {
        searchActivity.setIsLoadingAnim(false);
        pullToRefreshLayout.finishRefresh();
        pullToRefreshLayout.finishLoadMore();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs here, once onCreateView has built the adapter and views that
        // request() and the loaders use.
        request();
    }

    @Override
    public void onViewMoreClick(int position) {
        // Only product (1) and case (2) rows open the company list with the current keyword; any
        // other type is ignored.
        if (type == 1) {
            SearchBrandEntity entity = (SearchBrandEntity) searchdata.get(position);
            IntentUtil.toCompanyMoreListActivity(searchActivity, 1,
                    entity.getCompany_id(), entity.getCompanName(), keyWord, entity.getProductId());
        } else if (type == 2) {
            SearchCaseEntity entity = (SearchCaseEntity) searchdata.get(position);
            IntentUtil.toCompanyMoreListActivity(searchActivity, 2,
                    entity.getCompany_id(), entity.getCompany_name(), keyWord, entity.getCase_id());

        }
    }

    @Override
    public void refresh() {
        pageIndex = 1;
        removeFoot();
        searchActivity.setIsLoadingAnim(true);
        pullToRefreshLayout.setCanLoadMore(true);
        request();
    }

    public void removeFoot() {
        // The footer is removed only when the adapter reports it as added.
        if (mHeaderAndFooterRecyclerViewAdapter.isAddFoot) {
            mHeaderAndFooterRecyclerViewAdapter.removeFooterView(layoutBottom);
        }
    }

    public void request() {
        // Skipped when there is no host; the keyword is read from the search box on every call,
        // load-more included.
        if (searchActivity != null) {
            keyWord = searchActivity.getEditSearch().getText().toString();
            typeAdapter.setSearchText(keyWord);
            if (type == 0) {
                getSupplyDemandData();
            } else if (type == 1) {
                getProductData();
            } else {
                getCaseData();
            }
        }
    }

    /**
     * Called when a loader parses nothing and by onError for later pages; e.g. pageIndex 3 becomes
     * 2, so the next loadMore asks for page 3 again, while 1 stays 1.
     */
    public void setMinPageIndex() {
        // step back one page after a failed load, never below the first page
        pageIndex = Math.max(pageIndex - 1, 1);
    }

    /**
     * Acts only on page 1: clears stale rows and swaps the list back in for the no-data view that
     * onError may have shown.
     */
    public void setPageIndex() {
        if (pageIndex == 1) {
            searchdata.clear();
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }
}
