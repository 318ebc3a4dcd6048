/*
 * Shows a footprint list in a RecyclerView inside a PullToRefreshLayout, fetched from
 * WebService.getMyFootPrintList at 15 items per page. initMyBrowse builds the request for the
 * current pageIndex. browseCallback appends each non-empty page to datas, the list the adapter
 * shares. Pull-to-refresh empties datas and restarts at page 1. Load-more advances pageIndex, and
 * a failed request steps it back so the same page is requested again.
 */
package com.velvito.stonemall.mine.act;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.adapter.BrowseRecycleAdapter;
import com.velvito.stonemall.mine.entity.MyBrowseEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class MyBrowseActivity extends AbsSubNewActivity{
    private RecyclerView mBrowseRecycle;
    private LinearLayoutManager linearLayoutManager;
    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_mybrowse;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.my_browse));
        initMyBrowse();
        initView();
    }

    /**
     * This is the list the adapter was built with; rows are only added or cleared in place,
     * followed by an adapter notification.
     */
    private List<MyBrowseEntity.RowsBean> datas;
    public void initView(){
        datas = new ArrayList<>();
        mBrowseRecycle = (RecyclerView) findViewById(R.id.browse_recycleview);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh);
        browseRecycleAdapter = new BrowseRecycleAdapter(datas,MyBrowseActivity.this);
        linearLayoutManager = new LinearLayoutManager(this);
        mBrowseRecycle.setLayoutManager(linearLayoutManager);
        mBrowseRecycle.setAdapter(browseRecycleAdapter);
        browseRecycleAdapter.setOnItemClickListener(new BrowseRecycleAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {

            }
        });
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                //开始刷新
                datas.clear();
                browseRecycleAdapter.notifyDataSetChanged();
                pageIndex=1;
                initMyBrowse();
            }

            @Override
            public void loadMore() {
                //上拉加载
                KLog.e("-----------上拉加载---------");
                pageIndex++;
                setIsLoadingAnim(true);
                initMyBrowse();
                // finishLoadMore runs as soon as the request is sent, and the callback calls it
                // again when the response arrives.
                pullToRefreshLayout.finishLoadMore();
            }

        });
    }

    private PullToRefreshLayout pullToRefreshLayout;
    private BrowseRecycleAdapter browseRecycleAdapter;
    private int pageIndex = 1;
    /**
     * Rows requested per page, passed with pageIndex in each request URL.
     */
    private int pageSize = 15;

    public void initMyBrowse(){
        //接口
        String url = WebService.getMyFootPrintList(pageIndex ,pageSize);
        mPresenter = new CommonPresenterImpl(browseCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);

    }

    public CommonView browseCallback = new CommonView<String>() {

        @Override
        public void getDataList(String model) {
            // Both indicators are stopped on every response, whether it came from refresh or
            // load-more.
            pullToRefreshLayout.finishLoadMore();
            pullToRefreshLayout.finishRefresh();
            setIsLoadingAnim(false);
            com.velvito.stonemall.mine.entity.MyBrowseEntity browseEntity = Config.gson.fromJson(model, com.velvito.stonemall.mine.entity.MyBrowseEntity.class);
            // An empty page leaves datas and pageIndex as they are and shows a toast, so the next
            // load-more asks for the following page number.
            if(browseEntity.getRows() == null || browseEntity.getRows().size() == 0){
                Config.Toast("无更多数据");
                return;
            }else {
                datas.addAll(browseEntity.getRows());
                browseRecycleAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showError(Object msg) {
            pullToRefreshLayout.finishLoadMore();
            pullToRefreshLayout.finishRefresh();
            // Example: if loading page 3 fails, pageIndex drops back to 2 and the next load-more
            // requests page 3 again; pageIndex never goes below 1.
            if (pageIndex > 1) {
                pageIndex--;
            }
            setIsLoadingAnim(false);
            StringUtil.showToast( msg.toString());
        }
    };
}
