/*
 * Holds one order as Gson reads it from JSON. Each @SerializedName tag maps a snake_case key, such
 * as order_buyer_name, onto a camelCase field. The outer object carries buyer, logistics, price
 * and status values. The nested pay_charge object becomes a PayChargeDTO, and each element of the
 * order_items array becomes one OrderItemsDTO. No method computes anything: every getter returns
 * the stored value and every setter overwrites it. A key missing from the JSON leaves its field at
 * the Java default, which is null for references and 0 for ints.
 */
package com.velvito.stonemall.stone.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayWechatEntity {

    /**
     * Each key in these annotations must match the JSON exactly, including case and underscores.
     * The Java field can be renamed freely, but changing the annotation string stops that value
     * from being read and leaves the field at its default.
     */
    @SerializedName("company_id")
    private String companyId;
    /**
     * The buyer's area, city, country and prov are kept as separate text fields, and nothing here
     * joins or checks them.
     */
    @SerializedName("order_buyer_area")
    private String orderBuyerArea;
    @SerializedName("order_buyer_city")
    private String orderBuyerCity;
    @SerializedName("order_buyer_country")
    private String orderBuyerCountry;
    @SerializedName("order_buyer_id")
    private String orderBuyerId;
    @SerializedName("order_buyer_name")
    private String orderBuyerName;
    @SerializedName("order_buyer_phone")
    private String orderBuyerPhone;
    @SerializedName("order_buyer_prov")
    private String orderBuyerProv;
    @SerializedName("order_buyer_remark")
    private String orderBuyerRemark;
    /**
     * Typed as Object, so Gson fills it with whatever JSON type arrives: a string stays a String,
     * a number becomes a Double (1 reads back as 1.0), true or false becomes a Boolean, and a JSON
     * null or a missing key gives null. Callers must check the runtime type before casting.
     */
    @SerializedName("order_done")
    private Object orderDone;
    @SerializedName("order_id")
    private String orderId;
    /**
     * Kept as the raw text from the JSON; no date parsing happens here, so whatever format arrives
     * is stored unchanged.
     */
    @SerializedName("order_inserted")
    private String orderInserted;
    @SerializedName("order_logistic_company")
    private String orderLogisticCompany;
    @SerializedName("order_logistic_number")
    private String orderLogisticNumber;
    /**
     * Prices here and in the nested types are strings, so any arithmetic needs an explicit parse
     * by the caller. Gson accepts a JSON number for a String field and stores its text, so 12.5
     * becomes "12.5".
     */
    @SerializedName("order_logistic_price")
    private String orderLogisticPrice;
    @SerializedName("order_number")
    private String orderNumber;
    /**
     * Object-typed like orderDone, so the same instanceof check is needed before any cast; for
     * example, a JSON 1 arrives as the Double 1.0.
     */
    @SerializedName("order_paid")
    private Object orderPaid;
    /**
     * A primitive int, so a missing key or a JSON null leaves it at 0, and 0 cannot be told apart
     * from an absent value. A fractional JSON number such as 1.5 makes Gson throw while parsing.
     */
    @SerializedName("order_pay")
    private int orderPay;
    /**
     * Also Object-typed: numeric text arrives as a String but a bare JSON number arrives as a
     * Double. Comparing it with a String therefore needs an instanceof check or toString first.
     */
    @SerializedName("order_payno")
    private Object orderPayno;
    @SerializedName("order_product_price")
    private String orderProductPrice;
    @SerializedName("order_sent")
    private Object orderSent;
    @SerializedName("order_status")
    private String orderStatus;
    @SerializedName("order_type")
    private String orderType;
    /**
     * Nested object read from pay_charge; it is null when the key is absent, so callers must
     * null-check it before reading the charge fields.
     */
    @SerializedName("pay_charge")
    private PayChargeDTO payCharge;
    /**
     * One OrderItemsDTO per element of the order_items array, in JSON order. It is null if the key
     * is absent and an empty list if the array is [].
     */
    @SerializedName("order_items")
    private List<OrderItemsDTO> orderItems;

    public String getCompanyId() {
        return companyId;
    }

    public String getOrderBuyerArea() {
        return orderBuyerArea;
    }

    public String getOrderBuyerCity() {
        return orderBuyerCity;
    }

    public String getOrderBuyerCountry() {
        return orderBuyerCountry;
    }

    public String getOrderBuyerId() {
        return orderBuyerId;
    }

    public String getOrderBuyerName() {
        return orderBuyerName;
    }

    public String getOrderBuyerPhone() {
        return orderBuyerPhone;
    }

    public String getOrderBuyerProv() {
        return orderBuyerProv;
    }

    public String getOrderBuyerRemark() {
        return orderBuyerRemark;
    }

    public Object getOrderDone() {
        return orderDone;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderInserted() {
        return orderInserted;
    }

    /**
     * Returns the list instance held by this entity, not a copy, so adding or removing items
     * through it changes this order.
     */
    public List<OrderItemsDTO> getOrderItems() {
        return orderItems;
    }

    public String getOrderLogisticCompany() {
        return orderLogisticCompany;
    }

    public String getOrderLogisticNumber() {
        return orderLogisticNumber;
    }

    public String getOrderLogisticPrice() {
        return orderLogisticPrice;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Object getOrderPaid() {
        return orderPaid;
    }

    public int getOrderPay() {
        return orderPay;
    }

    public Object getOrderPayno() {
        return orderPayno;
    }

    public String getOrderProductPrice() {
        return orderProductPrice;
    }

    public Object getOrderSent() {
        return orderSent;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public PayChargeDTO getPayCharge() {
        return payCharge;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setOrderBuyerArea(String orderBuyerArea) {
        this.orderBuyerArea = orderBuyerArea;
    }

    public void setOrderBuyerCity(String orderBuyerCity) {
        this.orderBuyerCity = orderBuyerCity;
    }

    public void setOrderBuyerCountry(String orderBuyerCountry) {
        this.orderBuyerCountry = orderBuyerCountry;
    }

    public void setOrderBuyerId(String orderBuyerId) {
        this.orderBuyerId = orderBuyerId;
    }

    public void setOrderBuyerName(String orderBuyerName) {
        this.orderBuyerName = orderBuyerName;
    }

    public void setOrderBuyerPhone(String orderBuyerPhone) {
        this.orderBuyerPhone = orderBuyerPhone;
    }

    public void setOrderBuyerProv(String orderBuyerProv) {
        this.orderBuyerProv = orderBuyerProv;
    }

    public void setOrderBuyerRemark(String orderBuyerRemark) {
        this.orderBuyerRemark = orderBuyerRemark;
    }

    public void setOrderDone(Object orderDone) {
        this.orderDone = orderDone;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderInserted(String orderInserted) {
        this.orderInserted = orderInserted;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getOrderItems.
     */
    public void setOrderItems(List<OrderItemsDTO> orderItems) {
        this.orderItems = orderItems;
    }

    public void setOrderLogisticCompany(String orderLogisticCompany) {
        this.orderLogisticCompany = orderLogisticCompany;
    }

    public void setOrderLogisticNumber(String orderLogisticNumber) {
        this.orderLogisticNumber = orderLogisticNumber;
    }

    public void setOrderLogisticPrice(String orderLogisticPrice) {
        this.orderLogisticPrice = orderLogisticPrice;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderPaid(Object orderPaid) {
        this.orderPaid = orderPaid;
    }

    public void setOrderPay(int orderPay) {
        this.orderPay = orderPay;
    }

    public void setOrderPayno(Object orderPayno) {
        this.orderPayno = orderPayno;
    }

    public void setOrderProductPrice(String orderProductPrice) {
        this.orderProductPrice = orderProductPrice;
    }

    public void setOrderSent(Object orderSent) {
        this.orderSent = orderSent;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPayCharge(PayChargeDTO payCharge) {
        this.payCharge = payCharge;
    }

    /**
     * Static nested, so it can be created and filled without an enclosing PayWechatEntity
     * instance.
     */
    public static class PayChargeDTO {

        @SerializedName("body")
        private String body;
        /**
         * The JSON key begins with an underscore; the annotation maps it onto the plain
         * inputCharset field.
         */
        @SerializedName("_input_charset")
        private String inputCharset;
        @SerializedName("it_b_pay")
        private String itBPay;
        @SerializedName("notify_url")
        private String notifyUrl;
        /**
         * Carried as one opaque string; nothing in this class splits, parses or checks it.
         */
        @SerializedName("order_string")
        private String orderString;
        @SerializedName("out_trade_no")
        private String outTradeNo;
        @SerializedName("partner")
        private String partner;
        /**
         * An int, unlike the string fields around it. A JSON string such as "2" still parses, but
         * "abc" makes Gson throw, and a missing key leaves 0.
         */
        @SerializedName("payment_type")
        private int paymentType;
        @SerializedName("seller_id")
        private String sellerId;
        @SerializedName("service")
        private String service;
        /**
         * sign and signType are stored exactly as received; nothing in this class computes or
         * compares the signature.
         */
        @SerializedName("sign")
        private String sign;
        @SerializedName("sign_type")
        private String signType;
        @SerializedName("subject")
        private String subject;
        /**
         * Kept as text like the other prices, so a value such as "0.01" keeps its exact digits
         * instead of passing through a double.
         */
        @SerializedName("total_fee")
        private String totalFee;

        public String getBody() {
            return body;
        }

        public String getInputCharset() {
            return inputCharset;
        }

        public String getItBPay() {
            return itBPay;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public String getOrderString() {
            return orderString;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getPartner() {
            return partner;
        }

        public int getPaymentType() {
            return paymentType;
        }

        public String getSellerId() {
            return sellerId;
        }

        public String getService() {
            return service;
        }

        public String getSign() {
            return sign;
        }

        public String getSignType() {
            return signType;
        }

        public String getSubject() {
            return subject;
        }

        public String getTotalFee() {
            return totalFee;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setInputCharset(String inputCharset) {
            this.inputCharset = inputCharset;
        }

        public void setItBPay(String itBPay) {
            this.itBPay = itBPay;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        public void setOrderString(String orderString) {
            this.orderString = orderString;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }

        public void setPaymentType(int paymentType) {
            this.paymentType = paymentType;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        public void setService(String service) {
            this.service = service;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTotalFee(String totalFee) {
            this.totalFee = totalFee;
        }
    }

    /**
     * One line item of the order. Its own order_id key is read separately from the outer orderId,
     * and nothing checks that the two agree.
     */
    public static class OrderItemsDTO {

        /**
         * Amount and price are both strings, so any total built from them needs both parsed first.
         * A non-numeric value fails only at that parse, not when the JSON is read.
         */
        @SerializedName("item_amount")
        private String itemAmount;
        @SerializedName("item_id")
        private String itemId;
        @SerializedName("item_price")
        private String itemPrice;
        @SerializedName("item_product_id")
        private String itemProductId;
        /**
         * The spec id and spec name come as a pair from the JSON but are set independently, so
         * nothing keeps them consistent.
         */
        @SerializedName("item_spec_id")
        private String itemSpecId;
        @SerializedName("item_spec_name")
        private String itemSpecName;
        @SerializedName("order_id")
        private String orderId;

        public String getItemAmount() {
            return itemAmount;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemPrice() {
            return itemPrice;
        }

        public String getItemProductId() {
            return itemProductId;
        }

        public String getItemSpecId() {
            return itemSpecId;
        }

        public String getItemSpecName() {
            return itemSpecName;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setItemAmount(String itemAmount) {
            this.itemAmount = itemAmount;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setItemPrice(String itemPrice) {
            this.itemPrice = itemPrice;
        }

        public void setItemProductId(String itemProductId) {
            this.itemProductId = itemProductId;
        }

        public void setItemSpecId(String itemSpecId) {
            this.itemSpecId = itemSpecId;
        }

        public void setItemSpecName(String itemSpecName) {
            this.itemSpecName = itemSpecName;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
