/*
 * Holds one subject record: id, parent id, image, keyword, status, title, type and URL. Every
 * value, including id, status and type, is a String with a plain getter and setter and no checks,
 * so unset fields read null.
 */
package com.velvito.stonetmall.main.entity;

public class SubjectEntity {

    private String subject_id;
    private String subject_image;
    private String subject_keyword;
    /**
     * The parent id is a String too; this class does not resolve it to another SubjectEntity or
     * check that such a record exists.
     */
    private String subject_pid;
    /**
     * Status and type are free Strings, so comparisons must use equals rather than numeric checks,
     * and any value, including an empty one, is accepted.
     */
    private String subject_status;
    private String subject_title;
    private String subject_type;
    private String subject_url;

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_image() {
        return subject_image;
    }

    public String getSubject_keyword() {
        return subject_keyword;
    }

    public String getSubject_pid() {
        return subject_pid;
    }

    public String getSubject_status() {
        return subject_status;
    }

    public String getSubject_title() {
        return subject_title;
    }

    public String getSubject_type() {
        return subject_type;
    }

    public String getSubject_url() {
        return subject_url;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setSubject_image(String subject_image) {
        this.subject_image = subject_image;
    }

    public void setSubject_keyword(String subject_keyword) {
        this.subject_keyword = subject_keyword;
    }

    public void setSubject_pid(String subject_pid) {
        this.subject_pid = subject_pid;
    }

    public void setSubject_status(String subject_status) {
        this.subject_status = subject_status;
    }

    public void setSubject_title(String subject_title) {
        this.subject_title = subject_title;
    }

    public void setSubject_type(String subject_type) {
        this.subject_type = subject_type;
    }

    public void setSubject_url(String subject_url) {
        this.subject_url = subject_url;
    }
}
