/*
 * Holds the data for one company entry with getters and setters only, no checks or conversion. It
 * covers profile text, image, level, location fields, contact numbers, coordinates, a distance and
 * two int fields.
 */
package com.velvito.stonemall.mine.entity;

public class AddCommercialNearEntity {

    private String company_id;
    private String company_name;
    private String company_description;
    private String company_image;
    private String company_level;
    /**
     * An int that is 0 until set, unlike the String fields, which stay null.
     */
    private int isAdded;
    /**
     * Kept as an int, while company_growth_petals is kept as a String.
     */
    private int company_grow;
    /**
     * Country, province, city and area are separate strings, so a full address must be joined by
     * the caller.
     */
    private String company_country;
    private String company_prov;
    private String company_city;
    private String company_area;
    private String company_site;
    private String company_phone;
    private String company_tel;
    private String company_growth_petals;
    private String company_licence_ok;
    private String company_contact;
    /**
     * Latitude and longitude are Strings, so callers must parse them before any numeric use. Both
     * are null until set.
     */
    private String company_latitude;
    private String company_longitude;
    /**
     * Held as text exactly as set, with no unit or numeric form applied here.
     */
    private String distance;

    public String getCompany_area() {
        return company_area;
    }

    public String getCompany_city() {
        return company_city;
    }

    public String getCompany_contact() {
        return company_contact;
    }

    public String getCompany_country() {
        return company_country;
    }

    public String getCompany_description() {
        return company_description;
    }

    public int getCompany_grow() {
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

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public String getCompany_prov() {
        return company_prov;
    }

    public String getCompany_site() {
        return company_site;
    }

    public String getCompany_tel() {
        return company_tel;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Returns the raw int; nothing in this class maps it to a meaning.
     */
    public int getIsAdded() {
        return isAdded;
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

    public void setCompany_country(String company_country) {
        this.company_country = company_country;
    }

    public void setCompany_description(String company_description) {
        this.company_description = company_description;
    }

    public void setCompany_grow(int company_grow) {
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

    public void setCompany_site(String company_site) {
        this.company_site = company_site;
    }

    public void setCompany_tel(String company_tel) {
        this.company_tel = company_tel;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setIsAdded(int isAdded) {
        this.isAdded = isAdded;
    }
}
