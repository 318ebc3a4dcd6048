/*
 * Data holder for one company entry listing a finished product provider: location, contact,
 * growth, level and licence fields stored as strings, a distance string, an ad id, an integer
 * adapterType and a nested Brand describing the latest product. Every field is private with a
 * plain getter and setter, so values pass through unchanged and unset ones stay null, or 0 for
 * adapterType. Brand groups a company id, a product id and a list of product image strings.
 */
package com.velvito.stm.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class FinishedProductProviderEntity {

    /**
     * Kept as a String like the other identifiers; no parsing or checks occur here.
     */
    private String ad_id;

    @Expose
    private int adapterType;

    private String company_activity_cnname;
    /**
     * 所在地区
     */
    private String company_area;
    /**
     * 所在城市名
     */
    private String company_city;
    /**
     * 所在国家
     */
    private String company_country;
    /**
     * 企业成长幅度
     */
    private String company_grow;
    /**
     * 企业成长花瓣数
     */
    private String company_growth_petals;
    /**
     * 企业id
     */
    private String company_id;
    /**
     * 企业图片
     */
    private String company_image;
    /**
     * 企业最新产品更新
     */
    private String company_latest_product_modified_cnname;
    /**
     * 纬度
     */
    private String company_latitude;
    /**
     * 企业等级
     */
    private String company_level;
    /**
     * 营业执照验证通过标识
     */
    private String company_licence_ok;
    /**
     * 经度
     */
    private String company_longitude;
    /**
     * 企业名称
     */
    private String company_name;
    /**
     * 电话
     */
    private String company_phone;
    /**
     * 所在地区的省
     */
    private String company_prov;
    /**
     * 企业手机号码
     */
    private String company_tel;
    /**
     * 与用户目前距离
     */
    private String distance;
    /**
     * 最新产品信息
     */
    private Brand last_product_info;

    /**
     * Stored as text like company_level; nothing in this class relates the two.
     */
    private String market_level;

    public String getAd_id() {
        return ad_id;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public String getCompany_activity_cnname() {
        return company_activity_cnname;
    }

    public String getCompany_area() {
        return company_area;
    }

    public String getCompany_city() {
        return company_city;
    }

    public String getCompany_country() {
        return company_country;
    }

    public String getCompany_grow() {
        return company_grow;
    }

    public String getCompany_growth_petals() {
        return company_growth_petals;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getCompany_image() {
        return company_image;
    }

    public String getCompany_latest_product_modified_cnname() {
        return company_latest_product_modified_cnname;
    }

    /**
     * Coordinates come back as text exactly as stored, so callers must parse them, for example
     * Double.parseDouble on "24.5" gives 24.5, and must handle null when the value was never set.
     */
    public String getCompany_latitude() {
        return company_latitude;
    }

    public String getCompany_level() {
        return company_level;
    }

    /**
     * A String rather than a boolean, so callers compare its text; the class attaches no meaning
     * to it.
     */
    public String getCompany_licence_ok() {
        return company_licence_ok;
    }

    public String getCompany_longitude() {
        return company_longitude;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public String getCompany_prov() {
        return company_prov;
    }

    public String getCompany_tel() {
        return company_tel;
    }

    /**
     * Returned as the stored String; this class computes nothing from the latitude and longitude
     * fields.
     */
    public String getDistance() {
        return distance;
    }

    /**
     * Returns the nested Brand itself, not a copy, and null if no product info was set.
     */
    public Brand getLast_product_info() {
        return last_product_info;
    }

    public String getMarket_level() {
        return market_level;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    /**
     * Accepts any int; no range is enforced here.
     */
    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public void setCompany_activity_cnname(String company_activity_cnname) {
        this.company_activity_cnname = company_activity_cnname;
    }

    public void setCompany_area(String company_area) {
        this.company_area = company_area;
    }

    public void setCompany_city(String company_city) {
        this.company_city = company_city;
    }

    public void setCompany_country(String company_country) {
        this.company_country = company_country;
    }

    public void setCompany_grow(String company_grow) {
        this.company_grow = company_grow;
    }

    public void setCompany_growth_petals(String company_growth_petals) {
        this.company_growth_petals = company_growth_petals;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public void setCompany_latest_product_modified_cnname(String company_latest_product_modified_cnname) {
        this.company_latest_product_modified_cnname = company_latest_product_modified_cnname;
    }

    public void setCompany_latitude(String company_latitude) {
        this.company_latitude = company_latitude;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public void setCompany_licence_ok(String company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

    public void setCompany_longitude(String company_longitude) {
        this.company_longitude = company_longitude;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
    }

    public void setCompany_prov(String company_prov) {
        this.company_prov = company_prov;
    }

    public void setCompany_tel(String company_tel) {
        this.company_tel = company_tel;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLast_product_info(Brand last_product_info) {
        this.last_product_info = last_product_info;
    }

    public void setMarket_level(String market_level) {
        this.market_level = market_level;
    }

    /**
     * Static nested, so a Brand can exist without a provider instance; its company_id is a
     * separate field from the outer company_id and nothing keeps the two equal.
     */
    public static class Brand{
        /**
         * 企业id
         */
        private String company_id;
        /**
         * 产品id
         */
        private String product_id;
        /**
         * 产品图片
         */
        private ArrayList<String> product_images;

        public String getCompany_id() {
            return company_id;
        }

        public String getProduct_id() {
            return product_id;
        }

        /**
         * Returns the stored list itself, so changes made by the caller show up in this Brand;
         * null until setProduct_images runs.
         */
        public ArrayList<String> getProduct_images() {
            return product_images;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_images(ArrayList<String> product_images) {
            this.product_images = product_images;
        }
    }
}
