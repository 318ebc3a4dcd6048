/*
 * One page of post search results: an int page and a list of PostRows. Each row holds a post's id,
 * insertion time, location, small image, title, type and author name as strings. Unlike the
 * sibling result classes, it carries a page number rather than a has_more flag. PostRows is a
 * non-static inner class that needs an enclosing instance.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

public class SearchPostRowsEntity {

    /**
     * page starts at 0 until set; the class neither checks it nor advances it.
     */
    private int page;
    /**
     * The getter returns the stored list itself, so changes made through it are shared. It is null
     * until set.
     */
    private List<PostRows> rows;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<PostRows> getRows() {
        return rows;
    }

    public void setRows(List<PostRows> rows) {
        this.rows = rows;
    }

    public class PostRows {

        private String post_id;
        /**
         * post_inserted is raw text, not a parsed date.
         */
        private String post_inserted;
        private String post_location;
        private String post_small_image;
        private String post_title;
        private String post_type;
        private String user_name;

        public String getPost_id() {
            return post_id;
        }

        public void setPost_id(String post_id) {
            this.post_id = post_id;
        }

        public String getPost_inserted() {
            return post_inserted;
        }

        public void setPost_inserted(String post_inserted) {
            this.post_inserted = post_inserted;
        }

        public String getPost_location() {
            return post_location;
        }

        public void setPost_location(String post_location) {
            this.post_location = post_location;
        }

        public String getPost_small_image() {
            return post_small_image;
        }

        public void setPost_small_image(String post_small_image) {
            this.post_small_image = post_small_image;
        }

        public String getPost_title() {
            return post_title;
        }

        public void setPost_title(String post_title) {
            this.post_title = post_title;
        }

        public String getPost_type() {
            return post_type;
        }

        public void setPost_type(String post_type) {
            this.post_type = post_type;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
