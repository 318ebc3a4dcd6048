package com.velvito.stm.util.fucn;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * {@link Picasso Bitmap} 处理监听器
 * <p>
 * This {@link Target} listens for the loaded {@link Bitmap} and returns
 * the bitmap if not null.
 */

public abstract class SimplePicassoTarget implements Target {
    /**
     * 图片加载完成回调，如果 Bitmap 不为空则调用 onBitmapLoaded(Bitmap bitmap)
     * <p>
     * This method fires after the load has finished and the bitmap has been transformed,
     * it also returns the bitmap if not null.
     *
     * @param bitmap       the loaded (and transformed, if applicable) bitmap.
     * @param from         the target origin.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Hands off to the one-argument overload of the same name. A null bitmap is ignored and no
        // callback fires.
        if (bitmap != null) {
            onBitmapLoaded(bitmap);
        }
    }

    /**
     * Failure and load preparation do nothing unless a subclass overrides them.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // To Deal With Failing Bitmap
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // To Deal With Preparing Load (Like, Assign PlaceHolder)
    }

    /**
     * Bitmap 不为空时回调
     * <p>
     * Called when bitmap is not null.
     *
     * @param bitmap the loaded (and transformed, if applicable) bitmap.
     */
    public abstract void onBitmapLoaded(Bitmap bitmap);
}
