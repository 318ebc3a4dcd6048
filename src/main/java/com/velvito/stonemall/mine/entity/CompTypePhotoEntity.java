/*
 * Plain data holder; all three fields start as null.
 */
package com.velvito.stonemall.mine.entity;

/**
 * One photo of a company-type section: the image path or url and the stone name under it.
 */
public class CompTypePhotoEntity {

    /**
     * Nothing here tells a path from a url in img, so the code that loads it has to handle both.
     */
    private String img;
    private String name;
    private String imageOrigin;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageOrigin(String imageOrigin) {
        this.imageOrigin = imageOrigin;
    }
}
