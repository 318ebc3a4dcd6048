/*
 * Extends BannerLayout with a urls overload that takes any List of image addresses.
 */
package com.lansara.basetool.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.velvito.stm.view.widget.banner.BannerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限轮播 banner，即 BannerLayout；另外接受任意 List 作为图片地址
 */
public class XXSimpleBanner extends BannerLayout {

    public XXSimpleBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * null 保留当前图片列表
     */
    public BannerLayout urls(List<String> urls) {
        // A non-null list is copied into a new ArrayList, so later changes to the caller's list do
        // not reach the banner; null is passed on as is.
        return super.urls(urls == null ? null : new ArrayList<>(urls));
    }
}
