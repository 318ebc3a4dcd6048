/*
 * Binds a list of case rows into RecyclerView items inflated from item_choice_case, showing each
 * case's title, click count and one image. The row list is supplied at construction and replaced
 * as a whole through setData, which refreshes every item. Each bind re-installs a click handler on
 * the item view. That handler looks up the adapter's current listener at click time, so
 * setOnItemClickListener(listener) must be called before any item is tapped. ViewHolder caches the
 * item's child views once per inflated view and exposes the few that binding needs through static
 * getters.
 */
package com.velvito.stonemall.brand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.brand.entity.CaseListByProductId;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 列表样式adapter
 */

public class AppCaseAdapter extends RecyclerView.Adapter {

    /**
     * Backing rows; must be non-null, because getItemCount and onBindViewHolder read it directly.
     */
    private List<CaseListByProductId.RowsBean> models;
    private final LayoutInflater inf;
    private Context context;

    private List<String> mImageList;

    private FinalBitmap fb;

    /**
     * Set by the public setOnItemClickListener and read lazily by every item's click handler,
     * which calls it without a null check.
     */
    private onItemClickListener mOnClickListener;
    public interface onItemClickListener {
         void onItemClickListener(View view, int position);
    }

    public AppCaseAdapter(Context context, List<CaseListByProductId.RowsBean> models) {
        super();
        this.models = models;
        inf = LayoutInflater.from(context);
        mImageList = new ArrayList<>();
        fb = MyApp.getInstance().getSetting().fb;

        this.context = context;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Re-attached on every bind, so recycled item views always report through this adapter's
        // current listener.
        setOnItemClickListener(holder);
        CaseListByProductId.RowsBean m = models.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        ViewHolder.getTitle(viewHolder).setText(m.getCase_title());
        mImageList.clear();
        // The click-count text is written only when case_image is non-null; both branches hide the
        // two-image layout and pass case_image, converted to a string, to the image loader.
        if (m.getCase_image() != null) {
            ViewHolder.getViewText(viewHolder).setText(m.getCase_clicks() + context.getString(R.string.browse));
            ViewHolder.getTwoImageLayout(viewHolder).setVisibility(View.GONE);
            Setting.loadImage1(context, "" + m.getCase_image(), ViewHolder.getOneLogoImg(viewHolder));
        } else {
            ViewHolder.getTwoImageLayout(viewHolder).setVisibility(View.GONE);
            Setting.loadImage1(context, "" + m.getCase_image(), ViewHolder.getOneLogoImg(viewHolder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // RecyclerView.
        View view = inf.inflate(R.layout.item_choice_case, null, false);
        return new ViewHolder(view);
    }

    /**
     * Swaps the list reference and refreshes all items; the adapter keeps the caller's list rather
     * than a copy, so later changes to that list show up here.
     */
    public void setData(List<CaseListByProductId.RowsBean> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(final onItemClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read when the click happens rather than captured at bind time, so it
                // reflects where this holder currently sits.
                int position = holder.getPosition();
                getOnClickListener(AppCaseAdapter.this).onItemClickListener(holder.itemView, position);
            }
        });
    }

    /**
     * Static accessor the anonymous click handler uses to read the listener at click time.
     */
    public static onItemClickListener getOnClickListener(AppCaseAdapter appCaseAdapter) {
        return appCaseAdapter.mOnClickListener;
    }

    @Override
    public int getItemCount() {
        return this.models.size();
    }

    /**
     * 各个控件复用
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once in the constructor; only the title, the single logo image, the
         * view-count text and the two-image layout are exposed through the static getters.
         */
        private   TextView tvTitle,tvSubTitle,tvView;
        private  ImageView ivCase;
        private  ImageView oneLogoImg;
        private  ImageView twoLogoImg;
        private   ImageView threeLogoImg;
        private  TextView tvName;

        private   View vLine;
        private  LinearLayout allImageLayout;
        private  LinearLayout twoImageLayout;

        public static TextView getTitle(ViewHolder vh) {
            return vh.tvTitle;
        }
        public static ImageView getOneLogoImg(ViewHolder vh) {
            return vh.oneLogoImg;
        }

        public static TextView getViewText(ViewHolder vh) {
            return vh.tvView;
        }
        public static LinearLayout getTwoImageLayout(ViewHolder vh) {
            return vh.twoImageLayout;
        }

        public ViewHolder(View view) {
            super(view);
            ivCase = view.findViewById(R.id.iv_case);
            tvTitle = view.findViewById(R.id.tv_title);
            tvSubTitle =  view.findViewById(R.id.tv_sub_title);
            allImageLayout =  view.findViewById(R.id.all_image_layout);
            twoImageLayout =  view.findViewById(R.id.right_two_image_layout);
            oneLogoImg =  view.findViewById(R.id.iv_one_logo);
            twoLogoImg =  view.findViewById(R.id.iv_two_logo);
            threeLogoImg =  view.findViewById(R.id.iv_three_logo);
            // tvName looks up the same tv_sub_title id as tvSubTitle, so both fields refer to one
            // view.
            tvName =  view.findViewById(R.id.tv_sub_title);
            tvView =  view.findViewById(R.id.tv_view);
            vLine =  view.findViewById(R.id.v_lin1);
        }
    }

}
