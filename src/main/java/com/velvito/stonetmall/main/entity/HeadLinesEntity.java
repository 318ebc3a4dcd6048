/*
 * Read-only: it exposes getters only, so nothing changes after Gson fills it.
 */
package com.velvito.stonetmall.main.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One industry news item (headline) of the latest news list. The post_id, post_title,
 * post_content, post_image and post_modified keys map to camel-case fields; the other fields keep
 * their JSON names. post_url, when set, is the web page of the item.
 */
public class HeadLinesEntity {
    @SerializedName("post_id")
    private String postId;
    @SerializedName("post_title")
    private String postTitle;
    @SerializedName("post_content")
    private String postContent;
    /**
     * The field name postImge differs from the key; only the annotation's "post_image" matters for
     * parsing.
     */
    @SerializedName("post_image")
    private String postImge;
    @SerializedName("post_modified")
    private String postModified;
    /**
     * Unannotated, so these fields must keep the exact JSON key names.
     */
    private String post_type;
    private String post_clicks;
    private String post_url;

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getPostContent() {
        return postContent;
    }

    public String getPostImge() {
        return postImge;
    }

    public String getPostModified() {
        return postModified;
    }

    public String getPost_type() {
        return post_type;
    }

    public String getPost_clicks() {
        return post_clicks;
    }

    public String getPost_url() {
        return post_url;
    }
}
