/*
 * Holds a list of brand entities for a refreshable RecyclerView, with one view type whose rows
 * inflate product_listview_new_item. onCreateViewHolder builds holders that look up the row's
 * header, logo, badge, text and divider views. getViewHolder wraps a view with no lookups. The
 * same list backs count, lookup and bind; setData swaps it and notifies, and remove, insert and
 * clear pass it to the base class's helpers.
 */
package com.velvito.stonemall.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.hyphenate.util.DensityUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MarkCompDetailProductTenantAdapter extends BaseRecyclerAdapter<MarkCompDetailProductTenantAdapter.SimpleAdapterViewHolder> {

    /**
     * The list is the caller's own list, not a copy. It must be non-null for count, getItem and
     * bind.
     */
    private List<BrandEntity> list;
    private int largeCardHeight, smallCardHeight;
    private FinalBitmap fb;
    private Resources mRes;

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public View topLayout,allLayout,bgLayout;
        public ImageView jeadImg,bigLogoImg,vipImg,okCompanyImg,growImg,moreImg,recommendImg;
        public TextView compNameTxt,productNameTxt,timeTxt,looknumTxt;
        public View lineView;

        /**
         * The view fields are looked up only when load is true and stay null otherwise.
         */
        public SimpleAdapterViewHolder(View view, boolean load) {
            super(view);
            if (load) {
                topLayout = view.findViewById(R.id.top_layout);
                allLayout = view.findViewById(R.id.all_layout);
                bgLayout = view.findViewById(R.id.bg_layout);
                jeadImg = view.findViewById(R.id.iv_jead);
                bigLogoImg = view.findViewById(R.id.iv_big_logo);
                vipImg = view.findViewById(R.id.iv_vip);
                okCompanyImg = view.findViewById(R.id.iv_okcompany);
                growImg = view.findViewById(R.id.iv_grow);
                moreImg = view.findViewById(R.id.iv_more);
                recommendImg = view.findViewById(R.id.iv_recommend);
                compNameTxt = view.findViewById(R.id.tv_comp_name);
                productNameTxt = view.findViewById(R.id.tv_product_name);
                timeTxt = view.findViewById(R.id.tv_time);
                looknumTxt = view.findViewById(R.id.tv_looknum);
                lineView = view.findViewById(R.id.line);
            }
        }
    }

    public MarkCompDetailProductTenantAdapter(List<BrandEntity> list, Context context) {
        this.list = list;
        largeCardHeight = DensityUtil.dip2px(context, 150);
        smallCardHeight = DensityUtil.dip2px(context, 100);
        // The image loader and the resources are taken once here and kept for the adapter's
        // lifetime.
        fb = MyApp.getInstance().getSetting().fb;
        mRes = context.getResources();
    }

    @Override
    public int getAdapterItemCount() {
        // The row count comes straight from the backing list.
        return list.size();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // View type 0 is used for every position, so all rows use one layout.
        return 0;
    }

    @Override
    @SuppressLint("WrongConstant")
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup vGroup, int viewType, boolean isItem) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. Passing
        // the parent still gives the row correct layout params.
        View view = LayoutInflater.from(vGroup.getContext()).inflate(R.layout.product_listview_new_item, vGroup, false);
        return new SimpleAdapterViewHolder(view, true);
    }

    public BrandEntity getItem(int position) {
        // Returns null past the end. A negative position still throws from list.get.
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    @Override
    public SimpleAdapterViewHolder getViewHolder(View view) {
        // The holder is built with load false, so its view fields remain null.
        return new SimpleAdapterViewHolder(view, false);
    }

    @Override
    @SuppressLint({"SetTextI18n", "ResourceType"})
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position, boolean isItem) {
        // list.get throws IndexOutOfBoundsException if the position is outside the current list.
        BrandEntity brandEntity = list.get(position);
    }

    public void setData(List<BrandEntity> list) {
        // The new list replaces the old reference, and notifyDataSetChanged makes every visible
        // row rebind.
        this.list = list;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // The base class helper changes the stored list in place, so the caller's list changes
        // too.
        remove(list, position);
    }

    public void insert(BrandEntity data, int position) {
        insert(list, data, position);
    }

    public void clear() {
        clear(list);
    }
}
