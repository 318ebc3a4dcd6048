/*
 * Holds one publish option: a display name, an int icon and its PublishType, all set by the
 * constructor. Name, icon and type each have a getter and setter, and the type field is declared
 * between its accessors.
 */
package com.velvito.stonetmall.common.entity;

public class PublishEntity {
    private String name;
    private int icon;

    public PublishType getType() {
        return type;
    }

    public void setType(PublishType type) {
        this.type = type;
    }

    private PublishType type;

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PublishEntity(String name, int icon, PublishType type) {
        this.name = name;
        this.icon = icon;
        this.type = type;
    }
}
