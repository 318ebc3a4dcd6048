/*
 * Plain data holder for one collected finished stone item: image, modified value, name and two
 * mark identifiers, each a String reached through a matching getter and setter with no checks or
 * conversion.
 */
package com.velvito.stm.entity;

/**
 * Fields have no initial values, so any that are not set stay null until a setter assigns them.
 */
public class FinishedProductCollectionEntity {
    private String finishedstone_image;
    private String finishedstone_modified;
    private String finishedstone_name;
    private String mark_eid;
    private String mark_id;

    public String getFinishedstone_image() {
        return finishedstone_image;
    }

    public String getFinishedstone_modified() {
        return finishedstone_modified;
    }

    public String getFinishedstone_name() {
        return finishedstone_name;
    }

    public String getMark_eid() {
        return mark_eid;
    }

    public String getMark_id() {
        return mark_id;
    }

    public void setFinishedstone_image(String finishedstone_image) {
        this.finishedstone_image = finishedstone_image;
    }

    public void setFinishedstone_modified(String finishedstone_modified) {
        this.finishedstone_modified = finishedstone_modified;
    }

    public void setFinishedstone_name(String finishedstone_name) {
        this.finishedstone_name = finishedstone_name;
    }

    public void setMark_eid(String mark_eid) {
        this.mark_eid = mark_eid;
    }

    public void setMark_id(String mark_id) {
        this.mark_id = mark_id;
    }
}
