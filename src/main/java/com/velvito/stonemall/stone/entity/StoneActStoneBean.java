/*
 * Holds six string fields about a stone, parcels them for passing between Android components, and
 * sorts by stone name. The CREATOR builds an empty bean and fills it through the setters, so its
 * reads must follow the same sequence as the writes in writeToParcel.
 */
package com.velvito.stonemall.stone.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StoneActStoneBean implements Comparable<StoneActStoneBean>, Parcelable {

    private String stone_id;
    private String stone_name;
    private String stone_image;
    private String stone_alias;
    private String stone_new;
    private String stoneLetter;
    public static final Creator<StoneActStoneBean> CREATOR = new Creator<StoneActStoneBean>() {
        @Override
        public StoneActStoneBean[] newArray(int size) {
            return new StoneActStoneBean[size];
        }

        @Override
        public StoneActStoneBean createFromParcel(Parcel parcel) {
            StoneActStoneBean st = new StoneActStoneBean();
            // read in the same order writeToParcel writes
            st.setStone_id(parcel.readString());
            st.setStone_name(parcel.readString());
            st.setStone_image(parcel.readString());
            st.setStone_alias(parcel.readString());
            st.setStone_new(parcel.readString());
            st.setStoneLetter(parcel.readString());
            return st;
        }
    };

    public String getStone_alias() {
        return stone_alias;
    }

    public void setStone_alias(String stone_alias) {
        this.stone_alias = stone_alias;
    }

    public String getStone_new() {
        return stone_new;
    }

    public void setStone_new(String stone_new) {
        this.stone_new = stone_new;
    }

    public String getStone_id() {
        return stone_id;
    }

    public void setStone_id(String stone_id) {
        this.stone_id = stone_id;
    }

    public String getStone_image() {
        return stone_image;
    }

    public void setStone_image(String stone_image) {
        this.stone_image = stone_image;
    }

    public String getStone_name() {
        return stone_name;
    }

    public void setStone_name(String stone_name) {
        this.stone_name = stone_name;
    }

    public String getStoneLetter() {
        return stoneLetter;
    }

    public void setStoneLetter(String stoneLetter) {
        this.stoneLetter = stoneLetter;
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, so there are no file descriptors to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any field added here must be read back at the same position in createFromParcel, or
        // every later value shifts into the wrong field.
        parcel.writeString(stone_id);
        parcel.writeString(stone_name);
        parcel.writeString(stone_image);
        parcel.writeString(stone_alias);
        parcel.writeString(stone_new);
        parcel.writeString(stoneLetter);
    }

    @Override
    public int compareTo(StoneActStoneBean o) {
        // Compares by stone_name, not by stoneLetter, using String.compareTo, which orders by
        // UTF-16 code unit: "Alpha" sorts before "beta", but "Beta" also sorts before "alpha". A
        // null stone_name on this bean or on o throws a NullPointerException.
        return this.stone_name.compareTo(o.getStone_name());
    }
}
