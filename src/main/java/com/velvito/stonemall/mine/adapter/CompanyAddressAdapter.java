/*
 * Shows a company's addresses, one row each, with country, province and city joined on the first
 * line and the area on the second. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonetmall.R;

import java.util.List;

public class CompanyAddressAdapter extends BaseAdapter {
    private List<CompanyAddressEntity> mList;
    private Context mContext;

    public CompanyAddressAdapter(Context context, List<CompanyAddressEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns the row's CompanyAddressEntity and getItemId its position, so click
        // handlers can read the entity directly.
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
            view = View.inflate(mContext, R.layout.my_company_address_item, null);
            holder.cityView = (TextView) view.findViewById(R.id.my_company_address_item_city);
            holder.addressView = (TextView) view.findViewById(R.id.my_company_address_item_address);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CompanyAddressEntity entity = mList.get(i);
        // The three parts are joined with no separator, so "A", "B" and "C" show as "ABC".
        holder.cityView.setText(entity.getCountry() + entity.getProv() + entity.getCity());
        holder.addressView.setText(entity.getArea());
        return view;
    }

    public class ViewHolder {
        public TextView cityView;
        public TextView addressView;
    }
}
