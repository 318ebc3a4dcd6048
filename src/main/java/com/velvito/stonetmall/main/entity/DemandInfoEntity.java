/*
 * Mostly read-only: only postId has a setter, so every other field is fixed once the entity is
 * parsed. Gson fills the annotated fields by the key in @SerializedName and the rest by field
 * name.
 */
package com.velvito.stonetmall.main.entity;

import com.google.gson.annotations.SerializedName;
import com.velvito.stm.entity.SupplyRecommendEntity;

import java.util.ArrayList;

/**
 * One supply/demand post of a list (home, my posts, my collection, paid demands). The post_id,
 * post_title, post_type, post_modified, post_location, post_price, post_joins and mark_eid keys map
 * to camel-case fields; the other fields keep their JSON names.
 */
public class DemandInfoEntity {
    /**
     * Gson matches the key in the annotation, not the field name. The Java field can be renamed
     * freely, but changing "post_id" stops that value from being read.
     */
    @SerializedName("post_id")
    private String postId;
    @SerializedName("post_title")
    private String postTitle;
    @SerializedName("post_type")
    private String postType;
    @SerializedName("post_modified")
    private String postModified;
    @SerializedName("post_location")
    private String postLocation;
    @SerializedName("post_price")
    private String postPrice;
    @SerializedName("post_joins")
    private String postJoins;
    @SerializedName("mark_eid")
    private String markEid;
    /**
     * No annotation, so the field name itself must stay equal to the JSON key.
     */
    private String post_content;
    private String post_image;
    private String post_small_image;
    private String post_status;
    private String post_top;
    private String user_name;
    /**
     * Nested list of recommended supply entries that comes with the post; null when the key is
     * absent.
     */
    private ArrayList<SupplyRecommendEntity> recommend_you;

    public String getPostId() {
        return postId;
    }

    /**
     * The only setter, so the id alone can be changed after parsing.
     */
    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getPostType() {
        return postType;
    }

    public String getPostModified() {
        return postModified;
    }

    public String getPostLocation() {
        return postLocation;
    }

    public String getPostPrice() {
        return postPrice;
    }

    public String getPostJoins() {
        return postJoins;
    }

    public String getMarkEid() {
        return markEid;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getPost_image() {
        return post_image;
    }

    public String getPost_small_image() {
        return post_small_image;
    }

    public String getPost_status() {
        return post_status;
    }

    public String getPost_top() {
        return post_top;
    }

    public String getUser_name() {
        return user_name;
    }

    public ArrayList<SupplyRecommendEntity> getRecommend_you() {
        return recommend_you;
    }
}
