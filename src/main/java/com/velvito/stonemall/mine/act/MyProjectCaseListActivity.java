/*
 * Shows a list of the user's project cases in an ItemRemoveRecyclerView whose adapter is wrapped
 * by a HeaderAndFooterRecyclerViewAdapter, so the list can carry a loading footer. onCreate
 * inflates the layout, then initView creates the empty backing list, builds the adapter chain and
 * wires the back button, and only after that initLoadingFragment looks up the loading fragment and
 * hides its animation. The same mProjectCaseList instance is passed to the inner adapter, and the
 * scroll listener consults the footer state before any next-page work.
 */
package com.velvito.stonemall.mine.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvito.stonemall.mine.adapter.RecycleViewRemoveProjectCaseAdapter;
import com.velvito.stonemall.mine.entity.MyCaseListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.iview.ItemRemoveRecyclerView;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.LoadingFooter;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewStateUtils;
import com.hyphenate.util.DensityUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyProjectCaseListActivity extends BaseDotActivity implements SwipeRefreshLayout.OnRefreshListener {
    private int REQUEST_COUNT = 15;// 每次需要请求的数据
    private ItemRemoveRecyclerView mRecyclerView;
    private RecycleViewRemoveProjectCaseAdapter mAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private LoadingFragment loadingFragment;
    private List<MyCaseListEntity> mProjectCaseList;
    private View noDataView;


    /**
     * Must run after setContentView, because the fragment is found by its container id;
     * setIsLoadingAnim dereferences loadingFragment, so calling it before this method has run
     * would throw a NullPointerException.
     */
    private void initLoadingFragment() {
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    /**
     * Needs the content view already set, since every view here is found by id; the list object is
     * created first so the adapter is built around it.
     */
    private void initView() {
        mProjectCaseList = new ArrayList<MyCaseListEntity>();
        noDataView = findViewById(R.id.include);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
        ImageView iv_right_go = (ImageView) findViewById(R.id.iv_right_go);
        mRecyclerView = (ItemRemoveRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new ListNoLineItemDecoration(this, 1, getResources().getColor(R.color.white), 0));
        // Hands the localized edit and delete labels to the list view for its item actions.
        mRecyclerView.setText(getString(R.string.edit), getString(R.string.del));
        //监听接口
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mAdapter = new RecycleViewRemoveProjectCaseAdapter(this, mProjectCaseList);
        // The wrapper, not mAdapter, is what the RecyclerView gets, which lets
        // RecyclerViewStateUtils read the footer state later.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new ListNoLineItemDecoration(this, 1, getResources().getColor(R.color.white), 0));
        // Converts 61 dp to pixels for the current screen density, e.g. about 122 px at density
        // 2.0; both sides use the same value.
        int width = DensityUtil.dip2px(this, 61);
        int height = DensityUtil.dip2px(this, 61);

        mRecyclerView.setWidth(width, height);
        mRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
            }

            @Override
            public void onDeleteClick(int position) {
            }

            @Override
            public void onEditClick(int position) {
            }

            @Override
            public void onFinish(int position) {
            }
        });
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        tv_title.setText(getString(R.string.my_case));
        iv_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyProjectCaseListActivity.this.finish();
            }

        });
        iv_right_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Runs when scrolling reaches the end of the list; if the footer already reports Loading it
     * returns at once, so a second page load cannot start while one is under way.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading) {
                return;
            }
        }
    };

    /**
     * Order matters: the layout must be set before initView looks views up, and initView before
     * initLoadingFragment, which hides the loading animation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project_case);
        initView();
        initLoadingFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置正在加载
     *
     * @param b
     */
    public void setIsLoadingAnim(boolean b) {
        if (b) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    @Override
    public void onRefresh() {

    }


}
