/*
 * Receives the bitmap loaded for one banner page, crops it to the adapter's width and height
 * through SupplyDemandItemHandler.cropBitmapTo, and shows it as the page ImageView's background.
 */
package com.velvito.stonemall.mine.act;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stm.util.handler.SupplyDemandItemHandler;

public class CaseDetailBannerTarget extends BitmapTarget {
	public final CaseDetailBannerAdapter adapter;
	public final ImageView imageView;

	public CaseDetailBannerTarget(CaseDetailBannerAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override public void onLoadNotNullBitmap(Bitmap bitmap) {
		// The activity's resources let the BitmapDrawable take that activity's display density.
		Resources resources = adapter.activity.getResources();
		// The crop runs before the drawable is built, so the drawable only ever holds the cropped
		// bitmap.
		bitmap = SupplyDemandItemHandler.cropBitmapTo(bitmap,adapter.width,adapter.height);
		BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
		imageView.setBackgroundDrawable(drawable);
	}
}
