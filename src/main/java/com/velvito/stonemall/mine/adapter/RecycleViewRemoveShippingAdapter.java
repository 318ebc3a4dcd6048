/*
 * Lists company addresses in a RecyclerView using my_shipping_address_item, one row per
 * CompanyAddressEntity showing its name, a joined address and its phone, with the main-address
 * flag hidden. Rows are bound from mList, while getItemCount picks between mList and mContantList
 * according to mType. removeItem deletes from the caller's list, which the adapter shares by
 * reference, and then rebinds every row.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.CompanyConnectEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RecycleViewRemoveShippingAdapter extends RecyclerView.Adapter {


    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's address list, kept by reference.
     */
    private List<CompanyAddressEntity> mList;//数据源
    private List<CompanyConnectEntity> mContantList;
    public FinalBitmap fb;
    /**
     * Selects the list that getItemCount counts: zero means mList, and any other value means
     * mContantList.
     */
    private int mType = 0;
    public RecycleViewRemoveShippingAdapter(Context context, List<CompanyAddressEntity> list) {
        fb = MyApp.getInstance().getSetting().fb;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
    }


    @Override
    public int getItemCount() {
        // A null list on either side counts as zero rows.
        if(mType != 0)
        {
            return mContantList != null ? mContantList.size(): 0;
        }
        else
        {
            return mList != null ? mList.size(): 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //当类型为地址类型时
        MyViewHolder holder = (MyViewHolder) viewHolder;
        CompanyAddressEntity entity = mList.get(position);
        holder.mainAddress.setText(entity.getName());
        String country = entity.getCountry();
        String prov = entity.getProv();
        String city = entity.getCity();
        String area = entity.getArea();
        // The four parts are joined with no separator, so "C", "P", "T" and "A" give "CPTA".
        String address = country + prov + city + area;
        holder.otherAddress.setText(address);
        holder.mainPhone.setText(entity.getPhone());

        // The main-address flag is hidden on every bound row.
        holder.isMainAddress.setVisibility(View.GONE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //创建ViewHolder，返回每一项的布局
        return new MyViewHolder(mInflater.inflate(R.layout.my_shipping_address_item, viewGroup, false));
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside mList; notifyDataSetChanged then
     * rebinds all rows.
     */
    public void removeItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }
    /**
     * Holds the row's views, looked up once when the row is inflated. onBindViewHolder uses
     * mainAddress, otherAddress, mainPhone and isMainAddress.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView isMainAddress;
        public TextView mainAddress;
        public TextView otherAddress;
        public TextView mainPhone;

        public TextView delete, edit;
        public ImageView right;
        public LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            this.mainAddress = (TextView) view.findViewById(R.id.my_company_address_item_city);
            this.mainPhone = (TextView) view.findViewById(R.id.my_company_address_item_phone);
            this.otherAddress = (TextView) view.findViewById(R.id.my_company_address_item_address);
            this.isMainAddress = (TextView) view.findViewById(R.id.my_company_address_item_mainFlag);

            delete = (TextView) view.findViewById(R.id.item_delete);
            edit = (TextView) view.findViewById(R.id.item_edit);
            right = (ImageView) view.findViewById(R.id.iv_right);
            layout = (LinearLayout) view.findViewById(R.id.item_layout);
        }
    }

}
