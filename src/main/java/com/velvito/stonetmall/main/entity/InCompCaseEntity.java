/*
 * Has no setters, so its values arrive only from parsed data; rows is null and total 0 when the
 * data leaves them out.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

/**
 * One page of the cases of a company found by a search: the rows and the total count.
 */
public class InCompCaseEntity {
    private int total;
    private List<SearchCaseEntity> rows;

    public int getTotal() {
        return total;
    }

    public List<SearchCaseEntity> getRows() {
        return rows;
    }
}
