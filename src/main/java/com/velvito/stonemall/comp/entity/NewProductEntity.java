/*
 * Wraps one page of product rows: two int counters and a list of nested RowsBean items, each a
 * mutable set of product text fields. Nothing here ties total to the size of rows or checks page
 * against total. The counters read 0 and rows reads null until their setters run.
 */
package com.velvito.stonemall.comp.entity;

import java.util.List;

public class NewProductEntity {

    private int page;
    private int total;
    private List<RowsBean> rows;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Stores the caller's list itself, so rows added to it afterwards also appear through getRows.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested, so rows can be built without a NewProductEntity instance. Every field is a
     * String and starts as null.
     */
    public static class RowsBean {

        private String product_big_image;
        /**
         * The click count is text, so sorting rows by it needs parsing first; as strings, "100"
         * sorts before "20".
         */
        private String product_clicks;
        private String product_id;
        private String product_image;
        private String product_recommend;
        private String product_title;

        public String getProduct_big_image() {
            return product_big_image;
        }

        public void setProduct_big_image(String product_big_image) {
            this.product_big_image = product_big_image;
        }

        public String getProduct_clicks() {
            return product_clicks;
        }

        public void setProduct_clicks(String product_clicks) {
            this.product_clicks = product_clicks;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getProduct_image() {
            return product_image;
        }

        public void setProduct_image(String product_image) {
            this.product_image = product_image;
        }

        public String getProduct_recommend() {
            return product_recommend;
        }

        public void setProduct_recommend(String product_recommend) {
            this.product_recommend = product_recommend;
        }

        public String getProduct_title() {
            return product_title;
        }

        public void setProduct_title(String product_title) {
            this.product_title = product_title;
        }
    }
}
