/*
 * Carries one market search result that combines company data (name, location, level, images) with
 * market data (status, level, area, counts) plus a distance value. Every value is a plain string
 * except the image list. Each getter returns what its setter last stored, or null if it was never
 * set. Nothing converts or checks the values, so callers that need numbers must parse them and
 * handle null or malformed strings.
 */
package com.velvito.stonemall.mine.entity;

import java.util.ArrayList;

public class DBMarketSearchEntity {
    private String market_id;
    private String company_id;
    private String company_name;
    private String company_growth_petals;
    private String company_licence_ok;
    private String company_city;
    private String company_prov;
    /**
     * Latitude and longitude are strings, so they must be parsed before any distance or map
     * calculation, and they are null if never set.
     */
    private String company_latitude;
    private String company_longitude;
    private String company_level;
    private String company_grow;
    private String company_area;
    /**
     * company_image is a single string alongside the company_images list. The two are set
     * independently and nothing keeps them in step.
     */
    private String company_image;
    /**
     * Status and level are strings, and no set of allowed values is checked here.
     */
    private String market_status;
    private String market_level;
    /**
     * Area size and its unit are kept in two separate fields, so a display string has to combine
     * them.
     */
    private String market_area_size;
    private String market_area_unit;
    /**
     * The counts are strings rather than ints, so a missing value stays null instead of becoming
     * 0.
     */
    private String market_company_count;
    private String market_event_count;
    /**
     * The list is held by reference: the setter keeps the caller's list and the getter hands back
     * that same object, so a change made through either side is seen by both.
     */
    private ArrayList<String> company_images;

    public String getCompany_city() {
        return company_city;
    }

    public void setCompany_city(String company_city) {
        this.company_city = company_city;
    }

    public String getCompany_prov() {
        return company_prov;
    }

    public void setCompany_prov(String company_prov) {
        this.company_prov = company_prov;
    }

    public String getMarket_company_count() {
        return market_company_count;
    }

    public void setMarket_company_count(String market_company_count) {
        this.market_company_count = market_company_count;
    }

    public String getMarket_event_count() {
        return market_event_count;
    }

    public void setMarket_event_count(String market_event_count) {
        this.market_event_count = market_event_count;
    }

    public ArrayList<String> getCompany_images() {
        return company_images;
    }

    public void setCompany_images(ArrayList<String> company_images) {
        this.company_images = company_images;
    }

    public String getMarket_id() {
        return market_id;
    }

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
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

    public String getCompany_growth_petals() {
        return company_growth_petals;
    }

    public void setCompany_growth_petals(String company_growth_petals) {
        this.company_growth_petals = company_growth_petals;
    }

    public String getCompany_licence_ok() {
        return company_licence_ok;
    }

    public void setCompany_licence_ok(String company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

    public String getCompany_latitude() {
        return company_latitude;
    }

    public void setCompany_latitude(String company_latitude) {
        this.company_latitude = company_latitude;
    }

    public String getCompany_longitude() {
        return company_longitude;
    }

    public void setCompany_longitude(String company_longitude) {
        this.company_longitude = company_longitude;
    }

    public String getCompany_level() {
        return company_level;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public String getCompany_grow() {
        return company_grow;
    }

    public void setCompany_grow(String company_grow) {
        this.company_grow = company_grow;
    }

    public String getCompany_area() {
        return company_area;
    }

    public void setCompany_area(String company_area) {
        this.company_area = company_area;
    }

    public String getCompany_image() {
        return company_image;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public String getMarket_status() {
        return market_status;
    }

    public void setMarket_status(String market_status) {
        this.market_status = market_status;
    }

    public String getMarket_level() {
        return market_level;
    }

    public void setMarket_level(String market_level) {
        this.market_level = market_level;
    }

    public String getMarket_area_size() {
        return market_area_size;
    }

    public void setMarket_area_size(String market_area_size) {
        this.market_area_size = market_area_size;
    }

    public String getMarket_area_unit() {
        return market_area_unit;
    }

    public void setMarket_area_unit(String market_area_unit) {
        this.market_area_unit = market_area_unit;
    }

    /**
     * distance is declared apart from the other fields but behaves the same way: it is a string
     * that stays null until setDistance is called.
     */
    private String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
