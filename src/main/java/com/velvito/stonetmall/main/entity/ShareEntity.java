/*
 * Carries the values of one share item (name, description, image URL, id, tag and a share flag)
 * and prints them all in toString.
 */
package com.velvito.stonetmall.main.entity;

public class ShareEntity {

    public String getDes() {
        return des;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getProName() {
        return proName;
    }

    public int getTag() {
        return tag;
    }

    /**
     * The accessors isShare and setShare expose the isShare field as a bean property named share.
     */
    public boolean isShare() {
        return isShare;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // On a new instance this prints ShareEntity{proName='null', isShare=false, imgUrl='null',
        // id=0, tag=0, des='null'}, since a null String concatenates as the text null.
        return "ShareEntity{" +
                "proName='" + proName + '\'' +
                ", isShare=" + isShare +
                ", imgUrl='" + imgUrl + '\'' +
                ", id=" + id +
                ", tag=" + tag +
                ", des='" + des + '\'' +
                '}';
    }

    private String des;
    private boolean isShare;
    private String imgUrl;
    private String proName;
    private int id;
    private int tag;


}
