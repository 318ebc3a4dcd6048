/*
 * Shows a grid of company cover images, one cell per CompanyImageEntity. An entry marked isForAdd
 * shows a fixed add-photo drawable, and any other entry loads its image URL, resolved through
 * Setting.getRealUrl, with Picasso. A click on a cell's image is passed, with its item and view,
 * to the listener if one is set.
 */
package com.velvito.stonemall.mine.act;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvito.stonemall.mine.entity.CompanyImageEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.squareup.picasso.Picasso;

public class CompanyCoversAdapter extends BaseQuickAdapter<CompanyImageEntity, CompanyCoversAdapter.MViewHolder> {
    @Override
    public void convert(MViewHolder helper, final CompanyImageEntity item) {
        // The click listener is replaced on every bind, so a recycled holder always reports its
        // current item. The listener field is read when the click happens, so a listener set after
        // binding still takes effect, and clicks are ignored while no listener is set.
        helper.onBind(item);
        MViewHolder.getImageView(helper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getCoverClickListener(CompanyCoversAdapter.this) != null) {
                    getCoverClickListener(CompanyCoversAdapter.this).onItemClick(item, view);
                }
            }
        });
    }

    public CompanyCoversAdapter() {
        super(R.layout.activity_complete_info_company_covers_item);
    }

    public static class MViewHolder extends BaseViewHolder {
        private ImageView mIv;

        public MViewHolder(View view) {
            super(view);
            // The image view is looked up once per holder and reused on every later bind.
            mIv = (ImageView) view.findViewById(R.id.coverIv);
        }

        public void onBind(CompanyImageEntity item) {
            if (item.isForAdd()) {
                Picasso.with(mIv.getContext()).load(R.drawable.my_btn_addphoto_vip).into(mIv);
            } else {
                Picasso.with(mIv.getContext()).load(Setting.getRealUrl(item.getCompany_image())).into(mIv);
            }
        }

        public static ImageView getImageView(MViewHolder mViewHolder) {
            return mViewHolder.mIv;
        }
    }

    private OnCoverAdapterClickListener mListener;

    public interface OnCoverAdapterClickListener {
        void onItemClick(CompanyImageEntity item, View view);
    }

    public static OnCoverAdapterClickListener getCoverClickListener(CompanyCoversAdapter companyCoversAdapter) {
        return companyCoversAdapter.mListener;
    }

    public void setOnCoverAdapterClickListener(OnCoverAdapterClickListener clickListener) {
        this.mListener = clickListener;
    }
}
