/*
 * Shows membership duration strings through the base recycler adapter, with exactly one row
 * painted in highlight colors. The selection is stored as an index, not a value, so a caller that
 * replaces the list must reset it.
 */
package com.velvito.stonetmall.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.base.BaseRecyclerViewAdapter;
import com.velvito.stonetmall.common.base.BaseViewHolder;

import java.util.List;

/**
 * 会员时长的选项（如 "365天"），选中的一项高亮
 */
public class VipAdapter extends BaseRecyclerViewAdapter<String> {

    /**
     * 默认选中第一项
     */
    private int selectPosition = 0;

    public VipAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_vip);
    }

    /**
     * Rebinding every row lets both the old and the new selected row repaint. An index outside the
     * list leaves no row highlighted.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public void bindData(BaseViewHolder holder, String data, int position) {
        TextView tvTime = holder.getTextView(R.id.tv_vip_time);
        tvTime.setText(data);
        // Both branches set both text and background colors because rows are recycled. Otherwise a
        // reused row could keep the highlight.
        if (position == selectPosition) {
            tvTime.setTextColor(Color.WHITE);
            tvTime.setBackgroundColor(0xFF27AEDD);
        } else {
            tvTime.setTextColor(0xFF333333);
            tvTime.setBackgroundColor(0xFFF5F5F5);
        }
    }
}
