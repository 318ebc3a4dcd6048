/*
 * Holds one product entry together with the company that lists it, as read from JSON by Gson, with
 * every scalar kept as a String and the product images as a list of strings. Five JSON keys are
 * mapped onto shorter field names through @SerializedName: company_name fills user, product_hot
 * fills hot, product_images fills lists, product_inserted fills time and product_title fills
 * title. Every other field takes its JSON key from its own name. The methods only get and set
 * fields, so no call order matters and no state is shared.
 */
package com.velvito.stonetmall.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeBrandEntity {
    /**
     * These unannotated fields are matched to JSON keys by their exact names under Gson's default
     * naming, so renaming one of them changes which key fills it.
     */
    private String company_grow;
    private String company_id;
    private String company_level;
    private String company_licence_ok;
    private String company_logo_modified;
    /**
     * The company_name key lands in user, so getUser returns the company name; renaming the field
     * is harmless, but editing the annotation string changes the source key.
     */
    @SerializedName("company_name")
    private String user;
    @SerializedName("product_hot")
    private String hot;
    /**
     * The product_images array is read into this list; it stays null when the key is absent or the
     * object is built by hand and setLists is never called.
     */
    @SerializedName("product_images")
    private List<String> lists;
    /**
     * The product_inserted value is kept as a raw string in time; any date handling is left to the
     * caller.
     */
    @SerializedName("product_inserted")
    private String time;
    @SerializedName("product_title")
    private String title;
    /**
     * Clicks, likes and marks come in as strings, so any counting or sorting on them needs an
     * explicit parse first.
     */
    private String product_clicks;
    private String product_id;
    private String product_likes;
    private String product_marks;
    private String product_modified;
    private String product_recommend;

    public String getCompany_grow() {
        return company_grow;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getCompany_level() {
        return company_level;
    }

    public String getCompany_licence_ok() {
        return company_licence_ok;
    }

    public String getCompany_logo_modified() {
        return company_logo_modified;
    }


    public String getHot() {
        return hot;
    }

    public List<String> getLists() {
        return lists;
    }

    public String getProduct_clicks() {
        return product_clicks;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_likes() {
        return product_likes;
    }

    public String getProduct_marks() {
        return product_marks;
    }

    public String getProduct_modified() {
        return product_modified;
    }

    public String getProduct_recommend() {
        return product_recommend;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUser() {
        return user;
    }

    public void setCompany_grow(String company_grow) {
        this.company_grow = company_grow;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public void setCompany_licence_ok(String company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

    public void setCompany_logo_modified(String company_logo_modified) {
        this.company_logo_modified = company_logo_modified;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setLists(List<String> lists) {
        this.lists = lists;
    }

    public void setProduct_clicks(String product_clicks) {
        this.product_clicks = product_clicks;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_likes(String product_likes) {
        this.product_likes = product_likes;
    }

    public void setProduct_marks(String product_marks) {
        this.product_marks = product_marks;
    }

    public void setProduct_modified(String product_modified) {
        this.product_modified = product_modified;
    }

    public void setProduct_recommend(String product_recommend) {
        this.product_recommend = product_recommend;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(String user) {
        this.user = user;
    }


}
