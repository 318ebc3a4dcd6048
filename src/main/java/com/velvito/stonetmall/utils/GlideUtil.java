/*
 * Loads images with Glide after passing each uri through Setting.getRealUrl, either straight into
 * an ImageView or decoded as a Bitmap into a BitmapTarget.
 */
package com.velvito.stonetmall.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stonetmall.common.app.Setting;

public class GlideUtil {

    public static void showImg(final Context context, final String uri, final ImageView imageView) {
        Glide.with(context).load(Setting.getRealUrl(uri)).into(imageView);
    }

    public static void showImgAsBitmap(final Context context, final String uri, BitmapTarget bitmapTarget) {
        Glide.with(context).load(Setting.getRealUrl(uri)).asBitmap().into(bitmapTarget);
    }

    /**
     * holderId is shown both while the image loads and when the load fails.
     */
    public static void showImg(final Context context, final String uri, final ImageView imageView, int holderId) {
        Glide.with(context).load(Setting.getRealUrl(uri)).placeholder(holderId).error(holderId).into(imageView);
    }
}
