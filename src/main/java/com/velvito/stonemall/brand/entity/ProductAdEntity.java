/*
 * Holds one advertisement record as five plain strings: id, area, image, value and company id,
 * with getters and setters that store and return them unchanged.
 */
package com.velvito.stonemall.brand.entity;

public class ProductAdEntity {
    /**
     * All fields start null, and nothing here checks that ad_image or ad_value is set before use.
     */
    private String ad_area;
    private String ad_id;
    private String ad_image;
    private String ad_value;
    private String company_id;

    public String getAd_area() {
        return ad_area;
    }

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_image() {
        return ad_image;
    }

    public String getAd_value() {
        return ad_value;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setAd_area(String ad_area) {
        this.ad_area = ad_area;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public void setAd_value(String ad_value) {
        this.ad_value = ad_value;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }
}
