/*
 * Carries the per-day price and discount as strings from the server reply; the purchase screen
 * parses both into doubles.
 */
package com.velvito.stonetmall.attop;

/**
 * 置顶显示优惠
 */
public class TopBuyDeffData {

    private String constPrice;
    private String disCount;

    public String getConstPrice() {
        return constPrice;
    }

    public String getDisCount() {
        return disCount;
    }

    public void setConstPrice(String constPrice) {
        this.constPrice = constPrice;
    }

    public void setDisCount(String disCount) {
        this.disCount = disCount;
    }
}
