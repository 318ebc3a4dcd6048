/*
 * Stand-in for the easeUI kit's com.hyphenate.easeui.domain.EaseUser (the easeUI classes the app uses
 * are not served by any registry here): a chat contact by user name, with the nickname and avatar the
 * app shows for it.
 */
package com.hyphenate.easeui.domain;

public class EaseUser {

    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
