/*
 * Contract with two callbacks: one creates an ImageView for a context, and the other displays a
 * URL in a given ImageView.
 */
package com.velvito.stonetmall.widget.nine;

import android.content.Context;
import android.widget.ImageView;

public interface XXImageLoader {
    void onDisplayImage(Context context, ImageView imageView, String url);

    ImageView onConfigImageView(Context context);
}
