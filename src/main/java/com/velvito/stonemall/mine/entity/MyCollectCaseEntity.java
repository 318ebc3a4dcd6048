/*
 * Plain data holder for one collected case: case title, image, small image and modified value plus
 * three mark_ values, all strings. Each has a getter and setter that reads or replaces the field
 * without checks.
 */
package com.velvito.stonemall.mine.entity;

public class MyCollectCaseEntity {

    /**
     * Every field starts as null until set, so callers must handle null before using any value,
     * such as an image path.
     */
    private String case_image;
    private String case_image_small;
    private String case_modified;
    private String case_title;
    private String mark_eid;
    /**
     * mark_id and mark_eid are kept as separate strings; nothing here ties either one to the case
     * fields.
     */
    private String mark_id;
    private String mark_inserted;

    public String getCase_image() {
        return case_image;
    }

    public void setCase_image(String case_image) {
        this.case_image = case_image;
    }

    public String getCase_image_small() {
        return case_image_small;
    }

    public void setCase_image_small(String case_image_small) {
        this.case_image_small = case_image_small;
    }

    public String getCase_modified() {
        return case_modified;
    }

    public void setCase_modified(String case_modified) {
        this.case_modified = case_modified;
    }

    public String getCase_title() {
        return case_title;
    }

    public void setCase_title(String case_title) {
        this.case_title = case_title;
    }

    public String getMark_eid() {
        return mark_eid;
    }

    public void setMark_eid(String mark_eid) {
        this.mark_eid = mark_eid;
    }

    public String getMark_id() {
        return mark_id;
    }

    public void setMark_id(String mark_id) {
        this.mark_id = mark_id;
    }

    public String getMark_inserted() {
        return mark_inserted;
    }

    public void setMark_inserted(String mark_inserted) {
        this.mark_inserted = mark_inserted;
    }
}
