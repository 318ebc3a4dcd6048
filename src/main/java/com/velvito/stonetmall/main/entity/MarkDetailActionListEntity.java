/*
 * Holds one post with its text, images, location, pin flag and author details, plus the nested
 * comment and like lists, as a plain data object. Comments are PostCommentsBean items and likes
 * are PostZanBean items, both nested static classes, so Gson can fill the lists element by element
 * from the JSON arrays. The outer class and both nested beans only get and set fields; nothing is
 * computed, and the lists are stored and returned as the same references passed in.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

public class MarkDetailActionListEntity {
    /**
     * Each element is one comment; the list is null until set, so callers should check before
     * iterating.
     */
    private List<PostCommentsBean> post_comments;
    private String post_content;
    private String post_id;
    /**
     * post_image is a single string and post_images a separate list read from its own key; neither
     * is derived from the other.
     */
    private String post_image;
    private List<String> post_images;
    /**
     * Likes are held as PostZanBean objects, each carrying only a user id and nickname.
     */
    private List<PostZanBean> post_likes;
    private String post_location;
    private String post_modified;
    /**
     * The pin flag is kept as a raw string, so callers compare it as text.
     */
    private String post_top;
    private String user_image;
    private String user_logo_modified;
    private String user_name;
    private String user_nickname;
    /**
     * Author fields sit flat on the post rather than in a nested object, mirroring the shape of
     * the incoming record.
     */
    private String user_phone;

    public List<PostCommentsBean> getPost_comments() {
        return post_comments;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_image() {
        return post_image;
    }

    public List<String> getPost_images() {
        return post_images;
    }

    public List<PostZanBean> getPost_likes() {
        return post_likes;
    }

    public String getPost_location() {
        return post_location;
    }

    public String getPost_modified() {
        return post_modified;
    }

    public String getPost_top() {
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

    public String getUser_phone() {
        return user_phone;
    }

    public void setPost_comments(List<PostCommentsBean> post_comments) {
        this.post_comments = post_comments;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public void setPost_images(List<String> post_images) {
        this.post_images = post_images;
    }

    public void setPost_likes(List<PostZanBean> post_likes) {
        this.post_likes = post_likes;
    }

    public void setPost_location(String post_location) {
        this.post_location = post_location;
    }

    public void setPost_modified(String post_modified) {
        this.post_modified = post_modified;
    }

    public void setPost_top(String post_top) {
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

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public static class PostImagesBean {
    }

    /**
     * One comment on the post: its text, the commenter's user_name and user_nickname, and the
     * be_reply_user_name and be_reply_user_nickname pair for the user being answered, which may
     * stay null when the comment answers no one.
     */
    public static class PostCommentsBean {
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

    /**
     * One like on the post, with only the liker's id and nickname; being static, instances can be
     * created without an enclosing post object.
     */
    public static class PostZanBean {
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
}
