/*
 * Both values are strings, so callers convert them before any arithmetic.
 */
package com.velvito.stonetmall.common.entity;

/**
 * 会员的数量限制（getAdd*Limit 接口）：limit 为总数，left 为还可添加的数量
 */
public class VipDataEntity {
    private String limit;
    private String left;

    public String getLeft() {
        return left;
    }

    public String getLimit() {
        return limit;
    }
}
