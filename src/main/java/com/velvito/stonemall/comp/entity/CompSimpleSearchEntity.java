/*
 * Holds one company entry's contact, location, rating and type fields as a mutable bean with plain
 * getters and setters and no validation. Number fields use primitives, so they read as 0 or 0.0
 * until set, while String and List fields read as null. The two list fields are stored and
 * returned by reference, so changes made through a list passed to a setter, or taken from a
 * getter, show up in this object too.
 */
package com.velvito.stonemall.comp.entity;

import java.util.List;

public class CompSimpleSearchEntity {

    private String company_area;
    private String company_city;
    /**
     * The click count is kept as text, so parse it before comparing: in string order "9" sorts
     * after "10".
     */
    private String company_clicks;
    private String company_contact;
    private String company_country;
    private String company_description;
    /**
     * These int primitives default to 0, and a setter cannot store a missing value, so absence and
     * zero look the same.
     */
    private int company_grow;
    private int company_growth_petals;
    private String company_id;
    private String company_image;
    private String company_image_small;
    /**
     * With a wildcard element type, elements read out as Object and no non-null element can be
     * added through this reference. A caller that needs to fill the list builds it with a concrete
     * type first and then passes it to the setter.
     */
    private List<?> company_images;
    /**
     * Latitude and longitude default to 0.0 when never set. That is also a real coordinate, so 0.0
     * alone does not show that a position was supplied.
     */
    private double company_latitude;
    private String company_level;
    private int company_licence_ok;
    /**
     * company_like is an int and company_likes is a separate String field. The class does not keep
     * them in step, so setting one leaves the other unchanged.
     */
    private int company_like;
    private String company_likes;
    private double company_longitude;
    /**
     * company_mark (int) and company_marks (String) are independent in the same way as
     * company_like and company_likes.
     */
    private int company_mark;
    private String company_marks;
    private String company_name;
    private String company_phone;
    private String company_prov;
    private String company_site;
    private String company_tel;
    /**
     * Null until set, so readers check for null before iterating.
     */
    private List<String> company_types;
    private String market_level;
    private String user_name;

    public String getCompany_area() {
        return company_area;
    }

    public void setCompany_area(String company_area) {
        this.company_area = company_area;
    }

    public String getCompany_city() {
        return company_city;
    }

    public void setCompany_city(String company_city) {
        this.company_city = company_city;
    }

    public String getCompany_clicks() {
        return company_clicks;
    }

    public void setCompany_clicks(String company_clicks) {
        this.company_clicks = company_clicks;
    }

    public String getCompany_contact() {
        return company_contact;
    }

    public void setCompany_contact(String company_contact) {
        this.company_contact = company_contact;
    }

    public String getCompany_country() {
        return company_country;
    }

    public void setCompany_country(String company_country) {
        this.company_country = company_country;
    }

    public String getCompany_description() {
        return company_description;
    }

    public void setCompany_description(String company_description) {
        this.company_description = company_description;
    }

    public int getCompany_grow() {
        return company_grow;
    }

    public void setCompany_grow(int company_grow) {
        this.company_grow = company_grow;
    }

    public int getCompany_growth_petals() {
        return company_growth_petals;
    }

    public void setCompany_growth_petals(int company_growth_petals) {
        this.company_growth_petals = company_growth_petals;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_image() {
        return company_image;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public String getCompany_image_small() {
        return company_image_small;
    }

    public void setCompany_image_small(String company_image_small) {
        this.company_image_small = company_image_small;
    }

    public List<?> getCompany_images() {
        return company_images;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list are visible through
     * this object.
     */
    public void setCompany_images(List<?> company_images) {
        this.company_images = company_images;
    }

    public double getCompany_latitude() {
        return company_latitude;
    }

    public void setCompany_latitude(double company_latitude) {
        this.company_latitude = company_latitude;
    }

    public String getCompany_level() {
        return company_level;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public int getCompany_licence_ok() {
        return company_licence_ok;
    }

    public void setCompany_licence_ok(int company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

    public int getCompany_like() {
        return company_like;
    }

    public void setCompany_like(int company_like) {
        this.company_like = company_like;
    }

    public String getCompany_likes() {
        return company_likes;
    }

    public void setCompany_likes(String company_likes) {
        this.company_likes = company_likes;
    }

    public double getCompany_longitude() {
        return company_longitude;
    }

    public void setCompany_longitude(double company_longitude) {
        this.company_longitude = company_longitude;
    }

    public int getCompany_mark() {
        return company_mark;
    }

    public void setCompany_mark(int company_mark) {
        this.company_mark = company_mark;
    }

    public String getCompany_marks() {
        return company_marks;
    }

    public void setCompany_marks(String company_marks) {
        this.company_marks = company_marks;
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

    public String getCompany_prov() {
        return company_prov;
    }

    public void setCompany_prov(String company_prov) {
        this.company_prov = company_prov;
    }

    public String getCompany_site() {
        return company_site;
    }

    public void setCompany_site(String company_site) {
        this.company_site = company_site;
    }

    public String getCompany_tel() {
        return company_tel;
    }

    public void setCompany_tel(String company_tel) {
        this.company_tel = company_tel;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes this object's state.
     */
    public List<String> getCompany_types() {
        return company_types;
    }

    public void setCompany_types(List<String> company_types) {
        this.company_types = company_types;
    }

    public String getMarket_level() {
        return market_level;
    }

    public void setMarket_level(String market_level) {
        this.market_level = market_level;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
