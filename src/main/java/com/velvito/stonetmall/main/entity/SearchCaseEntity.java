/*
 * Flat bean for one case in search results. It holds the case's own data (id, title, description,
 * images, type, clicks, timestamps, recommendation flag) alongside its company's id, name, image,
 * level, licence state and growth numbers. Values are mostly strings, including counts such as
 * case_clicks; only the growth and same-company fields are ints. Every accessor reads or writes
 * one field with no checks.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

public class SearchCaseEntity {

    /**
     * Kept as a string here, while CaseRows in SearchCaseRowsEntity holds case_clicks as an int,
     * so values copied between the two need parsing or formatting.
     */
    private String case_clicks;
    private String case_description;
    /**
     * case_id is a string, so comparisons must use equals rather than ==.
     */
    private String case_id;
    private String case_image;
    private String case_modified;
    /**
     * Stored as text; the code attaches no fixed set of values to it.
     */
    private String case_recommend;
    private String case_title;
    private String case_type;
    private String company_id;
    private String company_image;
    private String company_level;
    private String company_logo_modified;
    private String company_name;
    private String companyId;
    private int company_growth_petals;//企业成长花瓣
    /**
     * company_grow is a separate int from company_growth_petals, and nothing here ties their
     * values together.
     */
    private int company_grow;
    /**
     * An int rather than a boolean, so callers compare it with a number.
     */
    private int has_more_same_company;
    /**
     * The list may be null when unset. setCase_images stores the caller's list reference and
     * getCase_images hands back that same list, so changes made through either side are shared.
     */
    private List<String> case_images;
    /**
     * Held as a string here, while CompanyRows in SearchCompanyRowsEntity keeps company_licence_ok
     * as an int.
     */
    private String company_licence_ok;

    public String getCompany_licence_ok() {
        return company_licence_ok;
    }

    public void setCompany_licence_ok(String company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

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

    public String getCase_modified() {
        return case_modified;
    }

    public void setCase_modified(String case_modified) {
        this.case_modified = case_modified;
    }

    public String getCase_recommend() {
        return case_recommend;
    }

    public void setCase_recommend(String case_recommend) {
        this.case_recommend = case_recommend;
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

    public int getCompany_growth_petals() {
        return company_growth_petals;
    }

    public void setCompany_growth_petals(int company_growth_petals) {
        this.company_growth_petals = company_growth_petals;
    }

    public int getCompany_grow() {
        return company_grow;
    }

    public void setCompany_grow(int company_grow) {
        this.company_grow = company_grow;
    }

    public int getHas_more_same_company() {
        return has_more_same_company;
    }

    public void setHas_more_same_company(int has_more_same_company) {
        this.has_more_same_company = has_more_same_company;
    }

    public List<String> getCase_images() {
        return case_images;
    }

    public void setCase_images(List<String> case_images) {
        this.case_images = case_images;
    }
}
