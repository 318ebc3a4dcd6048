/*
 * Holds a company's full profile as String fields plus two String arrays, and implements
 * Serializable so the object can be written with Java serialization. Every accessor except the
 * company_image pair just reads or replaces its field. That setter stores "" in place of null or
 * empty input, and that getter prefixes the value with "". As a result, a value passed through the
 * setter reads back as the stored text or "", while a field never set reads back as the
 * four-character text null.
 */
package com.velvito.stonemall.mine.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Every field is a String or a String array, so serialization needs nothing extra. Adding a field
 * of a non-serializable type would make writing this object throw NotSerializableException.
 */
public class CompanyInfoEntity implements Serializable {

    private String company_area;
    private String company_city;
    private String company_clicks;
    private String company_contact;
    private String company_country;
    private String company_description;
    private String company_growth_petals;
    private String company_id;
    private String company_image;
    private String company_image_small;
    /**
     * company_images and company_types are arrays, and their getters and setters hand over the
     * same array object. Writing an element through either side therefore changes the other.
     */
    private String[] company_images;
    private String company_latitude;
    private String company_longitude;
    /**
     * company_mark and company_marks are distinct fields, as are company_like and company_likes.
     * Each has its own setter, and nothing keeps them related.
     */
    private String company_mark;
    private String company_marks;
    private String company_name;
    private String company_phone;
    private String company_prov;
    private String company_site;
    private String company_status;
    private String company_tel;
    private String company_licence;
    private String company_licence_ok;
    private String company_likes;
    private String company_like;
    private String bind_group_company_status;
    private String company_level;
    private String company_latest_product_modified_cnname;
    //公司的活动
    private String company_activity_cnname;
    private String market_level;
    private String user_name;
    private String[] company_types;
    /**
     * company_grow is a String here but an int in CompListStoneEntity. Moving data between the two
     * needs a conversion such as Integer.parseInt, which fails on null or empty text.
     */
    private String company_grow;


    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so both are stored as "".
     * Whitespace such as " " is not empty and is stored unchanged. Example: setCompany_image(null)
     * leaves company_image as "".
     */
    public void setCompany_image(String company_image) {
        if (TextUtils.isEmpty(company_image)) {
            this.company_image = "";
            return;
        }
        this.company_image = company_image;
    }

    public String getBind_group_company_status() {
        return bind_group_company_status;
    }

    public void setBind_group_company_status(String bind_group_company_status) {
        this.bind_group_company_status = bind_group_company_status;
    }

    public String getCompany_level() {
        return company_level;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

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

    public String getCompany_grow() {
        return company_grow;
    }

    public void setCompany_grow(String company_grow) {
        this.company_grow = company_grow;
    }

    public String getCompany_growth_petals() {
        return company_growth_petals;
    }

    public void setCompany_growth_petals(String company_growth_petals) {
        this.company_growth_petals = company_growth_petals;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_image() {
        // Concatenating with "" turns a null field into the text null. A new object whose setter
        // was never called returns "null", while after setCompany_image(null) it returns "". Any
        // other value comes back unchanged.
        return "" + company_image;
    }

    public String getCompany_image_small() {
        return company_image_small;
    }

    public void setCompany_image_small(String company_image_small) {
        this.company_image_small = company_image_small;
    }

    /**
     * Returns the stored array, not a copy. It is null until setCompany_images runs.
     */
    public String[] getCompany_images() {
        return company_images;
    }

    public void setCompany_images(String[] company_images) {
        this.company_images = company_images;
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

    public String getCompany_mark() {
        return company_mark;
    }

    public void setCompany_mark(String company_mark) {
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

    public String getCompany_status() {
        return company_status;
    }

    public void setCompany_status(String company_status) {
        this.company_status = company_status;
    }

    public String getCompany_tel() {
        return company_tel;
    }

    public void setCompany_tel(String company_tel) {
        this.company_tel = company_tel;
    }

    public String getCompany_licence() {
        return company_licence;
    }

    public void setCompany_licence(String company_licence) {
        this.company_licence = company_licence;
    }

    /**
     * company_licence_ok is a String here, while CaseDetailEntity holds a field of the same name
     * as an int that reads 0 when unset.
     */
    public String getCompany_licence_ok() {
        return company_licence_ok;
    }

    public void setCompany_licence_ok(String company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

    public String getCompany_likes() {
        return company_likes;
    }

    public void setCompany_likes(String company_likes) {
        this.company_likes = company_likes;
    }

    public String getCompany_like() {
        return company_like;
    }

    public void setCompany_like(String company_like) {
        this.company_like = company_like;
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



    public String[] getCompany_types() {
        return company_types;
    }

    public void setCompany_types(String[] company_types) {
        this.company_types = company_types;
    }

    public String getCompany_latest_product_modified_cnname() {
        return company_latest_product_modified_cnname;
    }

    public void setCompany_latest_product_modified_cnname(String company_latest_product_modified_cnname) {
        this.company_latest_product_modified_cnname = company_latest_product_modified_cnname;
    }

    public String getCompany_activity_cnname() {
        return company_activity_cnname;
    }

    public void setCompany_activity_cnname(String company_activity_cnname) {
        this.company_activity_cnname = company_activity_cnname;
    }

}
