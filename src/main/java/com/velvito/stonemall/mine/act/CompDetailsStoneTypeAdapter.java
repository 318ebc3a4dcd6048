/*
 * A list adapter for stone types that keeps exactly one highlighted row, tracked by
 * selectorPosition. Every bind compares the row's position with it to set the text view's selected
 * state. Tapping a different row moves the selection, reports the new position to the listener and
 * redraws all rows so the old highlight clears.
 */
package com.velvito.stonemall.mine.act;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvito.stonemall.comp.entity.CompStoneEntity;
import com.velvito.stonetmall.R;

public class CompDetailsStoneTypeAdapter extends BaseQuickAdapter<CompStoneEntity, CompDetailsStoneTypeAdapter.MViewHolder> {
    /**
     * Starts at 0, so the first row is highlighted before any click.
     */
    public int selectorPosition = 0;
    private onItemAdapterListener mListener;

    public CompDetailsStoneTypeAdapter() {
        super(R.layout.fragment_comp_detail_stone_list_item);
    }

    @Override
    public void convert(final MViewHolder holder, CompStoneEntity item) {
        holder.onBind(item);
        if (selectorPosition == holder.getAdapterPosition()){
            holder.tv.setSelected(true);
        }else{
            holder.tv.setSelected(false);
        }
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored and the selection does not move.
                if (mListener != null) {
                    // Tapping the row that is already selected does nothing and does not notify
                    // the listener.
                    if (selectorPosition == holder.getAdapterPosition()){
                        return;
                    }
                    selectorPosition = holder.getAdapterPosition();
                    mListener.onItemClick(selectorPosition);
                    // Rebinding every row is what clears the highlight on the previously selected
                    // row.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setStoneTypeClickListener(onItemAdapterListener listener) {
        this.mListener = listener;
    }

    public static class MViewHolder extends BaseViewHolder {
        private TextView tv;

        public MViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_comp_detail_stone_item);
        }

        public void onBind(CompStoneEntity item) {
            tv.setText(item.getStone_type());
        }
    }

    public interface onItemAdapterListener {
        void onItemClick(int position);
    }
}
