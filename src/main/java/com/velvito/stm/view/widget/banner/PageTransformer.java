package com.velvito.stm.view.widget.banner;

import androidx.viewpager.widget.ViewPager;

/**
 * Page animation for BannerLayout.transformer: transformPage is called by the pager for every
 * visible page while it scrolls.
 */
public interface PageTransformer extends ViewPager.PageTransformer {
}
