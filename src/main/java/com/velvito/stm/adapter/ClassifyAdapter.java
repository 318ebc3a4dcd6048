/*
 * Shows a list of strings as selectable rows, marking one row by index with an icon and blue text
 * and hiding the divider under the last row. Callers move the mark with setSelect, which redraws
 * the list.
 */
package com.velvito.stm.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonetmall.R;

import java.util.ArrayList;

/**
 * 分类——商品Adapter
 */

public class ClassifyAdapter extends BaseAdapter {

    /**
     * Index of the marked row. As an int field it starts at 0, so the first row is marked until
     * setSelect is called.
     */
    private int selection;
    private ArrayList<String> list;

    public ClassifyAdapter(ArrayList<String> list) {
        this.list = list;
    }

    @SuppressLint({"WrongConstant", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is not reused, so each branch
        // below sets both states explicitly.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classify, parent, false);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
        View v_divider = convertView.findViewById(R.id.v_divider);
        tv_name.setText(list.get(position));

        // Only the selected row shows the select icon and the highlight colour.
        if (position == selection) {
            iv_select.setVisibility(View.VISIBLE);
            tv_name.setTextColor(0xFF27AEDD);
        } else {
            iv_select.setVisibility(View.INVISIBLE);
            tv_name.setTextColor(0xFF333333);
        }

        // 最后一项不显示分割线
        if (position == list.size() - 1) {
            v_divider.setVisibility(View.INVISIBLE);
        } else {
            v_divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Stores the index and calls notifyDataSetChanged so every visible row is rebuilt and the old
     * mark is cleared. An index outside the list marks no row.
     */
    public void setSelect(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is held by reference from the constructor, so later changes to it show up after
        // the next refresh.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
