/*
 * Holds the title and drawable for one popup menu item, resolving the drawable resource id at
 * construction through ContextCompat.
 */
package com.velvito.stonetmall.iview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * TitlePopup里的一项:文字和图标
 */
public class ActionItem {
    // 图标
    public Drawable mDrawable;
    // 文字
    public CharSequence mTitle;

    public ActionItem(Context context, CharSequence title, int drawableId) {
        this.mTitle = title;
        // An unknown resource id makes this lookup throw, so the item is never built.
        this.mDrawable = ContextCompat.getDrawable(context, drawableId);
    }
}
