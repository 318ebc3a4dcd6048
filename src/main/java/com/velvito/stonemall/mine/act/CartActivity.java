/*
 * Shows the locally stored cart as a pull-to-refresh list, tracks which rows are ticked, totals
 * their price and turns the ticked rows into a sample order. mList holds the rows and mSelectedIds
 * holds the ids of the ticked ones. query reloads the rows from CartService, re-applies ticks from
 * mSelectedIds and then rebuilds mSelectedIds from the row flags, so the two agree after every
 * reload. A long press deletes one row after a confirm dialog, and an EventBus message with code
 * 1030 deletes every ticked row; both end in a reload. The static accessors give code holding the
 * activity instance access to this same state.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velvito.stonemall.mine.adapter.CartAdapter;
import com.velvito.stonemall.mine.entity.CartEntity;
import com.velvito.stonemall.mine.service.CartService;
import com.velvito.stonemall.stone.entity.SamplePopViewEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.main.act.SampleOrderActivity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CartActivity extends AbsSubActivity {
    private XListView mListView;
    private List<CartEntity> mList;
    private CartAdapter mAdapter;
    /**
     * Ids of ticked rows. initAllSelectCheckBox rebuilds this from the row flags, and the order
     * button reads it in order.
     */
    private List<Integer> mSelectedIds = new ArrayList<>();
    private CartService mService;
    private CheckBox mSelectAll;
    private TextView mTotalAmout;
    private Button mOk;
    /**
     * A touch on the select-all box sets this, and it is cleared once the change is handled. Only
     * a user tap therefore cascades to all rows; setChecked calls from initAllSelectCheckBox leave
     * it false and change no rows.
     */
    private boolean mTouchCheckBox = false;
    /**
     * Two fixed decimals with at least one integer digit: 0 shows as 0.00 and 1234.5 as 1234.50.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    public int getLayoutResourceId() {
        return R.layout.my_cart_activity;
    }

    /**
     * Runs on the main thread for each EventMsg posted while registered; codes other than 1030 are
     * ignored.
     */
    public void onEventMainThread(EventMsg eventmsg) {
        if (eventmsg.msg == 1030) {
            // 删除已选中数据
            for (int i = 0; i < mSelectedIds.size(); i++) {
                // Each ticked id is compared with every row, so an id that no longer matches a row
                // deletes nothing.
                for (int i2 = 0; i2 < mList.size(); i2++) {
                    if (mSelectedIds.get(i).equals(mList.get(i2).getId())) {
                        mService.deleteCart(mList.get(i2));
                    }
                }
            }
            // 重新获取数据
            query();
        }
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.my_cart));

        // Paired with the unregister in onDestroy; between the two, 1030 messages reach
        // onEventMainThread.
        EventBus.getDefault().register(this);

        // The adapter is given this list object, and query refills it in place before notifying
        // instead of replacing it.
        mList = new ArrayList<CartEntity>();
        mAdapter = new CartAdapter(this, mList);
        mListView = (XListView) findViewById(R.id.xlistview);
        mSelectAll = (CheckBox) findViewById(R.id.my_cart_activity_selectAll);
        mTotalAmout = (TextView) findViewById(R.id.cart_fragment_totalAmout);
        mOk = (Button) findViewById(R.id.my_cart_activity_ok);
        mListView.setAdapter(mAdapter);
        // Load-more is off because the whole cart comes back from one findCartList call.
        mListView.setPullLoadEnable(false);

        View emptyView = findViewById(R.id.empty);
        mListView.setEmptyView(emptyView);

        mService = CartService.newInstance();
        initListener();
        query();
    }

    private void initListener() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh re-runs query, which also calls stopRefresh to end the spinner.
                reload(CartActivity.this);
            }

            @Override
            public void onLoadMore() {
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return false;
            }

        });
        mSelectAll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTouchCheckBox = true;
                // Returning false lets the checkbox still handle the touch and toggle, which then
                // fires the change listener below.
                return false;
            }
        });

        mSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mTouchCheckBox) {
                    // Clearing first means unticking leaves no ids, and ticking adds each row id
                    // once.
                    mSelectedIds.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelect(isChecked);
                        if (isChecked) {
                            mSelectedIds.add(mList.get(i).getId());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Reset before the next programmatic setChecked, so that call does not
                    // cascade.
                    mTouchCheckBox = false;
                    getAmout();
                }
            }
        });
        mOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<SamplePopViewEntity> mlist = new ArrayList<SamplePopViewEntity>();

                // The output follows the order of mSelectedIds. Each matching row becomes one
                // order line, with the cart quantity copied as text into the amount and as a
                // number into the edit count.
                for (int i = 0; i < mSelectedIds.size(); i++) {
                    for (int j = 0; j < mList.size(); j++) {


                        if (mSelectedIds.get(i).equals(mList.get(j).getId())) {
                            // 生成样本订单,转到订单页面
                            SamplePopViewEntity sample = new SamplePopViewEntity();
                            sample.setSpec_id(mList.get(j).getSpec_id());
                            sample.setProduct_id(mList.get(j).getProduct_id());
                            sample.setSpec_name(mList.get(j).getSpec_name());
                            sample.setSpec_amount("" + mList.get(j).getSpec_amount());
                            sample.setSpec_price(mList.get(j).getSpec_price());
                            sample.setStoneImg(mList.get(j).getStone_image());
                            sample.setStoneName(mList.get(j).getStone_name());
                            sample.setSelected(true);
                            sample.setEditCount(mList.get(j).getSpec_amount());
                            mlist.add(sample);
                        }
                    }
                }

                // If nothing is ticked, or no ticked id is still in the list, a toast is shown and
                // no order page opens.
                if (mlist.isEmpty()) {
                    StringUtil.showToast("请选择产品");
                    return;
                }

                Intent intent = new Intent(CartActivity.this, SampleOrderActivity.class);
                intent.putParcelableArrayListExtra("sampleList", mlist);
                navigatorTo(SampleOrderActivity.class, intent);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {

                // The row index is position minus one, so a long press reported at position 1
                // deletes the entity at index 0.
                final CartEntity cartEntity = mList.get(position - 1);
                AlertDialog dialog = new AlertDialog(CartActivity.this);
                dialog.setMessage(CartActivity.this.getString(R.string.is_delete_product));
                dialog.setButton2(CartActivity.this.getString(R.string._ok), new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mService.deleteCart(cartEntity);
                        // Deletion runs only from the confirm button, and the reload then
                        // refreshes the rows, ticks and total.
                        CartActivity.this.reload(CartActivity.this);
                    }
                });
                dialog.show();
                // Returning false does not mark the long press as consumed; the dialog is shown
                // either way.
                return false;
            }
        });

    }

    /**
     * Rows are refilled, ticks restored and the adapter notified, and only after that are the
     * checkbox and total recomputed from the new row flags.
     */
    private void query() {
        mList.clear();
        mList.addAll(mService.findCartList());
        // 把曾经点过的选中状态保留下已提交的过来
        for (int i = 0; i < mSelectedIds.size(); i++) {
            int id = mSelectedIds.get(i);
            for (int i2 = 0; i2 < mList.size(); i2++) {
                // id is an int here, so this compares by value with the row id.
                if (id == mList.get(i2).getId()) {
                    mList.get(i2).setSelect(true);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        initAllSelectCheckBox();
        getAmout();
        mListView.stopRefresh();
    }

    /**
     * Adds price times quantity over ticked rows only. A ticked row priced 12.5 with quantity 3
     * adds 37.5, shown as 37.50; with nothing ticked the label shows 0.00.
     */
    public void getAmout() {
        double mData = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect()) {
                mData += Double.valueOf(mList.get(i).getSpec_price()) * mList.get(i).getSpec_amount();
            }
        }
        mTotalAmout.setText(df.format(mData) + "");
    }

    /**
     * Rebuilds mSelectedIds from the row flags and ticks select-all only when every row is ticked.
     * On an empty list allSelect stays true, so the box shows as ticked.
     */
    public void initAllSelectCheckBox() {
        mSelectedIds.clear();
        boolean allSelect = true;
        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).isSelect()) {
                allSelect = false;
            } else {
                mSelectedIds.add(mList.get(i).getId());
            }
        }
        if (allSelect) {
            mSelectAll.setChecked(true);
        } else {
            mSelectAll.setChecked(false);
        }
    }

    /**
     * These static helpers expose the activity's private state to code that holds the instance;
     * reload simply re-runs query.
     */
    public static void reload(CartActivity instance) {
        instance.query();
    }

    public static boolean getTouchCheckBox(CartActivity instance) {
        return instance.mTouchCheckBox;
    }

    public static boolean setTouchCheckBox(CartActivity instance, boolean b) {
        instance.mTouchCheckBox = b;
        // Returns the value it stored, so callers can set and test in one expression.
        return b;
    }

    public static List getList(CartActivity instance) {
        return instance.mList;
    }

    public static CartAdapter getAdapter(CartActivity instance) {
        return instance.mAdapter;
    }

    public static List getSelectedIds(CartActivity instance) {
        return instance.mSelectedIds;
    }

    public static CartService getService(CartActivity instance) {
        return instance.mService;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
