/*
 * Shows a paged, pull-to-refresh list of cases for the product whose "id" and "name" come in the
 * intent extras. pageIndex and pageSize go into each request built by
 * WebService.getCaseListByProductId. The JSON reply is parsed with Gson and appended to lists,
 * which the adapter shares. Refresh clears the list and restarts at page 1, load-more moves to the
 * next page, and a failed request moves the page back. Tapping a row opens CaseDetailActivity with
 * that row's case id.
 */
package com.velvito.stonemall.brand.act;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.brand.adapter.AppCaseAdapter;
import com.velvito.stonemall.brand.entity.CaseListByProductId;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**推荐案例
 */

public class AppCaseActivity extends AbsSubNewActivity {

    private RecyclerView recyclerView;
    private AppCaseAdapter mAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Shared with the adapter. Pages are appended here and only cleared by refresh.
     */
    private List<CaseListByProductId.RowsBean> lists;
    private String id;
    private String title;

    private int pageSize = 10;

    /**
     * Page numbers start at 1, and refresh resets to 1.
     */
    private int pageIndex = 1;


    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_recommend_case;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        title = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        setTitleText(title);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        lists = new ArrayList<>();
        mAdapter = new AppCaseAdapter(this, lists);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AppCaseAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                Intent intent = new Intent(instance, CaseDetailActivity.class);
                // The position indexes lists directly, so the adapter must show rows in the same
                // order as lists.
                intent.putExtra("id", lists.get(position).getCase_id());
                navigatorTo(CaseDetailActivity.class, intent);
            }
        });
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The list is emptied and redrawn before reloading, so the appended page 1 does
                // not duplicate older rows.
                lists.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                getCaseListByProductId();
                // finishRefresh is called straight after the request is issued, not from the
                // response callback.
                pullToRefreshLayout.finishRefresh();
            }

            @Override
            public void loadMore() {
                // Example: after pages 1 and 2 are loaded, load-more sets pageIndex to 3. If that
                // request fails, showError sets it back to 2 so the next load-more asks for page 3
                // again.
                pageIndex++;
                getCaseListByProductId();
                pullToRefreshLayout.finishLoadMore();
            }
        });
        getCaseListByProductId();
    }

    private void getCaseListByProductId() {
        String url = WebService.getCaseListByProductId(id, pageIndex, pageSize);
        // A fresh presenter is created for each request, with caseListView as the callback that
        // receives the raw response text.
        mPresenter = new CommonPresenterImpl<>(caseListView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView caseListView = new CommonView<String>() {
        @Override
        public void getDataList(String dataList) {
            CaseListByProductId caseListByProductId = Config.gson.fromJson(dataList, CaseListByProductId.class);
            // Rows are appended rather than replacing the list, which is why refresh clears the
            // list first.
            lists.addAll(caseListByProductId.getRows());
            mAdapter.setData(lists);
        }

        @Override
        public void showError(Object errorString) {
            // Rolling back only above 1 keeps the page number from dropping below 1 when a
            // first-page request fails.
            if (pageIndex > 1) {
                pageIndex--;
            }
            Toast.makeText(AppCaseActivity.this, String.valueOf(errorString), Toast.LENGTH_SHORT).show();
        }
    };
}
