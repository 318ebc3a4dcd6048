/*
 * Shows subordinate companies in a list adapter, one item_subord_list row per CompanyInfoEntity
 * with its logo, name, city and area. Badge images for VIP level, market level, growth and licence
 * state are set through Tools and drawable resources. Each getView call inflates a fresh row and a
 * new MyViewHolder and ignores convertView, so a row carries no state from earlier bindings.
 * getItem returns null and getItemId returns 0 for every position.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.widgets.swipe.SwipeLayout;

import java.util.List;

public class SubordinateCompListAdapter extends BaseAdapter {
    private List<CompanyInfoEntity> compLists;

    private Context context;
    private UrlPresenter mPresenter;
    private SwipeLayout swipeLayout;

    public SubordinateCompListAdapter(Context context, List<CompanyInfoEntity> compLists) {
        this.compLists = compLists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return compLists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_subord_list,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        CompanyInfoEntity entity = compLists.get(position);
        Tools.setVipImage(entity.getCompany_level(), myViewHolder.vipImg);
        // The market and growth badges are set only when their values are present. Otherwise those
        // images keep what the layout defines, which holds because the row was just inflated.
        if (entity.getMarket_level() != null){
            Tools.setVipMarketImage(entity.getMarket_level(), myViewHolder.marketImg);
        }
        if (StringUtil.isNotNull(entity.getCompany_growth_petals())){
            Tools.setGrowImage(entity.getCompany_growth_petals(), myViewHolder.growImg);
        }
        // Only the exact string "1" selects icon_authenticate, and any other value selects
        // icon_authenticate_def. A null value throws NullPointerException.
        if (entity.getCompany_licence_ok().equals("1")) {
            myViewHolder.okCompanyImg.setImageResource(R.drawable.icon_authenticate);
        } else {
            myViewHolder.okCompanyImg.setImageResource(R.drawable.icon_authenticate_def);
        }
        //头像显示
        Setting.loadImage1(context, myViewHolder.logoImg, entity.getCompany_image());
        // City and area are joined with no separator.
        String address = entity.getCompany_city() + entity.getCompany_area();
        myViewHolder.addressTxt.setText(address);
        myViewHolder.nameTxt.setText(entity.getCompany_name());
        return itemView;
    }

    /**
     * A plain holder that is not stored as a tag; it only gathers the row's views found by id.
     */
    public class MyViewHolder{
        public TextView nameTxt;
        public TextView addressTxt;
        public ImageView logoImg;
        public ImageView vipImg;
        public ImageView okCompanyImg;
        public ImageView growImg;
        public ImageView marketImg;

        public MyViewHolder(View view) {
            this.logoImg = (ImageView) view.findViewById(R.id.iv_img);
            this.nameTxt = (TextView) view.findViewById(R.id.tv_name);
            this.addressTxt = (TextView) view.findViewById(R.id.tv_address);
            this.vipImg = (ImageView) view.findViewById(R.id.iv_vip);
            this.okCompanyImg = (ImageView) view.findViewById(R.id.iv_okcompany);
            this.growImg = (ImageView) view.findViewById(R.id.iv_grow);
            this.marketImg = (ImageView) view.findViewById(R.id.iv_market);
        }
    }
}
