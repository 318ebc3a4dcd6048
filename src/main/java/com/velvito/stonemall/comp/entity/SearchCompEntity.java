/*
 * Data holder for Gson: the SerializedName annotations map the snake_case company_* keys onto
 * camelCase fields, while the last three fields keep their JSON names as Java names. All values
 * stay strings as sent, including level, licence and growth, so any numeric check is left to the
 * caller. Only companyId has a setter, so every other field is read-only after parsing.
 */
package com.velvito.stonemall.comp.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 企业列表（搜索、收藏、注册时查重等）中的一家企业。字段按服务端的 company_* 键读取；
 * mark_eid 只在收藏列表中返回，是收藏记录对应的企业 id。
 */
public class SearchCompEntity {

    @SerializedName("company_id")
    private String companyId;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("company_image")
    private String companyImage;
    @SerializedName("company_level")
    private String companyLevel;
    @SerializedName("company_licence_ok")
    private String companyLicenceOk;
    @SerializedName("company_grow")
    private String companyGrow;
    @SerializedName("company_prov")
    private String companyProv;
    @SerializedName("company_city")
    private String companyCity;
    @SerializedName("company_area")
    private String companyArea;
    /**
     * Stays null for entities parsed from responses that do not send mark_eid.
     */
    @SerializedName("mark_eid")
    private String markEid;
    /**
     * These have no annotation, so Gson matches them by field name; renaming them would stop them
     * from being filled.
     */
    private String company_growth_petals;
    private String company_status;
    private String market_level;

    public String getCompanyId() {
        return companyId;
    }

    /**
     * The only setter, so code can set or replace the id after parsing.
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyImage() {
        return companyImage;
    }

    public String getCompanyLevel() {
        return companyLevel;
    }

    public String getCompanyLicenceOk() {
        return companyLicenceOk;
    }

    public String getCompanyGrow() {
        return companyGrow;
    }

    public String getCompanyProv() {
        return companyProv;
    }

    public String getCompanyCity() {
        return companyCity;
    }

    public String getCompanyArea() {
        return companyArea;
    }

    public String getMarkEid() {
        return markEid;
    }

    public String getCompany_growth_petals() {
        return company_growth_petals;
    }

    public String getCompany_status() {
        return company_status;
    }

    public String getMarket_level() {
        return market_level;
    }
}
