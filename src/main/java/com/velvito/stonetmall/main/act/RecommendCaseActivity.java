/*
 * Shows a pull-to-refresh list of recommended cases. The server returns a raw JSON string, which
 * Gson parses into ChoiceCaseListEntity items. The list and adapter are created once in initUI.
 * Each load then refills that same list, and notifyDataSetChanged updates the view. Tapping a row
 * opens CaseDetailActivity with the case id and records a recommendation click event. Load more
 * only reports that there is no more data.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.main.adapter.RecommendCaseAdapter;
import com.velvito.stonetmall.main.entity.ChoiceCaseListEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RecommendCaseActivity extends AbsSubNewActivity {

    private String title;
    private List<ChoiceCaseListEntity> lists;
    private RecommendCaseAdapter mAdapter;
    private RecyclerView recyclerView;
    private PullToRefreshLayout pullToRefreshLayout;


    private void initTuiJianCase() {
        String url = WebService.getCaseAdList();
        // BACK_STRING hands the raw response text to caseListView, which parses it itself.
        mPresenter = new CommonPresenterImpl<>(caseListView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView caseListView = new CommonView<String>() {
        @Override
        public void getDataList(String s) {
            // The adapter is detached before its rows are cleared; onStop makes the same call.
            mAdapter.onDetachFromWindow();
            lists.clear();
            // The anonymous TypeToken subclass keeps the generic List<ChoiceCaseListEntity> type
            // at runtime, so Gson builds entity objects rather than generic maps.
            List<ChoiceCaseListEntity> featureCaseList = Config.gson.fromJson(s, new TypeToken<List<ChoiceCaseListEntity>>() {
            }.getType());
            // Clearing and then calling addAll refills the same list object, so a refresh replaces
            // the rows instead of appending to them.
            lists.addAll(featureCaseList);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object errorMsg) {

        }
    };

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_recommend_case;
    }

    @Override
    public void initUI() {
        // The title comes from the caller's "name" extra.
        title = getIntent().getStringExtra("name");
        setTitleText(title);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(RecommendCaseActivity.this));
        lists = new ArrayList<>();
        mAdapter = new RecommendCaseAdapter(RecommendCaseActivity.this, lists);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecommendCaseAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent mIntent = new Intent(instance, CaseDetailActivity.class);
                mIntent.putExtra("id", lists.get(position).getCase_id());
                navigatorTo(CaseDetailActivity.class, mIntent);
                // The event carries the case id wrapped by IdWrapper, the case item type, the
                // content detail business id and the more-cases home tab scene, with null in the
                // other two arguments.
                RecUtils.onRecClickEvent(
                        null,
                        IdWrapper.caseId(lists.get(position).getCase_id()),
                        ItemType.AN_LI,
                        null,
                        BizId.CONTENT_DETAIL,
                        Scenes.CASE_MORE_HOME_CASE_TAB
                );
            }
        });
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                initTuiJianCase();
                // finishRefresh runs as soon as the request has started, so the refresh indicator
                // closes without waiting for the response.
                pullToRefreshLayout.finishRefresh();
            }

            @Override
            public void loadMore() {
                // There is no paging. Load more only shows the toast and closes the footer.
                Config.Toast("无更多数据");
                pullToRefreshLayout.finishLoadMore();
            }
        });
        initTuiJianCase();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The same detach runs whenever the screen stops, not only before a reload.
        mAdapter.onDetachFromWindow();
    }
}
