/*
 * Describes one case type entry: id, name, logo, order, parent id and classInfo, all strings, each
 * with a getter and setter that reads or replaces it without checks.
 */
package com.velvito.stonemall.mine.entity;

public class ProjectCaseTypeEntity {

    private String classInfo;
    private String class_id;
    private String class_logo;
    private String class_name;
    /**
     * class_order is a string, so sorting on it directly compares text: "10" sorts before "9"
     * unless it is parsed to a number first.
     */
    private String class_order;
    /**
     * Holds a parent id by value only; nothing here checks that it matches any entry's class_id.
     */
    private String class_parent_id;

    public String getClassInfo() {
        return classInfo;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_logo() {
        return class_logo;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getClass_order() {
        return class_order;
    }

    public String getClass_parent_id() {
        return class_parent_id;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setClass_logo(String class_logo) {
        this.class_logo = class_logo;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setClass_order(String class_order) {
        this.class_order = class_order;
    }

    public void setClass_parent_id(String class_parent_id) {
        this.class_parent_id = class_parent_id;
    }
}
