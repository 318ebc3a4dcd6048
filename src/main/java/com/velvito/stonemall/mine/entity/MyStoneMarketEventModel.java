/*
 * Holds one page of event rows: page and total as ints, and rows as a list of RowsBean, each
 * carrying an event id, title and small image as strings. Both classes implement Serializable, so
 * a whole page can be written through Java serialization.
 */
package com.velvito.stonemall.mine.entity;

import java.io.Serializable;
import java.util.List;

public class MyStoneMarketEventModel implements Serializable {

    private int page;
    private int total;
    /**
     * Null until set. getRows hands back this same list reference, so changes made through it
     * affect this object.
     */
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

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * RowsBean is an inner, non-static class. Each row therefore keeps a reference to its
     * enclosing page object, creating one needs an outer instance, and serializing a row
     * serializes that outer object too.
     */
    public class RowsBean implements Serializable{

        private String event_id;
        private String event_title;
        private String event_small_image;

        public String getEvent_id() {
            return event_id;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public String getEvent_title() {
            return event_title;
        }

        public void setEvent_title(String event_title) {
            this.event_title = event_title;
        }

        public String getEvent_small_image() {
            return event_small_image;
        }

        public void setEvent_small_image(String event_small_image) {
            this.event_small_image = event_small_image;
        }
    }
}
