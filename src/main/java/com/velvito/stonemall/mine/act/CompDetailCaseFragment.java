/*
 * Shows one company's project cases as a paged list inside the company details screen, with a
 * no-data panel whose button opens case publishing for the company's own account or otherwise goes
 * back to a main tab. onCreateView reads the compId and compName arguments, builds the list in
 * initUi and fetches page 1 through initData. caseCallback appends each page's rows, records the
 * server total and switches between the list and the no-data panel. Later pages are fetched when
 * the list comes to rest on its last row or when the host calls isScrollLoad; both paths increment
 * pageIndex before fetching.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.adapter.CompDetailCaseAdapter;
import com.velvito.stonemall.comp.entity.CompCaseEntity;
import com.velvito.stonemall.comp.utils.DecoratorViewPager;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.iview.ScrollLinerLayoutManager;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class CompDetailCaseFragment extends Fragment {
    private DecoratorViewPager pager;
    private NewCompDetailsActivity mActivity;
    private String mCompId;
    private String mCompName;
    private RecyclerView mRecyclerView;
    private CompDetailCaseAdapter mAdapter;
    private List<CompCaseEntity> caseList;
    private static final int REQUEST_COUNT = 15;
    /**
     * Number of cases held after the latest response; it is compared with TOTAL_COUNTER to decide
     * whether another page exists.
     */
    private int mCurrentCounter;
    /**
     * Holds the total from this instance's latest response, so each instance compares against its
     * own company's value.
     */
    private int TOTAL_COUNTER;
    /**
     * 1-based page that initData requests next; the callback clears the list only when it equals
     * 1.
     */
    public int pageIndex = 1;
    private View noDataView;
    private ImageView noDataImg;
    private TextView noDataText;
    private TextView noSendBtn;
    /**
     * Set by isScrollLoad before it fetches and cleared by caseCallback on success or error, so
     * repeated visibility calls do not start overlapping requests.
     */
    private boolean isLoading;
    /**
     * Chooses the pager slot for this view: 2 when true, 1 otherwise.
     */
    private Boolean isNewProduct = false;
    public UrlPresenter mPresenter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_comp_detail_case, container, false);
        // The fragment instance can outlive its view, and initUi creates an empty caseList, so
        // paging restarts at page 1 to match.
        pageIndex=1;
        // The cast requires the host to be a NewCompDetailsActivity; any other host throws
        // ClassCastException here.
        mActivity = (NewCompDetailsActivity) getActivity();
        Bundle arguments = getArguments();
        // getArguments() must be non-null, so the fragment has to be created with a Bundle holding
        // compId.
        mCompId = arguments.getString("compId");
        mCompName = arguments.getString("compName");
        // initUi must run before initData because the callback writes into caseList, the adapter
        // and the no-data views created there.
        initUi(rootView);
        initData();

        // The no-argument constructor leaves pager null, so registration happens only for
        // instances built with the pager constructor.
        if(pager!=null){
            if (isNewProduct){
                pager.setObjectForPosition(rootView,2);
            }else{
                pager.setObjectForPosition(rootView,1);
            }
        }

        return rootView;
    }

    public CompDetailCaseFragment(){

    }

    public CompDetailCaseFragment(DecoratorViewPager pager, boolean isNewProduct) {
        this.pager=pager;
        this.isNewProduct = isNewProduct;
    }

    private void  initUi(View v){
        caseList = new ArrayList<>();
        mRecyclerView = v.findViewById(R.id.mRecyclerview);
        mAdapter = new CompDetailCaseAdapter(mActivity, caseList);
        mRecyclerView.setAdapter(mAdapter);
        ScrollLinerLayoutManager layoutManager = new ScrollLinerLayoutManager(mActivity);
        layoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        ListNoLineItemDecoration itemDecoration = new ListNoLineItemDecoration(mActivity,
                DividerItemDecoration.VERTICAL, getResources().getColor(R.color.white), 0);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Requests the next page when scrolling stops on the last row; this path does not touch
        // isLoading.
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        noDataView = v.findViewById(R.id.include);
        noDataImg = v.findViewById(R.id.iv_no_data_img);
        noDataText = v.findViewById(R.id.tv_no_data_text);
        noSendBtn = v.findViewById(R.id.tv_send_button);
        noDataText.setText("暂无内容");
        noSendBtn.setVisibility(View.VISIBLE);
        noSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label set further down from the account check decides the action: the
                // owner's label opens ProjectCaseTypeActivity through the host, any other label
                // calls Config.finishAllToTabIndex.
                if (noSendBtn.getText().equals("去发布")){
                    Intent intent = new Intent(getActivity(), ProjectCaseTypeActivity.class);
                    ((NewCompDetailsActivity) getActivity()).navigatorTo(ProjectCaseTypeActivity.class,intent);
                }else {
                    Config.finishAllToTabIndex(getActivity(),0,2);
                }

            }
        });

        UserInfo account = MyApp.getInstance().getSetting().readAccount();
        // A missing account, or one with no company id, counts as a visitor.
        if(null != account && account.getCompanyId() != null && account.getCompanyId().equals(mCompId)){
            noSendBtn.setText("去发布");
        }else{
            noSendBtn.setText("去精选案例看看");
        }
        setOnItemClickListener();
    }

    /**
     * 请求数据
     *
     */
    public void initData() {
        // The URL carries mCompId and the current pageIndex, so pageIndex must already be advanced
        // before a next-page call.
        String url = WebService.getCompanyCaseList(mCompId,pageIndex);
        mPresenter = new CommonPresenterImpl(caseCallback,new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The cast assumes the layout manager set in initUi is a LinearLayoutManager.
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // 滑到最后一项时加载下一页
                if (lastVisibleItem == (totalItemCount - 1)) {
                    // Example: total 20 with 15 held requests page 2; with 20 of 20 held, the
                    // adapter is only told there is no more data.
                    if (mCurrentCounter < TOTAL_COUNTER) {
                        // loading more
                        mAdapter.hasMoreData = true;
                        pageIndex++;
                        initData();
                    } else {
                        // no more data
                        mAdapter.hasMoreData = false;
                        mAdapter.notifyDataSetChanged();
                    }

                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };

    public CommonView caseCallback = new CommonView<String>(){
        @Override
        public void getDataList(String str) {
            // Parses the page envelope; its rows are then cast to the case list.
            BasePageResponse basePageResponse = (BasePageResponse) GsonUtils.getMutileBean(str,new TypeToken<BasePageResponse<List<CompCaseEntity>>>(){}.getType());
            List<CompCaseEntity> data = (List<CompCaseEntity>) basePageResponse.getRows();
            // Page 1 replaces the list, later pages append: 15 rows on page 1 plus 5 on page 2
            // gives 20.
            if(pageIndex==1){
                caseList.clear();
            }
            caseList.addAll(data);
            KLog.e("LZP","caseData,size"+caseList.size());            isLoading = false;

            if (caseList.size()==0){
                noDataView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
            else {
                noDataView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // Before the first response both counters are 0, so a next-page check sees 0 < 0 and
            // fetches nothing.
            TOTAL_COUNTER = basePageResponse.getTotal();
            mCurrentCounter = caseList.size();
            mAdapter.notifyDataSetChanged();

        }

        @Override
        public void showError(Object error) {
            // On failure the list is left unchanged and pageIndex keeps any increment already
            // made.
            isLoading = false;
        }
    };

    /**
     * Called by the host with the fragment's visibility; when more rows exist it marks loading,
     * advances pageIndex and fetches.
     */
    public void isScrollLoad(boolean isVisibleToUser) {
        if (isVisibleToUser && !isLoading) {
            if (mAdapter != null) {
                isLoading = true;
                if (mCurrentCounter < TOTAL_COUNTER) {
                    // loading more
                    mAdapter.hasMoreData = true;
                    pageIndex++;
                    initData();
                } else {
                    // no more data
                    mAdapter.hasMoreData = false;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                isLoading = false;
            }
        }
    }

    private void setOnItemClickListener() {
        mAdapter.setOnItemClickListener(new CompDetailCaseAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int i) {
                Intent intent = new Intent(mActivity, CaseDetailActivity.class);
                // Position i indexes caseList directly, so adapter rows must keep caseList's
                // order; the case id is passed under the key "id".
                intent.putExtra("id",caseList.get(i).getCase_id());
                mActivity.navigatorTo(CaseDetailActivity.class,intent);
            }
        });

    }
}
