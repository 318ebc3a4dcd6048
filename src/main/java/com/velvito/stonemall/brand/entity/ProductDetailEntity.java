/*
 * Describes one product in a single Serializable object: scalar fields as strings, two image
 * arrays, a list of tag pairs, a list of section entries, and nested stone and finished-stone
 * records. Because the object is written as one unit, serialization only works when every object
 * it references at that moment is serializable too. Fields are declared in several places across
 * the class, but each has its own getter and setter. These store or return the value as is, and
 * arrays and lists are handed out by reference, not copied.
 */
package com.velvito.stonemall.brand.entity;

import com.velvito.stonetmall.main.entity.BrandDetailDeepEntity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 用途： 石材详情对应的类
 */

public class ProductDetailEntity implements Serializable {

    /**
     * Fixed rather than computed from the class shape, so streams written before a field was added
     * or removed still read back, with new fields left null. Change it only to make old streams
     * unreadable on purpose.
     */
    private static final long serialVersionUID = 1L;


    /**
     * 石材信息
     */
    private ProductStoneEntity product_stone;

    /**
     * 成品石材信息
     */
    private ProductFinishEntity product_finished_stone;
    private String product_id;              //产品id,
    private String product_title;           //产品名称,
    private String product_price;           //产品价格,
    private String product_clicks;          //点击量,
    /**
     * Kept apart from product_mark, just as product_like and product_likes, and product_tag and
     * product_tags, are separate pairs. Each has its own accessors, so pick the exact name the
     * data uses.
     */
    private String product_marks;
    private String product_image;           //产品首图,
    /**
     * Returned as the same array the setter received, so writing into it changes this object.
     */
    private String[] product_images;        //产品描述图片,
    private String product_type;
    private String product_recommend;
    /**
     * A single string, unlike product_tags further down, which is a list of id-value pairs.
     */
    private String product_tag;

    private String   company_id;
    private String product_mark;

    private String product_likes;
    /*
* 描述
* */
    private String product_description;
    /**
     * 是否关注该产品
     */
    private String product_like;

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    /**
     * Prints the scalar fields, with product_images passed through Arrays.toString so the array
     * shows its items, for example [a.jpg, b.jpg], or null. It leaves out the nested stone
     * records, the tag and section lists, images_origin, product_ptype, product_is_new and
     * open_new_switch.
     */
    @Override
    public String toString() {
        return "ProductDetailEntity{" +
                "product_id='" + product_id + '\'' +
                ", product_title='" + product_title + '\'' +
                ", product_price='" + product_price + '\'' +
                ", product_clicks='" + product_clicks + '\'' +
                ", product_marks='" + product_marks + '\'' +
                ", product_image='" + product_image + '\'' +
                ", product_images=" + Arrays.toString(product_images) +
                ", product_type='" + product_type + '\'' +
                ", product_recommend='" + product_recommend + '\'' +
                ", product_tag='" + product_tag + '\'' +
                ", company_id='" + company_id + '\'' +
                ", product_mark='" + product_mark + '\'' +
                ", product_likes='" + product_likes + '\'' +
                ", product_description='" + product_description + '\'' +
                ", product_like='" + product_like + '\'' +
                ", user_name='" + user_name + '\'' +
                ", product_price_unit='" + product_price_unit + '\'' +
                ", product_image_small='" + product_image_small + '\'' +
                ", product_max_price='" + product_max_price + '\'' +
                '}';
    }

    private String user_name;
    private String open_new_switch;

    public String getProduct_mark() {
        return product_mark;
    }

    public void setProduct_mark(String product_mark) {
        this.product_mark = product_mark;
    }

    private String[] images_origin;

    public String getProduct_likes() {
        return product_likes;
    }

    public void setProduct_likes(String product_likes) {
        this.product_likes = product_likes;
    }

    public String getProduct_description() {
        return product_description;
    }

    public void setProduct_description(String product_description) {
        this.product_description = product_description;
    }

    public String getProduct_like() {
        return product_like;
    }

    public void setProduct_like(String product_like) {
        this.product_like = product_like;
    }

    private String product_price_unit;
    private String product_image_small;
    /**
     * Each element is a ProductUsesBean, which is serializable. The list object itself must also
     * be serializable for the whole detail to be written.
     */
    private List<ProductUsesBean> product_tags;
    /**
     * 最高价格
     */
    private String product_max_price;
    /**
     * Elements are written along with this object during Java serialization, so each
     * BrandDetailDeepEntity placed here must be serializable, or writing fails with
     * NotSerializableException.
     */
    private List<BrandDetailDeepEntity> product_section;

    public String getProduct_price_unit() {
        return product_price_unit;
    }

    public void setProduct_price_unit(String product_price_unit) {
        this.product_price_unit = product_price_unit;
    }

    public String getProduct_image_small() {
        return product_image_small;
    }

    public void setProduct_image_small(String product_image_small) {
        this.product_image_small = product_image_small;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public List<ProductUsesBean> getProduct_tags() {
        return product_tags;
    }

    public void setProduct_tags(List<ProductUsesBean> product_tags) {
        this.product_tags = product_tags;
    }

    public String getProduct_max_price() {
        return product_max_price;
    }

    public void setProduct_max_price(String product_max_price) {
        this.product_max_price = product_max_price;
    }

    public List<BrandDetailDeepEntity> getProduct_section() {
        return product_section;
    }

    public void setProduct_section(List<BrandDetailDeepEntity> product_section) {
        this.product_section = product_section;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public ProductStoneEntity getProduct_stone() {
        return product_stone;
    }

    /**
     * Replaces the nested stone record outright; null is accepted and simply clears it.
     */
    public void setProduct_stone(ProductStoneEntity stone) {
        product_stone = stone;
    }

    public ProductFinishEntity getProduct_finished_stone() {
        return product_finished_stone;
    }

    public void setProduct_finished_stone(ProductFinishEntity finishedstone) {
        product_finished_stone = finishedstone;
    }

    public String[] getImages_origin() {
        return images_origin;
    }

    public void setImages_origin(String[] images_origin) {
        this.images_origin = images_origin;
    }

    public String getProduct_clicks() {
        return product_clicks;
    }

    public void setProduct_clicks(String product_clicks) {
        this.product_clicks = product_clicks;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String[] getProduct_images() {
        return product_images;
    }

    public void setProduct_images(String[] product_images) {
        this.product_images = product_images;
    }

    public String getProduct_marks() {
        return product_marks;
    }

    public void setProduct_marks(String product_marks) {
        this.product_marks = product_marks;
    }

    public String getProduct_ptype() {
        return product_ptype;
    }

    public void setProduct_ptype(String product_ptype) {
        this.product_ptype = product_ptype;
    }

    /**
     * Distinct from product_type; the two are stored and read independently.
     */
    private String product_ptype;

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct_is_new() {
        return product_is_new;
    }

    public void setProduct_is_new(String product_is_new) {
        this.product_is_new = product_is_new;
    }

    public String getOpen_new_switch() {
        return open_new_switch;
    }

    public void setOpen_new_switch(String open_new_switch) {
        this.open_new_switch = open_new_switch;
    }

    private String product_is_new;


    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getProduct_recommend() {
        return product_recommend;
    }

    public void setProduct_recommend(String product_recommend) {
        this.product_recommend = product_recommend;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public String getProduct_tag() {
        return product_tag;
    }

    public void setProduct_tag(String product_tag) {
        this.product_tag = product_tag;
    }

    /**
     * Static nested and Serializable so the tag list can be written with the outer object. It
     * declares no serialVersionUID, so the runtime derives one from its shape; changing its
     * members changes that id, and older streams then fail to read with InvalidClassException.
     */
    public static class ProductUsesBean implements Serializable{

        private String meta_id;
        private String meta_value;

        public String getMeta_id() {
            return meta_id;
        }

        public void setMeta_id(String meta_id) {
            this.meta_id = meta_id;
        }

        public String getMeta_value() {
            return meta_value;
        }

        public void setMeta_value(String meta_value) {
            this.meta_value = meta_value;
        }
    }
}
