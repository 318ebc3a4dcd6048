/*
 * Describes one choice of the publish type picker. Entries are built in code with the setters
 * rather than parsed, so every field holds what the builder set.
 */
package com.velvito.stonetmall.main.entity;

/**
 * One row of the publish type picker: title is the post type name the click maps to a type,
 * typeName and describe the texts shown, img a drawable resource id.
 */
public class SelectSupplyTypeEntity {
    private String title;
    private String typeName;
    private String describe;
    /**
     * A drawable resource id, not a bitmap, so it goes to setImageResource; it is 0 until set.
     */
    private int img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
