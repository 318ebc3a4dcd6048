/*
 * Carries one post's fields as a mutable bean: each setter stores its argument as given and each
 * getter hands it back. Null, empty or malformed values therefore pass through untouched. Every
 * field is text except the two typed Object, which accept a value of any type.
 */
package com.velvito.stonemall.comp.entity;

public class CompSearchSimpleEntity {

    /**
     * Only the implicit constructor exists, so every field is null until its setter runs.
     */
    private String post_content;
    private String post_expired;
    private String post_id;
    private String post_image;
    private String post_inserted;
    private String post_location;
    private String post_modified;
    /**
     * The price is text, so a value such as "120.50" has to be parsed by the caller. No rounding
     * happens here, and no format is checked.
     */
    private String post_price;
    /**
     * Typed Object, so the getter returns whatever was stored. A caller must test the runtime type
     * with instanceof before casting, or a mismatched cast throws ClassCastException.
     */
    private Object post_small_image;
    private String post_status;
    private String post_title;
    private String post_top;
    private String post_type;
    /**
     * Typed Object like post_small_image, so readers check the runtime type before using the value
     * as a String or anything else.
     */
    private Object post_url;
    private String user_name;

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getPost_expired() {
        return post_expired;
    }

    public void setPost_expired(String post_expired) {
        this.post_expired = post_expired;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_image() {
        return post_image;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public String getPost_inserted() {
        return post_inserted;
    }

    public void setPost_inserted(String post_inserted) {
        this.post_inserted = post_inserted;
    }

    public String getPost_location() {
        return post_location;
    }

    public void setPost_location(String post_location) {
        this.post_location = post_location;
    }

    public String getPost_modified() {
        return post_modified;
    }

    public void setPost_modified(String post_modified) {
        this.post_modified = post_modified;
    }

    public String getPost_price() {
        return post_price;
    }

    public void setPost_price(String post_price) {
        this.post_price = post_price;
    }

    public Object getPost_small_image() {
        return post_small_image;
    }

    public void setPost_small_image(Object post_small_image) {
        this.post_small_image = post_small_image;
    }

    public String getPost_status() {
        return post_status;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_top() {
        return post_top;
    }

    public void setPost_top(String post_top) {
        this.post_top = post_top;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public Object getPost_url() {
        return post_url;
    }

    public void setPost_url(Object post_url) {
        this.post_url = post_url;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
