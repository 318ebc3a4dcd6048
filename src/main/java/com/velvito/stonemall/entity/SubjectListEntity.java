/*
 * Both fields have only getters; total defaults to 0 and rows to null when nothing fills them, and
 * rows can be shorter than total.
 */
package com.velvito.stonemall.entity;

import com.velvito.stonetmall.main.entity.SubjectEntity;

import java.util.List;

/**
 * 专题列表的一页：rows 为专题，total 为总条数。
 */
public class SubjectListEntity {

    private List<SubjectEntity> rows;
    private int total;

    public List<SubjectEntity> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
