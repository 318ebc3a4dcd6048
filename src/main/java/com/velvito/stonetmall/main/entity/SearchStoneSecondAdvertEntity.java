/*
 * Carries a second kind of search advert. Unlike SearchStoneAdvertEntity, it keeps company_id and
 * product_id as ints and adds a file type, a jump type and a show style. All members are plain
 * getters and setters without checks.
 */
package com.velvito.stonetmall.main.entity;

public class SearchStoneSecondAdvertEntity {

    private String ad_id;
    private String ad_image;
    /**
     * An int here, while the other search entities keep company_id as a String, so matching the
     * two needs Integer.parseInt or String.valueOf.
     */
    private int company_id;
    private String company_image;
    private String company_name;
    private String file_type;
    /**
     * jump_type and show_style are bare ints with no constants or range checks in this class. Any
     * value is stored as given, and unset ones read 0.
     */
    private int jump_type;
    /**
     * Reads 0 when unset, which cannot be told apart from a real id of 0.
     */
    private int product_id;
    private int show_style;
    private String slogan;

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_image() {
        return ad_image;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getCompany_image() {
        return company_image;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public int getJump_type() {
        return jump_type;
    }

    public int getProduct_id() {
        return product_id;
    }

    public int getShow_style() {
        return show_style;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setShow_style(int show_style) {
        this.show_style = show_style;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }
}
