/*
 * Holds summary figures for one market record: its id, owning company id, area size and unit,
 * booth, company and stone counts, level and status. Every value is a String with a plain getter
 * and setter, so numbers must be parsed by the caller, and nothing depends on call order.
 */
package com.velvito.stonetmall.main.entity;

public class MarkDetailMainEntity {
    private String company_id;
    /**
     * Area size and unit are separate fields, so a display combines them, for example size "5000"
     * with unit text appended.
     */
    private String market_area_size;
    private String market_area_unit;
    /**
     * Booth, company and stone counts arrive as strings; a non-numeric or null value fails only
     * where a caller parses it.
     */
    private String market_booth_count;
    private String market_company_count;
    private String market_id;
    private String market_level;
    /**
     * Status and level are kept as raw strings with no check on their values here.
     */
    private String market_status;
    private String market_stone_count;

    public String getCompany_id() {
        return company_id;
    }

    public String getMarket_area_size() {
        return market_area_size;
    }

    public String getMarket_area_unit() {
        return market_area_unit;
    }

    public String getMarket_booth_count() {
        return market_booth_count;
    }

    public String getMarket_company_count() {
        return market_company_count;
    }

    public String getMarket_id() {
        return market_id;
    }

    public String getMarket_level() {
        return market_level;
    }

    public String getMarket_status() {
        return market_status;
    }

    public String getMarket_stone_count() {
        return market_stone_count;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setMarket_area_size(String market_area_size) {
        this.market_area_size = market_area_size;
    }

    public void setMarket_area_unit(String market_area_unit) {
        this.market_area_unit = market_area_unit;
    }

    public void setMarket_booth_count(String market_booth_count) {
        this.market_booth_count = market_booth_count;
    }

    public void setMarket_company_count(String market_company_count) {
        this.market_company_count = market_company_count;
    }

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
    }

    public void setMarket_level(String market_level) {
        this.market_level = market_level;
    }

    public void setMarket_status(String market_status) {
        this.market_status = market_status;
    }

    public void setMarket_stone_count(String market_stone_count) {
        this.market_stone_count = market_stone_count;
    }
}
