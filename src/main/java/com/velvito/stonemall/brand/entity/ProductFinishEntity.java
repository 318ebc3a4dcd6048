/*
 * Holds the finished-stone record nested inside ProductDetailEntity as nine plain strings, with
 * getters and setters that store and return values unchanged. It implements Serializable, which
 * the outer detail object needs whenever it is written with a non-null finished-stone record.
 */
package com.velvito.stonemall.brand.entity;

import java.io.Serializable;

/**
 * 用途： 石材详情中的成品石材信息
 */

public class ProductFinishEntity implements Serializable {

    /**
     * No serialVersionUID is declared, so the runtime computes one from the class shape. Editing
     * these fields changes it and stops streams written before the edit from reading back.
     */
    private String finishedstone_id;
    private String finishedstone_image;
    /**
     * The inserted and modified values are strings, so treating them as times or comparing them
     * needs parsing by the caller.
     */
    private String finishedstone_inserted;
    private String finishedstone_logo_modified;
    private String finishedstone_modified;
    private String finishedstone_name;
    /**
     * Two pinyin forms of the name are stored side by side, and neither is derived from
     * finishedstone_name or from the other here.
     */
    private String finishedstone_name_full_pinyin;
    private String finishedstone_name_pinyin;
    private String finishedstone_type;

    public String getFinishedstone_id() {
        return finishedstone_id;
    }

    public String getFinishedstone_image() {
        return finishedstone_image;
    }

    public String getFinishedstone_inserted() {
        return finishedstone_inserted;
    }

    public String getFinishedstone_logo_modified() {
        return finishedstone_logo_modified;
    }

    public String getFinishedstone_modified() {
        return finishedstone_modified;
    }

    public String getFinishedstone_name() {
        return finishedstone_name;
    }

    public String getFinishedstone_name_full_pinyin() {
        return finishedstone_name_full_pinyin;
    }

    public String getFinishedstone_name_pinyin() {
        return finishedstone_name_pinyin;
    }

    public String getFinishedstone_type() {
        return finishedstone_type;
    }

    public void setFinishedstone_id(String finishedstone_id) {
        this.finishedstone_id = finishedstone_id;
    }

    public void setFinishedstone_image(String finishedstone_image) {
        this.finishedstone_image = finishedstone_image;
    }

    public void setFinishedstone_inserted(String finishedstone_inserted) {
        this.finishedstone_inserted = finishedstone_inserted;
    }

    public void setFinishedstone_logo_modified(String finishedstone_logo_modified) {
        this.finishedstone_logo_modified = finishedstone_logo_modified;
    }

    public void setFinishedstone_modified(String finishedstone_modified) {
        this.finishedstone_modified = finishedstone_modified;
    }

    public void setFinishedstone_name(String finishedstone_name) {
        this.finishedstone_name = finishedstone_name;
    }

    public void setFinishedstone_name_full_pinyin(String finishedstone_name_full_pinyin) {
        this.finishedstone_name_full_pinyin = finishedstone_name_full_pinyin;
    }

    public void setFinishedstone_name_pinyin(String finishedstone_name_pinyin) {
        this.finishedstone_name_pinyin = finishedstone_name_pinyin;
    }

    public void setFinishedstone_type(String finishedstone_type) {
        this.finishedstone_type = finishedstone_type;
    }
}
