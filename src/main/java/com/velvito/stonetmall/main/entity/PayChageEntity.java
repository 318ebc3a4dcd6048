/*
 * Holds the payment parameters that come back with an order, filled from JSON by Gson and read
 * only through getters. Which fields carry values depends on the pay channel the order uses, so
 * the others stay null.
 */
package com.velvito.stonetmall.main.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The pay_charge block of an order: order_string for Alipay, the other fields for a WeChat pay
 * request. The package key maps to pacage, as package is a Java keyword.
 */
public class PayChageEntity {
    private String order_string;
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Gson maps the JSON key to this field through the annotation alone, so renaming the field or
     * its getter leaves the key unchanged.
     */
    @SerializedName("package")
    private String pacage;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getOrder_string() {
        return order_string;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPacage() {
        return pacage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
