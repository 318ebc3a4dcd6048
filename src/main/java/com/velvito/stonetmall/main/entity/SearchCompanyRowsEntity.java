/*
 * One page of company search results: an int has_more and a list of CompanyRows. Each row carries
 * a company's id, name, image, level, licence state, growth number, and its province, city and
 * area as strings. CompanyRows is a non-static inner class and is built only through an outer
 * instance.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

public class SearchCompanyRowsEntity {

    /**
     * An int flag with no named values here; callers compare it as a number.
     */
    private int has_more;
    /**
     * The getter returns the stored list itself, so edits through it change this object. It stays
     * null until set.
     */
    private List<CompanyRows> rows;

    public int getHas_more() {
        return has_more;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    public List<CompanyRows> getRows() {
        return rows;
    }

    public void setRows(List<CompanyRows> rows) {
        this.rows = rows;
    }

    public class CompanyRows {
        private String company_city;
        private String company_id;
        private String company_image;
        private String company_level;
        /**
         * An int here, while SearchCaseEntity keeps company_licence_ok as a string, so code
         * reading both must convert one side.
         */
        private int company_licence_ok;
        private String company_name;
        /**
         * The three location strings, company_prov, company_city and company_area, are stored
         * independently, and nothing checks that they match.
         */
        private String company_prov;
        private int company_growth_petals;//企业成长花瓣
        private String company_area;//县级区域

        public String getCompany_area() {
            return company_area;
        }

        public void setCompany_area(String company_area) {
            this.company_area = company_area;
        }

        public int getCompany_growth_petals() {
            return company_growth_petals;
        }

        public void setCompany_growth_petals(int company_growth_petals) {
            this.company_growth_petals = company_growth_petals;
        }

        public String getCompany_city() {
            return company_city;
        }

        public void setCompany_city(String company_city) {
            this.company_city = company_city;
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

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getCompany_prov() {
            return company_prov;
        }

        public void setCompany_prov(String company_prov) {
            this.company_prov = company_prov;
        }
    }
}
