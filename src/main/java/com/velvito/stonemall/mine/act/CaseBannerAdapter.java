/*
 * Fills each banner page from an image URL. The view's scale type is set to stretch, then the
 * bitmap is loaded through GlideUtil into a CaseBannerTarget, which reads this adapter's activity,
 * width and height.
 */
package com.velvito.stonemall.mine.act;

import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.velvito.stonetmall.utils.GlideUtil;

class CaseBannerAdapter implements BGABanner.Adapter<ImageView, String> {
    final CaseDetailActivity activity;
    final int width, height;

    public CaseBannerAdapter(CaseDetailActivity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        itemView.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideUtil.showImgAsBitmap(this.activity, model, new CaseBannerTarget(this, itemView));
    }
}
