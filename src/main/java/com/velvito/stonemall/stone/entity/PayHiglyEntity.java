/*
 * Holds one order record as parsed by Gson. Each field is bound to a snake_case JSON key through
 * @SerializedName, and the items arrive as a list of nested OrderItemsDTO objects. Nearly every
 * value, including prices, is kept as a String, so callers parse numbers themselves. The accessors
 * only read and write the fields, with no checks or conversion.
 */
package com.velvito.stonemall.stone.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayHiglyEntity {
		@SerializedName("company_id")
		private String companyId;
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
		 * Declared as Object, so this takes whatever Gson builds for the JSON value: null stays
		 * null, a string becomes a String, a number a Double, and a JSON object a map.
		 */
		@SerializedName("order_done")
		private Object orderDone;
		@SerializedName("order_id")
		private String orderId;
		@SerializedName("order_inserted")
		private String orderInserted;
		/**
		 * Stays null when the key is absent, so callers must check it before iterating.
		 */
		@SerializedName("order_items")
		private List<OrderItemsDTO> orderItems;
		@SerializedName("order_logistic_company")
		private String orderLogisticCompany;
		@SerializedName("order_logistic_number")
		private String orderLogisticNumber;
		/**
		 * Kept as text; Gson stores a numeric JSON value here as its string form, and arithmetic
		 * needs explicit parsing.
		 */
		@SerializedName("order_logistic_price")
		private String orderLogisticPrice;
		@SerializedName("order_number")
		private String orderNumber;
		/**
		 * Like orderDone, the runtime type of this value depends on the JSON, so callers must
		 * check it with instanceof before casting.
		 */
		@SerializedName("order_paid")
		private Object orderPaid;
		/**
		 * The only primitive field: when the key is absent or null it stays 0, a numeric string
		 * such as "1" is read as 1, and non-numeric text makes Gson throw JsonSyntaxException.
		 */
		@SerializedName("order_pay")
		private int orderPay;
		/**
		 * Typed as Object like orderDone, with the same range of runtime types.
		 */
		@SerializedName("order_payno")
		private Object orderPayno;
		/**
		 * Kept as text like the logistic price, so adding the two needs both values parsed first.
		 */
		@SerializedName("order_product_price")
		private String orderProductPrice;
		@SerializedName("order_sent")
		private Object orderSent;
		@SerializedName("order_status")
		private String orderStatus;
		@SerializedName("order_type")
		private String orderType;
		/**
		 * Also a String, with the same parsing needed as the other amounts.
		 */
		@SerializedName("pay_charge")
		private String payCharge;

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
		 * Returns the stored list itself, so changes made by the caller change this entity.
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

		/**
		 * Returns 0 whenever the JSON omitted the value, so 0 cannot be told apart from a missing
		 * key.
		 */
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

		public String getPayCharge() {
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

		/**
		 * The setter accepts any object, so the value can differ in type from what Gson would have
		 * produced.
		 */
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
		 * Stores the given list by reference; later changes to it are visible through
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

		public void setPayCharge(String payCharge) {
			this.payCharge = payCharge;
		}

		/**
		 * Static so Gson can create instances without an enclosing PayHiglyEntity; it also uses
		 * the implicit no-argument constructor.
		 */
		public static class OrderItemsDTO {
			@SerializedName("item_amount")
			private String itemAmount;
			@SerializedName("item_id")
			private String itemId;
			@SerializedName("item_price")
			private String itemPrice;
			@SerializedName("item_product_id")
			private String itemProductId;
			@SerializedName("item_spec_id")
			private String itemSpecId;
			@SerializedName("item_spec_name")
			private String itemSpecName;
			/**
			 * Each item carries its own order_id key, read independently of the enclosing entity's
			 * orderId; nothing here checks that the two agree.
			 */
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

			/**
			 * Setting this does not update the enclosing entity's orderId.
			 */
			public void setOrderId(String orderId) {
				this.orderId = orderId;
			}
		}
	}
