/*
 * Binds PointsHomeProductEntity items to RecyclerView rows for the points mall, building on
 * ItemAdapterAbs, which supplies the items through getData. getItemViewType returns each entity's
 * own type, and onCreateViewHolder picks the normal layout for type 0 and the vip layout for any
 * other value. Both layouts share the view ids that ViewHolder looks up. The image comes from a
 * drawable resource id stored on the entity.
 */
package com.velvito.stonetmall.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.entity.PointsHomeProductEntity;
import com.velvito.stonetmall.titoollib.utils.Util;
import com.velvito.stonetmall.tiviewlib.view.adapter.ItemAdapterAbs;

/**
 * 积分商城积分商城item适配器
 */
public class PointsHomeProductAdapter extends ItemAdapterAbs<PointsHomeProductAdapter.ViewHolder, PointsHomeProductEntity> {
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        PointsHomeProductEntity entity = getData(i);
        holder.mImg.setImageResource(entity.getImgRes());
        holder.mTitle.setText(Util.toString(entity.getTitle()));
        // A coin value of 0 hides the count entirely; any other value, negative included, is shown
        // as text, and the view is made visible again for recycled rows.
        if (entity.getCoin() != 0) {
            holder.mCoinCount.setVisibility(View.VISIBLE);
            holder.mCoinCount.setText(Util.toString(Integer.valueOf(entity.getCoin())));
        } else {
            holder.mCoinCount.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Only 0 selects the normal layout; every other type falls through to the vip one.
        if (type == 0) {
            return new ViewHolder(
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_points_home_product_normal, null));
        }else {
            return new ViewHolder(
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_points_home_product_vip, null));
        }
    }

    @Override
    public int getItemViewType(int i) {
        return getData(i).getType();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView mImg;
        public TextView mTitle;
        public TextView  mCoinCount;
        public ViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.iv_item_points_home_product_img);
            mTitle = itemView.findViewById(R.id.tv_item_points_home_product_title);
            mCoinCount = itemView.findViewById(R.id.tv_item_points_home_product_coin_count);
        }
    }
}
