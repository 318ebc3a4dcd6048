/*
 * Describes one company inside a market, with its growth values, level, image, licence check and
 * area figures plus the market's own level. Every field is a string that starts as null. Each
 * getter returns exactly what its setter stored, with no parsing or checks.
 */
package com.velvito.stonemall.mine.entity;

public class EnterMarketModel {
    private String market_id;//市场ID
    private String company_id;//公司id
    private String company_name;//公司名称
    private String company_grow;//公司成长值
    private String company_level;//公司等级
    private String company_image;//公司图片
    private String company_area;//公司所在市场面积
    /**
     * Area size and unit are separate strings, so a displayed figure must join them, and the
     * figures cannot be compared numerically without parsing.
     */
    private String market_area_size;//公司单位面积
    private String market_area_unit;//单位
    /**
     * company_grow and company_growth_petals are separate fields that are set independently, and
     * nothing here keeps them consistent.
     */
    private String company_growth_petals;//成长值
    /**
     * The licence flag is a string, not a boolean, so callers must compare its text value and
     * treat null as unset.
     */
    private String company_licence_ok;//验证

    public String getCompany_growth_petals() {
        return company_growth_petals;
    }

    public void setCompany_growth_petals(String company_growth_petals) {
        this.company_growth_petals = company_growth_petals;
    }

    public String getCompany_licence_ok() {
        return company_licence_ok;
    }

    public void setCompany_licence_ok(String company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

    public String getMarket_id() {
        return market_id;
    }

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_grow() {
        return company_grow;
    }

    public void setCompany_grow(String company_grow) {
        this.company_grow = company_grow;
    }

    public String getCompany_level() {
        return company_level;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public String getCompany_image() {
        return company_image;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public String getCompany_area() {
        return company_area;
    }

    public void setCompany_area(String company_area) {
        this.company_area = company_area;
    }

    public String getMarket_area_size() {
        return market_area_size;
    }

    public void setMarket_area_size(String market_area_size) {
        this.market_area_size = market_area_size;
    }

    public String getMarket_area_unit() {
        return market_area_unit;
    }

    public void setMarket_area_unit(String market_area_unit) {
        this.market_area_unit = market_area_unit;
    }

    /**
     * market_level sits after the accessors but is an ordinary field like the rest, and it stays
     * null until setMarket_level is called.
     */
    private String market_level;//市场等级

    public String getMarket_level() {
        return market_level;
    }

    public void setMarket_level(String market_level) {
        this.market_level = market_level;
    }
}
