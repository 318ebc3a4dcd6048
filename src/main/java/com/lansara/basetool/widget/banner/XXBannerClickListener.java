package com.lansara.basetool.widget.banner;

/**
 * banner 图片点击回调
 */
public interface XXBannerClickListener {

    /**
     * @param position 被点击图片在图片列表里的位置
     */
    void onBannerClick(int position);
}
