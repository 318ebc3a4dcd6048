/*
 * Region row that moves between components through a Parcel: writeToParcel writes class_id,
 * class_name and class_parent_id, the Parcel constructor reads them back, and CREATOR rebuilds
 * single instances and arrays. The no-arg constructor leaves all fields null, and there are no
 * setters.
 */
package com.velvito.stonemall.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One region (country, province or city) of the region list. class_parent_id "0" marks a country;
 * the others point at the class_id of the region they lie in. Parcelable, because the region
 * picker gets its list and hands the picked one back in a Bundle.
 */
public class ReginEntity implements Parcelable {

    private String class_id;
    private String class_name;
    private String class_parent_id;

    public ReginEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * put the name into class_id and shift the rest.
     */
    protected ReginEntity(Parcel in) {
        class_id = in.readString();
        class_name = in.readString();
        class_parent_id = in.readString();
    }

    public static final Creator<ReginEntity> CREATOR = new Creator<ReginEntity>() {
        @Override
        public ReginEntity createFromParcel(Parcel in) {
            return new ReginEntity(in);
        }

        @Override
        public ReginEntity[] newArray(int size) {
            return new ReginEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(class_id);
        dest.writeString(class_name);
        dest.writeString(class_parent_id);
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getClass_parent_id() {
        return class_parent_id;
    }

    @Override
    public String toString() {
        // Text for logs only; a null field prints as null inside the quotes.
        return "ReginEntity{" +
                "class_id='" + class_id + '\'' +
                ", class_name='" + class_name + '\'' +
                ", class_parent_id='" + class_parent_id + '\'' +
                '}';
    }
}
