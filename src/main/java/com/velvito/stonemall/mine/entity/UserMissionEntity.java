/*
 * Read-only holder; sms_content keeps its [USERNAME] mark, so the caller puts in the name before
 * sending, and the link stays a separate field.
 */
package com.velvito.stonemall.mine.entity;

/**
 * The invite mission: its description and the text (with a [USERNAME] mark) and link of the
 * invite message.
 */
public class UserMissionEntity {

    private String description;
    private String sms_content;
    private String sms_content_url;

    public String getDescription() {
        return description;
    }

    public String getSms_content() {
        return sms_content;
    }

    public String getSms_content_url() {
        return sms_content_url;
    }
}
