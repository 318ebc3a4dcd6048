/*
 * Pairs a mark record (mark_eid, mark_id, mark_inserted) with a post's content, image, modified,
 * price, title and type in one flat object of nine Strings. Each field has a plain getter and
 * setter that store the reference without validation. There is no toString, equals or hashCode, so
 * two objects holding the same values still compare unequal.
 */
package com.velvito.stonemall.mine.entity;

public class CollectMarkPostlEntity {

    private String mark_eid;
    private String mark_id;
    private String mark_inserted;
    private String post_content;
    private String post_image;
    private String post_modified;
    /**
     * post_price is text rather than a number. Arithmetic or sorting by price needs parsing first,
     * and a parse fails on null or empty input.
     */
    private String post_price;
    private String post_title;
    private String post_type;

    public String getMark_eid() {
        return mark_eid;
    }

    public void setMark_eid(String mark_eid) {
        this.mark_eid = mark_eid;
    }

    public String getMark_id() {
        return mark_id;
    }

    public void setMark_id(String mark_id) {
        this.mark_id = mark_id;
    }

    public String getMark_inserted() {
        return mark_inserted;
    }

    public void setMark_inserted(String mark_inserted) {
        this.mark_inserted = mark_inserted;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getPost_image() {
        return post_image;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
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

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }
}
