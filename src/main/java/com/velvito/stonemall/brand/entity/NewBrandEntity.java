/*
 * Read-only holder: rows has no setter, and getRows returns null until something fills it.
 */
package com.velvito.stonemall.brand.entity;

import java.util.List;

/**
 * 产品搜索结果的一页：rows 为产品列表（BrandEntity）。
 */
public class NewBrandEntity {

    private List<BrandEntity> rows;

    public List<BrandEntity> getRows() {
        return rows;
    }
}
