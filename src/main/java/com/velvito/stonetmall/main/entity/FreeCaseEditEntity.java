/*
 * Models a response with a numeric errno, two message strings, a list of extra strings and a
 * DataBean holding a case together with its company and user fields. Each class only stores and
 * returns fields, with no checks or conversion. Nothing here tests errno or whether data is null,
 * so callers must check both themselves. DataBean nests CaseUsesBean and CaseImagesBean for the
 * case's meta entries and images.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

public class FreeCaseEditEntity {

    /**
     * Null unless set. Nothing in this class ties it to errno, so data can be present or absent
     * whatever errno holds.
     */
    private DataBean data;
    /**
     * A primitive int, so if it is never set it reads 0, which cannot be told apart from an
     * explicit 0.
     */
    private int errno;
    /**
     * msg and friendmsg are two separate strings stored side by side, and neither is derived from
     * the other.
     */
    private String msg;
    private String friendmsg;
    /**
     * Returned as the stored list itself. It is null if never set.
     */
    private List<String> otherdata;

    public DataBean getData() {
        return data;
    }

    public int getErrno() {
        return errno;
    }

    public String getFriendmsg() {
        return friendmsg;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getOtherdata() {
        return otherdata;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setFriendmsg(String friendmsg) {
        this.friendmsg = friendmsg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOtherdata(List<String> otherdata) {
        this.otherdata = otherdata;
    }

    /**
     * Holds the case itself plus its company and user fields, flattened into one class. The nested
     * lists are case_uses, case_stones, case_products and case_images.
     */
    public static class DataBean {

        /**
         * This single-image pair is kept apart from case_images, so setting the list does not
         * update these two strings.
         */
        private String case_image_origin;
        private String case_type;
        private String vr_url;
        private String company_image;
        /**
         * An int, while case_marks is a String. The two are separate fields, and nothing keeps
         * them in step.
         */
        private int case_mark;
        private String case_image;
        /**
         * An int, while case_likes is a String. They are set independently.
         */
        private int case_like;
        private String case_description;
        private String company_level;
        private String user_logo_modified;
        private String company_id;
        private String case_title;
        private String case_modified;
        private int company_growth_petals;
        private String case_marks;
        /**
         * Kept as a String, as is case_edit_type, so reading it means comparing its text. This
         * class does no conversion.
         */
        private String is_designer_case;
        private String case_edit_type;
        private String case_likes;
        private String user_nickname;
        private String user_id;
        private String case_clicks;
        /**
         * An int rather than a boolean, so it reads 0 until set.
         */
        private int company_licence_ok;
        private String user_name;
        private String case_id;
        private String company_name;
        /**
         * Each element is a meta_id and meta_value pair.
         */
        private List<CaseUsesBean> case_uses;
        /**
         * Typed List<?>, as is case_products, so elements can be read only as Object and need
         * casts to be used. Nothing but null can be added through this reference.
         */
        private List<?> case_stones;
        private List<?> case_products;
        /**
         * Each element carries src, origin and meta_id strings.
         */
        private List<CaseImagesBean> case_images;

        public String getCase_clicks() {
            return case_clicks;
        }

        public String getCase_description() {
            return case_description;
        }

        public String getCase_edit_type() {
            return case_edit_type;
        }

        public String getCase_id() {
            return case_id;
        }

        public String getCase_image() {
            return case_image;
        }

        public String getCase_image_origin() {
            return case_image_origin;
        }

        /**
         * Returns the stored list itself, so changes made through it change this DataBean.
         */
        public List<CaseImagesBean> getCase_images() {
            return case_images;
        }

        public int getCase_like() {
            return case_like;
        }

        public String getCase_likes() {
            return case_likes;
        }

        public int getCase_mark() {
            return case_mark;
        }

        public String getCase_marks() {
            return case_marks;
        }

        public String getCase_modified() {
            return case_modified;
        }

        public List<?> getCase_products() {
            return case_products;
        }

        public List<?> getCase_stones() {
            return case_stones;
        }

        public String getCase_title() {
            return case_title;
        }

        public String getCase_type() {
            return case_type;
        }

        public List<CaseUsesBean> getCase_uses() {
            return case_uses;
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

        public String getIs_designer_case() {
            return is_designer_case;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_logo_modified() {
            return user_logo_modified;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getVr_url() {
            return vr_url;
        }

        public void setCase_clicks(String case_clicks) {
            this.case_clicks = case_clicks;
        }

        public void setCase_description(String case_description) {
            this.case_description = case_description;
        }

        public void setCase_edit_type(String case_edit_type) {
            this.case_edit_type = case_edit_type;
        }

        public void setCase_id(String case_id) {
            this.case_id = case_id;
        }

        public void setCase_image(String case_image) {
            this.case_image = case_image;
        }

        public void setCase_image_origin(String case_image_origin) {
            this.case_image_origin = case_image_origin;
        }

        public void setCase_images(List<CaseImagesBean> case_images) {
            this.case_images = case_images;
        }

        public void setCase_like(int case_like) {
            this.case_like = case_like;
        }

        public void setCase_likes(String case_likes) {
            this.case_likes = case_likes;
        }

        public void setCase_mark(int case_mark) {
            this.case_mark = case_mark;
        }

        public void setCase_marks(String case_marks) {
            this.case_marks = case_marks;
        }

        public void setCase_modified(String case_modified) {
            this.case_modified = case_modified;
        }

        public void setCase_products(List<?> case_products) {
            this.case_products = case_products;
        }

        public void setCase_stones(List<?> case_stones) {
            this.case_stones = case_stones;
        }

        public void setCase_title(String case_title) {
            this.case_title = case_title;
        }

        public void setCase_type(String case_type) {
            this.case_type = case_type;
        }

        public void setCase_uses(List<CaseUsesBean> case_uses) {
            this.case_uses = case_uses;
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

        public void setIs_designer_case(String is_designer_case) {
            this.is_designer_case = is_designer_case;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_logo_modified(String user_logo_modified) {
            this.user_logo_modified = user_logo_modified;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public void setVr_url(String vr_url) {
            this.vr_url = vr_url;
        }

        /**
         * A meta_id and meta_value pair, both strings stored as given.
         */
        public static class CaseUsesBean {

            private String meta_id;
            private String meta_value;

            public String getMeta_id() {
                return meta_id;
            }

            public String getMeta_value() {
                return meta_value;
            }

            public void setMeta_id(String meta_id) {
                this.meta_id = meta_id;
            }

            public void setMeta_value(String meta_value) {
                this.meta_value = meta_value;
            }
        }

        /**
         * One element of case_images. Its src, origin and meta_id strings are stored as given, and
         * no URL is checked.
         */
        public static class CaseImagesBean {

            private String origin;
            private String src;
            private String meta_id;

            public String getMeta_id() {
                return meta_id;
            }

            public String getOrigin() {
                return origin;
            }

            public String getSrc() {
                return src;
            }

            public void setMeta_id(String meta_id) {
                this.meta_id = meta_id;
            }

            public void setOrigin(String origin) {
                this.origin = origin;
            }

            public void setSrc(String src) {
                this.src = src;
            }
        }
    }
}
