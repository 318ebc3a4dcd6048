/*
 * Stores an image's height, width and resource id as ints. Each is 0 until its setter runs, and
 * nothing checks that they are positive.
 */
package com.velvito.stonemall.mine.entity;

public class ImageEntity {
    private int height;
    private int width;
    private int resId;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
