/*
 * Pairs one image's URL with an optional decoded Bitmap and an in-memory byte stream, and any of
 * the three may be null.
 */
package com.velvito.stonemall.mine.entity;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;

public class EditCaseImageEntity {
    private String imageurl;
    private Bitmap image;
    /**
     * A ByteArrayInputStream keeps a read position, so once it has been read through, reading it
     * again yields nothing unless reset() is called.
     */
    private ByteArrayInputStream imageByte;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public ByteArrayInputStream getImageByte() {
        return imageByte;
    }

    public void setImageByte(ByteArrayInputStream imageByte) {
        this.imageByte = imageByte;
    }
}
