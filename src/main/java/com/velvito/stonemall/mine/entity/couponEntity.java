/*
 * Holds one coupon record with its names, description, time and id, all as strings and exposed
 * through plain getters and setters.
 */
package com.velvito.stonemall.mine.entity;

public class couponEntity {

	private String coupon_description;
	private String coupon_name;
	private String name;
	private String time;
	private String usercoupon_id;

	public String getCoupon_description() {
		return coupon_description;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getUsercoupon_id() {
		return usercoupon_id;
	}

	public void setCoupon_description(String coupon_description) {
		this.coupon_description = coupon_description;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUsercoupon_id(String usercoupon_id) {
		this.usercoupon_id = usercoupon_id;
	}
}
