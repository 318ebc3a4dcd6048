/*
 * Lists plain strings, one per row, in the unit_txt text view of the unit_listview layout, reusing
 * recycled rows through a tag holder.
 */
package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvito.stonetmall.R;

import java.util.List;

public class UnitAdapter extends BaseAdapter {
    private Context context;
    private List<String> dataList;

    public UnitAdapter(Context context, List<String> dataList) {
        super();
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {

        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnitHold holder = null;
        // New rows get a holder stored as their tag and recycled rows read it back, so
        // findViewById runs once per inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.unit_listview, null);
            holder = new UnitHold();
            holder.unitText = (TextView) convertView.findViewById(R.id.unit_txt);
            convertView.setTag(holder);
        }else {
            holder = (UnitHold) convertView.getTag();
        }
        // The adapter keeps the caller's list rather than a copy, so changes to it show once the
        // rows are redrawn.
        holder.unitText.setText(dataList.get(position));

        return convertView;
    }

    public static class UnitHold {
        public TextView unitText;
    }
}
