/*
 * Holds one stone record's descriptive text fields as a mutable bean. Each getter returns what its
 * setter last stored, and every field is null until set.
 */
package com.velvito.stonemall.comp.entity;

/**
 * No constructor is declared, so the compiler's default one creates an empty instance to be filled
 * through the setters.
 */
public class CompStoneEntity {

    private String stone_alias;
    /**
     * The click count is text, so compare values only after parsing them; in string order "9" is
     * greater than "10".
     */
    private String stone_clicks;
    private String stone_color;
    /**
     * The id is a String, so two ids should be matched with equals. The == operator compares
     * references and can be false for equal text.
     */
    private String stone_id;
    private String stone_image;
    private String stone_name;
    private String stone_texture;
    private String stone_type;

    public String getStone_alias() {
        return stone_alias;
    }

    public void setStone_alias(String stone_alias) {
        this.stone_alias = stone_alias;
    }

    public String getStone_clicks() {
        return stone_clicks;
    }

    public void setStone_clicks(String stone_clicks) {
        this.stone_clicks = stone_clicks;
    }

    public String getStone_color() {
        return stone_color;
    }

    public void setStone_color(String stone_color) {
        this.stone_color = stone_color;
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

    public String getStone_texture() {
        return stone_texture;
    }

    public void setStone_texture(String stone_texture) {
        this.stone_texture = stone_texture;
    }

    public String getStone_type() {
        return stone_type;
    }

    public void setStone_type(String stone_type) {
        this.stone_type = stone_type;
    }
}
