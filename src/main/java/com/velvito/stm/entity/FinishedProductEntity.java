/*
 * Finished product record that can travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move five strings in one fixed order, and CREATOR lets
 * the platform rebuild instances from a parcel. The isTop flag and the topNumber counter live only
 * in memory and are not part of the parceled data.
 */
package com.velvito.stm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FinishedProductEntity implements Parcelable {

    /**
     * 广告数
     */
    private String ad_count;
    /**
     * 成品id
     */
    private String finishedstone_id;
    /**
     * 成品图片
     */
    private String finishedstone_image;
    /**
     * 成品名称
     */
    private String finishedstone_name;

    private String id;

    /**
     * Not written to the parcel, so an instance rebuilt from one reads false here even if the
     * original was set to true.
     */
    private boolean isTop;

    /**
     * Also left out of the parcel; the initializer runs in both constructors, so a rebuilt copy
     * reports 0.
     */
    private int topNumber = 0;

    public FinishedProductEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Swapping any two writes without changing the matching reads in the Parcel constructor would
     * shift values into the wrong fields, since parceled strings carry no names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.finishedstone_id);
        dest.writeString(this.finishedstone_name);
        dest.writeString(this.finishedstone_image);
        dest.writeString(this.ad_count);
    }

    public FinishedProductEntity(Parcel in) {
        this.id = in.readString();
        this.finishedstone_id = in.readString();
        this.finishedstone_name = in.readString();
        this.finishedstone_image = in.readString();
        this.ad_count = in.readString();
    }

    /**
     * Required by the Parcelable contract; newArray only allocates a null-filled array of the
     * given size.
     */
    public static final Creator<FinishedProductEntity> CREATOR = new Creator<FinishedProductEntity>() {
        @Override
        public FinishedProductEntity createFromParcel(Parcel source) {
            return new FinishedProductEntity(source);
        }

        @Override
        public FinishedProductEntity[] newArray(int size) {
            return new FinishedProductEntity[size];
        }
    };

    public String getAd_count() {
        return ad_count;
    }

    public String getFinishedstone_id() {
        return finishedstone_id;
    }

    public String getFinishedstone_image() {
        return finishedstone_image;
    }

    public String getFinishedstone_name() {
        return finishedstone_name;
    }

    public String getId() {
        return id;
    }

    public int getTopNumber() {
        return topNumber;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setAd_count(String ad_count) {
        this.ad_count = ad_count;
    }

    public void setFinishedstone_id(String finishedstone_id) {
        this.finishedstone_id = finishedstone_id;
    }

    public void setFinishedstone_image(String finishedstone_image) {
        this.finishedstone_image = finishedstone_image;
    }

    public void setFinishedstone_name(String finishedstone_name) {
        this.finishedstone_name = finishedstone_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setTopNumber(int topNumber) {
        this.topNumber = topNumber;
    }
}
