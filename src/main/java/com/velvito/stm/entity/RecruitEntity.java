/*
 * Row model for a list that mixes recruitment listings with a banner row and a loading row. The
 * two static factories build the non-listing rows by setting adapterType and, for the banner row,
 * the image string list. Listing rows are filled through the setters, or by a parser that matches
 * the snake_case field names, and keep adapterType at its default 0 unless it is set. The listing
 * fields are plain strings that are stored as given.
 */
package com.velvito.stm.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RecruitEntity {

    /**
     * Builds the banner row with adapterType 1 and the given list stored by reference, so later
     * changes to the caller's list show through; a null list is kept as null.
     */
    public static RecruitEntity createBannerEntity(List<String> bannerList){
        RecruitEntity entity = new RecruitEntity();
        entity.setAdapterType( 1 );
        entity.setBannerList( bannerList );
        return entity;
    }

    /**
     * Builds the row with adapterType 3 and nothing else set, so every listing getter on it
     * returns null.
     */
    public static RecruitEntity createLoadEntity(){
        RecruitEntity entity = new RecruitEntity();
        entity.setAdapterType( 3 );
        return entity;
    }

    @Expose
    private int adapterType;
    @Expose
    private List<String> bannerList;

    private String id;
    private String company_name;
    private String companyid;
    private String thumb_company_image;
    private String city;
    private String address;
    private String position;
    private String position_adv;
    private String seniority;
    private String salary;
    private String degree;
    private String inserted;

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public String getId() {
        return id;
    }

    public List<String> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<String> bannerList) {
        this.bannerList = bannerList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getThumb_company_image() {
        return thumb_company_image;
    }

    public void setThumb_company_image(String thumb_company_image) {
        this.thumb_company_image = thumb_company_image;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition_adv() {
        return position_adv;
    }

    public void setPosition_adv(String position_adv) {
        this.position_adv = position_adv;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getInserted() {
        return inserted;
    }

    public void setInserted(String inserted) {
        this.inserted = inserted;
    }

    /**
     * Prints only adapterType, so two listings with different content log the same text.
     */
    @Override
    public String toString() {
        return
                "RecruitEntity{" +
                        "adapterType=" + adapterType +
                        '}';
    }
}
