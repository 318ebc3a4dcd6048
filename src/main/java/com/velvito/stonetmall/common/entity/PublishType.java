/*
 * Seven publish categories. ordinal() follows the order listed, from SUPPLY at 0 to LOGISTICS at
 * 6.
 */
package com.velvito.stonetmall.common.entity;

public enum PublishType {
    SUPPLY, SHOPPING, CASE, SEARCH, SWAP, MARKET, LOGISTICS
}
