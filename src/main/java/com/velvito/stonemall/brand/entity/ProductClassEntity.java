/*
 * Plain data holder whose fields are all strings. Every field except class_star has a setter, and
 * classInfo can be written but has no getter in this class.
 */
package com.velvito.stonemall.brand.entity;

/**
 * 产品分类。服务端返回一级、二级分类的平铺列表，class_parent_id 为 "0" 的是一级分类；
 * classInfo 不来自服务端，由调用方把子分类名拼成的摘要写入。
 */
public class ProductClassEntity {

    private String class_id;
    private String class_name;
    private String class_parent_id;
    private String class_logo;
    private String class_star;
    /**
     * Set by callers through setClassInfo and never read inside this class.
     */
    private String classInfo;

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_parent_id() {
        return class_parent_id;
    }

    public void setClass_parent_id(String class_parent_id) {
        this.class_parent_id = class_parent_id;
    }

    public String getClass_logo() {
        return class_logo;
    }

    public void setClass_logo(String class_logo) {
        this.class_logo = class_logo;
    }

    /**
     * Read-only here: class_star has a getter but no setter.
     */
    public String getClass_star() {
        return class_star;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }
}
