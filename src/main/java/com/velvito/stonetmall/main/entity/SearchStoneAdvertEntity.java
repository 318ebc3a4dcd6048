/*
 * Carries one company advert returned by a stone search: advert id and images, short and full
 * company names, area, phone and slogan. Every field is a String with a plain getter and setter
 * and no validation, so any field that was not set reads as null.
 */
package com.velvito.stonetmall.main.entity;

//搜索得到的企业信息
public class SearchStoneAdvertEntity {

    /**
     * This entity holds no reference to a company object; the company_id String is the only link
     * between the advert and its company.
     */
    private String ad_id;
    private String ad_image;
    private String ad_logo;
    private String brief_name;
    private String company_area;
    private String company_id;
    private String company_image;
    private String company_name;
    /**
     * The phone number is held as free text, so formatting, spaces or prefixes pass through
     * unchanged.
     */
    private String company_phone;
    private String slogan;

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_image() {
        return ad_image;
    }

    public String getAd_logo() {
        return ad_logo;
    }

    public String getBrief_name() {
        return brief_name;
    }

    public String getCompany_area() {
        return company_area;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getCompany_image() {
        return company_image;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public void setAd_logo(String ad_logo) {
        this.ad_logo = ad_logo;
    }

    public void setBrief_name(String brief_name) {
        this.brief_name = brief_name;
    }

    public void setCompany_area(String company_area) {
        this.company_area = company_area;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }
}
