/*
 * Carries one category record as ten flat fields: id, parent id, level, order, name, description,
 * logo, alias, reference and type. Setters and getters only store and return values, with no
 * parsing of the numeric-looking strings.
 */
package com.velvito.stonemall.brand.entity;

/**
 * 热门品牌分类实体
 */

public class HotBrandEntity {

    /**
     * Declared as Object, so it holds whatever value the mapper produced for this key, and callers
     * must check its runtime type before casting.
     */
    private Object class_alias;
    private String class_description;
    private String class_id;
    private String class_level;
    private String class_logo;
    private String class_name;
    /**
     * Kept as text, so sorting on it directly compares characters: "10" sorts before "2". Convert
     * it to a number first when ordering.
     */
    private String class_order;
    /**
     * Only a string; no parent object is resolved or held here.
     */
    private String class_parent_id;
    private String class_ref;
    private String class_type;

    public Object getClass_alias() {
        return class_alias;
    }

    public String getClass_description() {
        return class_description;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_level() {
        return class_level;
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

    public String getClass_ref() {
        return class_ref;
    }

    public String getClass_type() {
        return class_type;
    }

    public void setClass_alias(Object class_alias) {
        this.class_alias = class_alias;
    }

    public void setClass_description(String class_description) {
        this.class_description = class_description;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setClass_level(String class_level) {
        this.class_level = class_level;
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

    public void setClass_ref(String class_ref) {
        this.class_ref = class_ref;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }
}
