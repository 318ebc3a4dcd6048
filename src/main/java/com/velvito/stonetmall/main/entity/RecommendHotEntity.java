/*
 * Mutable bean for one recommended item: identifiers, a link, two titles, an insertion string, a
 * thumbnail and colour, a numeric data_type, a boolean flag, and the id, name and image of a
 * company. Each accessor only reads or writes its field, with no validation or defaults beyond
 * Java's null, 0 and false.
 */
package com.velvito.stonetmall.main.entity;

public class RecommendHotEntity {

    private String id;
    /**
     * type is text while data_type below is an int. They are separate fields, and nothing here
     * keeps them consistent.
     */
    private String type;
    private String url;
    private int data_type;
    /**
     * Read by two getters, isIs_stm_data and is_stm_data, which return this same field and so
     * always agree.
     */
    private boolean is_stm_data;
    private String title;
    private String t_title;
    private String inserted;
    private String thumb_image;
    /**
     * color is kept as a plain string; no format is checked or parsed here.
     */
    private String color;
    private String company_id;
    private String company_name;
    private String company_image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public boolean isIs_stm_data() {
        return is_stm_data;
    }

    public void setIs_stm_data(boolean is_stm_data) {
        this.is_stm_data = is_stm_data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getT_title() {
        return t_title;
    }

    public void setT_title(String t_title) {
        this.t_title = t_title;
    }

    public String getInserted() {
        return inserted;
    }

    public void setInserted(String inserted) {
        this.inserted = inserted;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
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

    public String getCompany_image() {
        return company_image;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    /**
     * Returns the same field as isIs_stm_data, so callers may use either name.
     */
    public boolean is_stm_data() {
        return is_stm_data;
    }
}
