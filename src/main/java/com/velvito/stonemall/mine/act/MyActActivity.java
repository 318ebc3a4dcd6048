/*
 * Lists the user's stone market events, fetched page by page from
 * WebService.getMyStoneMarketEventList, with pull-to-refresh, load-more, taps that open event
 * details, deletion and a customer-service link. Every fetch goes through
 * getMyStoneMarketEventList, whether it comes from onResume, refresh, load-more or a successful
 * delete. Its callback parses the JSON into model, and intData merges those rows into the shared
 * rows list that the adapter displays. pageIndex is shared state: at 1 intData replaces rows, and
 * above 1 it appends. Load-more stays enabled only while fewer rows are held than the server's
 * total.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.MyStoneMarketEventModel;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.MyActAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动页面
 */
public class MyActActivity extends AbsSubNewActivity {

    public XListView listView;
    public TextView kefuView;
    public MyActAdapter adapter;
    public List<MyStoneMarketEventModel.RowsBean> rows;
    private View noDataView;
    private boolean isExpire;
    private TextView noSendBtn;
    private TextView mTvNoData;
    private int pageIndex = 1;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_my_act;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.my_act));
        setIsLine(true);
        isExpire = getIntent().getBooleanExtra("isexpire", false);
        noDataView = findViewById(R.id.include);
        noSendBtn = (TextView) findViewById(R.id.tv_send_button);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data_text);
        noSendBtn.setVisibility(View.GONE);
        // A control flag from app-wide settings: "1" adds an Add button that opens
        // AddActTitleActivity, and any other value leaves the title bar without it.
        String ch = MyApp.getInstance().ctrlInfoEntity.getCtrl_add_stonemarket_event();
        if("1".equals(ch)){
            initRightNavButton2(getString(R.string.add), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(instance, AddActTitleActivity.class);
                    navigatorTo(AddActTitleActivity.class, intent);
                }
            }, true, R.color.city_text_blue);
        }else if("0".equals(ch)){

        }
        setIsLine(true);
        initView();
        intLinerser();
    }

    private void initView() {
        kefuView = (TextView) findViewById(R.id.tv_kefu);
        listView = (XListView) findViewById(R.id.listview);
        rows = new ArrayList<>();
        adapter = new MyActAdapter(this);
        adapter.setDatas(rows);
        listView.setAdapter(adapter);
        // Load-more starts off; intData turns it on once the server's total shows that more rows
        // remain.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                rows.clear();
                // The refresh indicator is stopped before the request is sent, so it does not wait
                // for the response; intData later refills rows from page 1.
                listView.stopRefresh();
                pageIndex = 1;
                getMyStoneMarketEventList();
            }

            @Override
            public void onLoadMore() {
                // Moves to the next page. intData appends that page's rows to the rows already
                // shown.
                pageIndex++;
                getMyStoneMarketEventList();
                listView.stopLoadMore();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position is one greater than the rows index, so a tap at position 1
                // opens rows[0]; a tap on a row that is null or has a null event id does nothing.
                if (rows != null && rows.get(position - 1) != null && rows.get(position - 1).getEvent_id() != null)
                    Config.toActDetailActivity(instance, rows.get(position - 1).getEvent_id());
            }
        });
    }

    @Override
    public void onResume() {

        // Each resume reloads from page 1, so events added through AddActTitleActivity show up on
        // return.
        if (rows != null) {
            rows.clear();
        }
        if(adapter != null){
            adapter.setDatas(rows);
        }
        pageIndex = 1;
        getMyStoneMarketEventList();
        super.onResume();
    }

    private void intData() {
        // Only a response with at least one row updates the list; a null model, null rows or zero
        // rows shows the no-data view with the no_act text instead.
        if (model != null && model.getRows() != null && model.getRows().size() != 0) {
            // Page 1 replaces the list, so a reload after onResume or a delete does not duplicate
            // rows.
            if (pageIndex == 1)
                rows.clear();
            rows.addAll(model.getRows());
            if (adapter != null)
                adapter.setDatas(rows);

            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Example: if the total is 25 and each page returns 10 rows, 10 and then 20 are below
            // 25, so load-more stays on; after the third page brings the count to 25 it is turned
            // off.
            if(rows.size() < model.getTotal()){
                listView.setPullLoadEnable(true);
            }else {
                listView.setPullLoadEnable(false);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            mTvNoData.setText(R.string.no_act);
        }

    }

    /**
     * Holds the last parsed response; eventListCallback writes it and intData reads it.
     */
    public MyStoneMarketEventModel model;

    public void del(int position) {
        // position is used as a rows index directly, with no one-off shift as in the item click.
        String url = WebService.delMyStoneMarketEvent(rows.get(position).getEvent_id());
        // mPresenter is replaced for each request, so it always refers to the request made last.
        mPresenter = new CommonPresenterImpl(deleteCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);

    }

    public CommonView deleteCallback = new CommonView<String>() {
        @Override
        public void getDataList(String model) {
            // Only the response "1" counts as a successful delete. The list is then fetched again
            // from page 1.
            if ("1".equals(model)) {
                StringUtil.showToast( "删除成功");
                pageIndex = 1;
                getMyStoneMarketEventList();
            }
        }

        @Override
        public void showError(Object msg) {
            StringUtil.showToast( "获取活动列表失败：" + msg.toString());
        }
    };
    /**
     * 获取我的活动列表
     */
    public void getMyStoneMarketEventList() {
        // The URL carries the current pageIndex, so callers set pageIndex before calling.
        String url = WebService.getMyStoneMarketEventList(pageIndex);
        mPresenter = new CommonPresenterImpl(eventListCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);

    }

    public CommonView eventListCallback = new CommonView<String>() {
        @Override
        public void getDataList(String model) {
            MyStoneMarketEventModel entity = Config.gson.fromJson(model, MyStoneMarketEventModel.class);
            MyActActivity.this.model = entity;
            // The loading animation is hidden before intData updates the views; showError hides it
            // as well, so a failed request does not leave it running.
            setIsLoadingAnim(false);
            intData();
        }

        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            StringUtil.showToast( "获取活动列表失败：" + msg.toString());
        }
    };

    /**
     * Tapping the customer-service text opens the dialog from Config.
     */
    private void intLinerser() {
        kefuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.showKeFuDialog(instance);
            }
        });
    }
}
