/*
 * Plain holder with getters and setters and no logic. select starts false, so a new row stays
 * unpicked until setSelect(true) is called.
 */
package com.velvito.stonemall.mine.entity;

/**
 * One row of the choose dialog: a title, a value and the id of the address or contact it came
 * from. select follows the row the user picked.
 */
public class ChooseEntity {

    /**
     * id is kept as a String and is never parsed here.
     */
    private String id;
    private String name;
    private String value;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
