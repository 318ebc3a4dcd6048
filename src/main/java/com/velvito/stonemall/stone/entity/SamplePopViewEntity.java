/*
 * Carries one stone spec (ids, name, amount, price, sample image and stone name) plus an edit
 * count and a selected flag, and makes it Parcelable so it can be passed between Android
 * components. A Parcel stores values by position only. For that reason writeToParcel and
 * CREATOR.createFromParcel must keep the same order: seven strings, then the int count, then one
 * byte for the flag.
 */
package com.velvito.stonemall.stone.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SamplePopViewEntity implements Parcelable{
    private String spec_id;
    private String product_id;
    private String spec_name;
    private String spec_amount;
    private String spec_price;
    private String stoneImg;//示例图
    private String stoneName;//石头名称

    /**
     * A selection flag that is not read from any annotated key. It survives a parcel round trip
     * through the byte written last.
     */
    private boolean isSelected;

    public static final Creator<SamplePopViewEntity> CREATOR = new Creator<SamplePopViewEntity>() {
        @Override
        public SamplePopViewEntity[] newArray(int size) {
            return new SamplePopViewEntity[size];
        }

        @Override
        public SamplePopViewEntity createFromParcel(Parcel parcel) {
            // Built with the no-argument constructor and filled through the setters, so each read
            // here must line up with the write at the same position in writeToParcel.
            SamplePopViewEntity myParcelable = new SamplePopViewEntity();
            myParcelable.setSpec_id(parcel.readString());
            myParcelable.setProduct_id(parcel.readString());
            myParcelable.setSpec_name(parcel.readString());
            myParcelable.setSpec_amount(parcel.readString());
            myParcelable.setSpec_price(parcel.readString());
            myParcelable.setStoneImg(parcel.readString());
            myParcelable.setStoneName(parcel.readString());
            myParcelable.setEditCount(parcel.readInt());
            // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
            myParcelable.setSelected(parcel.readByte() != 0);
            return myParcelable;
        }
    };
    /**
     * Starts at 0 for entities built in code. createFromParcel overwrites it with the parcelled
     * value, so a count of 2 written out comes back as 2.
     */
    private int editCount = 0;

    public int getEditCount() {
        return editCount;
    }

    public void setEditCount(int editCount) {
        this.editCount = editCount;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getSpec_amount() {
        return spec_amount;
    }

    public void setSpec_amount(String spec_amount) {
        this.spec_amount = spec_amount;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public String getSpec_price() {
        return spec_price;
    }

    public void setSpec_price(String spec_price) {
        this.spec_price = spec_price;
    }

    public String getStoneImg() {
        return stoneImg;
    }

    public void setStoneImg(String stoneImg) {
        this.stoneImg = stoneImg;
    }

    public String getStoneName() {
        return stoneName;
    }

    public void setStoneName(String stoneName) {
        this.stoneName = stoneName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written values, which matches the strings, int
        // and byte written below.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(spec_id);
        parcel.writeString(product_id);
        parcel.writeString(spec_name);
        parcel.writeString(spec_amount);
        parcel.writeString(spec_price);
        parcel.writeString(stoneImg);
        parcel.writeString(stoneName);
        parcel.writeInt(editCount);
        // The boolean goes out as a byte, 1 for true and 0 for false, and it must stay the last
        // value because createFromParcel reads it last.
        parcel.writeByte((byte) (isSelected ? 1 : 0));

    }
}
