/*
 * Data holder for one market post: who posted it, the company and market it belongs to, its text
 * in two fields, images, location, modified value, a top marker, plus lists of comments and likes.
 * The integer adapterType tags what kind of row an entity is, and two factory methods build
 * entities that carry only an adapterType value and no post data. Nested Comment and Zan classes
 * each describe one entry, and all accessors hand values and lists through without copying.
 */
package com.velvito.stm.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class MarketActionEntity {
    @Expose
    private int adapterType;

    private String company_id;

    private String company_name;

    private String market_id;

    private ArrayList<Comment> post_comments;

    private String post_content;

    /**
     * Separate from post_content; this class never fills one from the other.
     */
    private String post_content_en;

    private String post_id;

    /**
     * Single image string kept apart from the post_images list; nothing here keeps the two
     * consistent.
     */
    private String post_image;

    private ArrayList<String> post_images;

    private ArrayList<Zan> post_likes;

    private String post_location;

    private String post_modified;

    private String post_title;

    /**
     * Stored as a String, not a boolean or number, so callers interpret its text.
     */
    private String post_top;

    private String user_image;

    private String user_name;

    private String user_nickname;

    private String user_phone;

    /**
     * Builds an empty entity whose adapterType is 3; every other field stays null, so getPost_id()
     * on the result returns null and getPost_comments() returns null rather than an empty list.
     */
    public static MarketActionEntity createLoadingEntity() {
        MarketActionEntity entity = new MarketActionEntity();
        entity.setAdapterType(3);
        return entity;
    }

    /**
     * Same as createLoadingEntity but with adapterType 4, so the two placeholders, and ordinary
     * entities left at the default 0, can be told apart by adapterType alone.
     */
    public static MarketActionEntity createNoDataEntity() {
        MarketActionEntity entity = new MarketActionEntity();
        entity.setAdapterType(4);
        return entity;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getMarket_id() {
        return market_id;
    }

    /**
     * Returns the stored list object; it is null until set, so a for-each loop over it without a
     * null check throws NullPointerException on placeholder entities.
     */
    public ArrayList<Comment> getPost_comments() {
        return post_comments;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getPost_content_en() {
        return post_content_en;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_image() {
        return post_image;
    }

    public ArrayList<String> getPost_images() {
        return post_images;
    }

    /**
     * Returned as is and null until setPost_likes runs; each element carries one user id and
     * nickname.
     */
    public ArrayList<Zan> getPost_likes() {
        return post_likes;
    }

    public String getPost_location() {
        return post_location;
    }

    public String getPost_modified() {
        return post_modified;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPost_top() {
        return post_top;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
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
     * One like entry: a user id and nickname, both strings.
     */
    public static final class Zan{
        private String user_id;
        private String user_nickname;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }
    }

    /**
     * One comment entry: its text, a user name and nickname, plus a second name and nickname pair
     * in the be_reply fields, which stay null when not set.
     */
    public static final class Comment{

        private String be_reply_user_name;

        private String be_reply_user_nickname;

        private String post_content;

        private String user_name;

        private String user_nickname;

        public String getBe_reply_user_name() {
            return be_reply_user_name;
        }

        public String getBe_reply_user_nickname() {
            return be_reply_user_nickname;
        }

        public String getPost_content() {
            return post_content;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_nickname() {
            return user_nickname;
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
}
