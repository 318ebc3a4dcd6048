/*
 * Holds one stone's catalogue data as strings, plus a selectState that tracks whether the stone
 * has been picked in the UI. No method does more than read or write its own field.
 */
package com.velvito.stonemall.mine.entity;

import com.google.gson.annotations.Expose;

public class StoneDllEntity{

    /**
     * A count kept as a string, so sorting or arithmetic needs a parse.
     */
    private String company_count;

    private String designer_stone_type;

    private String stone_alias;

    private String stone_color;

    private String stone_id;

    private String stone_image;

    private String stone_name;

    private String stone_name_en;

    private String stone_new;

    private String stone_texture;

    private String stone_type;

    private String stone_use2;

    @Expose
    private SelectState selectState = SelectState.WAIT_4_ADD;

    public String getCompany_count() {
        return company_count;
    }

    public String getDesigner_stone_type() {
        return designer_stone_type;
    }

    public SelectState getSelectState() {
        return selectState;
    }

    public String getStone_alias() {
        return stone_alias;
    }

    public String getStone_color() {
        return stone_color;
    }

    public String getStone_id() {
        return stone_id;
    }

    public String getStone_image() {
        return stone_image;
    }

    public String getStone_name() {
        return stone_name;
    }

    public String getStone_name_en() {
        return stone_name_en;
    }

    public String getStone_new() {
        return stone_new;
    }

    public String getStone_texture() {
        return stone_texture;
    }

    public String getStone_type() {
        return stone_type;
    }

    public String getStone_use2() {
        return stone_use2;
    }


    public void setCompany_count(String company_count) {
        this.company_count = company_count;
    }

    public void setDesigner_stone_type(String designer_stone_type) {
        this.designer_stone_type = designer_stone_type;
    }

    public void setSelectState(SelectState selectState) {
        this.selectState = selectState;
    }

    public void setStone_alias(String stone_alias) {
        this.stone_alias = stone_alias;
    }

    public void setStone_color(String stone_color) {
        this.stone_color = stone_color;
    }

    public void setStone_id(String stone_id) {
        this.stone_id = stone_id;
    }

    public void setStone_image(String stone_image) {
        this.stone_image = stone_image;
    }

    public void setStone_name(String stone_name) {
        this.stone_name = stone_name;
    }

    public void setStone_name_en(String stone_name_en) {
        this.stone_name_en = stone_name_en;
    }

    public void setStone_new(String stone_new) {
        this.stone_new = stone_new;
    }

    public void setStone_texture(String stone_texture) {
        this.stone_texture = stone_texture;
    }

    public void setStone_type(String stone_type) {
        this.stone_type = stone_type;
    }

    public void setStone_use2(String stone_use2) {
        this.stone_use2 = stone_use2;
    }
}
