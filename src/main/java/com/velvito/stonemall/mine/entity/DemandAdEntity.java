/*
 * Holds one advertisement record together with the company that owns it, with a single main image
 * and a list of extra images. All fields are strings except that list. The getters and setters
 * store and return values unchanged, with no validation or conversion.
 */
package com.velvito.stonemall.mine.entity;

import java.util.List;

public class DemandAdEntity {
    private String ad_id;//广告id
    private String ad_image;//广告图片
    private String description;//广告详情
    /**
     * Area and price are strings, so arithmetic or sorting on them requires parsing first.
     */
    private String ad_area;//广告面积平方米
    private String ad_value;//成交月均价元
    /**
     * case_id, product_id and stone_id are independent strings, and any of them is null if never
     * set.
     */
    private String case_id;
    private String product_id;
    private String stone_id;
    /**
     * The setter keeps the caller's list rather than a copy, so later edits to that list also
     * change this entity.
     */
    private List<String> adMutiImage;//多个广告图片
    private String company_id;//公司ID
    private String company_name;//公司名称
    private String company_phone;//公司合法联系人手机
    private String company_image;//公司（企业，工厂）图片
    private String user_name;

    public List<String> getAdMutiImage() {
        return adMutiImage;
    }

    public void setAdMutiImage(List<String> adMutiImage) {
        this.adMutiImage = adMutiImage;
    }

    public String getAd_area() {
        return ad_area;
    }

    public void setAd_area(String ad_area) {
        this.ad_area = ad_area;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_image() {
        return ad_image;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public String getAd_value() {
        return ad_value;
    }

    public void setAd_value(String ad_value) {
        this.ad_value = ad_value;
    }

    public String getCase_id() {
        return case_id;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getStone_id() {
        return stone_id;
    }

    public void setStone_id(String stone_id) {
        this.stone_id = stone_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public void setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
    }

    public String getCompany_image() {
        return company_image;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Only ad_image and adMutiImage appear in the output. The ids, company details and user_name
     * are left out, so two ads with the same images print identically.
     */
    @Override
    public String toString() {
        return "DemandAdEntity{" +
                "ad_image='" + ad_image + '\'' +
                ", adMutiImage=" + adMutiImage +
                '}';
    }
}
