/*
 * Binds a RecyclerView of main-product chips from a list of ShopListEntity.ShopMajor. Each chip
 * shows an image and a name using item_multi_shop_list_major, the same layout MultiShopListAdapter
 * inflates by hand for its chip strip. A tap calls onItemClick with the bound position, and does
 * nothing while no listener is set. Unlike those hand-built chips, these are not resized or given
 * rounded corners here.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.entity.ShopListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.utils.GlideUtil;

import java.util.ArrayList;

public class MultiShopListMajorAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ShopListEntity.ShopMajor> dataList;
    private OnItemClickListener onItemClickListener;

    public MultiShopListMajorAdapter(Context context, ArrayList<ShopListEntity.ShopMajor> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // The list reference from the constructor is kept, so the caller's changes to it count
        // here once the adapter is notified.
        return dataList.size();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with the parent's context, while image loading below uses the
        // context given to the constructor.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_multi_shop_list_major, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        ShopListEntity.ShopMajor major = dataList.get(position);
        ViewHolder holder = (ViewHolder)viewHolder;
        // The image value is turned into a String by concatenation before GlideUtil.showImg, which
        // also receives default_pic_small.
        GlideUtil.showImg(context, major.getImage() + "", holder.image, R.drawable.default_pic_small);
        holder.name.setText(major.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at tap time, so a listener set after binding still
                // gets the tap.
                if (onItemClickListener != null) onItemClickListener.onItemClick(position);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_kind_pic);
            name = (TextView) itemView.findViewById(R.id.tv_kind_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
