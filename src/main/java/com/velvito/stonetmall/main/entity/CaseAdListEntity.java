/*
 * Holds one case or advertisement entry, made up of a case id and title, an ad id, value and area,
 * a cover image and a company id, all as strings with plain accessors.
 */
package com.velvito.stonetmall.main.entity;

import com.google.gson.annotations.SerializedName;

public class CaseAdListEntity {

    private String case_id;// 选择家装案例id
    private String case_title; //选择家装案例名称
    private String ad_id;   //选择家装、酒店工程广告id
    private String ad_value; //选择家装、酒店工程广告具体值
    private String ad_area;//选择家装、酒店工程入口

    /**
     * Gson reads this field from the JSON key case_image and writes it back under that key, so an
     * input key named ad_image would not fill it; the Java getter and setter still use the
     * ad_image name.
     */
    @SerializedName("case_image")
    private String ad_image;//选择家装、酒店工程封面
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

    public String getCase_id() {
        return case_id;
    }

    public String getCase_title() {
        return case_title;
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

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public void setCase_title(String case_title) {
        this.case_title = case_title;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }
}
