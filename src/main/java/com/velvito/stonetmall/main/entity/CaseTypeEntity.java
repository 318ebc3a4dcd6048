/*
 * Mutable holder of two text fields with plain getters and setters.
 */
package com.velvito.stonetmall.main.entity;

/**
 * One case category tab: title and img, where img holds a drawable resource id as decimal text.
 */
public class CaseTypeEntity {
    private String title;
    /**
     * Stored as text, so code that uses it as a resource id must parse it to an int first; a
     * non-numeric value will not parse.
     */
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
