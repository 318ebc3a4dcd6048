/*
 * Receives a loaded bitmap for one banner page and crops it to the width and height stored in the
 * owning CaseBannerAdapter. The cropped bitmap is wrapped in a BitmapDrawable built with the
 * activity's resources and set as the ImageView's background, not its image.
 */
package com.velvito.stonemall.mine.act;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stm.util.handler.SupplyDemandItemHandler;

class CaseBannerTarget extends BitmapTarget {
    final CaseBannerAdapter adapter;
    final ImageView imageView;

    public CaseBannerTarget(CaseBannerAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onLoadNotNullBitmap(Bitmap bmp) {
        imageView.setBackgroundDrawable(
                new BitmapDrawable(adapter.activity.getResources(),
                        SupplyDemandItemHandler.cropBitmapTo(
                                bmp,
                                adapter.width, adapter.height)));
    }
}
