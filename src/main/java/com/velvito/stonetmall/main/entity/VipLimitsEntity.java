/*
 * Has getters only, so its values come from parsing. limit is 0 when the data leaves it out, which
 * reads the same as a feature that is not allowed.
 */
package com.velvito.stonetmall.main.entity;

/**
 * One limit of the user's membership level: name says what it limits ("post_image", "case_image",
 * "product_image", "allow_get_stat", ...), limit is the allowed count (or 1 for an allowed feature).
 */
public class VipLimitsEntity {
    private String name;
    private int limit;

    public String getName() {
        return name;
    }

    public int getLimit() {
        return limit;
    }
}
