/*
 * Holds one search-result page record as ten String properties that Gson fills from, or writes to,
 * JSON keys named page_id, page_title and so on. Each field has a plain getter and setter with no
 * validation or conversion, so any key missing from the JSON leaves its field null.
 */
package com.velvito.stonetmall.chatui.domain;

import com.google.gson.annotations.SerializedName;

public class SouSouListEntity {

    /**
     * Every SerializedName here repeats its field name, which fixes the JSON key to that exact
     * text even if the Gson instance uses a field naming policy that would otherwise rename it.
     */
    @SerializedName("page_id")
    private String page_id;
    @SerializedName("page_title")
    private String page_title;
    @SerializedName("page_abstract")
    private String page_abstract;
    @SerializedName("page_image")
    private String page_image;
    @SerializedName("page_source")
    private String page_source;
    @SerializedName("page_url")
    private String page_url;
    @SerializedName("page_content")
    private String page_content;
    @SerializedName("page_time")
    private String page_time;
    @SerializedName("page_publisher")
    private String page_publisher;

    @SerializedName("page_cellphone")
    private String page_cellphone;

    public String getPage_abstract() {
        return page_abstract;
    }

    public String getPage_cellphone() {
        return page_cellphone;
    }

    public String getPage_content() {
        return page_content;
    }

    public String getPage_id() {
        return page_id;
    }

    public String getPage_image() {
        return page_image;
    }

    public String getPage_publisher() {
        return page_publisher;
    }

    public String getPage_source() {
        return page_source;
    }

    public String getPage_time() {
        return page_time;
    }

    public String getPage_title() {
        return page_title;
    }

    /**
     * Reads page_type, which is declared below the methods; Java field scope covers the whole
     * class body, so that order is legal.
     */
    public String getPage_type() {
        return page_type;
    }

    public String getPage_url() {
        return page_url;
    }

    public void setPage_abstract(String page_abstract) {
        this.page_abstract = page_abstract;
    }

    public void setPage_cellphone(String page_cellphone) {
        this.page_cellphone = page_cellphone;
    }

    public void setPage_content(String page_content) {
        this.page_content = page_content;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setPage_image(String page_image) {
        this.page_image = page_image;
    }

    public void setPage_publisher(String page_publisher) {
        this.page_publisher = page_publisher;
    }

    public void setPage_source(String page_source) {
        this.page_source = page_source;
    }

    public void setPage_time(String page_time) {
        this.page_time = page_time;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public void setPage_type(String page_type) {
        this.page_type = page_type;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }

    /**
     * Treated like the other serialized fields despite its position, because Gson reads
     * annotations per field, so placing it after the setters changes nothing.
     */
    @SerializedName("page_type")
    private String page_type;


}
