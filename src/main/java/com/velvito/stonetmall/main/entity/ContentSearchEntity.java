/*
 * One class serves two shapes. Hot-city entries fill city and prov, letter groups fill letter,
 * title and the name list, and the fields the other shape uses stay null.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

/**
 * A city entry: hot cities carry city and prov from the server; the sorted city list groups the
 * names under one letter, with the letter also used as title.
 */
public class ContentSearchEntity {
    private String letter;
    private String title;
    /**
     * All city names under one letter; null on hot-city entries.
     */
    private List<String> name;
    private String city;
    private String prov;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }
}
