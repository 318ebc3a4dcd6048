/*
 * Holds one page of an activity list: the page number, the total count and the rows. Each row
 * carries an id, a title and a large and a small image reference, all reached through plain
 * getters and setters.
 */
package com.velvito.stonemall.mine.entity;

import java.io.Serializable;
import java.util.List;

public class ActivityListModel implements Serializable {


    private int page;
    private int total;


    /**
     * Null until set. RowsBean is Serializable too, so a filled list can be serialized along with
     * the model.
     */
    private List<RowsBean> rows;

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
     * Static nested, so rows can be created without an outer ActivityListModel instance.
     */
    public static class RowsBean implements Serializable {

        private String event_id;
        private String event_small_image;
        private String event_image;
        private String event_title;

        public String getEvent_id() {
            return event_id;
        }

        public String getEvent_image() {
            return event_image;
        }

        public String getEvent_small_image() {
            return event_small_image;
        }

        public String getEvent_title() {
            return event_title;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public void setEvent_image(String event_image) {
            this.event_image = event_image;
        }

        public void setEvent_small_image(String event_small_image) {
            this.event_small_image = event_small_image;
        }

        public void setEvent_title(String event_title) {
            this.event_title = event_title;
        }
    }
}
