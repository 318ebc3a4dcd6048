/*
 * Read-only page holder; total counts every match, not only this page, so rows.size() can be
 * smaller.
 */
package com.velvito.stonemall.stone.entity;

import java.util.List;

/**
 * 市场（企业）内按石材名搜索得到的一页石材：rows 为石材列表，total 为总条数。
 */
public class CompanyStoneEntity {

    private List<SearchStoneEntity> rows;
    private int total;

    public List<SearchStoneEntity> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
