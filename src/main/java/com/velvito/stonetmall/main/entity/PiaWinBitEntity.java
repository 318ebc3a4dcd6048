/*
 * Carries the winning reply of a paid demand, read only through getters and never changed after
 * parsing. Every value, the prize money and the modified time included, stays the string that was
 * received, so any number or date handling is left to whoever reads it.
 */
package com.velvito.stonetmall.main.entity;

/**
 * The winning reply of a paid demand (悬赏): the reply, the prize money and the winner.
 */
public class PiaWinBitEntity {
    private String post_content;
    private String post_image;
    private String post_modified;
    /**
     * A string as received, not a number; parse it before doing any arithmetic with it.
     */
    private String post_winbid_money;
    private String user_name;
    private String user_nickname;
    private String user_image;
    private String user_card;
    private String user_phone;
    private String user_weixin_openid;

    public String getPost_content() {
        return post_content;
    }

    public String getPost_image() {
        return post_image;
    }

    public String getPost_modified() {
        return post_modified;
    }

    public String getPost_winbid_money() {
        return post_winbid_money;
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

    public String getUser_card() {
        return user_card;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getUser_weixin_openid() {
        return user_weixin_openid;
    }
}
