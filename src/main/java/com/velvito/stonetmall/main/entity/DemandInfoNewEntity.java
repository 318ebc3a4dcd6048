/*
 * Holds a demand post with its comments, likes, related items, images and the poster's user
 * fields, all as plain fields with a direct getter and setter each. Comments, likes and related
 * items are nested static classes, and DemandDetailEntity also uses PostRelatesBean for its own
 * related list. Besides the post fields, it carries a DemandAdEntity and an int recruit count. Its
 * toString gives a short label made of the id and the content.
 */
package com.velvito.stonetmall.main.entity;

import com.velvito.stonemall.mine.entity.DemandAdEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class DemandInfoNewEntity {

    /**
     * Not a post field but an attached DemandAdEntity. It stays null unless setDemandAdEntity is
     * called, since nothing in this class fills it.
     */
    private DemandAdEntity demandAdEntity;
    private List<PostCommentsBean> post_comments;
    private String post_content;
    /**
     * Kept beside post_content with no link between the two; setting one leaves the other
     * unchanged.
     */
    private String post_content_en;
    private String post_id;
    private String post_image;
    /**
     * A List<String> here, unlike the String[] in DemandDetailEntity, so copying between the two
     * needs a conversion such as Arrays.asList or toArray.
     */
    private List<String> post_images;
    /**
     * Holds entries of this class's PostZanBean, whereas in DemandDetailEntity post_likes is a
     * String and the user list is post_like_users.
     */
    private List<PostZanBean> post_likes;
    private String post_location;
    private String post_modified;
    private List<PostRelatesBean> post_relates;
    private String post_status;
    private String post_top;
    private String post_type;
    @Expose
    private int totalRecruitEntityCount;
    private String user_image;
    private String user_logo_modified;
    private String user_name;
    private String user_nickname;
    private String user_phone;

    public DemandAdEntity getDemandAdEntity() {
        return demandAdEntity;
    }

    public List<PostCommentsBean> getPost_comments() {
        return post_comments;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getPost_content_en() {
        return post_content_en;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_image() {
        return post_image;
    }

    public List<String> getPost_images() {
        return post_images;
    }

    public List<PostZanBean> getPost_likes() {
        return post_likes;
    }

    public String getPost_location() {
        return post_location;
    }

    public String getPost_modified() {
        return post_modified;
    }

    public List<PostRelatesBean> getPost_relates() {
        return post_relates;
    }

    public String getPost_status() {
        return post_status;
    }

    public String getPost_top() {
        return post_top;
    }

    public String getPost_type() {
        return post_type;
    }

    public int getTotalRecruitEntityCount() {
        return totalRecruitEntityCount;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getUser_logo_modified() {
        return user_logo_modified;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setDemandAdEntity(DemandAdEntity demandAdEntity) {
        this.demandAdEntity = demandAdEntity;
    }

    public void setPost_comments(List<PostCommentsBean> post_comments) {
        this.post_comments = post_comments;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public void setPost_content_en(String post_content_en) {
        this.post_content_en = post_content_en;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public void setPost_images(List<String> post_images) {
        this.post_images = post_images;
    }

    public void setPost_likes(List<PostZanBean> post_likes) {
        this.post_likes = post_likes;
    }

    public void setPost_location(String post_location) {
        this.post_location = post_location;
    }

    public void setPost_modified(String post_modified) {
        this.post_modified = post_modified;
    }

    public void setPost_relates(List<PostRelatesBean> post_relates) {
        this.post_relates = post_relates;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public void setPost_top(String post_top) {
        this.post_top = post_top;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public void setTotalRecruitEntityCount(int totalRecruitEntityCount) {
        this.totalRecruitEntityCount = totalRecruitEntityCount;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public void setUser_logo_modified(String user_logo_modified) {
        this.user_logo_modified = user_logo_modified;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    /**
     * Labels the post with its id and content. For example, post_id "7" and post_content "Granite"
     * give "[id:7,title:Granite]". Unset fields print as "null", and post_content_en is not used.
     */
    @Override
    public String toString() {
        return "[id:" + post_id + ",title:" + post_content + "]";
    }

    /**
     * One entry of post_comments: a user name and nickname, a second pair prefixed be_reply_, and
     * two content strings. All fields start null and are stored as given.
     */
    public static class PostCommentsBean {

        private String be_reply_user_name;
        private String be_reply_user_nickname;
        private String post_content;
        private String post_content_en;
        private String user_name;
        private String user_nickname;

        public String getBe_reply_user_name() {
            return be_reply_user_name;
        }

        public String getBe_reply_user_nickname() {
            return be_reply_user_nickname;
        }

        public String getPost_content() {
            return post_content;
        }

        public String getPost_content_en() {
            return post_content_en;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setBe_reply_user_name(String be_reply_user_name) {
            this.be_reply_user_name = be_reply_user_name;
        }

        public void setBe_reply_user_nickname(String be_reply_user_nickname) {
            this.be_reply_user_nickname = be_reply_user_nickname;
        }

        public void setPost_content(String post_content) {
            this.post_content = post_content;
        }

        public void setPost_content_en(String post_content_en) {
            this.post_content_en = post_content_en;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }
    }

    public static class PostImagesBean {
    }

    /**
     * One entry of post_relates, also used by DemandDetailEntity. Its five strings are stored as
     * given, with no checks.
     */
    public static class PostRelatesBean {

        private String type;
        private String id;
        private String title;
        private String image;
        private String event_detail_url;

        public String getEvent_detail_url() {
            return event_detail_url;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setEvent_detail_url(String event_detail_url) {
            this.event_detail_url = event_detail_url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Lists all five fields in declaration order, each in single quotes. For example, type
         * "a", id "3", title "T", and a null image and url give "PostRelatesBean{type='a', id='3',
         * title='T', image='null', event_detail_url='null'}". DemandDetailEntity.toString prints a
         * list of these.
         */
        @Override
        public String toString() {

            return "PostRelatesBean{type='" + type + "', id='" + id + "', title='" + title + "', image='" + image
                    + "', event_detail_url='" + event_detail_url + "'}";
        }
    }

    /**
     * An element of post_likes with the same two fields as DemandDetailEntity.PostZanBean, but a
     * separate type that is not Serializable.
     */
    public static class PostZanBean {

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
