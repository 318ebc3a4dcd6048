/*
 * Fills each banner page with an image loaded from its URL string through GlideUtil, passing the
 * result to a CaseDetailBannerTarget, which crops it to the width and height given at
 * construction.
 */
package com.velvito.stonemall.mine.act;

import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.velvito.stonetmall.utils.GlideUtil;

public class CaseDetailBannerAdapter implements BGABanner.Adapter<ImageView, String> {
    public final CaseDetailActivity activity;
    public final int width;
    public final int height;

    public CaseDetailBannerAdapter(CaseDetailActivity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    @Override public void fillBannerItem(BGABanner banner, ImageView imageView, String url, int position) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A new target is created per page so that each loaded bitmap lands only on the ImageView
        // of that page.
        GlideUtil.showImgAsBitmap(activity, url, new CaseDetailBannerTarget(this, imageView));
    }
}
