/*
 * Shows a company's contacts, one row each, with the name and phone number from
 * CompanyConnectEntity. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyConnectEntity;
import com.velvito.stonetmall.R;

import java.util.List;

public class CompanyUserAdapter extends BaseAdapter {
    private List<CompanyConnectEntity> mList;
    private Context mContext;

    public CompanyUserAdapter(Context context, List<CompanyConnectEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns the row's CompanyConnectEntity and getItemId its position, so click
        // handlers can read the contact directly.
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only newly inflated rows look up their views; recycled rows take them from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.my_company_user_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.my_company_user_item_name);
            holder.phoneView = (TextView) view.findViewById(R.id.my_company_user_item_phone);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CompanyConnectEntity entity = mList.get(i);
        // Both fields are set on every call, so a recycled row never keeps an earlier contact's
        // text.
        holder.nameView.setText(entity.getName());
        holder.phoneView.setText(entity.getPhone());
        return view;
    }

    public class ViewHolder {
        public TextView nameView;
        public TextView phoneView;
    }
}
