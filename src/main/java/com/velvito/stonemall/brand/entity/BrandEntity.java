/*
 * Holds one stone product listing together with the company that offers it, as a mutable bean
 * whose snake_case fields match JSON keys by name when Gson fills them. The one exception is
 * markEid, which is bound to a differently spelled key through an annotation. Apart from the
 * payload, the object carries a local selection flag that screens can flip while the item is
 * shown. Getters return stored values as they are, except the main image getter, which turns a
 * missing value into text.
 */
package com.velvito.stonemall.brand.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BrandEntity {

    private String company_grow;            //动态
    private String company_growth_petals;
    private String company_id;              //企业id
    private String company_image;           //企业logo
    private String company_level;           //企业等级
    private String company_licence_ok;      //营业执照认验证
    private String company_name;            //企业名称
    private String market_level;
    private String product_big_image;
    /**
     * Binds the JSON key mark_eid to this camel-case field; without the annotation Gson would look
     * for a key named markEid and leave the field null.
     */
    @SerializedName("mark_eid")
    private String markEid;
    /**
     * Starts as an empty string instead of null. The class keeps its implicit no-argument
     * constructor, so Gson runs this initializer, and a payload that omits the key leaves "" here.
     * An explicit JSON null still overwrites it.
     */
    private String product_clicks="";       //浏览次数
    private String product_id;              //石材id
    private String product_image;           //展示图
    private String product_is_new;          //0 否新品  1是新品
    private String product_likes;           //点赞次数
    private String product_marks;
    private String product_modified;
    private String product_recommend;
    private String product_tags;
    private String product_title;           //石材名称
    /**
     * Stored and handed out as the same list reference, so adding to the list returned by
     * getProduct_images changes this entity directly.
     */
    private ArrayList<String> product_images;    //图片列表

    /**
     * The accessors are named isSelector and setSelector, so bean-style tools see a boolean
     * property called selector. The flag is false for every new instance and is not printed by
     * toString.
     */
    private boolean isSelector = false;     //是否选中

    /**
     * Prints fourteen of the fields and leaves out the company image, growth petals, market level,
     * big image, new flag, tags, image list and selection flag. Values are read straight from the
     * fields, so an unset one prints as null.
     */
    @Override
    public String toString() {
        return "BrandEntity{" +
                "product_id='" + product_id + '\'' +
                ", product_title='" + product_title + '\'' +
                ", product_image='" + product_image + '\'' +
                ", product_recommend='" + product_recommend + '\'' +
                ", company_name='" + company_name + '\'' +
                ", product_clicks='" + product_clicks + '\'' +
                ", product_marks='" + product_marks + '\'' +
                ", product_likes='" + product_likes + '\'' +
                ", company_level='" + company_level + '\'' +
                ", company_licence_ok='" + company_licence_ok + '\'' +
                ", company_grow='" + company_grow + '\'' +
                ", markEid='" + markEid + '\'' +
                ", company_id='" + company_id + '\'' +
                ", product_modified='" + product_modified + '\'' +
                '}';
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

    public String getCompany_level() {
        return company_level;
    }

    public String getCompany_licence_ok() {
        return company_licence_ok;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getMarkEid() {
        return markEid;
    }

    public String getMarket_level() {
        return market_level;
    }

    public String getProduct_big_image() {
        return product_big_image;
    }

    public String getProduct_clicks() {
        return product_clicks;
    }

    public String getProduct_id() {
        return product_id;
    }

    /**
     * Concatenating with an empty string turns an unset image into the four-letter text "null"
     * instead of a null reference. Callers therefore never get null here, while a set value such
     * as "a.jpg" comes back unchanged.
     */
    public String getProduct_image() {
        return product_image + "";
    }

    public ArrayList<String> getProduct_images() {
        return product_images;
    }

    public String getProduct_is_new() {
        return product_is_new;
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

    public String getProduct_tags() {
        return product_tags;
    }

    public String getProduct_title() {
        return product_title;
    }

    public boolean isSelector() {
        return isSelector;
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

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public void setCompany_licence_ok(String company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setMarkEid(String markEid) {
        this.markEid = markEid;
    }

    public void setMarket_level(String market_level) {
        this.market_level = market_level;
    }

    public void setProduct_big_image(String product_big_image) {
        this.product_big_image = product_big_image;
    }

    public void setProduct_clicks(String product_clicks) {
        this.product_clicks = product_clicks;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public void setProduct_images(ArrayList<String> product_images) {
        this.product_images = product_images;
    }

    public void setProduct_is_new(String product_is_new) {
        this.product_is_new = product_is_new;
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

    public void setProduct_tags(String product_tags) {
        this.product_tags = product_tags;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    /**
     * This is the only writer of the flag in this class, and nothing here resets it, so a reused
     * instance keeps the last value until set again.
     */
    public void setSelector(boolean selector) {
        isSelector = selector;
    }
}
