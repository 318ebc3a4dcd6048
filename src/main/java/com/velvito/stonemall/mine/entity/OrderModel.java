/*
 * Read-only holder for one order; which item field is filled depends on the order kind, so readers
 * null-check orderItem and order_items before use. Status, times and pay type stay unparsed
 * strings.
 */
package com.velvito.stonemall.mine.entity;

import java.util.List;

/**
 * One order of the order list. A service order carries orderItem; a ticket order carries its
 * lines in order_items instead.
 */
public class OrderModel {

    private String orderNumber;
    private String orderStatus;
    private String orderTime;
    private String payType;
    private String payTime;
    private ServiceInfoEntity orderItem;
    /**
     * Ticket lines for ticket orders; nothing initializes the list, so it can be null.
     */
    private List<TicketOrderModel> order_items;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public ServiceInfoEntity getOrderItem() {
        return orderItem;
    }

    public List<TicketOrderModel> getOrder_items() {
        return order_items;
    }
}
