/*
 * Holds one case's details, the company it belongs to, and four lists of attached items: small
 * images, stones, products and uses. Each field is private and reached through a public getter and
 * setter named after it with the underscores kept, so getCase_id reads case_id. No method checks
 * or converts a value. The four static nested classes serve as the element types of those lists.
 * Until set, fields hold Java defaults: null for the strings and lists, and 0 for the int fields.
 */
package com.velvito.stonemall.mine.entity;

import java.util.List;

public class CaseDetailEntity {

    private String case_id;
    private String case_type;
    private String case_image;
    private String case_image_origin;
    private String case_title;
    private String case_description;
    /**
     * case_modified is kept as plain text, and nothing here parses or formats it, so any date
     * handling falls to the caller.
     */
    private String case_modified;
    private String company_id;
    private String company_name;
    private String company_level;
    private String company_image;
    private String company_status;
    /**
     * case_marks, case_clicks and case_likes are Strings, unlike the int fields case_mark and
     * case_like below. Counting with them means parsing first, and Integer.parseInt throws
     * NumberFormatException on null or empty text.
     */
    private String case_marks;
    private String case_clicks;
    private String case_likes;
    private String vr_url;
    private String case_edit_type;
    /**
     * company_licence_ok and company_growth_petals are int here, while CompListStoneEntity and
     * CompanyInfoEntity keep fields of the same names as String. Copying between these types needs
     * an explicit conversion, and an unset int here reads as 0 rather than null.
     */
    private int company_licence_ok;
    private int company_growth_petals;
    /**
     * The list fields stay null until their setters run, so callers must check for null before
     * iterating; a missing list and an empty list are different states.
     */
    private List<CaseImagesSmallBean> case_images;
    private List<CaseStonesBean> case_stones;
    private List<CaseProductsBean> case_products;
    private List<CaseUsesBean> case_uses;
    /**
     * case_like and case_mark are set independently of the String fields case_likes and
     * case_marks, and nothing keeps the two pairs in step.
     */
    private int case_like;
    private int case_mark;

    /**
     * Returns the stored list itself, not a copy, as the other list getters do. Adding or removing
     * elements through the result changes this entity.
     */
    public List<CaseImagesSmallBean> getCase_images() {
        return case_images;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setCase_images(List<CaseImagesSmallBean> case_images) {
        this.case_images = case_images;
    }

    public String getCase_id() {
        return case_id;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public String getCase_type() {
        return case_type;
    }

    public void setCase_type(String case_type) {
        this.case_type = case_type;
    }

    public String getCase_image() {
        return case_image;
    }

    public void setCase_image(String case_image) {
        this.case_image = case_image;
    }

    public String getCase_image_origin() {
        return case_image_origin;
    }

    public void setCase_image_origin(String case_image_origin) {
        this.case_image_origin = case_image_origin;
    }

    public String getCase_title() {
        return case_title;
    }

    public void setCase_title(String case_title) {
        this.case_title = case_title;
    }

    public String getCase_description() {
        return case_description;
    }

    public void setCase_description(String case_description) {
        this.case_description = case_description;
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

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_level() {
        return company_level;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public String getCompany_image() {return company_image;}

    public void setCompany_image(String company_image) {this.company_image = company_image;}

    public String getCompany_status() {return company_status;}

    public void setCompany_status(String company_status) {this.company_status = company_status;}

    public String getCase_marks() {
        return case_marks;
    }

    public void setCase_marks(String case_marks) {
        this.case_marks = case_marks;
    }

    public String getCase_clicks() {
        return case_clicks;
    }

    public void setCase_clicks(String case_clicks) {
        this.case_clicks = case_clicks;
    }

    public String getCase_likes() {
        return case_likes;
    }

    public void setCase_likes(String case_likes) {
        this.case_likes = case_likes;
    }

    public String getVr_url() {
        return vr_url;
    }

    public void setVr_url(String vr_url) {
        this.vr_url = vr_url;
    }

    public String getCase_edit_type() {
        return case_edit_type;
    }

    public void setCase_edit_type(String case_edit_type) {
        this.case_edit_type = case_edit_type;
    }

    public int getCompany_licence_ok() {
        return company_licence_ok;
    }

    public void setCompany_licence_ok(int company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

    public int getCompany_growth_petals() {
        return company_growth_petals;
    }

    public void setCompany_growth_petals(int company_growth_petals) {
        this.company_growth_petals = company_growth_petals;
    }

    public List<CaseStonesBean> getCase_stones() {
        return case_stones;
    }

    public void setCase_stones(List<CaseStonesBean> case_stones) {
        this.case_stones = case_stones;
    }

    public List<CaseProductsBean> getCase_products() {
        return case_products;
    }

    public void setCase_products(List<CaseProductsBean> case_products) {
        this.case_products = case_products;
    }

    public List<CaseUsesBean> getCase_uses() {
        return case_uses;
    }

    public void setCase_uses(List<CaseUsesBean> case_uses) {
        this.case_uses = case_uses;
    }

    public int getCase_like() {
        return case_like;
    }

    public void setCase_like(int case_like) {
        this.case_like = case_like;
    }

    public int getCase_mark() {
        return case_mark;
    }

    public void setCase_mark(int case_mark) {
        this.case_mark = case_mark;
    }

    /**
     * Element type of case_images. It is the only nested class with its own toString, so logging a
     * list of these prints each image's fields. The other nested beans print Object's default
     * class-name-and-hash form.
     */
    public static class CaseImagesSmallBean {

        private String src;
        private String meta_id;
        private String origin;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getMeta_id() {
            return meta_id;
        }

        public void setMeta_id(String meta_id) {
            this.meta_id = meta_id;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        /**
         * Example: an image with src "a.jpg" and nothing else set prints
         * CaseImagesSmallBean{src='a.jpg', meta_id='null', origin='null'}, because concatenating a
         * null String yields the text null.
         */
        @Override
        public String toString() {
            return "CaseImagesSmallBean{" +
                    "src='" + src + '\'' +
                    ", meta_id='" + meta_id + '\'' +
                    ", origin='" + origin + '\'' +
                    '}';
        }
    }

    /**
     * Element type of case_uses: a meta_id paired with a meta_value, both plain Strings with no
     * checks.
     */
    public static class CaseUsesBean {

        private String meta_id;
        private String meta_value;

        public String getMeta_id() {
            return meta_id;
        }

        public void setMeta_id(String meta_id) {
            this.meta_id = meta_id;
        }

        public String getMeta_value() {
            return meta_value;
        }

        public void setMeta_value(String meta_value) {
            this.meta_value = meta_value;
        }
    }

    /**
     * Element type of case_stones. It has the same meta_id and stone fields as
     * CaseStoneProductEntity, but the two are unrelated types, so converting between them means
     * copying field by field.
     */
    public static class CaseStonesBean {

        private String meta_id;
        private String stone_id;
        private String stone_image;
        private String stone_name;

        public String getMeta_id() {
            return meta_id;
        }

        public void setMeta_id(String meta_id) {
            this.meta_id = meta_id;
        }

        public String getStone_id() {
            return stone_id;
        }

        public void setStone_id(String stone_id) {
            this.stone_id = stone_id;
        }

        public String getStone_image() {
            return stone_image;
        }

        public void setStone_image(String stone_image) {
            this.stone_image = stone_image;
        }

        public String getStone_name() {
            return stone_name;
        }

        public void setStone_name(String stone_name) {
            this.stone_name = stone_name;
        }
    }

    /**
     * Element type of case_products. Like CaseStonesBean, it carries a meta_id beside its own id,
     * image and title.
     */
    public static class CaseProductsBean {

        private String meta_id;
        private String product_id;
        private String product_image;
        private String product_title;

        public String getMeta_id() {
            return meta_id;
        }

        public void setMeta_id(String meta_id) {
            this.meta_id = meta_id;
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

        public String getProduct_title() {
            return product_title;
        }

        public void setProduct_title(String product_title) {
            this.product_title = product_title;
        }
    }
}
