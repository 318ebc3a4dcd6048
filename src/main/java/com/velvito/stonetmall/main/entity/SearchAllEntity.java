/*
 * Top-level result of a combined search, with one section per content kind: adverts, cases,
 * companies, finished stone, markets, posts, products, a second advert block and stone. Fields are
 * bound by name except case. Any section missing from the input stays null, so each getter's
 * result needs a null check before use.
 */
package com.velvito.stonetmall.main.entity;

import com.google.gson.annotations.SerializedName;

public class SearchAllEntity {

    /**
     * Fields are public and also have getters and setters; both paths touch the same value.
     */
    public SearchStoneAdvertEntity ad ;
    /**
     * Gson reads the JSON key "case" into this field because case is a Java keyword and cannot
     * itself be a field name.
     */
    @SerializedName("case")
    public SearchCaseRowsEntity caseRowsEntity ;
    public SearchCompanyRowsEntity company ;
    public SearchFinishedRowsEntity finished ;
    public SearchMarketRowsEntity market ;
    public SearchPostRowsEntity post ;
    public SearchProductRowsEntity product ;
    public SearchStoneSecondAdvertEntity secondAd ;
    public SearchStoneRowsEntity stone ;

    public SearchStoneAdvertEntity getAd() {
        return ad;
    }

    public SearchCaseRowsEntity getCaseRowsEntity() {
        return caseRowsEntity;
    }

    public SearchCompanyRowsEntity getCompany() {
        return company;
    }

    public SearchFinishedRowsEntity getFinished() {
        return finished;
    }

    public SearchMarketRowsEntity getMarket() {
        return market;
    }

    public SearchPostRowsEntity getPost() {
        return post;
    }

    public SearchProductRowsEntity getProduct() {
        return product;
    }

    public SearchStoneSecondAdvertEntity getSecondAd() {
        return secondAd;
    }

    public SearchStoneRowsEntity getStone() {
        return stone;
    }

    public void setAd(SearchStoneAdvertEntity ad) {
        this.ad = ad;
    }

    public void setCaseRowsEntity(SearchCaseRowsEntity caseRowsEntity) {
        this.caseRowsEntity = caseRowsEntity;
    }

    public void setCompany(SearchCompanyRowsEntity company) {
        this.company = company;
    }

    public void setFinished(SearchFinishedRowsEntity finished) {
        this.finished = finished;
    }

    public void setMarket(SearchMarketRowsEntity market) {
        this.market = market;
    }

    public void setPost(SearchPostRowsEntity post) {
        this.post = post;
    }

    public void setProduct(SearchProductRowsEntity product) {
        this.product = product;
    }

    public void setSecondAd(SearchStoneSecondAdvertEntity secondAd) {
        this.secondAd = secondAd;
    }

    public void setStone(SearchStoneRowsEntity stone) {
        this.stone = stone;
    }
}
