/*
 * Supplies wheel rows from a fixed array, giving the row count as the array length and each row's
 * text by its index.
 */
package com.velvito.stonetmall.common.wheel.adapters;

import android.content.Context;

/**
 * 用数组做滚轮的数据
 *
 * @param <T> 元素类型,显示它的toString()
 */
public class ArrayWheelAdapter<T> {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    /**
     * An index out of range gives null instead of throwing. CharSequence items are returned as
     * they are, so any styling spans survive, and every other item goes through toString().
     */
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }
}
