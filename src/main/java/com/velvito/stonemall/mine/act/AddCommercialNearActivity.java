/*
 * Shows a pull-to-refresh, endlessly scrolling list of companies requested by the device's
 * latitude and longitude, and lets the user open a company's details or add it after confirming in
 * a dialog. onCreate creates dataList, builds the views, wires the listeners and requests page 1.
 * nearCompanyCallback parses each page and appends its rows to dataList, which the adapter shares,
 * so notifyDataSetChanged shows them. Scrolling to the end raises pageIndex while fewer rows are
 * loaded than the server total, and a refresh or a successful add sets pageIndex back to 1 so the
 * next response replaces the list. Every request builds a new presenter in mPresenter, bound to
 * the callback that handles its reply.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.utils.VerticalSwipeRefreshLayout;
import com.velvito.stonemall.mine.adapter.RecycleViewRemoveMarkCommercialAdapter;
import com.velvito.stonemall.mine.entity.AddCommercialNearEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.LoadingFooter;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewStateUtils;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddCommercialNearActivity extends BaseDotActivity implements SwipeRefreshLayout.OnRefreshListener{

    private RelativeLayout mTitleLayout;
    private TextView noSendBtn;
    private ImageButton mBack;
    private ImageButton mNavDelete;
    private TextView noDataText;
    private ImageView noDataImg;
    private RelativeLayout mSearchCenterLayout;
    private TextView mTvCancle;
    private VerticalSwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerview;
    private RecycleViewRemoveMarkCommercialAdapter mCommercialAdapter;
    private TextView mTvNodata;
    /**
     * 1-based page number sent with each list request; a page-1 response replaces dataList, and
     * any other page appends to it.
     */
    private int pageIndex = 1;
    private View noDataView;
    private List<AddCommercialNearEntity> dataList;
    /**
     * Number of rows held in dataList after the last non-empty response; onLoadNextPage compares
     * it with TOTAL_COUNTER to decide whether another page exists.
     */
    private int mCurrentCounter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    /**
     * Page size, sent as the row count of each request and passed to the footer state calls.
     */
    private int REQUEST_COUNT = 15;
    private int TOTAL_COUNTER; // 服务器端一共多少条数据

    private String sort_name = "company_level|company_name_full_pinyin";
    private String sort_other = "DESC|ASC";
    private String service = "";
    private String area = "";
    private String keyWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_commercial_near);
        // dataList must exist before initView, which hands it to the adapter, and initView must
        // run before initListener, which sets listeners on that adapter.
        dataList = new ArrayList<>();
        initView();
        initListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //搜索对应的公司
        mSearchCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCommercialNearActivity.this,AddCommercialActivity.class);
                navigatorTo(AddCommercialActivity.class,intent);

            }
        });

        mCommercialAdapter.setOnItemClickListener(new RecycleViewRemoveMarkCommercialAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(AddCommercialNearActivity.this,NewCompDetailsActivity.class);
                intent.putExtra("compId", dataList.get(position).getCompany_id());
                intent.putExtra("compName",dataList.get(position).getCompany_name());
                navigatorTo(NewCompDetailsActivity.class, intent);
            }
        });

        mCommercialAdapter.setOnAddClickListener(new RecycleViewRemoveMarkCommercialAdapter.onAddClickListener() {
            @Override
            public void onAddClickListener(View view, int position) {
                AlertDialog alertDialog = new AlertDialog(AddCommercialNearActivity.this);
                alertDialog.setMessage("是否添加" + dataList.get(position).getCompany_name());
                alertDialog.setButton2("添加", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String compId = dataList.get(position).getCompany_id();
                        String url = WebService.addMyStoneMarketCompany(compId);
                        // A fresh presenter bound to addCompanyCallback replaces mPresenter, so
                        // this reply goes to the add handlers rather than the list handlers.
                        mPresenter = new CommonPresenterImpl(addCompanyCallback, new String(), MyApp.BACK_STRING);
                        mPresenter.getUrlData(url);
                    }
                });

                alertDialog.show();
            }
        });

    }

    public CommonView addCompanyCallback = new CommonView<String>(){
        public void showError(Object error) {
            StringUtil.showToast("添加失败:" + error.toString());
        }
        @Override
        public void getDataList(String data) {
            StringUtil.showToast("添加成功");
            // Going back to page 1 makes the reload clear dataList and show the list from the
            // start; the event lets any EventBus subscriber for EVENT_SEND_MARK_COMP_LIST_CHANGE
            // refresh its own view.
            pageIndex = 1;
            // 数据重新加载
            initData();
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_SEND_MARK_COMP_LIST_CHANGE));
        }
    };

    private void initData() {
        // Requests page pageIndex of REQUEST_COUNT rows around the location held by locationSvc;
        // the reply goes to nearCompanyCallback.
        String url = WebService.getMyStoneMarketNearByCompanyListByLocation(locationSvc.getLatitude(), locationSvc.getLongitude(), REQUEST_COUNT, pageIndex);
        mPresenter = new CommonPresenterImpl(nearCompanyCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView nearCompanyCallback = new CommonView<String>() {
        public void showError(Object error) {
            StringUtil.showToast(getResources().getString(R.string.comp) + error.toString());
            // Only a failed load-more is rolled back; a failed first page or refresh leaves
            // pageIndex and the list as they were.
            if (RecyclerViewStateUtils.getFooterViewState(mRecyclerview) == LoadingFooter.State.Loading) {
                // The failed page is requested again on the next scroll to the end.
                pageIndex--;
                RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
            }
        }

        @Override
        public void getDataList(String data) {
            // Page 1 comes from the first load, a pull-to-refresh or a reload after an add, so old
            // rows are dropped; higher pages append.
            if (pageIndex == 1) {
                dataList.clear();
            }
            BasePageResponse<List<AddCommercialNearEntity>> baseList = (BasePageResponse<List<AddCommercialNearEntity>>) GsonUtils.getMutileBean(data,
                    new TypeToken<BasePageResponse<List<AddCommercialNearEntity>>>() {
                    }.getType());

            dataList.addAll(baseList.getRows());
            // The list is empty only when no page has returned rows since the last page-1 load; an
            // empty later page leaves the list visible. In the empty branch TOTAL_COUNTER and
            // mCurrentCounter keep their old values.
            if (dataList.size() != 0) {
                mRecyclerview.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);

                TOTAL_COUNTER = baseList.getTotal();
                mCurrentCounter = dataList.size();
                mCommercialAdapter.notifyDataSetChanged();

                // Setting the footer back to Normal lets onLoadNextPage request another page,
                // since it returns early while the state is Loading.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
            } else {
                mRecyclerview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);

            }


        }

    };

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerview);
            // Ignores end-of-list events while a page is still loading, so pageIndex is not raised
            // twice for one request.
            if (state == LoadingFooter.State.Loading) {
                return;
            }

            // Example with TOTAL_COUNTER 40: after page 1 the count is 15, page 2 brings it to 30
            // and page 3 to 40; 40 is not below 40, so the footer switches to TheEnd and no page 4
            // is requested.
            if (mCurrentCounter < TOTAL_COUNTER) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(AddCommercialNearActivity.this, mRecyclerview, REQUEST_COUNT,
                        LoadingFooter.State.Loading, null);
                // pageIndex is raised before initData reads it; showError lowers it again if this
                // request fails.
                pageIndex++;
                initData();

            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(AddCommercialNearActivity.this, mRecyclerview, REQUEST_COUNT,
                        LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * 初始化列表
     */
    private void initView() {
        noDataView = findViewById(R.id.include);
        noDataImg = (ImageView) findViewById(R.id.iv_no_data_img);
        noDataText = (TextView) findViewById(R.id.tv_no_data_text);
        noSendBtn = (TextView) findViewById(R.id.tv_send_button);
        noDataText.setText("无搜索相关企业");
        noSendBtn.setVisibility(View.GONE);

        mBack = (ImageButton) findViewById(R.id.back);
        mNavDelete = (ImageButton) findViewById(R.id.nav_delete);
        mSearchCenterLayout = (RelativeLayout) findViewById(R.id.search_center_layout);
        mTvCancle = (TextView) findViewById(R.id.tv_cancle);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mTvNodata = (TextView) findViewById(R.id.tv_nodata);
        mSwipeLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(this);
        // The spinner scales in and travels from offset -20 to 100.
        mSwipeLayout.setProgressViewOffset(true, -20, 100);
        mSwipeLayout.setColorSchemeResources(R.color.black_3333333,
                R.color.black_3333333, R.color.white, R.color.white);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.addItemDecoration(new ListNoLineItemDecoration(this,
                LinearLayoutManager.VERTICAL, getResources().getColor(R.color.white), 0));
        mRecyclerview.addOnScrollListener(mOnScrollListener);

        // The adapter is given dataList itself, so rows added by the callbacks appear after
        // notifyDataSetChanged; the wrapper, not the inner adapter, is set on the RecyclerView so
        // the loading footer can be shown below the rows.
        mCommercialAdapter = new RecycleViewRemoveMarkCommercialAdapter(this, dataList, "1");
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mCommercialAdapter);
        mRecyclerview.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

    }

    /**
     * Title bar with no search text: back button shown, delete and cancel hidden; editHasContant
     * shows the opposite set.
     */
    private void editNoContantDel() {
        mNavDelete.setVisibility(View.GONE);
        mBack.setVisibility(View.VISIBLE);
        mTvCancle.setVisibility(View.GONE);
    }

    private void editHasContant(Editable editable) {
        mNavDelete.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.GONE);
        mTvCancle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // The reload starts after a one-second delay, and the spinner is hidden as soon as the
        // request is sent, not when its response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                // 数据重新加载
                initData();
                mSwipeLayout.setRefreshing(false); // 不显示下拉刷新的进度条
            }
        }, 1000);
    }
}
