/*
 * Wraps a bitmap, either decoded from a drawable resource or passed in, in a RoundedBitmapDrawable
 * and sets it as the ImageView background rather than its image content, so any source image set
 * on the view draws over it.
 */
package com.velvito.stm.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class RoundedUtil {
    public static void into(Resources res,ImageView imgView,int R_id,int corners){
        RoundedBitmapDrawable roundedBitmapDrawable= RoundedBitmapDrawableFactory.create(res, BitmapFactory.decodeResource(res,R_id));
        // corners is the radius in pixels, not dp.
        roundedBitmapDrawable.setCornerRadius(corners);
        imgView.setBackgroundDrawable(roundedBitmapDrawable);
    }

    public static void into(Resources res, ImageView imgView, Bitmap bitmap, int corners){
        RoundedBitmapDrawable roundedBitmapDrawable= RoundedBitmapDrawableFactory.create(res, bitmap);
        roundedBitmapDrawable.setCornerRadius(corners);
        imgView.setBackgroundDrawable(roundedBitmapDrawable);
    }
}
