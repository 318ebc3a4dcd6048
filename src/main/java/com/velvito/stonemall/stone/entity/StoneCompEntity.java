/*
 * Read-only holder filled by Gson: the seven annotated fields map company_* keys onto camelCase
 * names, and the others use the reply's key names directly. Every value is a string except the
 * stones list and the nested last product, so levels, flags and distance are compared or shown as
 * text. Fields that only some replies carry stay null elsewhere, so callers check them before use.
 */
package com.velvito.stonemall.stone.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 经营某种石材（或产品）的企业。企业字段按服务端的 company_* 键读取；distance 是服务端按
 * 定位算好的距离文字；shop_id、ad_id 只在推荐商户中返回；market_id 可为逗号分隔的多个市场 id。
 */
public class StoneCompEntity {

    /**
     * The annotation fixes the JSON key, so these Java names can change without changing parsing;
     * for an unannotated field the name is the key.
     */
    @SerializedName("company_id")
    private String companyId;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("company_image")
    private String companyImage;
    @SerializedName("company_level")
    private String companyLevel;
    @SerializedName("company_prov")
    private String companyProv;
    @SerializedName("company_city")
    private String companyCity;
    @SerializedName("company_area")
    private String companyArea;
    private String company_grow;
    private String company_growth_petals;
    private String company_licence_ok;
    private String company_phone;
    private String company_activity_cnname;
    private String company_latest_product_modified_cnname;
    /**
     * Null when the key is absent rather than empty, because no default list is made.
     */
    private List<String> company_stones;
    private String distance;
    /**
     * One string; a company in two markets gives e.g. "3,7", which a caller splits before
     * comparing single ids.
     */
    private String market_id;
    private String market_company_id;
    private String market_level;
    private String shop_id;
    private String ad_id;
    /**
     * Reuses the bean from StoneSupplyEntity instead of a separate type.
     */
    private StoneSupplyEntity.LastProductInfoBean last_product_info;

    public String getCompanyId() {
        return companyId;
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

    public String getCompanyProv() {
        return companyProv;
    }

    public String getCompanyCity() {
        return companyCity;
    }

    public String getCompanyArea() {
        return companyArea;
    }

    public String getCompany_grow() {
        return company_grow;
    }

    public String getCompany_growth_petals() {
        return company_growth_petals;
    }

    public String getCompany_licence_ok() {
        return company_licence_ok;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public String getCompany_activity_cnname() {
        return company_activity_cnname;
    }

    public String getCompany_latest_product_modified_cnname() {
        return company_latest_product_modified_cnname;
    }

    public List<String> getCompany_stones() {
        return company_stones;
    }

    public String getDistance() {
        return distance;
    }

    public String getMarket_id() {
        return market_id;
    }

    public String getMarket_company_id() {
        return market_company_id;
    }

    public String getMarket_level() {
        return market_level;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getAd_id() {
        return ad_id;
    }

    public StoneSupplyEntity.LastProductInfoBean getLast_product_info() {
        return last_product_info;
    }
}
