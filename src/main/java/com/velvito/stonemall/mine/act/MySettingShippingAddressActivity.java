/*
 * Shows the user's shipping addresses in a swipe-to-reveal RecyclerView whose adapter shares the
 * list in mList, and opens an editor for adding or changing one. Each network request builds a
 * fresh CommonPresenterImpl in mPresenter and routes its result to queryCallback or
 * deleteCallback. Deleting goes from a confirm dialog to delPostAddress, and a successful delete
 * calls query again. EventBus registration spans initUI to onDestroy, so posted EventMsg objects
 * reach onEventMainThread while the screen exists.
 */
package com.velvito.stonemall.mine.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvito.stonemall.comp.utils.VerticalSwipeRefreshLayout;
import com.velvito.stonemall.mine.adapter.RecycleViewRemoveShippingAdapter;
import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.CTAlertDialog;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ItemRemoveRecyclerView;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.hyphenate.util.DensityUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's shipping addresses and lets each one be edited, deleted or added; opened with
 * type "1", a tapped address is handed back as event 1021 instead. The list reloads on open, on
 * pull-to-refresh, after a delete, and when event 1017 arrives.
 */
public class MySettingShippingAddressActivity extends AbsSubNewActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The adapter holds this same instance, so it is refilled in place rather than replaced, and
     * click positions index straight into it.
     */
    private List<CompanyAddressEntity> mList;
    private View mAddMainAddressView;
    private RecycleViewRemoveShippingAdapter mAdapter;
    private TextView addView;
    /**
     * Taken from the "type" intent extra; only the value "1" turns item taps into picking an
     * address.
     */
    private String type;
    private ItemRemoveRecyclerView mRecyclerView;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Success replaces the whole list rather than appending, so repeated loads never duplicate
     * rows, and an empty result empties the screen.
     */
    public CommonView queryCallback = new CommonView<List<CompanyAddressEntity>>() {
        @Override
        public void showError(Object e) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取收货地址失败:" + e.toString());
        }

        @Override
        public void getDataList(List<CompanyAddressEntity> list) {
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            setIsLoadingAnim(false);
        }
    };
    /**
     * The returned string is ignored; success only shows a toast and reloads the list.
     */
    public CommonView deleteCallback = new CommonView<String>() {
        @Override
        public void showError(Object e) {
            StringUtil.showToast("删除收货地址失败:" + e.toString());
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(String s) {
            StringUtil.showToast("删除成功");
            // Reloads from the server instead of removing the row locally.
            MySettingShippingAddressActivity.this.query();
            setIsLoadingAnim(false);
        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.company_address_list;
    }

    private void query() {
        setIsLoadingAnim(true);
        String url = WebService.getPostAddressList();
        // A new presenter replaces mPresenter on every call; it parses CompanyAddressEntity items
        // under the BACK_LIST mode and reports to queryCallback.
        mPresenter = new CommonPresenterImpl<CompanyAddressEntity>(queryCallback, new ArrayList<CompanyAddressEntity>(), CompanyAddressEntity.class, MyApp.BACK_LIST);
        ((CommonPresenterImpl) mPresenter).getUrlData(url);
    }

    public void delPostAddress(String id) {
        setIsLoadingAnim(true);
        String url = WebService.delPostAddress(id);
        // Same pattern as query, but with a String result under BACK_STRING reported to
        // deleteCallback.
        mPresenter = new CommonPresenterImpl<String>(deleteCallback, new String(),MyApp.BACK_STRING);
        ((CommonPresenterImpl) mPresenter).getUrlData(url);
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.take_address));
        type = getIntent().getStringExtra("type");
        // Needed for onEventMainThread to receive events; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Must exist before the adapter is built, since the adapter is given this reference.
        mList = new ArrayList<>();
        mAddMainAddressView = findViewById(R.id.company_address_activity_addMainAddress);
        mAddMainAddressView.setVisibility(View.VISIBLE);
        addView = findViewById(R.id.my_company_add_address_item);
        mAdapter = new RecycleViewRemoveShippingAdapter(MySettingShippingAddressActivity.this, mList);
        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner scales in and travels from -20 px to 100 px relative to the top of the
        // layout.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.black_3333333, R.color.black_3333333, R.color.white, R.color.white);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new ListNoLineItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.white), 0));
        // Labels for the two buttons revealed by swiping a row.
        mRecyclerView.setText("设为默认","删除");
        // 78 dp and 61 dp become pixels for the current screen, for example about 156 and 122 px
        // at density 2.0, passed in the same order as the labels.
        int leftWidth = DensityUtil.dip2px(this, 78);
        int rightWidth = DensityUtil.dip2px(this, 61);
        mRecyclerView.setWidth(leftWidth, rightWidth);
        mRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onDeleteClick(final int position) {
                final CTAlertDialog dialog = new CTAlertDialog(MySettingShippingAddressActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("确定要删除该地址吗？");
                dialog.setBtnCancelTitle("取消", null);
                dialog.setBtnConfirmTitle("确定", new CTAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View v, DialogInterface dialog) {
                        // The position captured when the dialog opened is used to look up the
                        // address id only when the user confirms.
                        delPostAddress(mList.get(position).getId());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onEditClick(int position) {


            }

            @Override
            public void onFinish(int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
                // Comparing from the literal keeps a missing extra, where type is null, on the
                // edit path.
                if ("1".equals(type)) {
                    Bundle bundle = new Bundle();
                    // Sends the tapped address under EVENT_MSG_GET_ADDRESS and closes this screen,
                    // so the waiting screen receives it as the chosen address.
                    bundle.putSerializable("data", (Serializable) mList.get(position));
                    EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_GET_ADDRESS, bundle));
                    finish();
                    return;
                }
                // Outside picking mode, opens the editor with the address under the "address"
                // extra; the add button opens the same editor without it.
                Intent intent = new Intent(MySettingShippingAddressActivity.this, AddOrEditShippingAddressActivity.class);
                intent.putExtra("address", (Serializable) mList.get(position));
                navigatorTo(AddOrEditShippingAddressActivity.class, intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySettingShippingAddressActivity.this, AddOrEditShippingAddressActivity.class);
                navigatorTo(AddOrEditShippingAddressActivity.class, intent);
            }
        });
        // The first load runs last, after the adapter and listeners are wired, because
        // queryCallback touches mAdapter.
        query();
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void onRefresh() {
        // The reload runs 1000 ms later on a main-thread Handler, and the refresh spinner stops at
        // that moment rather than when the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MySettingShippingAddressActivity.this.query();
                mAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops a destroyed activity from receiving further events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * greenrobot EventBus calls this method by name on the main thread for every posted EventMsg;
     * msg values other than the one case are ignored.
     */
    public void onEventMainThread(EventMsg event) {
        switch (event.msg) {
            // Event 1017: reload the address list
            case Contents.EVENT_MSG_MODIFY_SHIPPING_ADDRESS:
                query();
                break;

        }
    }
}
