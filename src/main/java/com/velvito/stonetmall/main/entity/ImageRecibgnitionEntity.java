package com.velvito.stonetmall.main.entity;

/**
 * Holds one candidate result of a stone image match: a double score plus the stone's id, name,
 * alias and image string, each read and written through plain accessors.
 */
public class ImageRecibgnitionEntity {
    /**
     * A primitive double, so it reads 0.0 when never set rather than null.
     */
    private double score;
    private String stoneAliasName;
    private String stoneId;
    private String stoneImg;
    /**
     * Starts as an empty string, unlike the other String fields, which start null; getStoneName
     * therefore returns "" until setStoneName is called, and null only if null is passed there.
     */
    private String stoneName = "";

    public double getScore() {
        return score;
    }

    public String getStoneAliasName() {
        return stoneAliasName;
    }

    public String getStoneId() {
        return stoneId;
    }

    public String getStoneImg() {
        return stoneImg;
    }

    public String getStoneName() {
        return stoneName;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setStoneAliasName(String stoneAliasName) {
        this.stoneAliasName = stoneAliasName;
    }

    public void setStoneId(String stoneId) {
        this.stoneId = stoneId;
    }

    public void setStoneImg(String stoneImg) {
        this.stoneImg = stoneImg;
    }

    public void setStoneName(String stoneName) {
        this.stoneName = stoneName;
    }
}
