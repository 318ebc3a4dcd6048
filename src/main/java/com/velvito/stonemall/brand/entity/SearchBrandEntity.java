/*
 * Holds one search result row, combining a company with one of its products, filled by Gson from
 * JSON keys named in the @SerializedName annotations and read back through plain getters. Fields
 * without an annotation (product_tags, product_is_new, company_id) take their JSON key from the
 * field name under Gson's default naming. A key missing from the JSON leaves an int field at 0 and
 * any other field null. Counts such as likes, marks and clicks are kept as String, while edit and
 * refresh counts, growth values and the same-company flag are int.
 */
package com.velvito.stonemall.brand.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchBrandEntity {

    /**
     * Int fields stay 0 when the key is absent, so 0 cannot be told apart from a missing value.
     */
    @SerializedName("productEditCount")
    private int productEditCount;
    @SerializedName("productRefreshCount")
    private int productRefreshCount;
    /**
     * The JSON key company_name fills the field spelled companName, and its getter and setter keep
     * that spelling.
     */
    @SerializedName("company_name")
    private String companName;
    @SerializedName("company_level")
    private String companyLevel;
    @SerializedName("company_logo_modified")
    private String companyLogoModified;


    @SerializedName("company_image")
    private String companyImage;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_title")
    private String productTitle;
    @SerializedName("market_level")
    private String marketLevel;
    @SerializedName("product_image")
    private String productImage;
    /**
     * Filled from the JSON key product_meta_images, not from the field name, and null when that
     * key is absent.
     */
    @SerializedName("product_meta_images")
    private ArrayList<String> product_images;
    /**
     * No annotation, so Gson reads this from a JSON key spelled exactly product_tags.
     */
    private String product_tags;
    @SerializedName("product_likes")
    private String productLikes;
    @SerializedName("product_marks")
    private String productMarks;
    @SerializedName("product_clicks")
    private String productClicks;
    @SerializedName("product_inserted")
    private String productInserted;
    @SerializedName("product_modified")
    private String productModified;
    @SerializedName("company_grow")
    private int companyGrow;
    @SerializedName("company_growth_petals")
    private int companyGrowthPetals;
    @SerializedName("product_big_image")
    private String productBigImage;
    /**
     * No annotation, so the JSON key must be exactly product_is_new.
     */
    private String product_is_new;
    @SerializedName("product_recommend")
    private String productRecommend;
    @SerializedName("company_licence_ok")
    private String companyLicenceOk;
    /**
     * Kept as an int, and read as 0 when the key is missing.
     */
    @SerializedName("has_more_same_company")
    private int hasMoreSameCompany;
    /**
     * No annotation, so the JSON key is company_id, the field name itself.
     */
    private String company_id;

    public String getCompanName() {
        return companName;
    }

    public int getCompanyGrow() {
        return companyGrow;
    }

    public int getCompanyGrowthPetals() {
        return companyGrowthPetals;
    }

    public String getCompanyImage() {
        return companyImage;
    }

    public String getCompanyLevel() {
        return companyLevel;
    }

    public String getCompanyLicenceOk() {
        return companyLicenceOk;
    }

    public String getCompanyLogoModified() {
        return companyLogoModified;
    }

    public String getCompany_id() {
        return company_id;
    }

    public int getHasMoreSameCompany() {
        return hasMoreSameCompany;
    }

    public String getMarketLevel() {
        return marketLevel;
    }

    public String getProductBigImage() {
        return productBigImage;
    }

    public String getProductClicks() {
        return productClicks;
    }

    public int getProductEditCount() {
        return productEditCount;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Unlike the other getters, this one never returns null.
     */
    public String getProductImage() {
        // Joining with an empty string turns a null image into the four-letter text "null", so
        // callers get a String either way.
        return productImage+"";
    }

    public String getProductInserted() {
        return productInserted;
    }

    public String getProductLikes() {
        return productLikes;
    }

    public String getProductMarks() {
        return productMarks;
    }

    public String getProductModified() {
        return productModified;
    }

    public String getProductRecommend() {
        return productRecommend;
    }

    public int getProductRefreshCount() {
        return productRefreshCount;
    }

    public String getProductTitle() {
        return productTitle;
    }

    /**
     * Hands back the stored list itself, so changes a caller makes to it show up in this entity.
     */
    public ArrayList<String> getProduct_images() {
        return product_images;
    }

    public String getProduct_is_new() {
        return product_is_new;
    }

    public String getProduct_tags() {
        return product_tags;
    }

    public void setCompanName(String companName) {
        this.companName = companName;
    }

    public void setCompanyGrow(int companyGrow) {
        this.companyGrow = companyGrow;
    }

    public void setCompanyGrowthPetals(int companyGrowthPetals) {
        this.companyGrowthPetals = companyGrowthPetals;
    }

    public void setCompanyImage(String companyImage) {
        this.companyImage = companyImage;
    }

    public void setCompanyLevel(String companyLevel) {
        this.companyLevel = companyLevel;
    }

    public void setCompanyLicenceOk(String companyLicenceOk) {
        this.companyLicenceOk = companyLicenceOk;
    }

    public void setCompanyLogoModified(String companyLogoModified) {
        this.companyLogoModified = companyLogoModified;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setHasMoreSameCompany(int hasMoreSameCompany) {
        this.hasMoreSameCompany = hasMoreSameCompany;
    }

    public void setMarketLevel(String marketLevel) {
        this.marketLevel = marketLevel;
    }

    public void setProductBigImage(String productBigImage) {
        this.productBigImage = productBigImage;
    }

    public void setProductClicks(String productClicks) {
        this.productClicks = productClicks;
    }

    public void setProductEditCount(int productEditCount) {
        this.productEditCount = productEditCount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setProductInserted(String productInserted) {
        this.productInserted = productInserted;
    }

    public void setProductLikes(String productLikes) {
        this.productLikes = productLikes;
    }

    public void setProductMarks(String productMarks) {
        this.productMarks = productMarks;
    }

    public void setProductModified(String productModified) {
        this.productModified = productModified;
    }

    public void setProductRecommend(String productRecommend) {
        this.productRecommend = productRecommend;
    }

    public void setProductRefreshCount(int productRefreshCount) {
        this.productRefreshCount = productRefreshCount;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    /**
     * Stores the given list reference as is, so the caller and this entity share one list.
     */
    public void setProduct_images(ArrayList<String> product_images) {
        this.product_images = product_images;
    }

    public void setProduct_is_new(String product_is_new) {
        this.product_is_new = product_is_new;
    }

    public void setProduct_tags(String product_tags) {
        this.product_tags = product_tags;
    }

    @Override
    public String toString() {
        // Prints only companyLevel, so log output shows nothing about the product or company
        // identity.
        return "SearchBrandEntity{" +
                "companyLevel='" + companyLevel + '\'' +
                '}';
    }
}
