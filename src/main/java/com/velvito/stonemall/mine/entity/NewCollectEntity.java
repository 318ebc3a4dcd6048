/*
 * Plain collection row with no logic. Each kind uses a different id field, so code reading an
 * entry must know its kind first, and the id fields of the other kinds stay null.
 */
package com.velvito.stonemall.mine.entity;

/**
 * One row of my collections. Each tab fills the id field of its own kind (stoneId, markId,
 * brandId, compId, demandId, caseId or id) and reads the same field back.
 */
public class NewCollectEntity {

    /**
     * title, imgUrl and time are plain strings; time is never parsed into a date here.
     */
    private String title;
    private String imgUrl;
    private String time;
    /**
     * postType is a free string whose values nothing in this class checks.
     */
    private String postType;
    private String stoneId;
    private String markId;
    private String brandId;
    private String compId;
    private String demandId;
    private String caseId;
    /**
     * id is the generic id, for the kind that has no dedicated id field of its own.
     */
    private String id;
    private String url;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getStoneId() {
        return stoneId;
    }

    public void setStoneId(String stoneId) {
        this.stoneId = stoneId;
    }

    public String getMarkId() {
        return markId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getDemandId() {
        return demandId;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }
}
