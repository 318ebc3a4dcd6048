package com.velvito.stonetmall.main.entity;

/**
 * One line of the order_items list of an order (PayOrderEntity). Nothing reads its values.
 */
public class OrderItemsEntity {
}
