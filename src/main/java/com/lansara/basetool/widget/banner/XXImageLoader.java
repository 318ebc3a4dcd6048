/*
 * Lets callers choose the page view type and how an image url is loaded into it.
 */
package com.lansara.basetool.widget.banner;

import android.content.Context;
import android.view.View;

/**
 * banner 图片加载器：create 创建每一页的 View，onLoadImage 把 url 对应的图片显示进去
 */
public interface XXImageLoader<T extends View> {

    T create(Context context);

    void onLoadImage(Context context, T view, String url);
}
