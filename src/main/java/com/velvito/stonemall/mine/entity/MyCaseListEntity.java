/*
 * Carries one entry of a case list: fields describing a case plus fields of the company behind it,
 * all strings apart from three int values. Instances can cross Android component boundaries as a
 * Parcelable. writeToParcel flattens the fields into a Parcel in a fixed sequence, and CREATOR
 * hands a Parcel back to the Parcel constructor, which reads that same sequence. Getters and
 * setters only read or replace one field each, with no checks, so nulls pass through unchanged.
 */
package com.velvito.stonemall.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.velvito.stonemall.stone.entity.SearchStoneEntity;

public class MyCaseListEntity implements Comparable<SearchStoneEntity>,Parcelable {
    private String company_level;
    /**
     * One of three int fields. It defaults to 0 when never set and moves through the parcel with
     * writeInt/readInt rather than the string calls.
     */
    private int company_licence_ok;
    private String company_image;
    private int company_grow;
    private int company_growth_petals;
    private String company_id;
    private String company_logo_modified;
    private String company_name;
    private String case_id;
    private String case_title;
    private String case_description;
    private String case_modified;
    private String case_type;
    private String case_image;
    private String case_image_small;

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel. A Parcel carries no field names,
     * so reads must follow the write sequence and types exactly. One misplaced read shifts every
     * later value; reading case_title before case_id, for example, would swap the two.
     */
    public MyCaseListEntity(Parcel in) {
        case_id = in.readString();
        case_title = in.readString();
        case_description = in.readString();
        case_image = in.readString();
        case_modified = in.readString();
        case_type = in.readString();
        company_id = in.readString();
        company_name = in.readString();
        company_logo_modified = in.readString();
        company_level = in.readString();
        // The ints sit at fixed slots in the stream: company_grow is the eleventh value,
        // company_licence_ok the twelfth and company_growth_petals the fifteenth, matching
        // writeToParcel.
        company_grow = in.readInt();
        company_licence_ok = in.readInt();
        case_image_small = in.readString();
        company_image = in.readString();
        company_growth_petals = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence differs from the field declaration order, and the Parcel constructor
        // depends on this sequence. A field added here needs its read added at the same point
        // there. Parcel.writeString accepts null, so unset strings come back as null.
        dest.writeString(case_id);
        dest.writeString(case_title);
        dest.writeString(case_description);
        dest.writeString(case_image);
        dest.writeString(case_modified);
        dest.writeString(case_type);
        dest.writeString(company_id);
        dest.writeString(company_name);
        dest.writeString(company_logo_modified);
        dest.writeString(company_level);
        dest.writeInt(company_grow);
        dest.writeInt(company_licence_ok);
        dest.writeString(case_image_small);
        dest.writeString(company_image);
        dest.writeInt(company_growth_petals);
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data holds no file descriptors, which fits because only strings
        // and ints are written.
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild parcelled instances.
     * Without it, reading the object back from an Intent or Bundle fails at runtime.
     */
    public static final Creator<MyCaseListEntity> CREATOR = new Creator<MyCaseListEntity>() {
        @Override
        public MyCaseListEntity createFromParcel(Parcel in) {
            return new MyCaseListEntity(in);
        }

        @Override
        public MyCaseListEntity[] newArray(int size) {
            return new MyCaseListEntity[size];
        }
    };

    /**
     * Returns the stored reference as is, which is null for any string field never set or read in.
     */
    public String getCase_description() {
        return case_description;
    }

    public String getCase_id() {
        return case_id;
    }

    public String getCase_image() {
        return case_image;
    }

    public String getCase_image_small() {
        return case_image_small;
    }

    public String getCase_modified() {
        return case_modified;
    }

    public String getCase_title() {
        return case_title;
    }

    public String getCase_type() {
        return case_type;
    }

    public int getCompany_grow() {
        return company_grow;
    }

    public int getCompany_growth_petals() {
        return company_growth_petals;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getCompany_image() {
        return company_image;
    }

    public String getCompany_level() {
        return company_level;
    }

    public int getCompany_licence_ok() {
        return company_licence_ok;
    }

    public String getCompany_logo_modified() {
        return company_logo_modified;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCase_description(String case_description) {
        this.case_description = case_description;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public void setCase_image(String case_image) {
        this.case_image = case_image;
    }

    public void setCase_image_small(String case_image_small) {
        this.case_image_small = case_image_small;
    }

    public void setCase_modified(String case_modified) {
        this.case_modified = case_modified;
    }

    public void setCase_title(String case_title) {
        this.case_title = case_title;
    }

    public void setCase_type(String case_type) {
        this.case_type = case_type;
    }

    public void setCompany_grow(int company_grow) {
        this.company_grow = company_grow;
    }

    public void setCompany_growth_petals(int company_growth_petals) {
        this.company_growth_petals = company_growth_petals;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public void setCompany_licence_ok(int company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

    public void setCompany_logo_modified(String company_logo_modified) {
        this.company_logo_modified = company_logo_modified;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    @Override
    public int compareTo(@NonNull SearchStoneEntity o) {
        return 0;
    }
}
