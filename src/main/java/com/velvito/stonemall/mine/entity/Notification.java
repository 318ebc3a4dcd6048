/*
 * Read-only data holder; both values stay strings and are never parsed or formatted here.
 */
package com.velvito.stonemall.mine.entity;

/**
 * One notification message: its text and the time it was sent.
 */
public class Notification {

    private String message_body;
    private String message_inserted;

    public String getMessage_body() {
        return message_body;
    }

    public String getMessage_inserted() {
        return message_inserted;
    }
}
