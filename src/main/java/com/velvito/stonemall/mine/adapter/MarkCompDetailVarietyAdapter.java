/*
 * Holds a list of stone search results for a refreshable RecyclerView, with one view type whose
 * rows inflate item_mark_comp_detail_variety. Each full holder looks up an alias label, a name
 * label and an image. setData swaps the backing list, and remove, insert and clear change it
 * through the base class's helpers.
 */
package com.velvito.stonemall.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.hyphenate.util.DensityUtil;

import java.util.List;

public class MarkCompDetailVarietyAdapter extends BaseRecyclerAdapter<MarkCompDetailVarietyAdapter.SimpleAdapterViewHolder> {

    /**
     * The caller's list is used directly, not copied, and it must be non-null.
     */
    private List<SearchStoneEntity> list;
    private int largeCardHeight, smallCardHeight;

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvStoneAliasName, mTvStoneName;
        private ImageView mIvStone;

        /**
         * When load is false, as in getViewHolder, the three view fields are not looked up and
         * stay null.
         */
        public SimpleAdapterViewHolder(View view, boolean load) {
            super(view);
            if (load) {
                mTvStoneAliasName = view.findViewById(R.id.stone_alias_item_txt);
                mTvStoneName = view.findViewById(R.id.stone_item_txt);
                mIvStone = view.findViewById(R.id.stone_item_img);
            }
        }
    }

    public MarkCompDetailVarietyAdapter(List<SearchStoneEntity> list, Context context) {
        this.list = list;
        largeCardHeight = DensityUtil.dip2px(context, 150);
        smallCardHeight = DensityUtil.dip2px(context, 100);
    }

    @Override
    public int getAdapterItemCount() {
        return list.size();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // A single view type 0 covers every row.
        return 0;
    }

    @Override
    @SuppressLint("WrongConstant")
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup vGroup, int viewType, boolean isItem) {
        // The row is inflated with the parent for layout params but is not attached, which
        // RecyclerView requires.
        View view = LayoutInflater.from(vGroup.getContext()).inflate(R.layout.item_mark_comp_detail_variety, vGroup, false);
        return new SimpleAdapterViewHolder(view, true);
    }

    public SearchStoneEntity getItem(int position) {
        // Returns null at or past the end. A negative position throws from list.get.
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    @Override
    public SimpleAdapterViewHolder getViewHolder(View view) {
        return new SimpleAdapterViewHolder(view, false);
    }

    @Override
    @SuppressLint({"SetTextI18n", "ResourceType"})
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position, boolean isItem) {
        // list.get throws if the position lies outside the list.
        SearchStoneEntity brandEntity = list.get(position);
    }

    public void setData(List<SearchStoneEntity> list) {
        // Replaces the reference and redraws every row through notifyDataSetChanged.
        this.list = list;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Delegates to the base class, which edits the current list in place.
        remove(list, position);
    }

    public void insert(SearchStoneEntity data, int position) {
        insert(list, data, position);
    }

    public void clear() {
        clear(list);
    }
}
