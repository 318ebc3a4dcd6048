/*
 * Stand-in for com.hyphenate.easeui.domain.ChatUserEntity, which no registry here serves: the customer
 * service chat account the server returns (MainActivity reads it with Gson from getKefuInfo). Field
 * names follow the getters the app calls.
 */
package com.hyphenate.easeui.domain;

public class ChatUserEntity {

    private String userName;
    private String user_nickname;
    private String user_phone;

    public String getUserName() {
        return userName;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_phone() {
        return user_phone;
    }
}
