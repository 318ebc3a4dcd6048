package com.velvito.stm.util.fucn;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * {@link Bitmap} 处理监听器
 * <p>
 * This {@link SimpleTarget} listens for the loaded {@link Bitmap} and returns
 * the bitmap if not null.
 */

public abstract class BitmapTarget extends SimpleTarget<Bitmap> {
    /**
     * Bitmap 加载完成回调，如果 Bitmap 不为空则调用 onLoadNotNullBitmap(Bitmap bitmap)
     * <p>
     * This method fires after the load has finished and the bitmap has been transformed,
     * it also returns the bitmap if not null.
     *
     * @param bitmap  the loaded (and transformed, if applicable) bitmap.
     * @param glideAnimation  animation with data (not guaranteed to be in any state).
     * @see SimpleTarget#onResourceReady(Object, GlideAnimation)
     */
    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        // A null bitmap is dropped silently, so onLoadNotNullBitmap never sees null. Failure
        // callbacks keep whatever SimpleTarget provides, so a subclass that must react to a
        // missing image has to override them itself.
        if (bitmap != null) {
            onLoadNotNullBitmap(bitmap);
        }
    }

    /**
     * Bitmap 不为空时回调
     * <p>
     * Called when bitmap is not null.
     *
     * @param bitmap the loaded (and transformed, if applicable) bitmap.
     */
    public abstract void onLoadNotNullBitmap(Bitmap bitmap);
}
