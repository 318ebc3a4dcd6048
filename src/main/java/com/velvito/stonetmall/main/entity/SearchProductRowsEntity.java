/*
 * Holds one page of product search results: a has_more value and a list of ProductRows. Each row
 * carries product fields alongside the fields of the company that offers it. Every member is a
 * plain getter or setter with no checks, so a later read returns exactly what the caller stored.
 * The list is passed by reference in both directions, and ProductRows is an inner class that is
 * bound to an enclosing instance.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

//搜索得到的产品信息
public class SearchProductRowsEntity {

    /**
     * Stored as an int, not a boolean, and nothing here limits it to 0 or 1; it stays 0 until
     * setHas_more is called.
     */
    private int has_more;
    /**
     * Null until setRows is called, so a null list and an empty list are both possible and readers
     * must handle each.
     */
    private List<ProductRows> rows;

    public int getHas_more() {
        return has_more;
    }

    /**
     * Returns the stored list itself, so adding or removing rows through it changes this entity.
     */
    public List<ProductRows> getRows() {
        return rows;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    /**
     * Keeps the caller's list reference without copying, so later edits to that list show up here.
     */
    public void setRows(List<ProductRows> rows) {
        this.rows = rows;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing SearchProductRowsEntity; outside
     * code must write outer.new ProductRows() rather than new ProductRows().
     */
    public class  ProductRows{

        /**
         * Int fields read 0 and String fields read null for any value that was never set.
         */
        private int company_grow;
        private int company_growth_petals;
        /**
         * Company and product ids are Strings here, so comparing them with int ids held elsewhere
         * needs a conversion first.
         */
        private String company_id;
        private String company_image;
        private String company_level;
        private int company_licence_ok;
        private String company_name;
        private int has_more_same_company;
        private int market_level;
        private String product_id;
        private String product_image;
        /**
         * Both timestamps are kept as unparsed Strings, and no format is enforced.
         */
        private String product_inserted;
        private String product_modified;
        private String product_recommend;
        private String product_title;

        public int getCompany_grow() {
            return company_grow;
        }

        public int getCompany_growth_petals() {
            return company_growth_petals;
        }

        public String getCompany_id() {
            return company_id;
        }

        public String getCompany_image() {
            return company_image;
        }

        public String getCompany_level() {
            return company_level;
        }

        public int getCompany_licence_ok() {
            return company_licence_ok;
        }

        public String getCompany_name() {
            return company_name;
        }

        public int getHas_more_same_company() {
            return has_more_same_company;
        }

        public int getMarket_level() {
            return market_level;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_image() {
            return product_image;
        }

        public String getProduct_inserted() {
            return product_inserted;
        }

        public String getProduct_modified() {
            return product_modified;
        }

        public String getProduct_recommend() {
            return product_recommend;
        }

        public String getProduct_title() {
            return product_title;
        }

        public void setCompany_grow(int company_grow) {
            this.company_grow = company_grow;
        }

        public void setCompany_growth_petals(int company_growth_petals) {
            this.company_growth_petals = company_growth_petals;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public void setCompany_image(String company_image) {
            this.company_image = company_image;
        }

        public void setCompany_level(String company_level) {
            this.company_level = company_level;
        }

        public void setCompany_licence_ok(int company_licence_ok) {
            this.company_licence_ok = company_licence_ok;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public void setHas_more_same_company(int has_more_same_company) {
            this.has_more_same_company = has_more_same_company;
        }

        public void setMarket_level(int market_level) {
            this.market_level = market_level;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_image(String product_image) {
            this.product_image = product_image;
        }

        public void setProduct_inserted(String product_inserted) {
            this.product_inserted = product_inserted;
        }

        public void setProduct_modified(String product_modified) {
            this.product_modified = product_modified;
        }

        public void setProduct_recommend(String product_recommend) {
            this.product_recommend = product_recommend;
        }

        public void setProduct_title(String product_title) {
            this.product_title = product_title;
        }
    }
}
