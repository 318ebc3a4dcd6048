/*
 * Lists payment methods, each row with a title, an icon and a check mark, and marks the row at
 * selectPosition as checked.
 */
package com.velvito.stonemall.stone.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.base.BaseRecyclerViewAdapter;
import com.velvito.stonetmall.common.base.BaseViewHolder;

import java.util.List;

public class PayTypeAdapter extends BaseRecyclerViewAdapter<String> {

    /**
     * Starts at 0, so the first method is checked until setSelectPosition is called.
     */
    private int selectPosition = 0;

    public PayTypeAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_pay_type);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Rebinds every row so the previously checked row switches back to the default image.
        notifyDataSetChanged();
    }

    @Override
    public void bindData(BaseViewHolder holder, String data, int position) {
        holder.setText(R.id.tvTitle, data);
        ImageView imgIcon = holder.getImageView(R.id.imgIcon);
        ImageView imgCheck = holder.getImageView(R.id.imgCheck);
        if (position == selectPosition) {
            imgCheck.setImageResource(R.mipmap.buy_checkbox_sel);
        } else {
            imgCheck.setImageResource(R.mipmap.buy_checkbox_def);
        }

        // Overwrites the title set above. Any value other than "ALIPAY", null included, is shown
        // as WeChat pay.
        if ("ALIPAY".equals(data)) {
            holder.setText(R.id.tvTitle, "支付宝支付");
            imgIcon.setImageResource(R.mipmap.buy_icon_alipay);
        } else {
            holder.setText(R.id.tvTitle, "微信支付");
            imgIcon.setImageResource(R.mipmap.buy_icon_wechat);
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }
}
