/*
 * Plain data holder for one post: its id, title, content and an _en content variant, single and
 * multiple images, location, modification string and top flag, the author's details, and nested
 * lists of comments and likes. Each field is private with a plain getter and setter, so an
 * instance is filled either through the setters or reflectively by Gson. Under Gson each field
 * name is its JSON key, because none carries @SerializedName. The only field not set from data by
 * default is view_type, which the constructor starts at 1.
 */
package com.velvito.stonemall.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class MarketActionEntity {
    private String belong;
    /**
     * Lists are stored and returned by reference, so changes made through a getter's result reach
     * every holder of this object; they stay null when never set.
     */
    private ArrayList<Comment> post_comments;
    private String post_content;
    private String post_content_en;
    private String post_id;
    private String post_image;
    private ArrayList<String> post_images;
    private ArrayList<Zan> post_likes;
    private String post_location;
    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    private String post_modified;
    private String post_title;
    private String post_top;
    private String user_image;
    private String user_name;
    private String user_nickname;
    private String user_phone;
    @Expose
    private int view_type;

    /**
     * Gson uses a no-arg constructor when one exists, so a parsed object keeps view_type 1 unless
     * the JSON supplies its own view_type.
     */
    public MarketActionEntity() {
        this.view_type = 1;
    }

    public String getBelong() {
        return this.belong;
    }

    public ArrayList<Comment> getPost_comments() {
        return this.post_comments;
    }

    public String getPost_content() {
        return this.post_content;
    }

    public String getPost_content_en() {
        return this.post_content_en;
    }

    public String getPost_id() {
        return this.post_id;
    }

    public String getPost_image() {
        return this.post_image;
    }

    public ArrayList<String> getPost_images() {
        return this.post_images;
    }

    public ArrayList<Zan> getPost_likes() {
        return this.post_likes;
    }

    public String getPost_location() {
        return this.post_location;
    }

    public String getPost_modified() {
        return this.post_modified;
    }

    public String getPost_title() {
        return this.post_title;
    }

    public String getPost_top() {
        return this.post_top;
    }

    public String getUser_image() {
        return this.user_image;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public String getUser_nickname() {
        return this.user_nickname;
    }

    public String getUser_phone() {
        return this.user_phone;
    }

    public int getView_type() {
        return this.view_type;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public void setPost_comments(ArrayList<Comment> post_comments) {
        this.post_comments = post_comments;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public void setPost_content_en(String post_content_en) {
        this.post_content_en = post_content_en;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public void setPost_images(ArrayList<String> post_images) {
        this.post_images = post_images;
    }

    public void setPost_likes(ArrayList<Zan> post_likes) {
        this.post_likes = post_likes;
    }

    public void setPost_location(String post_location) {
        this.post_location = post_location;
    }

    public void setPost_modified(String post_modified) {
        this.post_modified = post_modified;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public void setPost_top(String post_top) {
        this.post_top = post_top;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    /**
     * Replaces the default of 1 set by the constructor.
     */
    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    /**
     * One entry of post_comments: the commenter's name and nickname, the comment text, and the
     * be_reply user's name and nickname.
     */
    public static final class Comment {
        private String be_reply_user_name;
        private String be_reply_user_nickname;
        private String post_content;
        private String user_name;
        private String user_nickname;

        public String getBe_reply_user_name() {
            return this.be_reply_user_name;
        }

        public String getBe_reply_user_nickname() {
            return this.be_reply_user_nickname;
        }

        public String getPost_content() {
            return this.post_content;
        }

        public String getUser_name() {
            return this.user_name;
        }

        public String getUser_nickname() {
            return this.user_nickname;
        }

        public void setBe_reply_user_name(String be_reply_user_name) {
            this.be_reply_user_name = be_reply_user_name;
        }

        public void setBe_reply_user_nickname(String be_reply_user_nickname) {
            this.be_reply_user_nickname = be_reply_user_nickname;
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

    /**
     * One entry of post_likes, holding only a user id and nickname.
     */
    public static final class Zan {
        private String user_id;
        private String user_nickname;

        public String getUser_id() {
            return this.user_id;
        }

        public String getUser_nickname() {
            return this.user_nickname;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }
    }
}
