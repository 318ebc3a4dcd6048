/*
 * Role row whose id and name are data while selected is screen state; selected starts false, so a
 * fresh row is unselected until a caller sets it.
 */
package com.velvito.stonemall.mine.entity;

/**
 * One role type row: id and name from the server, selected for the row the user holds.
 */
public class UserRoleTypeEntity {

    private String id;
    private String name;
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
