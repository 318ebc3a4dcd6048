/*
 * Shows a list of strings in rows inflated from item_pay_order_layout through the shared recycler
 * adapter base; bindData writes nothing, so each row appears as inflated.
 */
package com.velvito.stonemall.stone.adapter;

import android.content.Context;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.base.BaseRecyclerViewAdapter;
import com.velvito.stonetmall.common.base.BaseViewHolder;

import java.util.List;

public class PayOrderAdapter extends BaseRecyclerViewAdapter<String> {

    public PayOrderAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_pay_order_layout);
    }

    @Override
    public void bindData(BaseViewHolder holder, String data, int position) {

    }
}
