/*
 * RecyclerView adapter that draws one row layout in two modes fixed at construction. With type 0,
 * which the two-argument constructor uses, rows show company addresses as getCountry, getProv and
 * getCity joined over the area. Any other type shows contacts, with the name over the phone. The
 * mode decides which list getItemCount and onBindViewHolder read. removeItem deletes from the
 * address list and rebinds all rows.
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

public class RecycleViewRemoveAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;
    public FinalBitmap fb;
    private List<CompanyAddressEntity> mList;
    private List<CompanyConnectEntity> mContantList;
    private Context mContext;
    /**
     * 0 selects the address list. Passing 0 to the three-argument constructor leaves mList null,
     * and getItemCount then returns 0.
     */
    private int mType = 0;

    public RecycleViewRemoveAdapter(Context context,List<CompanyAddressEntity> list){
        super();
        fb = MyApp.getInstance().getSetting().fb;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mList = list;
    }
    public RecycleViewRemoveAdapter(Context context,List<CompanyConnectEntity> list,int type){
        super();
        fb = MyApp.getInstance().getSetting().fb;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mContantList = list;
        this.mType = type;
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        if(mType!=0){
            return mContantList != null ? mContantList.size() : 0;
        }
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        if(mType!=0){
            // Contact mode draws the phone line in subtitle grey, and address mode draws the area
            // line in the darker colour; both hide the main-address flag.
            myHolder.otherAddress.setTextColor(mContext.getResources().getColor(R.color.gery_subtitle));
            CompanyConnectEntity company = mContantList.get(pos);
            myHolder.mainAddress.setText(company.getName());
            myHolder.otherAddress.setText(company.getPhone());
            myHolder.isMainAddress.setVisibility(View.GONE);
        }else{
            myHolder.otherAddress.setTextColor(mContext.getResources().getColor(R.color.black_3333333));
            CompanyAddressEntity address = mList.get(pos);
            // The three parts are joined with no separator, and any null part appears as "null".
            myHolder.mainAddress.setText(address.getCountry()+address.getProv()+address.getCity());
            myHolder.otherAddress.setText(address.getArea());
            myHolder.isMainAddress.setVisibility(View.GONE);
        }

    }

    /**
     * Only mList changes, and pos must be a valid index in it; notifyDataSetChanged rebinds every
     * row rather than animating a single removal.
     */
    public void removeItem(int pos) {
        mList.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the row's layout params from XML are not resolved
        // against the RecyclerView.
        return new MyViewHolder(mInflater.inflate(R.layout.my_company_address_item, null, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mainAddress,otherAddress,isMainAddress,edit,delete;
        public LinearLayout layout;
        public ImageView right;

        /**
         * Each view in the row is looked up once, when the holder is created, and is reused on
         * every later bind.
         */
        public MyViewHolder(View convertView) {
            super(convertView);
             mainAddress = (TextView) convertView.findViewById(R.id.my_company_address_item_city);
             otherAddress = (TextView) convertView.findViewById(R.id.my_company_address_item_address);
             isMainAddress = (TextView)convertView.findViewById(R.id.my_company_address_item_mainFlag);
             delete = (TextView)convertView.findViewById(R.id.item_delete);
             edit = (TextView)convertView.findViewById(R.id.item_edit);
             right = (ImageView) convertView.findViewById(R.id.iv_right);
             layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
        }
    }

}
