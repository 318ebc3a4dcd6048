/*
 * Holds one case record together with fields of the company it belongs to, as a mutable bean. Each
 * getter returns whatever the matching setter last stored, with no checks or conversions in
 * between. Nothing links the case fields to the company fields beyond sharing one object, so a
 * caller fills the two groups separately.
 */
package com.velvito.stonemall.comp.entity;

/**
 * No constructor is declared, so the compiler's no-argument one creates an instance with every
 * String field null and every int field 0 until setters run.
 */
public class CompCaseEntity {

    /**
     * Kept as a String rather than a number, so a count such as "12" must be parsed before any
     * arithmetic, and a null or non-numeric value makes Integer.parseInt throw.
     */
    private String case_clicks;
    private String case_description;
    private String case_id;
    private String case_image;
    private String case_image_small;
    private String case_modified;
    private String case_title;
    private String case_type;
    /**
     * The int fields default to 0, and a setter cannot store a missing value, so an unset value
     * and a stored 0 look the same.
     */
    private int company_grow;
    private int company_growth_petals;
    private String company_id;
    private String company_image;
    private String company_level;
    /**
     * An int here, while NewCompListEntity and StoneCompEntity2 hold a field of the same name as a
     * String, so moving a value between them needs conversion.
     */
    private int company_licence_ok;
    private String company_logo_modified;
    private String company_name;

    /**
     * Accessor names keep the underscore field names, so under the JavaBeans naming rule the
     * property is "case_clicks". Renaming either the field or its accessors changes the property
     * name that reflection-based mapping would see.
     */
    public String getCase_clicks() {
        return case_clicks;
    }

    public void setCase_clicks(String case_clicks) {
        this.case_clicks = case_clicks;
    }

    public String getCase_description() {
        return case_description;
    }

    public void setCase_description(String case_description) {
        this.case_description = case_description;
    }

    public String getCase_id() {
        return case_id;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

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

    public String getCase_type() {
        return case_type;
    }

    public void setCase_type(String case_type) {
        this.case_type = case_type;
    }

    public int getCompany_grow() {
        return company_grow;
    }

    public void setCompany_grow(int company_grow) {
        this.company_grow = company_grow;
    }

    public int getCompany_growth_petals() {
        return company_growth_petals;
    }

    public void setCompany_growth_petals(int company_growth_petals) {
        this.company_growth_petals = company_growth_petals;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_image() {
        return company_image;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public String getCompany_level() {
        return company_level;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public int getCompany_licence_ok() {
        return company_licence_ok;
    }

    public void setCompany_licence_ok(int company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

    public String getCompany_logo_modified() {
        return company_logo_modified;
    }

    public void setCompany_logo_modified(String company_logo_modified) {
        this.company_logo_modified = company_logo_modified;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
}
