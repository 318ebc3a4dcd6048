/*
 * Holds one post as plain fields with a getter and setter for each. The fields cover its text, id,
 * location, modified value, small image and top value, its author details, and lists of comments,
 * images and likes. Comments use the nested PostCommentsBean, which carries a comment's text and
 * its author's name and nickname. Setters store the references they receive and getters return
 * them as stored, so lists are shared with the caller. No field is checked or given a default
 * beyond Java's own.
 */
package com.velvito.stonetmall.main.adapter;

import java.util.List;

public class test {

    private String post_content;
    private String post_id;
    private String post_location;
    private String post_modified;
    private String post_small_image;
    /**
     * An int, so an unset value reads as 0 rather than null.
     */
    private int post_top;
    private String user_image;
    private String user_logo_modified;
    private String user_name;
    private String user_nickname;
    /**
     * One PostCommentsBean per comment; null until set.
     */
    private List<PostCommentsBean> post_comments;
    private List<String> post_images;
    /**
     * The element type is left open, so readers must cast whatever they take from it.
     */
    private List<?> post_likes;

    public List<PostCommentsBean> getPost_comments() {
        return post_comments;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getPost_id() {
        return post_id;
    }

    public List<String> getPost_images() {
        return post_images;
    }

    public List<?> getPost_likes() {
        return post_likes;
    }

    public String getPost_location() {
        return post_location;
    }

    public String getPost_modified() {
        return post_modified;
    }

    public String getPost_small_image() {
        return post_small_image;
    }

    public int getPost_top() {
        return post_top;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getUser_logo_modified() {
        return user_logo_modified;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public void setPost_comments(List<PostCommentsBean> post_comments) {
        this.post_comments = post_comments;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    /**
     * Stores the given list as it is, without copying it.
     */
    public void setPost_images(List<String> post_images) {
        this.post_images = post_images;
    }

    public void setPost_likes(List<?> post_likes) {
        this.post_likes = post_likes;
    }

    public void setPost_location(String post_location) {
        this.post_location = post_location;
    }

    public void setPost_modified(String post_modified) {
        this.post_modified = post_modified;
    }

    public void setPost_small_image(String post_small_image) {
        this.post_small_image = post_small_image;
    }

    public void setPost_top(int post_top) {
        this.post_top = post_top;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public void setUser_logo_modified(String user_logo_modified) {
        this.user_logo_modified = user_logo_modified;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    /**
     * Static nested, so it can be created without an instance of test.
     */
    public static class PostCommentsBean {

        /**
         * Same field names as the post, but here they describe a single comment.
         */
        private String post_content;
        private String user_name;
        private String user_nickname;

        public String getPost_content() {
            return post_content;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setPost_content(String post_content) {
            this.post_content = post_content;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }
    }
}
