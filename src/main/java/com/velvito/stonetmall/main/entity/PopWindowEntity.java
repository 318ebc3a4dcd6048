/*
 * Serves as one item type for several different filter lists, and each list fills only the fields
 * it needs. Any getter may therefore return null for a given list, so a caller should read only
 * the fields its own list sets.
 */
package com.velvito.stonetmall.main.entity;

/**
 * One cell of a filter pop window or grid (a type, color, area, city...). name is the text shown;
 * code and class_id carry the id the filter sends; logoUrl and img the picture, status the star
 * flag of a class, prov the province of an area.
 */
public class PopWindowEntity {
    private String name;
    /**
     * The id sent with the filter for lists that use code rather than class_id.
     */
    private String code;
    private String class_id;
    private String logoUrl;
    private String img;
    /**
     * Takes the star flag of a class as a string, as set by the list that builds the entries.
     */
    private String status;
    private String prov;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }
}
