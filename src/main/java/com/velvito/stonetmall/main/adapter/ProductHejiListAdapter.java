/*
 * Lists product collections (ProductCollectionEntity) by name and marks a single row as selected
 * with an icon. selectPosition starts at 0, so the first row is marked until setSelectPosition or
 * a click changes it. Each change calls notifyDataSetChanged, so every visible row rebinds and
 * only the newly selected row shows the icon.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;

import java.util.List;

public class ProductHejiListAdapter extends RecyclerView.Adapter<ProductHejiListAdapter.HejiViewHolder> {

    private OnItemClickListener itemClickListener;
    private Context mContext;
    private int selectPosition = 0;
    private List<ProductCollectionEntity> listdata;
    public ProductHejiListAdapter(List<ProductCollectionEntity> listdata,Context mContext){
        this.listdata = listdata;
        this.mContext = mContext;
    }

    public void setSelectPosition(int position){
        this.selectPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HejiViewHolder holder, int position) {
        // The icon is hidden first and then shown only for the selected position, which also
        // clears it from recycled holders.
        holder.selectedImage.setVisibility(View.INVISIBLE);
        if(selectPosition==position){
            holder.selectedImage.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(listdata.get(position).getName());
        // A click reports the bind-time position and then moves the selection; without a listener
        // the click does nothing, and the selection does not change either.
        holder.itemView.setOnClickListener(v -> {
            if(this.itemClickListener!=null){
                this.itemClickListener.onItemClick(position);
                selectPosition = position;
                this.notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public HejiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and false keeps the layout's parameters without attaching the
        // row yet.
        return new HejiViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_product_heji_list,parent,false));
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public class HejiViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectedImage;
        public TextView nameText;

        public HejiViewHolder(@NonNull View itemView) {
            super(itemView);
            this.selectedImage = itemView.findViewById(R.id.iv_heji_selected);
            this.nameText = itemView.findViewById(R.id.tv_heji_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
}
