/*
 * Wraps one page of browse history: the page value, a total count and the rows on that page, with
 * each row held in a RowsBean. The outer getters return the stored values directly, so rows is
 * null until setRows is called, and after that the same list object is shared with the caller.
 */
package com.velvito.stonemall.mine.entity;

import java.util.List;

public class MyBrowseEntity {

    private String page;
    /**
     * total is an int while page is a string, so when unset, total reads 0 and page reads null.
     */
    private int total;
    private List<RowsBean> rows;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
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

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * RowsBean is a static nested class, so a row can be created without an enclosing
     * MyBrowseEntity. Its fields are all strings and are null until set.
     */
    public static class RowsBean {

        private String footprint_id;
        private String footprint_inserted;
        private String did;
        private String footprint_type;
        private String dimage;
        private String dtitle;

        public String getFootprint_id() {
            return footprint_id;
        }

        public void setFootprint_id(String footprint_id) {
            this.footprint_id = footprint_id;
        }

        public String getFootprint_inserted() {
            return footprint_inserted;
        }

        public void setFootprint_inserted(String footprint_inserted) {
            this.footprint_inserted = footprint_inserted;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getFootprint_type() {
            return footprint_type;
        }

        public void setFootprint_type(String footprint_type) {
            this.footprint_type = footprint_type;
        }

        public String getDimage() {
            return dimage;
        }

        public void setDimage(String dimage) {
            this.dimage = dimage;
        }

        public String getDtitle() {
            return dtitle;
        }

        public void setDtitle(String dtitle) {
            this.dtitle = dtitle;
        }
    }
}
