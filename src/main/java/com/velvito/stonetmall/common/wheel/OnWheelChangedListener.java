package com.velvito.stonetmall.common.wheel;

/**
 * 滚轮选中项变化的回调
 */
public interface OnWheelChangedListener {
    /**
     * @param wheel    滚轮
     * @param oldValue 原来选中的位置
     * @param newValue 新选中的位置
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
