/*
 * Holds one order as read from JSON by Gson: buyer identity and address parts, order number and
 * status flags, logistics details, prices, a nested pay_charge object and a list of order items.
 * Scalars are Strings, while pay_charge and order_items are mapped by @SerializedName onto the
 * PayChageEntity and OrderItemsEntity fields so Gson builds the nested objects from the same
 * response. The methods only get and set fields; nothing is derived or checked, and no call order
 * matters.
 */
package com.velvito.stonetmall.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayOrderEntity {
    private String company_id;
    /**
     * The buyer address is split into country, province, city and area strings, with no combined
     * address kept.
     */
    private String order_buyer_area;
    private String order_buyer_city;
    private String order_buyer_country;
    private String order_buyer_id;
    private String order_buyer_name;
    private String order_buyer_phone;
    private String order_buyer_prov;
    private String order_buyer_remark;
    /**
     * Done, paid and sent are separate raw strings next to order_status; the class keeps no rule
     * tying them together.
     */
    private String order_done;
    private String order_id;
    private String order_inserted;
    private String order_logistic_company;
    private String order_logistic_number;
    /**
     * Logistic and product prices are strings, so a total needs both parsed by the caller; nothing
     * here adds them.
     */
    private String order_logistic_price;
    /**
     * order_number, order_id and order_payno are three distinct identifiers stored side by side.
     */
    private String order_number;
    private String order_paid;
    private String order_pay;
    private String order_payno;
    private String order_product_price;
    private String order_sent;
    private String order_status;
    private String order_type;
    /**
     * The pay_charge JSON object is parsed into a PayChageEntity; it stays null when that key is
     * absent.
     */
    @SerializedName("pay_charge")
    private PayChageEntity payChageEntity;
    /**
     * The order_items JSON array fills this list, one OrderItemsEntity per element, and it stays
     * null when the key is absent.
     */
    @SerializedName("order_items")
    private List<OrderItemsEntity> orderItemsEntity;

    public String getCompany_id() {
        return company_id;
    }

    /**
     * Returns the stored list reference itself, so changes made by a caller show up in this order.
     */
    public List<OrderItemsEntity> getOrderItemsEntity() {
        return orderItemsEntity;
    }

    public String getOrder_buyer_area() {
        return order_buyer_area;
    }

    public String getOrder_buyer_city() {
        return order_buyer_city;
    }

    public String getOrder_buyer_country() {
        return order_buyer_country;
    }

    public String getOrder_buyer_id() {
        return order_buyer_id;
    }

    public String getOrder_buyer_name() {
        return order_buyer_name;
    }

    public String getOrder_buyer_phone() {
        return order_buyer_phone;
    }

    public String getOrder_buyer_prov() {
        return order_buyer_prov;
    }

    public String getOrder_buyer_remark() {
        return order_buyer_remark;
    }

    public String getOrder_done() {
        return order_done;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_inserted() {
        return order_inserted;
    }

    public String getOrder_logistic_company() {
        return order_logistic_company;
    }

    public String getOrder_logistic_number() {
        return order_logistic_number;
    }

    public String getOrder_logistic_price() {
        return order_logistic_price;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getOrder_paid() {
        return order_paid;
    }

    public String getOrder_pay() {
        return order_pay;
    }

    public String getOrder_payno() {
        return order_payno;
    }

    public String getOrder_product_price() {
        return order_product_price;
    }

    public String getOrder_sent() {
        return order_sent;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_type() {
        return order_type;
    }

    /**
     * Returns the nested charge object, or null when pay_charge was absent from the response.
     */
    public PayChageEntity getPayChageEntity() {
        return payChageEntity;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setOrderItemsEntity(List<OrderItemsEntity> orderItemsEntity) {
        this.orderItemsEntity = orderItemsEntity;
    }

    public void setOrder_buyer_area(String order_buyer_area) {
        this.order_buyer_area = order_buyer_area;
    }

    public void setOrder_buyer_city(String order_buyer_city) {
        this.order_buyer_city = order_buyer_city;
    }

    public void setOrder_buyer_country(String order_buyer_country) {
        this.order_buyer_country = order_buyer_country;
    }

    public void setOrder_buyer_id(String order_buyer_id) {
        this.order_buyer_id = order_buyer_id;
    }

    public void setOrder_buyer_name(String order_buyer_name) {
        this.order_buyer_name = order_buyer_name;
    }

    public void setOrder_buyer_phone(String order_buyer_phone) {
        this.order_buyer_phone = order_buyer_phone;
    }

    public void setOrder_buyer_prov(String order_buyer_prov) {
        this.order_buyer_prov = order_buyer_prov;
    }

    public void setOrder_buyer_remark(String order_buyer_remark) {
        this.order_buyer_remark = order_buyer_remark;
    }

    public void setOrder_done(String order_done) {
        this.order_done = order_done;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_inserted(String order_inserted) {
        this.order_inserted = order_inserted;
    }

    public void setOrder_logistic_company(String order_logistic_company) {
        this.order_logistic_company = order_logistic_company;
    }

    public void setOrder_logistic_number(String order_logistic_number) {
        this.order_logistic_number = order_logistic_number;
    }

    public void setOrder_logistic_price(String order_logistic_price) {
        this.order_logistic_price = order_logistic_price;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public void setOrder_paid(String order_paid) {
        this.order_paid = order_paid;
    }

    public void setOrder_pay(String order_pay) {
        this.order_pay = order_pay;
    }

    public void setOrder_payno(String order_payno) {
        this.order_payno = order_payno;
    }

    public void setOrder_product_price(String order_product_price) {
        this.order_product_price = order_product_price;
    }

    public void setOrder_sent(String order_sent) {
        this.order_sent = order_sent;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setPayChageEntity(PayChageEntity payChageEntity) {
        this.payChageEntity = payChageEntity;
    }
}
