/*
 * Gson-mapped pricing payload with two sections, one for each kind of company recommendation.
 * @SerializedName ties each Java field to a snake_case JSON key, so Java names can change freely
 * while the annotation strings must match the server keys exactly. Both sections carry an intro
 * text and a price for each platform, all as Strings.
 */
package com.velvito.stonetmall.common.entity;

import com.google.gson.annotations.SerializedName;

public class PayInfoEntity {

    /**
     * If this key is absent from the JSON, Gson leaves the field null, so callers must null-check
     * before reading its prices.
     */
    @SerializedName("finished_stone_recommend_company")
    private FinishedStoneRecommendCompanyDTO finishedStoneRecommendCompany;
    @SerializedName("stone_recommend_company")
    private StoneRecommendCompanyDTO stoneRecommendCompany;

    public FinishedStoneRecommendCompanyDTO getFinishedStoneRecommendCompany() {
        return finishedStoneRecommendCompany;
    }

    public StoneRecommendCompanyDTO getStoneRecommendCompany() {
        return stoneRecommendCompany;
    }

    public void setFinishedStoneRecommendCompany(FinishedStoneRecommendCompanyDTO finishedStoneRecommendCompany) {
        this.finishedStoneRecommendCompany = finishedStoneRecommendCompany;
    }

    public void setStoneRecommendCompany(StoneRecommendCompanyDTO stoneRecommendCompany) {
        this.stoneRecommendCompany = stoneRecommendCompany;
    }

    /**
     * Same three fields and keys as StoneRecommendCompanyDTO, but a separate class. A change to
     * one of them does not carry over to the other.
     */
    public static class FinishedStoneRecommendCompanyDTO {
        /**
         * The key text here is matched literally, so the Java field name repeats its spelling. The
         * price stays a String, and any numeric use has to parse it first.
         */
        @SerializedName("andriod_price")
        private String andriodPrice;
        @SerializedName("introduction")
        private String introduction;
        @SerializedName("ios_price")
        private String iosPrice;

        public String getAndriodPrice() {
            return andriodPrice;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getIosPrice() {
            return iosPrice;
        }

        public void setAndriodPrice(String andriodPrice) {
            this.andriodPrice = andriodPrice;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setIosPrice(String iosPrice) {
            this.iosPrice = iosPrice;
        }
    }

    /**
     * Mirrors FinishedStoneRecommendCompanyDTO field for field under the same JSON keys.
     */
    public static class StoneRecommendCompanyDTO {
        @SerializedName("andriod_price")
        private String andriodPrice;
        @SerializedName("introduction")
        private String introduction;
        @SerializedName("ios_price")
        private String iosPrice;

        public String getAndriodPrice() {
            return andriodPrice;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getIosPrice() {
            return iosPrice;
        }

        public void setAndriodPrice(String andriodPrice) {
            this.andriodPrice = andriodPrice;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setIosPrice(String iosPrice) {
            this.iosPrice = iosPrice;
        }
    }
}
