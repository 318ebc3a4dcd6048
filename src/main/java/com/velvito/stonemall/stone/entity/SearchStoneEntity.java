/*
 * Describes one stone in search results. Gson fills it from JSON, and it travels between Android
 * components as a Parcelable. Fields with @SerializedName take their JSON key from the annotation;
 * the rest, such as stone_clicks or stoneLetter, use the field name itself as the key.
 * writeToParcel and the Parcel constructor must list the same fields in the same order. topNumber
 * and isTop are left out of both, so after a round trip they come back as 0 and false.
 */
package com.velvito.stonemall.stone.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvito.stm.entity.FinishedProductRandomEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchStoneEntity implements Comparable<SearchStoneEntity>, Parcelable {

    private String stone_clicks;
    private String stone_name_first_pinyin;
    private String company_count;
    private String stone_texture;
    private String stone_type;
    private String stone_color;
    private String company_id;
    private int topNumber = 0;
    private boolean isTop;

    @Expose
    private boolean is_select;
    @Expose
    private ArrayList<FinishedProductRandomEntity> finishedProductRandomList;

    @SerializedName("stone_id")
    private String stoneId;
    /**
     * compareTo reads this field, so every element of a list that is to be sorted needs it set.
     */
    private String stoneLetter;
    @SerializedName("stone_name")
    private String stoneName;
    @SerializedName("stone_image")
    private String stoneImage;
    @SerializedName("stone_new")
    private String stoneNew;

    @SerializedName("mark_eid")
    private String markEid;
    @SerializedName("stone_alias")
    private String stoneAlias;
    


    public SearchStoneEntity() {
    }

    /**
     * Public so the CREATOR can call it. It reads values in exactly the order writeToParcel writes
     * them: the fourteen strings, then the selection byte, then the list.
     */
    public SearchStoneEntity(Parcel in) {
        stoneId = in.readString();
        stoneLetter = in.readString();
        stoneName = in.readString();
        stoneImage = in.readString();
        stoneNew = in.readString();
        markEid = in.readString();
        stoneAlias = in.readString();
        stone_clicks = in.readString();
        stone_name_first_pinyin = in.readString();
        company_count = in.readString();
        stone_texture = in.readString();
        stone_type = in.readString();
        stone_color = in.readString();
        company_id = in.readString();
        // Any nonzero byte means selected; writeToParcel writes only 1 or 0.
        is_select = in.readByte() != 0;
        // A fresh list is needed because readList appends into an existing one. If a null list was
        // written, nothing is appended, and the field ends up as an empty list instead of null.
        finishedProductRandomList = new ArrayList<FinishedProductRandomEntity>();
        in.readList(finishedProductRandomList, FinishedProductRandomEntity.class.getClassLoader());
    }

    public static final Creator<SearchStoneEntity> CREATOR = new Creator<SearchStoneEntity>() {
        @Override
        public SearchStoneEntity createFromParcel(Parcel in) {
            return new SearchStoneEntity(in);
        }

        @Override
        public SearchStoneEntity[] newArray(int size) {
            return new SearchStoneEntity[size];
        }
    };

    public String getCompany_count() {
        return company_count;
    }


    /**
     * getCompanyId and getCompany_id both return company_id, and setCompanyId and setCompany_id
     * both write it, so either pair reads and writes the same value.
     */
    public String getCompanyId() {
        return company_id;
    }

    public String getStoneAlias() {
        return stoneAlias;
    }

    public String getStone_type() {
        return stone_type;
    }

    public String getStone_color() {
        return stone_color;
    }

    public String getStone_texture() {
        return stone_texture;
    }

    public String getStone_clicks() {
        return stone_clicks;
    }

    public int getTopNumber() {
        return topNumber;
    }

    public String getStone_name_first_pinyin() {
        return stone_name_first_pinyin;
    }

    /**
     * Returns the held list itself, so changes made through it affect this entity and anything
     * parcelled from it afterwards.
     */
    public ArrayList<FinishedProductRandomEntity> getFinishedProductRandomList() {
        return finishedProductRandomList;
    }

    public String getCompany_id() {
        return company_id;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public String getMarkEid() {
        return markEid;
    }

    public String getStoneId() {
        return stoneId;
    }

    public String getStoneLetter() {
        return stoneLetter;
    }

    public String getStoneName() {
        return stoneName;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Concatenating with "" means the result is never null. A null stoneImage is returned as the
     * four-character text "null", so a missing image shows up as that text and not as null.
     */
    public String getStoneImage() {
        return "" + stoneImage;
    }


    public String getStoneNew() {
        return stoneNew;
    }

    public void setStone_type(String stone_type) {
        this.stone_type = stone_type;
    }

    public void setStoneAlias(String stoneAlias) {
        this.stoneAlias = stoneAlias;
    }

    public void setCompanyId(String companyId) {
        this.company_id = companyId;
    }

    public void setCompany_count(String company_count) {
        this.company_count = company_count;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setTopNumber(int topNumber) {
        this.topNumber = topNumber;
    }

    public void setStone_clicks(String stone_clicks) {
        this.stone_clicks = stone_clicks;
    }

    public void setStone_texture(String stone_texture) {
        this.stone_texture = stone_texture;
    }

    public void setStone_color(String stone_color) {
        this.stone_color = stone_color;
    }

    public void setStone_name_first_pinyin(String stone_name_first_pinyin) {
        this.stone_name_first_pinyin = stone_name_first_pinyin;
    }

    public void setFinishedProductRandomList(ArrayList<FinishedProductRandomEntity> finishedProductRandomList) {
        this.finishedProductRandomList = finishedProductRandomList;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public void setMarkEid(String markEid) {
        this.markEid = markEid;
    }

    public void setStoneId(String stoneId) {
        this.stoneId = stoneId;
    }

    public void setStoneImage(String stoneImage) {
        this.stoneImage = stoneImage;
    }

    public void setStoneLetter(String stoneLetter) {
        this.stoneLetter = stoneLetter;
    }

    public void setStoneName(String stoneName) {
        this.stoneName = stoneName;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setStoneNew(String stoneNew) {
        this.stoneNew = stoneNew;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(stoneId);
        parcel.writeString(stoneLetter);
        parcel.writeString(stoneName);
        parcel.writeString(stoneImage);
        parcel.writeString(stoneNew);
        parcel.writeString(markEid);
        parcel.writeString(stoneAlias);
        parcel.writeString(stone_clicks);
        parcel.writeString(stone_name_first_pinyin);
        parcel.writeString(company_count);
        parcel.writeString(stone_texture);
        parcel.writeString(stone_type);
        parcel.writeString(stone_color);
        parcel.writeString(company_id);
        parcel.writeByte((byte) (is_select ? 1 : 0));
        // writeList writes each element through Parcel.writeValue, so the elements must be types a
        // Parcel can write. A null list is written as a length of -1.
        parcel.writeList(finishedProductRandomList);
    }

    @Override
    public String toString() {
        // Lists only the id, letter, name, image, new, mark, alias and pinyin fields. Counts,
        // type, colour, texture, company and selection are left out.
        return "SearchStoneEntity{" +
                "stoneId='" + stoneId + '\'' +
                ", stoneLetter='" + stoneLetter + '\'' +
                ", stoneName='" + stoneName + '\'' +
                ", stoneImage='" + stoneImage + '\'' +
                ", stoneNew='" + stoneNew + '\'' +
                ", markEid='" + markEid + '\'' +
                ", stoneAlias='" + stoneAlias + '\'' +
                ", stone_name_first_pinyin='" + stone_name_first_pinyin + '\'' +
                '}';
    }

    @Override
    public int compareTo(SearchStoneEntity o) {
        // Orders by String.compareTo on stoneLetter, which compares UTF-16 code units: "A" sorts
        // before "B", and an ASCII uppercase letter before any ASCII lowercase one, so "Z" comes
        // before "a". The stoneLetter of both this entity and o must be non-null, or a
        // NullPointerException is thrown.
        return getStoneLetter().compareTo(o.getStoneLetter());
    }
}
