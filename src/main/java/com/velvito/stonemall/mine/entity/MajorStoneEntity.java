/*
 * Holds one stone with its id, name, image and selection state, and implements Android's
 * Parcelable so it can be written to a Parcel and rebuilt from it. writeToParcel and the Parcel
 * constructor must handle the same four values in the same order. CREATOR is how the framework
 * rebuilds single instances and arrays.
 */
package com.velvito.stonemall.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class MajorStoneEntity implements Parcelable {

    private String id;
    private String stone_name;
    private String stone_image;
    @Expose
    private SelectState state = SelectState.WAIT_4_ADD;

    public MajorStoneEntity(){

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.stone_name);
        dest.writeString(this.stone_image);
        // A null state is written as -1 so the reader can restore null, and any other state is
        // written as its ordinal.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
    }

    public MajorStoneEntity(Parcel in) {
        this.id = in.readString();
        this.stone_name = in.readString();
        this.stone_image = in.readString();
        int tmpState = in.readInt();
        // The ordinal is mapped back through SelectState.values(), so the writer and the reader
        // must use the same constant order.
        this.state = tmpState == -1 ? null : SelectState.values()[tmpState];
    }

    public static final Parcelable.Creator<MajorStoneEntity> CREATOR = new Parcelable.Creator<MajorStoneEntity>() {
        @Override
        public MajorStoneEntity createFromParcel(Parcel source) {
            return new MajorStoneEntity(source);
        }

        @Override
        public MajorStoneEntity[] newArray(int size) {
            return new MajorStoneEntity[size];
        }
    };

    public SelectState getState() {
        return state;
    }

    public void setState(SelectState state) {
        this.state = state;
    }

    public String getStone_image() {
        return stone_image;
    }

    public void setStone_image(String stone_image) {
        this.stone_image = stone_image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStone_name() {
        return stone_name;
    }

    public void setStone_name(String stone_name) {
        this.stone_name = stone_name;
    }
}
