/*
 * Holds one market listing row: company identity, contact numbers, address parts, coordinates,
 * images, a distance value and market size and level fields. Every scalar is a String and images
 * are a list of strings, each with a plain getter and setter. No field is computed from another;
 * distance, latitude and longitude are stored as supplied, and nothing depends on call order.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

public class MarkListEntity {
    private String company_area;
    private String company_city;
    private String company_contact;
    private String company_grow;
    private String company_growth_petals;
    /**
     * company_id and market_id are separate identifiers; the class does not link or check one
     * against the other.
     */
    private String company_id;
    private String company_image;
    /**
     * company_image is a single string and company_images a separate list; the class keeps both
     * and never fills one from the other.
     */
    private List<String> company_images;
    /**
     * Latitude and longitude are strings, so any map or distance math must parse them and handle
     * null or malformed text.
     */
    private String company_latitude;
    private String company_level;
    private String company_licence_ok;
    private String company_longitude;
    private String company_modified;
    private String company_name;
    /**
     * A pinyin spelling of the company name, stored alongside the name rather than computed here,
     * usable for alphabetic sorting or search.
     */
    private String company_name_full_pinyin;
    /**
     * company_phone and company_tel are two distinct fields with no fallback between them.
     */
    private String company_phone;
    private String company_prov;
    private String company_tel;
    /**
     * Distance is stored as supplied; this class computes nothing from the coordinates.
     */
    private String distance;
    /**
     * Market size, unit and company count are strings, so the size is meant to be read together
     * with its unit.
     */
    private String market_area_size;
    private String market_area_unit;
    private String market_company_count;
    private String market_id;
    private String market_level;

    public String getCompany_area() {
        return company_area;
    }

    public String getCompany_city() {
        return company_city;
    }

    public String getCompany_contact() {
        return company_contact;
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

    public List<String> getCompany_images() {
        return company_images;
    }

    public String getCompany_latitude() {
        return company_latitude;
    }

    public String getCompany_level() {
        return company_level;
    }

    public String getCompany_licence_ok() {
        return company_licence_ok;
    }

    public String getCompany_longitude() {
        return company_longitude;
    }

    public String getCompany_modified() {
        return company_modified;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_name_full_pinyin() {
        return company_name_full_pinyin;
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

    public String getDistance() {
        return distance;
    }

    public String getMarket_area_size() {
        return market_area_size;
    }

    public String getMarket_area_unit() {
        return market_area_unit;
    }

    public String getMarket_company_count() {
        return market_company_count;
    }

    public String getMarket_id() {
        return market_id;
    }

    public String getMarket_level() {
        return market_level;
    }

    public void setCompany_area(String company_area) {
        this.company_area = company_area;
    }

    public void setCompany_city(String company_city) {
        this.company_city = company_city;
    }

    public void setCompany_contact(String company_contact) {
        this.company_contact = company_contact;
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

    public void setCompany_images(List<String> company_images) {
        this.company_images = company_images;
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

    public void setCompany_modified(String company_modified) {
        this.company_modified = company_modified;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCompany_name_full_pinyin(String company_name_full_pinyin) {
        this.company_name_full_pinyin = company_name_full_pinyin;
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

    public void setMarket_area_size(String market_area_size) {
        this.market_area_size = market_area_size;
    }

    public void setMarket_area_unit(String market_area_unit) {
        this.market_area_unit = market_area_unit;
    }

    public void setMarket_company_count(String market_company_count) {
        this.market_company_count = market_company_count;
    }

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
    }

    public void setMarket_level(String market_level) {
        this.market_level = market_level;
    }
}
