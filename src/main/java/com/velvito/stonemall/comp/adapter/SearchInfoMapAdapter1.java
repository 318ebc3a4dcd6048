/*
 * Adapts a list of SearchStoneEntity to one-line rows that show each stone name. The list is held
 * by reference and never changed here, so callers change it and call notifyDataSetChanged to
 * refresh; getItem returns the entity at a position.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;

import java.util.List;

/**
 * 地图检索：搜索框下的石材名称联想列表
 */

public class SearchInfoMapAdapter1 extends BaseAdapter {

    private Context mContext;
    private List<SearchStoneEntity> mList;

    public SearchInfoMapAdapter1(Context context, List<SearchStoneEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    public static class ViewHolder {
        public TextView name;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates a row only when no recycled view is passed in, and caches the name TextView in
        // the tag so that reused rows need no further findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_serach_info_map_lv1, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_stone_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text is set on every call, so a recycled row never keeps an earlier name.
        viewHolder.name.setText(mList.get(position).getStoneName());
        return convertView;
    }

}
