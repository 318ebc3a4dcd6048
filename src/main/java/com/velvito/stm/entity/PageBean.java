/*
 * Read-only pair of a server row count and one page of rows; there are no setters, total defaults
 * to 0 and data to null.
 */
package com.velvito.stm.entity;

/**
 * One page of a news (zixun) API list, such as the recruit list: "total" is the number of rows on
 * the server across all pages, "data" holds the rows of this page.
 */
public class PageBean<T> {

    private int total;

    private T data;

    public int getTotal() {
        return total;
    }

    public T getData() {
        return data;
    }
}
