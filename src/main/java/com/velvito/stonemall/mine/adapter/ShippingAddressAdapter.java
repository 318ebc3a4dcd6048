/*
 * Lists company addresses in a list adapter using my_company_address_item. The first line holds
 * the name and phone, and the second holds country, province, city and area joined together. Row
 * views are inflated only when no convertView is offered, and each keeps its ViewHolder in the
 * view's tag.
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

public class ShippingAddressAdapter extends BaseAdapter {
    private Context mContext;
    private List<CompanyAddressEntity> mList;
    public ShippingAddressAdapter(Context mContext, List<CompanyAddressEntity> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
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
        public TextView cityTxt;
        public TextView addressTxt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.my_company_address_item, null);
            holder.cityTxt = (TextView) convertView.findViewById(R.id.my_company_address_item_city);
            holder.addressTxt = (TextView) convertView.findViewById(R.id.my_company_address_item_address);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        CompanyAddressEntity entity = mList.get(position);
        String name = entity.getName();
        String phone = entity.getPhone();
        // Name and phone are separated by three spaces.
        holder.cityTxt.setText(name+"   "+phone);
        String country = entity.getCountry();
        String prov = entity.getProv();
        String city = entity.getCity();
        String area = entity.getArea();

        // The parts are joined with no separator, so "C", "P", "T" and "A" become "CPTA".
        String address = country + prov + city + area;
        holder.addressTxt.setText(address);
        return convertView;

    }


}
