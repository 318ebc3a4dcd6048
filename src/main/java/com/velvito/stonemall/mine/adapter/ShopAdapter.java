/*
 * Shows shops in a RecyclerView, each row with the shop name, a contact line, an address line and
 * the shop's main stone kinds. onBindViewHolder fills a row through three helpers; the contact and
 * address helpers write a fallback text from string resources when their data is missing. The
 * contact helper reads the app-wide companyInfo through getMainCompanyContactInSP to supply a name
 * for main-contact entries that have none. A click on a row passes the position it was bound at to
 * the listener set by setOnItemClickListener, if one is set.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.entity.CompanyConnectEntity;
import com.velvito.stonemall.mine.entity.ShopListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.StringUtil;

import java.util.ArrayList;

/**
 * 店铺列表适配器
 *
 */
public class ShopAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * The caller's list, kept by reference. getItemCount reads its size directly, so the list must
     * not be null.
     */
    private ArrayList<ShopListEntity> list;

    private OnItemClickListener onItemClickListener;

    public ShopAdapter(Context context, ArrayList<ShopListEntity> list){
        this.context = context;
        this.list = list;
    }

    /**
     * 获取主账号联系人和电话
     * @return
     */
    private CompanyConnectEntity getMainCompanyContactInSP() {
        CompanyConnectEntity conn = new CompanyConnectEntity();
        // TextUtils.isEmpty is true for both null and empty text, so a missing contact falls back
        // to the company name.
        if(TextUtils.isEmpty(MyApp.getInstance().companyInfo.getCompany_contact())){
            conn.setName(MyApp.getInstance().companyInfo.getCompany_name());
        }else{
            conn.setName(MyApp.getInstance().companyInfo.getCompany_contact());
        }
        conn.setPhone(MyApp.getInstance().companyInfo.getCompany_phone());
        return conn;
    }

    /**
     * 设置地址
     * @param holder
     * @param address
     */
    private void setContactAddress(ViewHolder holder, ShopListEntity.ShopAddress address){
        //设置地址
        StringBuilder shopAddress = new StringBuilder();
        // A null address, or an area that StringUtil.isNull rejects, gives the no-address text.
        // Otherwise the four parts are joined with no separator.
        if (address != null){
            if (StringUtil.isNull(address.getArea())){
                shopAddress.append(context.getString(R.string.multi_store_no_address));
            }else{
                shopAddress.append(address.getCountry());
                shopAddress.append(address.getProv());
                shopAddress.append(address.getCity());
                shopAddress.append(address.getArea());
            }
        }else{
            shopAddress.append(context.getString(R.string.multi_store_no_address));
        }

        holder.shopAddressTxt.setText(shopAddress.toString());
    }

    /**
     * 设置联系人
     * @param holder
     * @param address
     */
    private void setContactWay(ViewHolder holder, ShopListEntity.ShopContactWay address){
        // This is built on every call, even when the row has no contact way.
        CompanyConnectEntity cEntity = getMainCompanyContactInSP();
        //设置联系方式
        StringBuilder contactWay = new StringBuilder();
        if (address != null){
            String contact = address.getName();
            // The company's main contact name fills in only when the entry's meta id is exactly
            // MAIN_CONTACT and its own name is empty. Other entries keep their name as it is.
            if("MAIN_CONTACT".equals(address.getMeta_id()) && TextUtils.isEmpty(contact)){
                contact = cEntity.getName();
            }

            // Name and phone are appended with no separator between them.
            contactWay.append(contact);
            contactWay.append(address.getPhone());
        }else{
            contactWay.append(context.getString(R.string.multi_store_no_contact));
        }
        holder.contactWayTxt.setText(contactWay.toString());
    }

    private void setMajorKinds(ViewHolder holder, ArrayList<ShopListEntity.ShopMajor> majorList){
        // With no majors the method clears majorTxt and returns at once.
        if (majorList == null || majorList.isEmpty()){
            holder.majorTxt.setText("");
            return;
        }

        StringBuilder major = new StringBuilder();
        // Names that StringUtil.isNotNull rejects are skipped, and each kept name gets a trailing
        // separator, so names "A", null and "B" yield "A", separator, "B", separator.
        for (ShopListEntity.ShopMajor mj : majorList){
            if (StringUtil.isNotNull(mj.getName())){
                major.append(mj.getName() + "　");
            }
        }

        holder.majorTxt.setText(major.toString());
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
        ShopListEntity entity = list.get(i);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.shopNameTxt.setText(entity.getShop_name());

        //设置联系方式
        setContactWay(viewHolder, entity.getShop_contact());

        //设置地址
        setContactAddress(viewHolder, entity.getShop_address());

        //设置主营产品
        setMajorKinds(viewHolder, entity.getShop_stone_list());

        // A new listener is set on each bind and captures i, so a click reports the position from
        // that row's last binding. Nothing happens until a listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 创建view holder
     * @param viewGroup
     * @param i
     * @return
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The item is inflated against the parent but not attached, because the RecyclerView
        // attaches item views itself.
        View viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shop, viewGroup, false);
        return new ViewHolder(viewItem);
    }

    /**
     * Rows already shown use the new listener too, since their callbacks read this field at click
     * time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 自定义inner类
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView shopNameTxt;
        public TextView contactWayTxt;
        public TextView shopAddressTxt;
        public TextView majorTxt;

        public ViewHolder(View view) {
            super(view);
            this.shopNameTxt = (TextView) view.findViewById(R.id.tv_shop_name);
            this.contactWayTxt = (TextView) view.findViewById(R.id.tv_contact_way);
            this.shopAddressTxt = (TextView) view.findViewById(R.id.tv_shop_address);
            this.majorTxt = (TextView) view.findViewById(R.id.tv_shop_major);
        }
    }

    /**
     * 定义列表item被点击的事件
     */
    public interface OnItemClickListener{
        /**
         * Receives the adapter position at which the clicked row was last bound.
         */
        public void onItemClick(int position);
    }

}
