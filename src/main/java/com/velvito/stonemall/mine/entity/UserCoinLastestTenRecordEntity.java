/*
 * Holds one coin-record entry, with its amount, description, source and insertion time, all as
 * strings and set only through the setters.
 */
package com.velvito.stonemall.mine.entity;

public class UserCoinLastestTenRecordEntity {
    private String detail_coin;
    private String detail_description;
    private String detail_from;
    private String detail_inserted;

    public String getDetail_coin() {
        return detail_coin;
    }

    public String getDetail_description() {
        return detail_description;
    }

    public String getDetail_from() {
        return detail_from;
    }

    public String getDetail_inserted() {
        return detail_inserted;
    }

    public void setDetail_coin(String detail_coin) {
        this.detail_coin = detail_coin;
    }

    public void setDetail_description(String detail_description) {
        this.detail_description = detail_description;
    }

    public void setDetail_from(String detail_from) {
        this.detail_from = detail_from;
    }

    public void setDetail_inserted(String detail_inserted) {
        this.detail_inserted = detail_inserted;
    }
}
