/*
 * One page of case search results: an int has_more next to a list of CaseRows. Each row is a
 * trimmed case record carrying its company's id, name and level. CaseRows is a non-static inner
 * class, so outside code builds one only through an enclosing instance, as outer.new CaseRows().
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

public class SearchCaseRowsEntity {

    /**
     * Held as an int; the code gives it no named values, so callers compare it numerically.
     */
    private int has_more;
    /**
     * Null until set or bound. The getter returns this list itself, so changes made through it
     * alter this object.
     */
    private List<CaseRows> rows;

    public int getHas_more() {
        return has_more;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    public List<CaseRows> getRows() {
        return rows;
    }

    public void setRows(List<CaseRows> rows) {
        this.rows = rows;
    }

    public class CaseRows {

        private String case_id;
        private String case_inserted;
        private String case_image;
        private String case_title;
        /**
         * An int here, unlike the string case_clicks in SearchCaseEntity.
         */
        private int case_clicks;
        private String case_modified;
        private String company_id;
        private String case_type;
        private String company_name;
        /**
         * Declared between accessors; Java lets fields appear anywhere in a class body, so its
         * position has no effect.
         */
        private String company_level;

        public String getCompany_level() {
            return company_level;
        }

        public void setCompany_level(String company_level) {
            this.company_level = company_level;
        }

        /**
         * Fields declared after methods are still ordinary CaseRows fields; their order in the
         * text changes nothing.
         */
        private int has_more_same_company;
        /**
         * Case image strings, null until set; the setter keeps the caller's list reference.
         */
        private List<String> case_images;

        public String getCase_id() {
            return case_id;
        }

        public void setCase_id(String case_id) {
            this.case_id = case_id;
        }

        public String getCase_inserted() {
            return case_inserted;
        }

        public void setCase_inserted(String case_inserted) {
            this.case_inserted = case_inserted;
        }

        public String getCase_image() {
            return case_image;
        }

        public void setCase_image(String case_image) {
            this.case_image = case_image;
        }

        public String getCase_title() {
            return case_title;
        }

        public void setCase_title(String case_title) {
            this.case_title = case_title;
        }

        public int getCase_clicks() {
            return case_clicks;
        }

        public void setCase_clicks(int case_clicks) {
            this.case_clicks = case_clicks;
        }

        public String getCase_modified() {
            return case_modified;
        }

        public void setCase_modified(String case_modified) {
            this.case_modified = case_modified;
        }

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public String getCase_type() {
            return case_type;
        }

        public void setCase_type(String case_type) {
            this.case_type = case_type;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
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
}
