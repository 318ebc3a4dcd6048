/*
 * Mutable pair of a name and a flag; a new instance starts with a null name and false.
 */
package com.velvito.stonetmall.main.entity;

/**
 * One business type of the company register screen, with its selection state.
 */
public class BussinessEntity {
    private String name;
    /**
     * Starts false, so new entries are unselected until setSelect(true).
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
