/*
 * Points store home screen that shows the user's coin total and a fixed list of exchangeable
 * items. initView wires the header, the nav button to the coin record list and the RecyclerView.
 * initData fills the adapter with two hard-coded entries and creates the presenter. onResume asks
 * the server for the coin total, and presenterView stores and shows it. Item clicks branch on the
 * entity type: type 0 opens PointsDetailActivity with the cached total, and type 1 offers a phone
 * call.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.PointsHomeProductAdapter;
import com.velvito.stonetmall.main.entity.PointsHomeProductEntity;
import com.velvito.stonetmall.titoollib.utils.Util;
import com.velvito.stonetmall.tiviewlib.view.TiRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PointsHomeActivity extends AbsSubNewActivity implements TiRecyclerView.OnItemClickListener {

    private TiRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PointsHomeProductAdapter mAdapter;

    private TextView mCoinTV;
    /**
     * Last coin total parsed from the server. It starts at 0 and keeps its old value when a reply
     * cannot be parsed, and it is what PointsDetailActivity later compares against a price.
     */
    private int mTotalCoin;

    public CommonView<String> presenterView = new CommonView<String>() {
        @Override
        public void getDataList(String dataList) {

            if (!TextUtils.isEmpty(dataList)) {
                try {
                    // A non-numeric reply is only logged, and mTotalCoin is not reset, yet the raw
                    // text is still put into mCoinTV below.
                    mTotalCoin = Integer.parseInt(dataList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The reply can arrive after the user has left, so the view update is skipped once the
            // activity is finishing. mTotalCoin is still updated before this check.
            if (PointsHomeActivity.this.isFinishing()) {
                return;
            }
            mCoinTV.setText(dataList);
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast(Util.toString(error));
        }
    };

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_points_home;
    }

    private void initView() {
        mCoinTV = (TextView) PointsHomeActivity.this.findViewById(R.id.tv_points_home_header_coin);

//        init naviget bar
        setTitleText(PointsHomeActivity.this.getString(R.string.points_home_title));
        initRightNavButton2(PointsHomeActivity.this.getString(R.string.integral_detail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PointsHomeActivity.this, CatCoinRecordListActivity.class);
                PointsHomeActivity.this.navigatorTo(CatCoinRecordListActivity.class, intent);
            }
        },true,R.color.color_gray_5c);

        //        init RecyclerView 、layoutManager、mAdapter
        mRecyclerView = (TiRecyclerView) PointsHomeActivity.this.findViewById(R.id.rv_points_home_product_list);
        mLayoutManager = new LinearLayoutManager(PointsHomeActivity.this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PointsHomeProductAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnItemClickListener(this);
    }

    /**
     * The product list is built locally. The type field picks the click behaviour, and the last
     * argument is the coin price: 99 for the one-day ticket and 0 for the VIP entry.
     */
    private void initData() {

        List<PointsHomeProductEntity> dataList = new ArrayList<>();
        dataList.add(new PointsHomeProductEntity(0, R.mipmap.icon_points_home_product_item_normal, "【供求置顶】一天体验券", 99));
        dataList.add(new PointsHomeProductEntity(1, R.mipmap.icon_points_home_product_item_vip, "VIP1会员服务", 0));
        mAdapter.setDataList(dataList);

//        从服务端去取当前用户总的积分
        StringBuffer sb = new StringBuffer();

        // The presenter is built once here with the view callback and the MyApp.BACK_STRING mode.
        // The request URL is supplied per call in onResume.
        mPresenter = new CommonPresenterImpl(presenterView, sb.toString(), MyApp.BACK_STRING);
    }

    @Override
    public void initUI() {
        // initView must run first because initData calls mAdapter.setDataList on the adapter
        // created there.
        initView();
        initData();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int position, float xFraction, float yFraction) {

        PointsHomeProductEntity entity = mAdapter.getData(position);
        int type = entity.getType();
        // Types other than 0 and 1 fall through and do nothing.
        switch (type) {
            case 0:
                Intent intent = new Intent(this, PointsDetailActivity.class);
                intent.putExtra(PointsDetailActivity.INTENT_PARAM_TITLE, entity.getTitle());
                intent.putExtra(PointsDetailActivity.INTENT_PARAM_COIN, entity.getCoin());
                // Passes the total cached at the last refresh, not a freshly fetched value.
                intent.putExtra(PointsDetailActivity.INTENT_PARAM_TOTAL_COIN, mTotalCoin);
                PointsHomeActivity.this.navigatorTo(PointsDetailActivity.class, intent);

                break;
            case 1:
                Tools.showCallPhoneDialog(PointsHomeActivity.this, Constant.VIP_EXCHANGE_PHONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the total each time the screen is shown again, for example after returning
        // from an exchange, so the detail screen gets a current balance. It needs mPresenter from
        // initData to exist by now.
        mPresenter.getUrlData(WebService.getUserCoin());

    }

}
