/*
 * Fills a ListView with coin-record entries, one row per entry. Each row shows the entry's date,
 * description and an added amount in blue. Rows are reused through a ViewHolder stored as the
 * view's tag.
 */
package com.velvito.stonemall.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.UserCoinLastestTenRecordEntity;
import com.velvito.stonetmall.R;

import java.util.List;

public class MineMaobiDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserCoinLastestTenRecordEntity> mList;

    public MineMaobiDetailAdapter(Context mContext, List<UserCoinLastestTenRecordEntity> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means no row can be recycled. The new row's text views are looked up once
        // and kept in the tag, and a recycled row gets them back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_mine_maobi_detail, null);
            viewHolder.titleTxt = view.findViewById(R.id.tv_title);
            viewHolder.dateTxt = view.findViewById(R.id.tv_date);
            viewHolder.recordTxt = view.findViewById(R.id.tv_record);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        UserCoinLastestTenRecordEntity bean = mList.get(i);
        viewHolder.dateTxt.setText(bean.getDetail_inserted());
        viewHolder.titleTxt.setText(bean.getDetail_description());
        // The colour is set on every bind, so a recycled row never keeps another colour.
        viewHolder.recordTxt.setTextColor(mContext.getResources().getColor(R.color.blue));
        // The amount always gets a plus prefix, so a coin value of 5 shows "+5".
        viewHolder.recordTxt.setText("+" + bean.getDetail_coin());
        return view;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the row id.
        return i;
    }

    public static class ViewHolder {
        public TextView titleTxt, dateTxt, recordTxt;
    }
}
