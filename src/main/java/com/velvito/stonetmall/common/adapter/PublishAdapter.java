/*
 * Binds a list of PublishEntity items to grid cells, each showing an icon resource and a name, and
 * reports taps to an optional listener by position. The list is held by reference, so a caller
 * that changes it must notify the adapter itself.
 */
package com.velvito.stonetmall.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.entity.PublishEntity;

import java.util.List;

/**
 * 发布弹窗的宫格：每项一个图标和名称，点击时回调位置
 */
public class PublishAdapter extends RecyclerView.Adapter<PublishAdapter.ViewHolder> {
    private Context context;
    private List<PublishEntity> list;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public PublishAdapter(Context context, List<PublishEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_publish, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PublishEntity entity = list.get(position);
        // getIcon() is used directly as a drawable resource id.
        holder.ivIcon.setImageResource(entity.getIcon());
        holder.tvName.setText(entity.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays correct after inserts or removals. It is RecyclerView.NO_POSITION (-1)
                    // if the tap lands while a change is still pending.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
