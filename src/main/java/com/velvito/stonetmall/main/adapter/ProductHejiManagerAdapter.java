/*
 * Shows each product collection's name with two action texts, manage and delete, in
 * item_product_heji_sort rows. Both actions only report the row position to the
 * OnItemClickManagerListener set through setOnItemClickListener. The adapter never changes
 * listdata itself, so the caller handles deletion and refreshing. Clicks are ignored while no
 * listener is set.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;

import java.util.List;

public class ProductHejiManagerAdapter extends RecyclerView.Adapter<ProductHejiManagerAdapter.HejiManagerViewHolder> {
    private OnItemClickManagerListener itemClickListener;
    private Context mContext;
    private List<ProductCollectionEntity> listdata;

    public ProductHejiManagerAdapter(List<ProductCollectionEntity> listdata, Context mContext) {
        this.listdata = listdata;
        this.mContext = mContext;
    }

    @Override
    public void onBindViewHolder(@NonNull HejiManagerViewHolder holder, int position) {
        holder.name.setText(listdata.get(position).getName());
        // The handlers capture the position given to this bind, so after the list changes the
        // adapter must be notified for rows to be rebound with correct positions.
        holder.manager.setOnClickListener(v -> {
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClick(position);
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemDelete(position);
            }
        });
    }

    @NonNull
    @Override
    public HejiManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HejiManagerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_product_heji_sort, parent, false));
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public class HejiManagerViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView manager;
        public TextView delete;

        public HejiManagerViewHolder(@NonNull View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.tv_heji_name);
            this.manager = itemView.findViewById(R.id.tv_heji_manager);
            this.delete = itemView.findViewById(R.id.tv_heji_delete);
        }
    }

    public void setOnItemClickListener(OnItemClickManagerListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * onItemClick comes from the manage text rather than the whole row, and onItemDelete comes
     * from the delete text.
     */
    public interface OnItemClickManagerListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }
}
