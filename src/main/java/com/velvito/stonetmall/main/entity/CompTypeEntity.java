/*
 * Pairs an int com_theme, which is 0 until set, with a string com_type; both pass through plain
 * accessors.
 */
package com.velvito.stonetmall.main.entity;

public class CompTypeEntity {

    private int com_theme;
    private String com_type;

    public int getCom_theme() {
        return com_theme;
    }

    public String getCom_type() {
        return com_type;
    }

    public void setCom_theme(int com_theme) {
        this.com_theme = com_theme;
    }

    public void setCom_type(String com_type) {
        this.com_type = com_type;
    }
}
