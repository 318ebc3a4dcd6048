/*
 * Holds one message of the user's notification lists. The fields are read-only except is_read,
 * which can be changed in place so a list can show an item as read without reloading it.
 */
package com.velvito.stonetmall.main.entity;

/**
 * One notification of the user's message lists (matching posts, phone calls). is_read is "1" once
 * read, "0" before; create_time is in seconds.
 */
public class PushInfoEntity {
    private String id;
    private String post_id;
    private String text;
    private String phone_number;
    private String call_phone_number;
    private String is_read;
    /**
     * Multiply by 1000 before passing it to the Java date classes, which count milliseconds.
     */
    private long create_time;

    public String getId() {
        return id;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getText() {
        return text;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getCall_phone_number() {
        return call_phone_number;
    }

    public String getIs_read() {
        return is_read;
    }

    /**
     * Takes "1" to mark the item read or "0" for unread, matching the values the server sends.
     */
    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public long getCreate_time() {
        return create_time;
    }
}
