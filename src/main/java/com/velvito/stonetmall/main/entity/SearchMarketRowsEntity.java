/*
 * One page of market search results: an int has_more and a list of MarketRows. Each row joins a
 * market's id, area size and unit and two int company counts with a company's id, name, image,
 * coordinates, distance, and province, city and area. MarketRows is a non-static inner class, so
 * it is created only through an enclosing instance.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

public class SearchMarketRowsEntity {

    /**
     * An int with no named values here; compare it numerically.
     */
    private int has_more;
    /**
     * The getter returns the stored list itself, which is null until set.
     */
    private List<MarketRows> rows;

    public int getHas_more() {
        return has_more;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    public List<MarketRows> getRows() {
        return rows;
    }

    public void setRows(List<MarketRows> rows) {
        this.rows = rows;
    }

    public class MarketRows {

        private String company_id;
        private String company_image;
        /**
         * Latitude and longitude are strings, so map or distance code must parse them.
         * Double.parseDouble throws on null or malformed text.
         */
        private String company_latitude;
        private String company_longitude;
        private String company_name;
        /**
         * Distance is kept as ready-made text; nothing here computes it from the coordinates.
         */
        private String distance;
        private String market_id;
        /**
         * Size and unit are kept apart as strings, so a display of the area needs both.
         */
        private String market_area_size;//面积
        private String market_area_unit; //单位
        /**
         * The two counts are ints and default to 0 when never set, so 0 cannot be told apart from
         * a missing value.
         */
        private int market_supply_company_count; //供应商数量
        private int market_company_count; //采购商数量
        private String company_area;//区级

        public String getCompany_area() {
            return company_area;
        }

        public void setCompany_area(String company_area) {
            this.company_area = company_area;
        }

        /**
         * These accessors come before the fields they use. Java resolves fields anywhere in the
         * class body, so the order has no effect.
         */
        public String getCompany_city() {
            return company_city;
        }

        public void setCompany_city(String company_city) {
            this.company_city = company_city;
        }

        public String getCompany_prov() {
            return company_prov;
        }

        public void setCompany_prov(String company_prov) {
            this.company_prov = company_prov;
        }

        /**
         * Declared after their accessors but still ordinary MarketRows fields, null until set.
         */
        private String company_city;
        private String company_prov;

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

        public int getMarket_supply_company_count() {
            return market_supply_company_count;
        }

        public void setMarket_supply_company_count(int market_supply_company_count) {
            this.market_supply_company_count = market_supply_company_count;
        }

        public int getMarket_company_count() {
            return market_company_count;
        }

        public void setMarket_company_count(int market_company_count) {
            this.market_company_count = market_company_count;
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

        public String getCompany_latitude() {
            return company_latitude;
        }

        public void setCompany_latitude(String company_latitude) {
            this.company_latitude = company_latitude;
        }

        public String getCompany_longitude() {
            return company_longitude;
        }

        public void setCompany_longitude(String company_longitude) {
            this.company_longitude = company_longitude;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getMarket_id() {
            return market_id;
        }

        public void setMarket_id(String market_id) {
            this.market_id = market_id;
        }
    }
}
