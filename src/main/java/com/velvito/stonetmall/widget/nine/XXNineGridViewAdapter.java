/*
 * Keeps the image list for a nine-grid view and never lets it be null after construction.
 * onImageItemClick does nothing here, so a subclass that overrides it decides what a tap on image
 * index does.
 */
package com.velvito.stonetmall.widget.nine;

import android.content.Context;

import java.util.ArrayList;

/**
 * 九宫格图片的数据;点击图片时回调onImageItemClick
 */
public class XXNineGridViewAdapter {

    private ArrayList<XXImageInfo> imageInfo;

    public XXNineGridViewAdapter(Context context, ArrayList<XXImageInfo> imageInfo) {
        // A null list becomes an empty one, so getImageInfo never returns null; a non-null list is
        // kept by reference, so later changes by the caller show through here.
        this.imageInfo = imageInfo == null ? new ArrayList<XXImageInfo>() : imageInfo;
    }

    public ArrayList<XXImageInfo> getImageInfo() {
        return imageInfo;
    }

    /**
     * 点击了第index张图片
     */
    public void onImageItemClick(Context context, XXNineGridView nineGridView, int index, ArrayList<XXImageInfo> imageInfo) {
    }
}
