/*
 * Shows one company's records as a paged list with pull-to-refresh and load-more: products when
 * type is 1, cases for any other type. newInstance packs the arguments, onCreate reads them back,
 * onCreateView builds the list inside a header/footer wrapper adapter, and onViewCreated starts
 * the first request. request picks the product or case fetch by type, and both fetches share
 * pageIndex and searchdata. A page-1 response replaces the rows and later pages append to them.
 * The reported total decides whether load-more stays on or the "all loaded" footer appears, and
 * failed pages roll pageIndex back so the same page is asked for again.
 */
package com.velvito.stonetmall.main.act;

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

import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.brand.entity.SearchBrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.iview.NoBottomDividerItem;
import com.velvito.stonetmall.main.adapter.SearchTypeAdapter;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.SearchCaseEntity;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CompanyMoreListFragment extends Fragment implements OnItemClickListener, OnSupplyDemandItemClickListener, BaseRefreshListener {
    private static final String ARG_TYPE = "type";
    /**
     * Chooses both the endpoint and the entity class used for casts: 1 means products, any other
     * value means cases.
     */
    private int type;
    private static final String ARG_COMPANY_ID = "companyId";
    private static final String ARG_QUERY = "query";
    private static final String ARG_EXCLUDE_ID = "excludeId";
    private String companyId,query,excludeId;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Raw list holding SearchBrandEntity rows or SearchCaseEntity rows, depending on type, and
     * never both, because type does not change after onCreate.
     */
    private List searchdata;
    private SearchTypeAdapter typeAdapter;
    private CommonPresenterImpl mPresenter;
    /**
     * 1-based page number. loadMore raises it before the request and the failure paths lower it
     * again.
     */
    private int pageIndex = 1;
    private PullToRefreshLayout pullToRefreshLayout;
    private RelativeLayout noDataView;
    private TextView tvMessage;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private View footerView; //加载完毕显示的VIEW

    public CompanyMoreListFragment() {
        // Required empty public constructor
    }

    public static CompanyMoreListFragment newInstance(int type,String companyId, String queryStr,String excludeId) {
        CompanyMoreListFragment fragment = new CompanyMoreListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_COMPANY_ID, companyId);
        args.putString(ARG_QUERY, queryStr);
        args.putString(ARG_EXCLUDE_ID, excludeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing type argument falls back to 1, so the fragment lists products.
            type = getArguments().getInt(ARG_TYPE, 1);
            companyId= getArguments().getString(ARG_COMPANY_ID);
            query= getArguments().getString(ARG_QUERY);
            excludeId=getArguments().getString(ARG_EXCLUDE_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused if the view is created again, but the list, the
        // adapter and the footer below are rebuilt every time.
        if (rootView==null){
            rootView = inflater.inflate(R.layout.fragment_search_item_type, container, false);
        }
        pullToRefreshLayout = rootView.findViewById(R.id.pull_to_refresh_searchitem);
        pullToRefreshLayout.setRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.rl_search_item);
        // Fresh row list for this view. The adapter below is built over it, and both fetch
        // callbacks add to it before calling notifyDataSetChanged.
        searchdata = new ArrayList();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        NoBottomDividerItem dividerItem = new NoBottomDividerItem(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItem);
        noDataView=rootView.findViewById(R.id.searchWhenNoDataView);
        tvMessage=rootView.findViewById(R.id.tv_message);
        footerView=inflater.inflate(R.layout.item_footer_load_all,container,false);
        typeAdapter = new SearchTypeAdapter(getActivity(), searchdata, 5);
        typeAdapter.setSearchText(query);
        // The RecyclerView gets this wrapper rather than typeAdapter, so that the footer can be
        // added or removed without touching the rows.
        mHeaderAndFooterRecyclerViewAdapter=new HeaderAndFooterRecyclerViewAdapter(typeAdapter);
        pullToRefreshLayout.setCanLoadMore(true);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        typeAdapter.setOnItemClickListener(this);
        typeAdapter.setOnSupplyDemandItemClickListener(this);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load, using whatever pageIndex currently holds (1 for a new fragment).
        request();
    }
    /**
     * Swaps the list for a message. Tapping the message repeats request with the current
     * pageIndex, which is 1 when onError routes here.
     */
    private void noDataView(String message){
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        tvMessage.setText(message);
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
    }
    /**
     * A failure on the first page has no rows to keep, so it shows the retry view. A failure on a
     * later page keeps the rows, rolls pageIndex back one and shows a toast.
     */
    private void onError(){
        onPullFinish();
        if (pageIndex==1){
            noDataView("请求失败,点击重试");
        }else {
            setMinPageIndex();
            StringUtil.showToast("请求失败,请重试");
        }
    }
    private void addFooterView() {
        // isAddFoot guards against adding the same footer view twice when several complete pages
        // arrive.
        if (!mHeaderAndFooterRecyclerViewAdapter.isAddFoot) {
            mHeaderAndFooterRecyclerViewAdapter.addFooterView(footerView);
        }
    }

    private void removeFooterView() {
        if (mHeaderAndFooterRecyclerViewAdapter.isAddFoot) {
            mHeaderAndFooterRecyclerViewAdapter.removeFooterView(footerView);
        }
    }

    /**
     * Rows are not cleared here; setPageIndex clears them only once the page-1 response arrives,
     * so old rows stay visible during the refresh.
     */
    @Override
    public void refresh() {
        pageIndex=1;
        pullToRefreshLayout.setCanLoadMore(true);
        removeFooterView();
        request();
    }

    @Override
    public void loadMore() {
        // Example: on page 2 this requests page 3; if that fails, setMinPageIndex brings it back
        // to 2, so the next pull asks for page 3 again.
        pageIndex+=1;
        request();
    }

    /**
     * Both indicators are stopped because the callback does not know whether a refresh or a
     * load-more started the request.
     */
    public void onPullFinish() {
        pullToRefreshLayout.finishRefresh();
        pullToRefreshLayout.finishLoadMore();
    }
    public void request(){
        if (type==1){
            getProductData();
        }else {
            getCaseData();
        }
    }
    /**
     * 获取商家产品
     */
    private void getProductData() {
        // Asks for 10 rows per page of the given page number, filtered by company, query and
        // excluded id.
        final String constructionUrl = WebService.getCompanyMoreProductListByQuery(companyId, query, excludeId, pageIndex, 10);
        mPresenter = new CommonPresenterImpl(new CommonView<String>() {
            @Override
            public void showError(Object tag) {
                String result=tag!=null?tag.toString():"";
                // An error whose text contains "-44" stops the indicators, takes pageIndex back
                // one and opens the login screen instead of the usual error handling.
                if (result.contains("-44")) {
                    onPullFinish();
                    pageIndex -= 1;
                    StringUtil.showToast("请登录后查看更多");
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    startActivity(intent);
                }else {
                    onError();
                }
            }

            @Override
            public void getDataList(String result) {
                onPullFinish();
                // The parse result is cast to the generic page type; a null result falls to the
                // else branch and counts as a failed page.
                BasePageResponse<List<SearchBrandEntity>> searchPageResult = (BasePageResponse<List<SearchBrandEntity>>) GsonUtils.getMutileBean(result,
                        new TypeToken<BasePageResponse<List<SearchBrandEntity>>>() {
                        }.getType());
                if (searchPageResult != null) {
                    List<SearchBrandEntity> brandlist = searchPageResult.getRows();
                    // On page 1 this empties the list before the new rows are added, so a refresh
                    // replaces the rows instead of adding to them.
                    setPageIndex();
                    searchdata.addAll(brandlist);
                    typeAdapter.notifyDataSetChanged();
                    // Example with total 25: after page 1 there are 10 rows, fewer than 25, so
                    // load-more stays on; after page 3 there are 25 rows, so load-more is turned
                    // off and the footer is shown. With total 0 neither branch runs.
                    if (searchdata.size() < searchPageResult.getTotal()) {
                        pullToRefreshLayout.setCanLoadMore(true);
                        removeFooterView();
                    } else if (searchPageResult.getTotal() != 0) {
                        pullToRefreshLayout.setCanLoadMore(false);
                        addFooterView();
                    }
                } else {
                    // Rolls back the page number, but never below 1.
                    setMinPageIndex();
                }
            }
        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(constructionUrl);
    }

    /*
     * 获取商家案例
     */
    private void getCaseData() {
        // Same flow as getProductData, but for cases: the case endpoint, the same page size and
        // SearchCaseEntity rows.
        final String queryUrl = WebService.getCompanyMoreCaseListByQuery(companyId, query, excludeId,pageIndex, 10);
        mPresenter = new CommonPresenterImpl(new CommonView<String>() {
            @Override
            public void showError(Object tag) {
                String result=tag!=null?tag.toString():"";
                // Same "-44" handling as the product fetch: stop the indicators, step pageIndex
                // back and open the login screen.
                if (result.contains("-44")) {
                    onPullFinish();
                    pageIndex -= 1;
                    StringUtil.showToast("请登录后查看更多");
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    onError();
                }
            }

            @Override
            public void getDataList(String result) {
                onPullFinish();
                BasePageResponse<List<SearchCaseEntity>> searchPageResult = (BasePageResponse<List<SearchCaseEntity>>) GsonUtils.getMutileBean(result,
                        new TypeToken<BasePageResponse<List<SearchCaseEntity>>>() {
                        }.getType());
                // Same paging rules as for products: page 1 replaces the rows, later pages append,
                // and the total decides between load-more and the footer.
                if (searchPageResult != null) {
                    List<SearchCaseEntity> caselist = searchPageResult.getRows();
                    setPageIndex();
                    searchdata.addAll(caselist);
                    typeAdapter.notifyDataSetChanged();
                    if (searchdata.size() < searchPageResult.getTotal()) {
                        pullToRefreshLayout.setCanLoadMore(true);
                        removeFooterView();
                    } else if (searchPageResult.getTotal() != 0) {
                        pullToRefreshLayout.setCanLoadMore(false);
                        addFooterView();
                    }
                } else {
                    setMinPageIndex();
                }
            }
        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(queryUrl);
    }

    @Override
    public void onRelatedContentTextClick(int itemPosition, int position) {

    }

    @Override
    public void onContentPicClick(List<Images> datas, int position) {
        // Skips the call if the fragment is detached or there are no images, so the dialog is
        // never opened with an empty list.
        if (getActivity()!=null){
            if (datas==null||datas.isEmpty()){
                return;
            }
            // The dialog is shown through the child fragment manager, which ties its lifetime to
            // this fragment.
            ImagesDialog.newInstance(getActivity(),datas,position,true).show(getChildFragmentManager(),"ImagesDialog");
        }
    }

    @Override
    public void onCommentClick(int position, int type) {

    }

    @Override
    public void onHeadPicClick(int position) {

    }

    @Override
    public void onContact(int position) {

    }

    @Override
    public void onSingleAdImageClick(int position) {

    }

    @Override
    public void onRelatedImageTextClick(int position) {

    }

    @Override
    public void onViewMoreClick(int position) {

    }

    @Override
    public void onWholeClick(int position) {

    }

    /**
     * position indexes searchdata directly, and the cast relies on type matching the entity class
     * that was loaded.
     */
    @Override
    public void onItemClick(int position) {
        if (type==1) {
            SearchBrandEntity bean = (SearchBrandEntity) searchdata.get(position);
            IntentUtil.toProductDetailActivity(getActivity(),bean.getProductId());
        }else {
            SearchCaseEntity bean = (SearchCaseEntity) searchdata.get(position);
            IntentUtil.toCaseDetailActivity(getActivity(),bean.getCase_id());
        }

    }
    /**
     * Runs before each successful page is added, but only does work on page 1: it clears the old
     * rows and swaps the no-data view back for the list.
     */
    public void setPageIndex() {
        if (pageIndex==1){
        searchdata.clear();
        recyclerView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }
    }

    public void setMinPageIndex() {
        // Example: 3 becomes 2, while 1 stays 1, so a failed first page is requested again as page
        // 1.
        pageIndex=Math.max(pageIndex - 1, 1);

    }
}
