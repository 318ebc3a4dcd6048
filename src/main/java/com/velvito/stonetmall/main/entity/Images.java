/*
 * Mutable picture record that can be passed between activities as a Parcelable. writeToParcel
 * flattens all eleven fields, and the protected Parcel constructor, reached through CREATOR,
 * rebuilds them. Both sides use one fixed order, nine strings then two booleans, so any field that
 * is added or moved must be changed in both places the same way.
 */
package com.velvito.stonetmall.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a gallery, banner or image viewer. imgURL is the picture shown; otherInfo carries
 * what a tap opens (mostly a company id), productId a product, ad_id / ad_value the ad behind it.
 * The stone detail pages also fill imgCenterUrl / imgBigUrl (centre and high-definition picture),
 * imgSize (size of the big one), isNew (image of the new stone library) and check (big one loaded
 * or none to load).
 */
public class Images implements Parcelable {
    private String imgURL;
    /**
     * Has a setter but no getter, yet it is written to and read from the parcel, so its value
     * survives the trip between activities.
     */
    private String actionURL;
    private String otherInfo;
    private String productId;
    private String ad_id;
    private String ad_value;
    private String imgCenterUrl;
    private String imgBigUrl;
    private String imgSize;
    private boolean check;
    private boolean isNew;

    /**
     * Needed to build an instance by hand, since the only other constructor reads from a Parcel.
     */
    public Images() {
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setActionURL(String actionURL) {
        this.actionURL = actionURL;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_value() {
        return ad_value;
    }

    public void setAd_value(String ad_value) {
        this.ad_value = ad_value;
    }

    public String getImgCenterUrl() {
        return imgCenterUrl;
    }

    public void setImgCenterUrl(String imgCenterUrl) {
        this.imgCenterUrl = imgCenterUrl;
    }

    public String getImgBigUrl() {
        return imgBigUrl;
    }

    public void setImgBigUrl(String imgBigUrl) {
        this.imgBigUrl = imgBigUrl;
    }

    public String getImgSize() {
        return imgSize;
    }

    public void setImgSize(String imgSize) {
        this.imgSize = imgSize;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in Images(Parcel) field by field. A Parcel holds no
        // names, so a mismatch quietly fills the wrong fields.
        dest.writeString(this.imgURL);
        dest.writeString(this.actionURL);
        dest.writeString(this.otherInfo);
        dest.writeString(this.productId);
        dest.writeString(this.ad_id);
        dest.writeString(this.ad_value);
        dest.writeString(this.imgCenterUrl);
        dest.writeString(this.imgBigUrl);
        dest.writeString(this.imgSize);
        // Each boolean becomes one byte, 1 for true and 0 for false; the reader maps any non-zero
        // byte back to true.
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the values back in the order writeToParcel wrote them; for example, the tenth value
     * read is check and the eleventh is isNew.
     */
    protected Images(Parcel in) {
        this.imgURL = in.readString();
        this.actionURL = in.readString();
        this.otherInfo = in.readString();
        this.productId = in.readString();
        this.ad_id = in.readString();
        this.ad_value = in.readString();
        this.imgCenterUrl = in.readString();
        this.imgBigUrl = in.readString();
        this.imgSize = in.readString();
        this.check = in.readByte() != 0;
        this.isNew = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to recreate Images from a
     * Parcel, so it must keep this exact name.
     */
    public static final Parcelable.Creator<Images> CREATOR = new Parcelable.Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel source) {
            return new Images(source);
        }

        @Override
        public Images[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a parcel holds an array
            // of Images.
            return new Images[size];
        }
    };
}
