/*
 * Holds one news or post list item: its id, title, content, images, price, status, type, pin flag,
 * click count, timestamps, location, link and the author's user name. All values are Strings with
 * plain getters and setters, so any numeric or date use needs parsing by the caller, and no call
 * order matters.
 */
package com.velvito.stonetmall.main.entity;

public class NewsListEntity {
    /**
     * The click count is a string, so sorting by it as text would put "9" after "10".
     */
    private String post_clicks;
    private String post_content;
    /**
     * The expiry, insert and modify times are raw strings; this class does no date parsing or
     * comparison.
     */
    private String post_expired;
    private String post_id;
    private String post_image;
    private String post_inserted;
    private String post_location;
    private String post_modified;
    /**
     * Price is a string, so formatting and arithmetic are left to the caller.
     */
    private String post_price;
    /**
     * post_small_image and post_image are separate fields; neither falls back to the other when
     * empty.
     */
    private String post_small_image;
    private String post_status;
    private String post_title;
    private String post_top;
    /**
     * Type, status and pin flag are unchecked strings, so any value the source sends is kept as
     * is.
     */
    private String post_type;
    /**
     * The link is stored as supplied, with no validation here.
     */
    private String post_url;
    private String user_name;

    public String getPost_clicks() {
        return post_clicks;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getPost_expired() {
        return post_expired;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_image() {
        return post_image;
    }

    public String getPost_inserted() {
        return post_inserted;
    }

    public String getPost_location() {
        return post_location;
    }

    public String getPost_modified() {
        return post_modified;
    }

    public String getPost_price() {
        return post_price;
    }

    public String getPost_small_image() {
        return post_small_image;
    }

    public String getPost_status() {
        return post_status;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPost_top() {
        return post_top;
    }

    public String getPost_type() {
        return post_type;
    }

    public String getPost_url() {
        return post_url;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setPost_clicks(String post_clicks) {
        this.post_clicks = post_clicks;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public void setPost_expired(String post_expired) {
        this.post_expired = post_expired;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public void setPost_inserted(String post_inserted) {
        this.post_inserted = post_inserted;
    }

    public void setPost_location(String post_location) {
        this.post_location = post_location;
    }

    public void setPost_modified(String post_modified) {
        this.post_modified = post_modified;
    }

    public void setPost_price(String post_price) {
        this.post_price = post_price;
    }

    public void setPost_small_image(String post_small_image) {
        this.post_small_image = post_small_image;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public void setPost_top(String post_top) {
        this.post_top = post_top;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
