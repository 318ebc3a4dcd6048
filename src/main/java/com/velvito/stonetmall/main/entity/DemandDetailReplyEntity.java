/*
 * Holds one reply as plain strings: the reply's own fields, the replier's name, nickname, image
 * and phone, and the name and nickname of the user replied to. Every field has a getter.
 * comment_likes alone also has a setter, so its like list can be swapped after the entity is
 * built.
 */
package com.velvito.stonetmall.main.entity;

import com.velvito.stm.entity.SupplyDemandEntity;

import java.util.ArrayList;

/**
 * One reply (comment) under a post, as the comment lists of the post detail screens return it.
 * post_be_reply_user_* name the user replied to; they are empty (or "false") on a top-level comment.
 */
public class DemandDetailReplyEntity {
    private String post_id;
    private String post_content;
    private String post_image;
    private String post_modified;
    /**
     * Check for both the empty form and the "false" form before treating the comment as a reply to
     * someone.
     */
    private String post_be_reply_user_name;
    private String post_be_reply_user_nickname;
    private String user_name;
    private String user_nickname;
    private String user_image;
    private String user_phone;
    private String user_weixin_openid;
    /**
     * Kept as a string rather than a boolean, so compare it as text.
     */
    private String user_card_ok;
    private String comment_image;
    /**
     * Like entries reuse SupplyDemandEntity.PostZanBean; null until filled or set.
     */
    private ArrayList<SupplyDemandEntity.PostZanBean> comment_likes;

    public String getPost_id() {
        return post_id;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getPost_image() {
        return post_image;
    }

    public String getPost_modified() {
        return post_modified;
    }

    public String getPost_be_reply_user_name() {
        return post_be_reply_user_name;
    }

    public String getPost_be_reply_user_nickname() {
        return post_be_reply_user_nickname;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getUser_weixin_openid() {
        return user_weixin_openid;
    }

    public String getUser_card_ok() {
        return user_card_ok;
    }

    public String getComment_image() {
        return comment_image;
    }

    public ArrayList<SupplyDemandEntity.PostZanBean> getComment_likes() {
        return comment_likes;
    }

    public void setComment_likes(ArrayList<SupplyDemandEntity.PostZanBean> comment_likes) {
        this.comment_likes = comment_likes;
    }
}
