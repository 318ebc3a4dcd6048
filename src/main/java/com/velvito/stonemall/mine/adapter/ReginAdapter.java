/*
 * Feeds a list widget with ReginEntity rows, each showing the entity's class name in
 * regin_listitem. A row view is inflated only when no recycled convertView is offered. Its
 * ViewHolder is stored as the view's tag, so later calls skip findViewById. Item ids are simply
 * the positions.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.ReginEntity;
import com.velvito.stonetmall.R;

import java.util.List;

public class ReginAdapter extends BaseAdapter {
    private Context mContext;
    private List<ReginEntity> mList;

    public ReginAdapter(Context mContext, List<ReginEntity> mList) {
        super();
        this.mList = mList;
        this.mContext = mContext;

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

    public class ViewHolder {
        public TextView nameTxt;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // On first use of a row view, it is inflated and its TextView is cached in the tag; a
        // recycled view reads the holder back from that tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.regin_listitem, null);

            holder.nameTxt = (TextView) convertView.findViewById(R.id.regin_listitem_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ReginEntity entity = mList.get(position);
        holder.nameTxt.setText(entity.getClass_name());

        return convertView;

    }


}
