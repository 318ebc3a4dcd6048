/*
 * Holds three string values for one event entry, an id, an image and a title, each passed through
 * a plain getter and setter with no checks.
 */
package com.velvito.stonetmall.main.entity;

public class ActMainEntity {

    /**
     * All three fields start as null and stay null until their setter runs.
     */
    private String event_id;
    private String event_image;
    private String event_title;

    public String getEvent_id() {
        return event_id;
    }

    public String getEvent_image() {
        return event_image;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setEvent_image(String event_image) {
        this.event_image = event_image;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }
}
