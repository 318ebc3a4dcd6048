/*
 * Shows the user's orders in a paged pull-to-refresh XListView. Each onResume and each
 * pull-to-refresh clears the list, resets pageIndex to 1 and calls query. Load-more first advances
 * pageIndex and then queries. Every response goes to orderListCallback, which parses the JSON
 * page, appends its rows to mList, and turns load-more on only while fewer rows are held than the
 * reported total. It then swaps between the list and the "no data" view. The callback and listener
 * reach the activity's fields through the static accessors at the bottom.
 */
package com.velvito.stonemall.mine.act;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.adapter.OrderAdapter;
import com.velvito.stonemall.mine.entity.OrderModel;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 显示用户订单列表
 */
public class MyOrderActivity extends AbsSubNewActivity {

    private static final String TAG = "MyOrderActivity";
    private XListView mListView;// 订单列表
    /**
     * Accumulates rows across pages; it is shared with the adapter and cleared before every page-1
     * request.
     */
    private List<OrderModel> mList;// 订单列表数据
    private OrderAdapter mAdapter;
    private View noDataView;
    private TextView noSendBtn;
    private TextView mTvNoData;//没有数据的提示
    private RelativeLayout rlMain;//当没有数据，变为白色背景

    /**
     * 1-based page number passed to WebService.getMyOrderList.
     */
    private int pageIndex = 1;// 分页需要

    /**
     * Rows are appended rather than replaced, which is why every page-1 request must be preceded
     * by clearing mList.
     */
    public CommonView orderListCallback = new CommonView<String>() {

        @Override
        public void showError(Object error) {
            getListView(MyOrderActivity.this).stopRefresh();
            getListView(MyOrderActivity.this).stopLoadMore();
            setIsLoadingAnim(false);
            StringUtil.showToast("获取订单信息失败:" + error.toString());
        }

        @Override
        public void getDataList(String data) {
            // A TypeToken is needed because the generic type BasePageResponse<List<OrderModel>> is
            // erased at runtime, and Gson must know the element type of the rows.
            BasePageResponse<List<OrderModel>> myOrderBean = (BasePageResponse<List<OrderModel>>) GsonUtils
                    .getMutileBean(data, new TypeToken<BasePageResponse<List<OrderModel>>>() {
                    }.getType());

            getList(MyOrderActivity.this).addAll(myOrderBean.getRows());//添加本页订单

            // Compares rows held against the server's total. For example, with a total of 25 and
            // 20 rows loaded, load-more stays on; once 25 are held, 25 < 25 is false and it is
            // turned off.
            if (getList(MyOrderActivity.this).size() < myOrderBean.getTotal()) {
                getListView(MyOrderActivity.this).setPullLoadEnable(true);
            } else {
                getListView(MyOrderActivity.this).setPullLoadEnable(false);
            }
            /** 更新订单列表 **/
            getAdapter(MyOrderActivity.this).setData(getList(MyOrderActivity.this));
            getListView(MyOrderActivity.this).stopRefresh();
            getListView(MyOrderActivity.this).stopLoadMore();
            setIsLoadingAnim(false);
            // An empty result hides the list, shows the no-data view and switches the background
            // to white; otherwise the list gets the normal page background.
            if (getList(MyOrderActivity.this).size() == 0) {
                getNoDataView(MyOrderActivity.this).setVisibility(View.VISIBLE);
                getListView(MyOrderActivity.this).setVisibility(View.GONE);
                getTvNoData(MyOrderActivity.this).setText("暂无订单");
                getRlMain(MyOrderActivity.this).setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                getNoDataView(MyOrderActivity.this).setVisibility(View.GONE);
                getListView(MyOrderActivity.this).setVisibility(View.VISIBLE);
                getRlMain(MyOrderActivity.this).setBackgroundColor(getResources().getColor(R.color.my_center_bg));
            }
        }

    };

    private void query() {
        String url = WebService.getMyOrderList(pageIndex);
        // A fresh presenter is built per request, and it asks for the raw String body, which the
        // callback parses itself.
        mPresenter = new CommonPresenterImpl<String>(orderListCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    @Override
    public void initUI() {
        setTitleText("我的订单");
        noDataView = findViewById(R.id.include);
        noSendBtn = (TextView) findViewById(R.id.tv_send_button);
        mTvNoData = findViewById(R.id.tv_no_data_text);
        rlMain = findViewById(R.id.rl_main);
        // The send button inside the shared no-data layout is not used on this screen.
        noSendBtn.setVisibility(View.GONE);

        mList = new ArrayList<OrderModel>();

        mAdapter = new OrderAdapter(this, mList);
        mListView = (XListView) findViewById(R.id.xlistview);
        mListView.setAdapter(mAdapter);
        // Load-more stays off until the first response shows that more rows exist.
        mListView.setPullLoadEnable(false);

        // The empty state is shown from the start and is replaced only when a response brings
        // rows.
        noDataView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mTvNoData.setText("暂无订单");
        rlMain.setBackgroundColor(getResources().getColor(R.color.white));

        initListener();
    }


    @Override
    public void onResume() {
        // Resetting here means that returning to the screen always reloads from page 1 rather than
        // keeping earlier pages.
        mList.clear();
        mAdapter.setData(mList);
        pageIndex = 1;
        query();
        super.onResume();
    }

    /**
     * 设置事件监听
     */
    private void initListener() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // The list is cleared before page 1 is requested, so the appended response does
                // not duplicate the rows already shown.
                getList(MyOrderActivity.this).clear();
                setPageIndex(MyOrderActivity.this, 1);
                queryOrders(MyOrderActivity.this);
            }

            @Override
            public void onLoadMore() {
                // The page must be advanced before querying, so the request asks for the next page
                // and its rows are appended after the current ones.
                incrementPageIndex(MyOrderActivity.this);
                queryOrders(MyOrderActivity.this);
            }
        });
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_my_order;
    }

    public static void queryOrders(MyOrderActivity activity) {
        activity.query();
    }

    /**
     * Post-increment: it returns the old page number, e.g. 1, while the field becomes 2; the
     * caller ignores the return value.
     */
    public static int incrementPageIndex(MyOrderActivity activity) {
        return activity.pageIndex++;
    }

    public static int setPageIndex(MyOrderActivity activity, int pageIndex) {
        activity.pageIndex = pageIndex;
        return pageIndex;
    }

    /**
     * Returns a raw List, so callers get it without its OrderModel element type.
     */
    public static List getList(MyOrderActivity activity) {
        return activity.mList;
    }

    public static XListView getListView(MyOrderActivity activity) {
        return activity.mListView;
    }

    public static OrderAdapter getAdapter(MyOrderActivity activity) {
        return activity.mAdapter;
    }

    public static View getNoDataView(MyOrderActivity activity) {
        return activity.noDataView;
    }
    public static TextView getTvNoData(MyOrderActivity activity) {
        return activity.mTvNoData;
    }
    public static RelativeLayout getRlMain(MyOrderActivity activity) {
        return activity.rlMain;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
