/*
 * Tags notification categories with fixed integer codes from 0 to 5, read through getValue.
 */
package com.velvito.stonetmall.utils;

public enum NotifyTag {
    // 公司名称
    NTG_COMPANY(0),
    // 石种
    NTG_STONE(1),
    // 品号
    NTG_PRODUCT(2),
    // 供需
    NTG_SUPPLY_DEMAND(3),
    NTG_PAIDEMAND(4),
    // 行情
    NTG_NEWS(5);

    private NotifyTag(int value) {
        val = value;
    }

    private final int val;

    public int getValue() {
        return val;
    }
}
