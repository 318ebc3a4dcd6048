/*
 * Shows search results in a two-column grid inside the host search activity. Type 0 shows stone
 * listings and any other type shows finished products, paged with pull to refresh and load more.
 * Each request reads the keyword from the activity's search box, and one of two loaders fetches
 * the current page. On page 1 the list shared with the adapter is cleared before new rows are
 * added, while later pages are appended. The page number moves forward in loadMore and steps back
 * on empty or failed responses, and a full-width footer is added once no further page is expected.
 */
package com.velvito.stonetmall.main.act;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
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
import com.velvito.stonetmall.main.adapter.SearchTypeAdapter;
import com.velvito.stonetmall.main.utils.GridDividerDecoration;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the pull-to-refresh listener and as the adapter's item-click listener; both are
 * registered at the end of onCreateView.
 */
public class SearchGridFragment extends Fragment  implements BaseRefreshListener, OnItemClickListener {
    private RecyclerView recyclerView;

    private View rootView;
    private TextView tvMessage;

    private RelativeLayout noDataView;
    private SearchMainNewActivity searchActivity;
    /**
     * Holds SearchStoneEntity or FinishedProductEntity rows depending on type. The same instance
     * is handed to SearchTypeAdapter, so changing it and calling notifyDataSetChanged is how the
     * grid updates.
     */
    private List searchdata;
    private UrlPresenter mPresenter;
    /**
     * One-based page number; page 1 means the success handlers replace the list instead of
     * appending to it.
     */
    private int pageIndex = 1;
    private String keyWord;
    /**
     * Footer view taken from the activity and shown below the grid when the last page has been
     * reached.
     */
    private View layoutBottom;

    private SearchTypeAdapter typeAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    private int type;//0是石材类型，其他是成品类型
    private String urlStone;
    private PullToRefreshLayout pullToRefreshLayout;

    public SearchGridFragment() {
    }

    /**
     * Only type is put in the arguments bundle, so it is still there when the system recreates the
     * fragment through the no-argument constructor; onCreateView reads it back.
     */
    public SearchGridFragment(int type, boolean flag) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void refresh() {
        // Returning to page 1 makes the next successful response clear the list. Removing the end
        // footer and re-enabling load more undoes what the previous last page set.
        pageIndex = 1;
        removeFoot();
        searchActivity.setIsLoadingAnim(true);
        pullToRefreshLayout.setCanLoadMore(true);
        request();
    }

    @Override
    public void loadMore() {
        searchActivity.setIsLoadingAnim(true);
        // The page is advanced before the request; an empty or failed response moves it back
        // through setMinPageIndex.
        pageIndex++;
        request();
    }

    public void removeFoot(){
        // Removal is attempted only when the adapter reports the footer as added.
        if (mHeaderAndFooterRecyclerViewAdapter.isAddFoot)
            mHeaderAndFooterRecyclerViewAdapter.removeFooterView(layoutBottom);
    }

    public void request(){
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The keyword is read fresh on every request, so refresh, load more and retry all use what
        // is currently typed; the adapter is given the same text.
        keyWord = searchActivity.getEditSearch().getText().toString();
        typeAdapter.setSearchText(keyWord);
        if (type == 0){
            getStoneDataNew();
        }else{
            getFinishedProductData();
        }
    }

    private void getFinishedProductData() {
        // Asks for page pageIndex with 10 rows per page; the last two arguments are passed as
        // empty strings.
        RxRequest.getFinishedStoneList(pageIndex, 10, keyWord, "", "",
                new RxCB<BasePageResponse<ArrayList<FinishedProductEntity>>>() {
                    @Override
                    public void onSucceed(BasePageResponse<ArrayList<FinishedProductEntity>> data) {
                        // The indicators are stopped first so they end whatever the response
                        // holds.
                        onPullFinish();
                        if (data != null && data.getRows() != null){
                            setPageIndex();
                            searchdata.addAll(data.getRows());
                            typeAdapter.notifyDataSetChanged();
                            // A short page marks the end. With 23 results, pages hold 10, 10 and
                            // 3, and the 3-row page turns off load more and adds the footer. With
                            // exactly 20, the footer only appears after an empty third page.
                            if (data.getRows().size() < 10){
                                pullToRefreshLayout.setCanLoadMore(false);
                                mHeaderAndFooterRecyclerViewAdapter.addFooterView(layoutBottom);
                            }
                        }else{
                            // With no rows, the page steps back and the list is left untouched.
                            setMinPageIndex();
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        onError();
                    }
                });
    }

    private void getStoneDataNew() {
        // Every stone request, load more included, posts the keyword on the default EventBus under
        // SEARCH_STONE.
        EventBus.getDefault().post(new EventMsg(Contents.SEARCH_STONE, keyWord));
        // The URL carries the URL-encoded keyword, three empty encoded values and the page index;
        // no page size is passed here.
        String urlStone = WebService.getStoneList(
                URLEncoder.encode(keyWord),
                URLEncoder.encode(""),
                URLEncoder.encode(""),
                URLEncoder.encode(""),
                pageIndex);
        // A new presenter is built per request. It delivers the raw response string, which is
        // parsed here with Gson into a page of SearchStoneEntity.
        mPresenter = new CommonPresenterImpl<>(new CommonView<String>() {
            @Override
            public void getDataList(String data) {
                // Any exception in parsing or in updating the list, such as a response whose rows
                // are null, is handled like a network failure through onError.
                try {
                    onPullFinish();
                    BasePageResponse<List<SearchStoneEntity>> mutileBean = (BasePageResponse<List<SearchStoneEntity>>) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<SearchStoneEntity>>>() {
                    }.getType());
                    if (mutileBean != null){
                        setPageIndex();
                        searchdata.addAll(mutileBean.getRows());
                        typeAdapter.notifyDataSetChanged();
                        // The end is judged by total rather than by page size. A total of 40 keeps
                        // load more on, and a total of 12 turns it off and adds the footer. A
                        // total of 0 with no rows changes neither.
                        if (mutileBean.getRows().size() != 0 && 15 < mutileBean.getTotal()) {
                            pullToRefreshLayout.setCanLoadMore(true);
                        } else {
                            if (mutileBean.getTotal() != 0) {
                                pullToRefreshLayout.setCanLoadMore(false);
                                mHeaderAndFooterRecyclerViewAdapter.addFooterView(layoutBottom);
                            }
                        }
                    }else{
                        setMinPageIndex();
                    }
                }catch(Exception e){
                    onError();
                }
            }

            @Override
            public void showError(Object errorMsg) {
                onError();
            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(urlStone);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be SearchMainNewActivity; views, the footer and navigation
        // below all go through it.
        searchActivity = (SearchMainNewActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // The root view is inflated once and kept, but everything after this runs on each view
        // creation, building a new list, adapter and decoration.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_search_item_type, container,
                    false);
        }
        pullToRefreshLayout = (PullToRefreshLayout)rootView.findViewById(R.id.pull_to_refresh_searchitem);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_search_item);
        searchdata = new ArrayList();
        // The new list starts again from page 1 with paging on, so no earlier page is missing.
        pageIndex = 1;
        pullToRefreshLayout.setCanLoadMore(true);
        GridLayoutManager layoutManager = new GridLayoutManager(searchActivity,2);
        int widthSpacing = XXPixelUtil.dp2px(searchActivity, 13.0F);
        int heightSpacing = XXPixelUtil.dp2px(searchActivity, 18.0F);
        layoutBottom = searchActivity.getBottomView();
        GridDividerDecoration gridDivider = new GridDividerDecoration(widthSpacing, heightSpacing, 2);
        recyclerView.addItemDecoration(gridDivider);
        typeAdapter = new SearchTypeAdapter(searchActivity,searchdata,2);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(typeAdapter);
        // The footer sits at index searchdata.size(), one past the last item, and spans both
        // columns while added; every other cell takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean getisAddFoot = mHeaderAndFooterRecyclerViewAdapter.getisAddFoot();
                if (position == searchdata.size() && getisAddFoot) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // The grid starts without the footer; the loaders add it when the last page arrives.
        mHeaderAndFooterRecyclerViewAdapter.removeFooterView(layoutBottom);

        noDataView = (RelativeLayout) rootView.findViewById(R.id.searchWhenNoDataView);
        tvMessage = (TextView) rootView.findViewById(R.id.tv_message);

        pullToRefreshLayout.setRefreshListener(this);
        typeAdapter.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * Both the refresh and the load-more indicators are finished, along with the activity's
     * loading animation, since either gesture may have started the request.
     */
    public void onPullFinish() {
        searchActivity.setIsLoadingAnim(false);
        pullToRefreshLayout.finishRefresh();
        pullToRefreshLayout.finishLoadMore();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every time the view is created, page 1 is requested.
        request();
    }

    @Override
    public void onItemClick(int position) {
        if (type == 0){
            // The position indexes searchdata directly, and the cast matches type because only
            // this type's loader fills the list. Any exception while starting the detail screen is
            // swallowed.
            SearchStoneEntity stoneEntity = (SearchStoneEntity) searchdata.get(position);
            saveSearchKey();
            try {
                Intent i = new Intent(searchActivity,
                        NewStoneDetailActivity.class);
                i.putExtra("stoneName", stoneEntity.getStoneName());//下一页传值
                i.putExtra("stoneId", stoneEntity.getStoneId());//下一页传值
                searchActivity.navigatorTo(NewStoneDetailActivity.class, i);
            }catch (Exception e){
            }
        }else{
            FinishedProductEntity productEntity = (FinishedProductEntity) searchdata.get(position);
            saveSearchKey();
            // The finished-product detail screen is opened by the product's id.
            IntentUtil.toFinishedProductDetail(true,searchActivity,productEntity.getFinishedstone_id());
        }
    }

    /**
     * Hides the grid and shows the message. Tapping it reruns request, which after a page-1
     * failure asks for page 1 again.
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

    public void saveSearchKey(){
        // Stores the trimmed keyword under the "main" key in the activity before a detail screen
        // opens.
        searchActivity.saveSearchKey("main",keyWord.trim());
    }

    /**
     * Undoes the increment from loadMore when a response carries no data or the request fails, so
     * the next load asks for the same page again. It never goes below 1, so page 3 drops to 2 and
     * page 1 stays at 1.
     */
    public void setMinPageIndex(){
        pageIndex = Math.max(pageIndex - 1, 1);
    }

    public void setPageIndex(){
        // The page index is left as it is; page 1 clears the old rows. It is only called once a
        // response with data has arrived, so a failed refresh does not empty the list first.
        if (pageIndex == 1){
            searchdata.clear();
        }
    }

    /**
     * A failure on page 1 swaps the grid for a tap-to-retry message. A failure on a later page
     * shows a toast, so the items already loaded stay on screen, and steps the page back.
     */
    private void onError() {
        onPullFinish();
        if (pageIndex == 1)
            noDataView("请求失败,点击重试");
        else
            ToastUtils.showShort("请求失败,请重试");
        setMinPageIndex();
    }
}
