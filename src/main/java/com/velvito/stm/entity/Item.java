/*
 * Pairs a tab's numeric id with its display name; both are set once in the constructor and have no
 * setters, so an instance never changes.
 */
package com.velvito.stm.entity;

/**
 * A search result tab: a fixed id that tells the section (1 stone, 2 finished product, 3 market,
 * 4 company, 5 product, 6 supply/demand, 7 case) and the name shown on the tab.
 */
public class Item {

    private int id;

    private String name;

    public Item(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
