/*
 * Holds one advertisement's company id, ad id and image string behind plain getters and setters.
 */
package com.velvito.stonetmall.main.entity;

public class AdEntity {
	private String company_id; //公司id
	private String ad_id; 
	private String ad_image;//图片地址
	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public String getAd_id() {
		return ad_id;
	}
	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}
	/**
	 * Joining with an empty string turns an unset image into the text "null" instead of null, so
	 * callers never get a null from this getter.
	 */
	public String getAd_image() {		
		return ""+ad_image;
	}
	public void setAd_image(String ad_image) {
		this.ad_image = ad_image;
	}
	
}
