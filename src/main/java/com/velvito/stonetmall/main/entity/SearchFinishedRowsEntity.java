/*
 * One page of finished-stone search results: an int has_more and a list of FinishedRows. Each row
 * holds an id, image, name, type and advert count as strings. FinishedRows is a non-static inner
 * class, so it needs an enclosing instance to be created.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

public class SearchFinishedRowsEntity {

    /**
     * Both outer fields are public as well as having accessors, so direct writes bypass the
     * setters but reach the same storage.
     */
    public int has_more;
    public List<FinishedRows> rows;

    public int getHas_more() {
        return has_more;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    public List<FinishedRows> getRows() {
        return rows;
    }

    public void setRows(List<FinishedRows> rows) {
        this.rows = rows;
    }

    public class FinishedRows {
        /**
         * The count is a string, so numeric use needs parsing first, and parsing fails on null or
         * non-digit text.
         */
        private String ad_count;
        private String finishedstone_id;
        private String finishedstone_image;
        private String finishedstone_name;
        private String finishedstone_type;

        public String getAd_count() {
            return ad_count;
        }

        public void setAd_count(String ad_count) {
            this.ad_count = ad_count;
        }

        public String getFinishedstone_id() {
            return finishedstone_id;
        }

        public void setFinishedstone_id(String finishedstone_id) {
            this.finishedstone_id = finishedstone_id;
        }

        public String getFinishedstone_image() {
            return finishedstone_image;
        }

        public void setFinishedstone_image(String finishedstone_image) {
            this.finishedstone_image = finishedstone_image;
        }

        public String getFinishedstone_name() {
            return finishedstone_name;
        }

        public void setFinishedstone_name(String finishedstone_name) {
            this.finishedstone_name = finishedstone_name;
        }

        public String getFinishedstone_type() {
            return finishedstone_type;
        }

        public void setFinishedstone_type(String finishedstone_type) {
            this.finishedstone_type = finishedstone_type;
        }
    }
}
