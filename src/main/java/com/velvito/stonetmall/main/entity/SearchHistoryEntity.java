/*
 * Mapped by the FinalDb ORM through its getter and setter pairs and the implicit no-argument
 * constructor. flag keeps the histories of different search pages apart within the same table.
 */
package com.velvito.stonetmall.main.entity;

/**
 * One search keyword kept in the local database (FinalDb), under the flag of the search page it
 * was typed on. id is the table's key.
 */
public class SearchHistoryEntity {
    private int id;
    private String keyWord;
    private String flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
