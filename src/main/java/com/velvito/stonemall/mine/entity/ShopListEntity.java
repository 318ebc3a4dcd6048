/*
 * Holds one shop record, with its contact, address and list of stones, and lets Android pass it
 * between components as a Parcel. Each of the three nested types is Parcelable too, so
 * writeToParcel on the outer object writes their fields inside its own, and the Parcel constructor
 * reads everything back in the same sequence. The framework calls CREATOR to rebuild instances
 * from a Parcel. Elsewhere, fields are filled through the setters after the public no-arg
 * constructor, which leaves every field null.
 */
package com.velvito.stonemall.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShopListEntity implements Parcelable{

    private String id;

    private String shop_name;

    /**
     * Written as a nested Parcelable with its class name, so a null contact survives the round
     * trip as null.
     */
    private ShopContactWay shop_contact;

    private ShopAddress shop_address;

    /**
     * Items are written without class names, so only ShopMajor instances can be stored and read
     * back through ShopMajor.CREATOR.
     */
    private ArrayList<ShopMajor> shop_stone_list;

    /**
     * Kept as text exactly as received, so any numeric comparison needs parsing first.
     */
    private String distance;

    private String market_company_id;

    private String market_id;

    private String market_level;

    private String company_name;

    public ShopListEntity() {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ShopListEntity{");
        // Prints only the stone list, through ShopMajor.toString, which shows each name. The list
        // must already be set, because a null shop_stone_list makes this call throw
        // NullPointerException.
        sb.append("shop_major=").append(shop_stone_list.toString());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Zero means none of the flattened contents hold file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor must read the same ten values
        // in the same order, so market_id, company_name, market_company_id and market_level follow
        // distance here rather than in declaration order. A new field has to go in at the same
        // position in both places, or every later value is read into the wrong field.
        dest.writeString(this.id);
        dest.writeString(this.shop_name);
        // writeParcelable stores the class name before the object's own fields. A null reference
        // is written as a marker, and readParcelable turns that marker back into null.
        dest.writeParcelable(this.shop_contact, flags);
        dest.writeParcelable(this.shop_address, flags);
        // writeTypedList stores the count and then each item's fields. A null list is stored as
        // count -1, and createTypedArrayList returns null for it rather than an empty list.
        dest.writeTypedList(this.shop_stone_list);
        dest.writeString(this.distance);
        dest.writeString(this.market_id);
        dest.writeString(this.company_name);
        dest.writeString(this.market_company_id);
        dest.writeString(this.market_level);
    }

    /**
     * Mirrors writeToParcel step for step. It is called by CREATOR.createFromParcel with a Parcel
     * positioned at the start of this object's data.
     */
    public ShopListEntity(Parcel in) {
        this.id = in.readString();
        this.shop_name = in.readString();
        // The nested class's loader lets readParcelable resolve the class name that
        // writeParcelable wrote.
        this.shop_contact = in.readParcelable(ShopListEntity.ShopContactWay.class.getClassLoader());
        this.shop_address = in.readParcelable(ShopListEntity.ShopAddress.class.getClassLoader());
        // A typed list carries no class names, so the item CREATOR has to be passed explicitly.
        this.shop_stone_list = in.createTypedArrayList(ShopMajor.CREATOR);
        this.distance = in.readString();
        this.market_id = in.readString();
        this.company_name=in.readString();
        this.market_company_id = in.readString();
        this.market_level = in.readString();
    }

    /**
     * The framework finds this field by its exact name, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<ShopListEntity> CREATOR = new Creator<ShopListEntity>() {
        @Override
        public ShopListEntity createFromParcel(Parcel source) {
            return new ShopListEntity(source);
        }

        @Override
        public ShopListEntity[] newArray(int size) {
            // Returns an array of nulls that the framework fills in when it unparcels arrays of
            // this type.
            return new ShopListEntity[size];
        }
    };

    public String getCompany_name() {
        return company_name;
    }

    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getMarket_company_id() {
        return market_company_id;
    }

    public String getMarket_id() {
        return market_id;
    }

    public String getMarket_level() {
        return market_level;
    }

    public ShopAddress getShop_address() {
        return shop_address;
    }

    public ShopContactWay getShop_contact() {
        return shop_contact;
    }

    public String getShop_name() {
        return shop_name;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this entity.
     */
    public ArrayList<ShopMajor> getShop_stone_list() {
        return shop_stone_list;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMarket_company_id(String market_company_id) {
        this.market_company_id = market_company_id;
    }

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
    }

    public void setMarket_level(String market_level) {
        this.market_level = market_level;
    }

    public void setShop_address(ShopAddress shop_address) {
        this.shop_address = shop_address;
    }

    public void setShop_contact(ShopContactWay shop_contact) {
        this.shop_contact = shop_contact;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setShop_stone_list(ArrayList<ShopMajor> shop_stone_list) {
        this.shop_stone_list = shop_stone_list;
    }

    /**
     * Nested contact record of three strings, flattened in the same field order that its Parcel
     * constructor reads.
     */
    public static class ShopContactWay implements Parcelable{

        private String meta_id;

        private String name;

        private String phone;

        public ShopContactWay() {
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ShopContactWay{");
            sb.append("meta_id='").append(meta_id).append('\'');
            sb.append(", name='").append(name).append('\'');
            sb.append(", phone='").append(phone).append('\'');
            sb.append('}');
            return sb.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write and read order is meta_id, name, phone, and the two must stay in step.
            dest.writeString(this.meta_id);
            dest.writeString(this.name);
            dest.writeString(this.phone);
        }

        public ShopContactWay(Parcel in) {
            this.meta_id = in.readString();
            this.name = in.readString();
            this.phone = in.readString();
        }

        public static final Creator<ShopContactWay> CREATOR = new Creator<ShopContactWay>() {
            @Override
            public ShopContactWay createFromParcel(Parcel source) {
                return new ShopContactWay(source);
            }

            @Override
            public ShopContactWay[] newArray(int size) {
                return new ShopContactWay[size];
            }
        };

        public String getMeta_id() {
            return meta_id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public void setMeta_id(String meta_id) {
            this.meta_id = meta_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * Nested address record. lat and lon are strings, so any distance or map math must parse them
     * first. There is no toString override, so printing one gives the default Object form.
     */
    public static class ShopAddress implements Parcelable{

        private String meta_id;

        private String country;

        private String prov;

        private String city;

        private String area;

        private String lat;

        private String lon;

        public ShopAddress() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Seven strings in a fixed order, matched line for line by the Parcel constructor
            // below.
            dest.writeString(this.meta_id);
            dest.writeString(this.country);
            dest.writeString(this.prov);
            dest.writeString(this.city);
            dest.writeString(this.area);
            dest.writeString(this.lat);
            dest.writeString(this.lon);
        }

        public ShopAddress(Parcel in) {
            this.meta_id = in.readString();
            this.country = in.readString();
            this.prov = in.readString();
            this.city = in.readString();
            this.area = in.readString();
            this.lat = in.readString();
            this.lon = in.readString();
        }

        public static final Creator<ShopAddress> CREATOR = new Creator<ShopAddress>() {
            @Override
            public ShopAddress createFromParcel(Parcel source) {
                return new ShopAddress(source);
            }

            @Override
            public ShopAddress[] newArray(int size) {
                return new ShopAddress[size];
            }
        };

        public String getArea() {
            return area;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getMeta_id() {
            return meta_id;
        }

        public String getProv() {
            return prov;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setMeta_id(String meta_id) {
            this.meta_id = meta_id;
        }

        public void setProv(String prov) {
            this.prov = prov;
        }
    }

    /**
     * One stone entry in a shop's list, parcelled field by field with no class name, as a
     * typed-list item.
     */
    public static class ShopMajor implements Parcelable{

        private String meta_id;

        private String name;

        private String image;

        private String stone_alias;

        private String stone_type;

        private String stone_color;

        private String stone_texture;

        public ShopMajor() {
        }

        @Override
        public String toString() {
            // Only the name is printed, and that is all the outer ShopListEntity.toString shows
            // for each stone.
            final StringBuilder sb = new StringBuilder("ShopMajor{");
            sb.append("name='").append(name).append('\'');
            sb.append('}');
            return sb.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of these seven writes must match the reads in ShopMajor(Parcel).
            dest.writeString(this.meta_id);
            dest.writeString(this.name);
            dest.writeString(this.image);
            dest.writeString(this.stone_alias);
            dest.writeString(this.stone_type);
            dest.writeString(this.stone_color);
            dest.writeString(this.stone_texture);
        }

        public ShopMajor(Parcel in) {
            this.meta_id = in.readString();
            this.name = in.readString();
            this.image = in.readString();
            this.stone_alias = in.readString();
            this.stone_type = in.readString();
            this.stone_color = in.readString();
            this.stone_texture = in.readString();
        }

        public static final Creator<ShopMajor> CREATOR = new Creator<ShopMajor>() {
            @Override
            public ShopMajor createFromParcel(Parcel source) {
                return new ShopMajor(source);
            }

            @Override
            public ShopMajor[] newArray(int size) {
                return new ShopMajor[size];
            }
        };

        public String getImage() {
            return image;
        }

        public String getMeta_id() {
            return meta_id;
        }

        public String getName() {
            return name;
        }

        public String getStone_alias() {
            return stone_alias;
        }

        public String getStone_color() {
            return stone_color;
        }

        public String getStone_texture() {
            return stone_texture;
        }

        public String getStone_type() {
            return stone_type;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setMeta_id(String meta_id) {
            this.meta_id = meta_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStone_alias(String stone_alias) {
            this.stone_alias = stone_alias;
        }

        public void setStone_color(String stone_color) {
            this.stone_color = stone_color;
        }

        public void setStone_texture(String stone_texture) {
            this.stone_texture = stone_texture;
        }

        public void setStone_type(String stone_type) {
            this.stone_type = stone_type;
        }

    }
}
