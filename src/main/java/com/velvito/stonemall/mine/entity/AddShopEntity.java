/*
 * Holds a shop's id, its market id, its name and the ids of its contact and address records, all
 * as Strings with getters and setters only.
 */
package com.velvito.stonemall.mine.entity;

public class AddShopEntity {

    private String id;
    private String marketId;
    private String shopName;
    /**
     * Only ids are kept here, not the contact or address content itself.
     */
    private String contactMetaId;
    private String addressMetaId;

    public String getAddressMetaId() {
        return addressMetaId;
    }

    public String getContactMetaId() {
        return contactMetaId;
    }

    public String getId() {
        return id;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setAddressMetaId(String addressMetaId) {
        this.addressMetaId = addressMetaId;
    }

    public void setContactMetaId(String contactMetaId) {
        this.contactMetaId = contactMetaId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
