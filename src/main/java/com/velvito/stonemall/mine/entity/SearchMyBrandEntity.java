/*
 * Carries one product search result: product fields such as title, images and counts, plus the
 * owning company's fields, all strings except three ints. Instances can be passed as a Parcelable.
 * writeToParcel writes the seventeen fields in a fixed sequence, and CREATOR passes a Parcel to
 * the Parcel constructor, which reads them back in that same sequence. The no-argument constructor
 * and the setters let code build an instance step by step, and getters only return stored values.
 */
package com.velvito.stonemall.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class SearchMyBrandEntity implements Comparable<SearchMyBrandEntity>, Parcelable {
    /**
     * Android finds this public static field by the name CREATOR when unparcelling. It forwards to
     * the Parcel constructor, so both must stay in step with writeToParcel.
     */
    public static final Creator<SearchMyBrandEntity> CREATOR = new Creator<SearchMyBrandEntity>() {
        @Override
        public SearchMyBrandEntity createFromParcel(Parcel in) {
            return new SearchMyBrandEntity(in);
        }

        @Override
        public SearchMyBrandEntity[] newArray(int size) {
            return new SearchMyBrandEntity[size];
        }
    };
    private String product_id;
    private String product_title;
    private String product_image;
    private String product_recommend;
    /**
     * Clicks, likes and marks are strings, so ordering them as text puts "9" after "10". Numeric
     * sorting or arithmetic needs parsing first.
     */
    private String product_clicks;
    private String product_likes;
    private String product_marks;
    private String company_name;
    private String company_level;
    /**
     * One of three ints; it defaults to 0 and travels with writeInt/readInt.
     */
    private int company_licence_ok;
    private String company_logo_modified;
    private int company_grow;
    private String company_id;
    private String product_modified;
    private String product_big_image;
    private String company_image;
    private int company_growth_petals;

    /**
     * Builds an empty instance to be filled through setters; every string starts null and every
     * int 0.
     */
    public SearchMyBrandEntity() {
    }

    /**
     * Reads must mirror writeToParcel exactly in order and type. The ints sit at slots ten
     * (company_licence_ok), twelve (company_grow) and seventeen (company_growth_petals), and a
     * read moved or retyped shifts every value after it.
     */
    public SearchMyBrandEntity(Parcel in) {
        product_id = in.readString();
        product_title = in.readString();
        product_image = in.readString();
        product_recommend = in.readString();
        product_clicks = in.readString();
        product_likes = in.readString();
        product_marks = in.readString();
        company_name = in.readString();
        company_level = in.readString();
        company_licence_ok = in.readInt();
        company_logo_modified = in.readString();
        company_grow = in.readInt();
        company_id = in.readString();
        product_modified = in.readString();
        product_big_image = in.readString();
        company_image = in.readString();
        company_growth_petals = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor depends on this sequence, so a new field must be written and read
        // at the same position. writeString accepts null, so unset strings come back as null.
        dest.writeString(product_id);
        dest.writeString(product_title);
        dest.writeString(product_image);
        dest.writeString(product_recommend);
        dest.writeString(product_clicks);
        dest.writeString(product_likes);
        dest.writeString(product_marks);
        dest.writeString(company_name);
        dest.writeString(company_level);
        dest.writeInt(company_licence_ok);
        dest.writeString(company_logo_modified);
        dest.writeInt(company_grow);
        dest.writeString(company_id);
        dest.writeString(product_modified);
        dest.writeString(product_big_image);
        dest.writeString(company_image);
        dest.writeInt(company_growth_petals);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written; only strings and ints go into the Parcel.
        return 0;
    }

    /**
     * Getters return stored values as is: null for unset strings, 0 for unset ints.
     */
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

    public String getProduct_big_image() {
        return product_big_image;
    }

    public String getProduct_clicks() {
        return product_clicks;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_likes() {
        return product_likes;
    }

    public String getProduct_marks() {
        return product_marks;
    }

    public String getProduct_modified() {
        return product_modified;
    }

    public String getProduct_recommend() {
        return product_recommend;
    }

    public String getProduct_title() {
        return product_title;
    }

    /**
     * Setters replace a field with no range or null check.
     */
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

    public void setProduct_big_image(String product_big_image) {
        this.product_big_image = product_big_image;
    }

    public void setProduct_clicks(String product_clicks) {
        this.product_clicks = product_clicks;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public void setProduct_likes(String product_likes) {
        this.product_likes = product_likes;
    }

    public void setProduct_marks(String product_marks) {
        this.product_marks = product_marks;
    }

    public void setProduct_modified(String product_modified) {
        this.product_modified = product_modified;
    }

    public void setProduct_recommend(String product_recommend) {
        this.product_recommend = product_recommend;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    @Override
    public int compareTo(@NonNull SearchMyBrandEntity o) {
        return 0;
    }
}
