/*
 * Describes a company entry: name, image, location parts, contact numbers, level, licence flag,
 * coordinates and a distance, plus a nested LastProductInfoBean with a product id and a list of
 * image strings. Every accessor only copies the reference or value, and nothing is validated or
 * converted. Most fields are Strings. company_grow, company_growth_petals and market_level are
 * ints that default to 0, so they cannot express a missing value.
 */
package com.velvito.stonemall.stone.entity;

import java.util.List;

public class StoneSupplyEntity {
    private String company_name;
    private String company_image;
    private String company_prov;
    private String company_city;
    private String company_level;
    private String company_id;
    /**
     * company_phone and company_tel are kept apart, and neither getter substitutes the other when
     * one is null.
     */
    private String company_phone;
    private String company_tel;
    private String company_area;
    private String company_country;
    private String ad_id;
    /**
     * distance is text, not a number. Sorting or arithmetic needs parsing by the caller, which
     * must cope with null and non-numeric text.
     */
    private String distance;
    /**
     * Because these int fields start at 0, a getter returning 0 cannot show whether the value was
     * never set or really is zero.
     */
    private int company_grow;
    private int company_growth_petals;
    /**
     * Kept as a String with no boolean conversion, so callers compare its text.
     */
    private String company_licence_ok;
    /**
     * Latitude and longitude are Strings. Parsing them with Double.parseDouble throws
     * NullPointerException on null and NumberFormatException on non-numeric text, so callers must
     * guard both cases.
     */
    private String company_latitude;
    private String company_longitude;
    private int market_level;
    /**
     * Null until set, so callers must check it before calling the nested getters.
     */
    private LastProductInfoBean last_product_info;

    public String getCompany_name() {
        return this.company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_image() {
        return this.company_image;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public String getCompany_prov() {
        return this.company_prov;
    }

    public void setCompany_prov(String company_prov) {
        this.company_prov = company_prov;
    }

    public String getCompany_city() {
        return this.company_city;
    }

    public void setCompany_city(String company_city) {
        this.company_city = company_city;
    }

    public String getCompany_level() {
        return this.company_level;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public String getCompany_id() {
        return this.company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_phone() {
        return this.company_phone;
    }

    public void setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
    }

    public String getCompany_tel() {
        return this.company_tel;
    }

    public void setCompany_tel(String company_tel) {
        this.company_tel = company_tel;
    }

    public String getCompany_area() {
        return this.company_area;
    }

    public void setCompany_area(String company_area) {
        this.company_area = company_area;
    }

    public String getCompany_country() {
        return this.company_country;
    }

    public void setCompany_country(String company_country) {
        this.company_country = company_country;
    }

    public String getAd_id() {
        return this.ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getDistance() {
        return this.distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getCompany_grow() {
        return this.company_grow;
    }

    public void setCompany_grow(int company_grow) {
        this.company_grow = company_grow;
    }

    public int getCompany_growth_petals() {
        return this.company_growth_petals;
    }

    public void setCompany_growth_petals(int company_growth_petals) {
        this.company_growth_petals = company_growth_petals;
    }

    public int getMarket_level() {
        return this.market_level;
    }

    public void setMarket_level(int market_level) {
        this.market_level = market_level;
    }

    public String getCompany_licence_ok() {
        return this.company_licence_ok;
    }

    public void setCompany_licence_ok(String company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

    public String getCompany_latitude() {
        return this.company_latitude;
    }

    public void setCompany_latitude(String company_latitude) {
        this.company_latitude = company_latitude;
    }

    public String getCompany_longitude() {
        return this.company_longitude;
    }

    public void setCompany_longitude(String company_longitude) {
        this.company_longitude = company_longitude;
    }

    public LastProductInfoBean getLast_product_info() {
        return this.last_product_info;
    }

    public void setLast_product_info(LastProductInfoBean last_product_info) {
        this.last_product_info = last_product_info;
    }

    /**
     * A static nested class with no link to an outer instance. Its company_id is a separate field
     * from the outer company_id, and nothing here keeps the two equal.
     */
    public static class LastProductInfoBean {
        private String company_id;
        private String product_id;
        private List<String> product_images;

        public String getProduct_id() {
            return this.product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getCompany_id() {
            return this.company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        /**
         * Returns the stored list itself, or null if it was never set. Null must be checked before
         * calling size() or iterating, and an empty list is a separate case.
         */
        public List<String> getProduct_images() {
            return this.product_images;
        }

        public void setProduct_images(List<String> product_images) {
            this.product_images = product_images;
        }
    }
}
