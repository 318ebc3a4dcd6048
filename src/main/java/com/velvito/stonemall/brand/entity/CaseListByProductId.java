/*
 * Wraps a paged list of case records: page and total are plain ints kept beside the list of rows,
 * and each row is a flat bean of string fields. Nothing here computes or checks these values, so
 * total is not tied to the size of rows, and rows may be null if never set.
 */
package com.velvito.stonemall.brand.entity;

import java.util.List;

/**
 * 用途： 按产品id查询的案例列表实体
 */

public class CaseListByProductId {

    /**
     * Both ints default to 0 when never set, which cannot be told apart from a real zero.
     */
    private int page;
    /**
     * Null until set; getRows returns this same list, so callers should check for null before
     * iterating and know that changes to it affect this object.
     */
    private List<RowsBean> rows;
    private int total;

    public int getPage() {
        return page;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Static nested, so rows can be built on their own without a CaseListByProductId instance.
     */
    public static class RowsBean {

        /**
         * Every field, including counts and times such as clicks and inserted, is a String, so
         * ordering or arithmetic needs parsing by the caller. Comparing "9" and "10" as text puts
         * "10" first.
         */
        private String case_clicks;
        private String case_description;
        private String case_id;
        private String case_image;
        private String case_inserted;
        private String case_modified;
        private String case_recommend;
        private String case_title;
        private String case_type;
        private String company_id;

        public String getCase_clicks() {
            return case_clicks;
        }

        public String getCase_description() {
            return case_description;
        }

        public String getCase_id() {
            return case_id;
        }

        public String getCase_image() {
            return case_image;
        }

        public String getCase_inserted() {
            return case_inserted;
        }

        public String getCase_modified() {
            return case_modified;
        }

        public String getCase_recommend() {
            return case_recommend;
        }

        public String getCase_title() {
            return case_title;
        }

        public String getCase_type() {
            return case_type;
        }

        public String getCompany_id() {
            return company_id;
        }

        public void setCase_clicks(String case_clicks) {
            this.case_clicks = case_clicks;
        }

        public void setCase_description(String case_description) {
            this.case_description = case_description;
        }

        public void setCase_id(String case_id) {
            this.case_id = case_id;
        }

        public void setCase_image(String case_image) {
            this.case_image = case_image;
        }

        public void setCase_inserted(String case_inserted) {
            this.case_inserted = case_inserted;
        }

        public void setCase_modified(String case_modified) {
            this.case_modified = case_modified;
        }

        public void setCase_recommend(String case_recommend) {
            this.case_recommend = case_recommend;
        }

        public void setCase_title(String case_title) {
            this.case_title = case_title;
        }

        public void setCase_type(String case_type) {
            this.case_type = case_type;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

    }
}
