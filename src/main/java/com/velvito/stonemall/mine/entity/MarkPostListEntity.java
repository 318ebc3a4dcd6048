/*
 * Holds one post entry with an id, title, image, content, two time values and a top flag, each a
 * string that stays null until its setter runs.
 */
package com.velvito.stonemall.mine.entity;

public class MarkPostListEntity {
    private String post_id;
    private String post_title;
    private String post_image;
    private String post_content;
    /**
     * post_modified and post_inserted are raw strings, so ordering posts by them needs parsing or
     * a format in which string order matches time order.
     */
    private String post_modified;
    private String post_inserted;
    /**
     * post_top is text rather than a boolean, so code that pins posts must compare its string
     * value and handle null.
     */
    private String post_top;

    public String getPost_top() {
        return post_top;
    }

    public void setPost_top(String post_top) {
        this.post_top = post_top;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_image() {
        return post_image;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getPost_modified() {
        return post_modified;
    }

    public void setPost_modified(String post_modified) {
        this.post_modified = post_modified;
    }

    public String getPost_inserted() {
        return post_inserted;
    }

    public void setPost_inserted(String post_inserted) {
        this.post_inserted = post_inserted;
    }
}
