/*
 * Holds one demand post's detail as plain fields, with a getter and setter for each field, plus
 * the poster's user fields, a list of related items and a list of SupplyRecommendEntity. Every
 * accessor just stores or returns its field except two: setUser_name turns null or empty input
 * into "", and getPost_price rescales the stored price on each read. The class is Serializable.
 * Its like-user list uses the nested PostZanBean, while related items reuse
 * DemandInfoNewEntity.PostRelatesBean, so both entity classes share that one type.
 */
package com.velvito.stonetmall.main.entity;

import android.text.TextUtils;

import com.velvito.stm.entity.SupplyRecommendEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DemandDetailEntity implements Serializable {

    /**
     * Fixed version number for Java serialization. Streams written by another build are accepted
     * only while this value matches, so change it when the fields change in an incompatible way.
     */
    private static final long serialVersionUID = 1L;
    private String post_clicks;
    private String post_content;
    private String post_expired;
    private String post_id;
    private String post_image;
    /**
     * Kept as a plain array here, while DemandInfoNewEntity keeps post_images as a List<String>.
     * The getter hands out this same array, so writes into it change the entity.
     */
    private String[] post_images;
    private String post_joins;
    private String post_like;
    /**
     * The elements are this class's own nested PostZanBean, not DemandInfoNewEntity.PostZanBean.
     * The two have the same fields but are separate types and cannot be assigned to each other.
     */
    private List<PostZanBean> post_like_users;
    private String post_likes;
    private String post_location;
    private String post_mark;
    private String post_marks;
    private String post_modified;
    /**
     * Reuses the related-item type declared in DemandInfoNewEntity. toString below prints only
     * this list.
     */
    private List<DemandInfoNewEntity.PostRelatesBean> post_relates;
    private String post_role;
    private String post_small_image;
    private String post_status;
    private String post_title;
    private String post_type;
    private String user_card_ok;
    private String user_image;
    private String user_name;
    private String user_nickname;
    private String user_phone;
    private String user_weixin_openid;
    /**
     * Starts as "", so getPost_top returns an empty string rather than null until setPost_top
     * runs. The setter stores any value unchanged, null included.
     */
    private String post_top = "";
    /**
     * Stored exactly as passed to setPost_price. The division happens only on read, in
     * getPost_price.
     */
    private String post_price;
    /**
     * Has the same empty default as post_top, so getCompany_id stays non-null unless setCompany_id
     * is given null.
     */
    private String company_id = "";
    /**
     * Starts false. It is read with isOpen() and written with setOpen(), so the bean property name
     * is open rather than isOpen.
     */
    private boolean isOpen;
    private ArrayList<SupplyRecommendEntity> recommend_you;

    /**
     * Normalizes the input so that a name set here is never null. Null and "" both become "", and
     * anything else is stored as given. For example, " " (one space) is kept, because
     * TextUtils.isEmpty checks only for null and zero length. If this setter is never called, the
     * field stays null.
     */
    public void setUser_name(String user_name) {
        if (TextUtils.isEmpty(user_name)) {
            this.user_name = "";
        } else {
            this.user_name = user_name;
        }
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getPost_clicks() {
        return post_clicks;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getPost_expired() {
        return post_expired;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_image() {
        return post_image;
    }

    public String[] getPost_images() {
        return post_images;
    }

    public String getPost_joins() {
        return post_joins;
    }

    public String getPost_like() {
        return post_like;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<PostZanBean> getPost_like_users() {
        return post_like_users;
    }

    public String getPost_likes() {
        return post_likes;
    }

    public String getPost_location() {
        return post_location;
    }

    public String getPost_mark() {
        return post_mark;
    }

    public String getPost_marks() {
        return post_marks;
    }

    public String getPost_modified() {
        return post_modified;
    }

    // the raw price is kept in hundredths of the displayed unit
    public String getPost_price() {
        // Divides the stored value by 100 on every read, so setPost_price(getPost_price()) shrinks
        // the price a hundredfold. "1250" gives "12.5" and "100" gives "1.0". "1500000000" gives
        // "1.5E7", because Double.toString switches to exponent form from ten million upward. A
        // null or empty price gives "", and a non-numeric one throws NumberFormatException.
        if (TextUtils.isEmpty(post_price)) {
            return "";
        }
        return Double.parseDouble(post_price) / 100 + "";
    }

    public List<DemandInfoNewEntity.PostRelatesBean> getPost_relates() {
        return post_relates;
    }

    public String getPost_role() {
        return post_role;
    }

    public String getPost_small_image() {
        return post_small_image;
    }

    public String getPost_status() {
        return post_status;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPost_top() {
        return post_top;
    }

    public String getPost_type() {
        return post_type;
    }

    /**
     * Returns the stored ArrayList itself rather than a copy, so callers that add to it or remove
     * from it change this entity.
     */
    public ArrayList<SupplyRecommendEntity> getRecommend_you() {
        return recommend_you;
    }

    public String getUser_card_ok() {
        return user_card_ok;
    }

    public String getUser_image() {
        return user_image;
    }

    /**
     * Null only if setUser_name was never called. After any call it holds either "" or the given
     * text.
     */
    public String getUser_name() {
        return user_name;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getUser_weixin_openid() {
        return user_weixin_openid;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setPost_clicks(String post_clicks) {
        this.post_clicks = post_clicks;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public void setPost_expired(String post_expired) {
        this.post_expired = post_expired;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public void setPost_images(String[] post_images) {
        this.post_images = post_images;
    }

    public void setPost_joins(String post_joins) {
        this.post_joins = post_joins;
    }

    public void setPost_like(String post_like) {
        this.post_like = post_like;
    }

    public void setPost_like_users(List<PostZanBean> post_like_users) {
        this.post_like_users = post_like_users;
    }

    public void setPost_likes(String post_likes) {
        this.post_likes = post_likes;
    }

    public void setPost_location(String post_location) {
        this.post_location = post_location;
    }

    public void setPost_mark(String post_mark) {
        this.post_mark = post_mark;
    }

    public void setPost_marks(String post_marks) {
        this.post_marks = post_marks;
    }

    public void setPost_modified(String post_modified) {
        this.post_modified = post_modified;
    }

    public void setPost_price(String post_price) {
        this.post_price = post_price;
    }

    public void setPost_relates(List<DemandInfoNewEntity.PostRelatesBean> post_relates) {
        this.post_relates = post_relates;
    }

    public void setPost_role(String post_role) {
        this.post_role = post_role;
    }

    public void setPost_small_image(String post_small_image) {
        this.post_small_image = post_small_image;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public void setPost_top(String post_top) {
        this.post_top = post_top;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public void setRecommend_you(ArrayList<SupplyRecommendEntity> recommend_you) {
        this.recommend_you = recommend_you;
    }

    public void setUser_card_ok(String user_card_ok) {
        this.user_card_ok = user_card_ok;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public void setUser_weixin_openid(String user_weixin_openid) {
        this.user_weixin_openid = user_weixin_openid;
    }

    /**
     * Prints only the related-item list, formatted by the list's toString with each
     * PostRelatesBean's own toString, e.g. "[PostRelatesBean{type='a', ...}]". post_relates must
     * be set first, because a null list makes this call throw NullPointerException.
     */
    @Override
    public String toString() {
        return this.getPost_relates().toString();
    }

    /**
     * An element of post_like_users holding a user id and nickname. Both fields start null and are
     * stored unchanged. Unlike its same-named counterpart in DemandInfoNewEntity, it is
     * Serializable.
     */
    public static class PostZanBean implements Serializable {

        private String user_id;
        private String user_nickname;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }
    }

}
