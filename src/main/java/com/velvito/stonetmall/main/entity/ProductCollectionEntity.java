/*
 * Mutable product-collection record that Android can pass between components as a Parcel. The six
 * server-side fields travel through writeToParcel and the Parcel constructor, which must stay in
 * step, while checked lives only in memory.
 */
package com.velvito.stonetmall.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductCollectionEntity implements Parcelable {
    private int id;

    private String create_time;

    private String modify_time;

    private String name;

    private int sort;

    private String company_id;

    /**
     * Starts at 0 and is skipped by writeToParcel, so any copy rebuilt through CREATOR comes back
     * with checked reset to 0, whatever the original held.
     */
    private int checked = 0;

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    /**
     * Leaves strings null and ints 0 until the setters run.
     */
    public ProductCollectionEntity() {

    }

    @Override
    public int describeContents() {
        // 0 means no field of this object is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.create_time);
        dest.writeString(this.modify_time);
        dest.writeString(this.name);
        dest.writeInt(this.sort);
        dest.writeString(this.company_id);
    }

    public ProductCollectionEntity(Parcel in) {
        this.id = in.readInt();
        this.create_time = in.readString();
        this.modify_time = in.readString();
        this.name = in.readString();
        this.sort = in.readInt();
        this.company_id = in.readString();
    }

    /**
     * newArray only allocates the array, so every slot starts null.
     */
    public static final Parcelable.Creator<ProductCollectionEntity> CREATOR = new Parcelable.Creator<ProductCollectionEntity>() {
        @Override
        public ProductCollectionEntity createFromParcel(Parcel source) {
            return new ProductCollectionEntity(source);
        }

        @Override
        public ProductCollectionEntity[] newArray(int size) {
            return new ProductCollectionEntity[size];
        }
    };

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }
}
