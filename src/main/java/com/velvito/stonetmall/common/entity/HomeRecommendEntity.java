/*
 * Flat, serializable record for one item on the home recommendation feed. It has two identifiers,
 * display text, publisher and company details, counters and flags, with a bean getter and setter
 * for each field. Lists of likers and commenters and company details are held as raw strings. The
 * nested classes describe the shape of those entries, but nothing in this class converts between
 * the strings and those classes. toString dumps most fields for logging.
 */
package com.velvito.stonetmall.common.entity;

import java.io.Serializable;

/**
 * Because the class is Serializable, each instance field must stay serializable. The current
 * fields are only strings, longs, ints and a boolean. The nested classes are not fields here, so
 * they do not need to be Serializable.
 */
public class HomeRecommendEntity implements Serializable {
    /**
     * A string id, separate from the numeric originalId further down. Code that needs one of them
     * should not assume the other is filled in.
     */
    private String itemId;

    /**
     * A free-form string with no fixed set of values. Comparisons against it must match the exact
     * text.
     */
    private String itemType;
    /**
     * 源id
     */
    private long originalId;
    /**
     * 源类型名
     */
    private String typeName;
    /**
     * 标题
     */
    private String title;
    /**
     * 城市
     */
    private String city;
    /**
     * 头像
     */
    private String headImage;

    /**
     * 发布时间
     */
    private String time;
    /* 发布人id */
    private long contactUserId;
    /* 发布人姓名 */
    private String contactUserName;
    /**
     * 作者
     */
    private String author;
    /**
     * 发布内容
     */
    private String content;
    /**
     * 发布图片
     */
    private String images;

    /**
     * 点赞数据集合
     */
    private String thumbsUpUsers;
    /**
     * 评论数据集合
     */
    private String commentUsers;
    /**
     * Kept apart from images, and it is one of the two fields that toString does not print.
     */
    private String imagesDetail;

    /**
     * 是否点赞
     */
    private int isThumbsUp;
    /**
     * Stored as an int, like isThumbsUp, so whatever number arrives is kept unchanged. Readers
     * have to decide which values count as set.
     */
    private int isMark;
    /**
     * Although it holds a count, it is stored as a String, so any arithmetic or sorting on it
     * needs parsing first. A value that is null or not a number will make that parse fail.
     */
    private String scanNumbers;

    /* 公司相关信息 */
    private String companyInfos;
    /* 公司id */
    private long companyId;
    /*   分类路径 */
    private String categoryPath;
    /**
     * 是否展开
     */
    private boolean isOpen;
    /**
     * The last field. It has accessors and appears at the end of toString.
     */
    private String adPhoneNumber;

    /**
     * Accessors follow bean naming, get/set plus the field name. For the boolean isOpen the pair
     * is isOpen() and setOpen(), so tools that map by bean convention see the property as "open".
     */
    public String getAdPhoneNumber() {
        return adPhoneNumber;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategoryPath() {
        return categoryPath;
    }

    public String getCity() {
        return city;
    }

    public String getCommentUsers() {
        return commentUsers;
    }

    public long getCompanyId() {
        return companyId;
    }

    public String getCompanyInfos() {
        return companyInfos;
    }

    public long getContactUserId() {
        return contactUserId;
    }

    public String getContactUserName() {
        return contactUserName;
    }

    public String getContent() {
        return content;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getImages() {
        return images;
    }

    public String getImagesDetail() {
        return imagesDetail;
    }

    public int getIsMark() {
        return isMark;
    }

    public int getIsThumbsUp() {
        return isThumbsUp;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public long getOriginalId() {
        return originalId;
    }

    public String getScanNumbers() {
        return scanNumbers;
    }

    public String getThumbsUpUsers() {
        return thumbsUpUsers;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * isOpen is the only boolean field, so it is false until setOpen(true) is called. It is not
     * part of toString.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setAdPhoneNumber(String adPhoneNumber) {
        this.adPhoneNumber = adPhoneNumber;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategoryPath(String categoryPath) {
        this.categoryPath = categoryPath;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCommentUsers(String commentUsers) {
        this.commentUsers = commentUsers;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public void setCompanyInfos(String companyInfos) {
        this.companyInfos = companyInfos;
    }

    public void setContactUserId(long contactUserId) {
        this.contactUserId = contactUserId;
    }

    public void setContactUserName(String contactUserName) {
        this.contactUserName = contactUserName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setImagesDetail(String imagesDetail) {
        this.imagesDetail = imagesDetail;
    }

    public void setIsMark(int isMark) {
        this.isMark = isMark;
    }

    public void setIsThumbsUp(int isThumbsUp) {
        this.isThumbsUp = isThumbsUp;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setOriginalId(long originalId) {
        this.originalId = originalId;
    }

    public void setScanNumbers(String scanNumbers) {
        this.scanNumbers = scanNumbers;
    }

    public void setThumbsUpUsers(String thumbsUpUsers) {
        this.thumbsUpUsers = thumbsUpUsers;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * String fields are wrapped in single quotes and numbers are printed bare. A null string
     * prints as 'null', so itemId "a1" gives itemId='a1' and a null itemId gives itemId='null'.
     * imagesDetail and isOpen are not included.
     */
    @Override
    public String toString() {
        return "HomeRecommendEntity{" +
                "itemId='" + itemId + '\'' +
                ", itemType='" + itemType + '\'' +
                ", originalId=" + originalId +
                ", typeName='" + typeName + '\'' +
                ", title='" + title + '\'' +
                ", city='" + city + '\'' +
                ", headImage='" + headImage + '\'' +
                ", time='" + time + '\'' +
                ", contactUserId=" + contactUserId +
                ", contactUserName='" + contactUserName + '\'' +
                ", author='" + author + '\'' +
                ", content='" + content + '\'' +
                ", images='" + images + '\'' +
                ", thumbsUpUsers='" + thumbsUpUsers + '\'' +
                ", commentUsers='" + commentUsers + '\'' +
                ", isThumbsUp=" + isThumbsUp +
                ", isMark=" + isMark +
                ", scanNumbers='" + scanNumbers + '\'' +
                ", companyInfos='" + companyInfos + '\'' +
                ", companyId=" + companyId +
                ", categoryPath='" + categoryPath + '\'' +
                ", adPhoneNumber='" + adPhoneNumber + '\'' +
                '}';
    }

    /**
     * Both the id and the name are Strings, unlike the long ids in CommentUser. The fields are
     * public and also have accessors, so they can be read either way.
     */
    public static class ThumbsUpUsers {
        public String thumbUpUserId;
        public String thumbUpUserName;

        public String getThumbUpUserId() {
            return thumbUpUserId;
        }

        public String getThumbUpUserName() {
            return thumbUpUserName;
        }

        public void setThumbUpUserId(String thumbUpUserId) {
            this.thumbUpUserId = thumbUpUserId;
        }

        public void setThumbUpUserName(String thumbUpUserName) {
            this.thumbUpUserName = thumbUpUserName;
        }
    }

    /**
     * Describes a comment as a pair: who wrote it and who it answers, each with an id, account
     * name and nickname. Both ids are long, so an id that is never set reads as 0 rather than
     * null.
     */
    public static class CommentUser {
        //评价内容
        public String commentContent;
        //评论人ID
        public long commentUserId;
        //评论人账号
        public String commentUserName;
        //评论人昵称
        public String commentUserNickName;
        //被评论人ID
        public long toCommentUserId;
        //被评论人账号
        public String toCommentUserName;
        //被评论人昵称
        public String toCommentUserNickName;

        /**
         * Plain accessors over the public fields; none of them validates or transforms its value.
         */
        public String getCommentContent() {
            return commentContent;
        }

        public long getCommentUserId() {
            return commentUserId;
        }

        public String getCommentUserName() {
            return commentUserName;
        }

        public String getCommentUserNickName() {
            return commentUserNickName;
        }

        public long getToCommentUserId() {
            return toCommentUserId;
        }

        public String getToCommentUserName() {
            return toCommentUserName;
        }

        public String getToCommentUserNickName() {
            return toCommentUserNickName;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public void setCommentUserId(long commentUserId) {
            this.commentUserId = commentUserId;
        }

        public void setCommentUserName(String commentUserName) {
            this.commentUserName = commentUserName;
        }

        public void setCommentUserNickName(String commentUserNickName) {
            this.commentUserNickName = commentUserNickName;
        }

        public void setToCommentUserId(long toCommentUserId) {
            this.toCommentUserId = toCommentUserId;
        }

        public void setToCommentUserName(String toCommentUserName) {
            this.toCommentUserName = toCommentUserName;
        }

        public void setToCommentUserNickName(String toCommentUserNickName) {
            this.toCommentUserNickName = toCommentUserNickName;
        }
    }

    /**
     * Every value, including the licence pass flag and the levels, is a String, so checks must
     * compare text rather than numbers or booleans. Unlike the outer class, it is not
     * Serializable.
     */
    public static class CompanyInfo {
        /* 营业执照是否通过 */
        private String companyLicenceOk;
        /* 营业执照成长值 */
        private String companyGrow;
        /* 等级 */
        private String companyLevel;
        /* 会员网购会员 */
        private String companyMarketLevel;

        public String getCompanyGrow() {
            return companyGrow;
        }

        public String getCompanyLevel() {
            return companyLevel;
        }

        public String getCompanyLicenceOk() {
            return companyLicenceOk;
        }

        public String getCompanyMarketLevel() {
            return companyMarketLevel;
        }

        public void setCompanyGrow(String companyGrow) {
            this.companyGrow = companyGrow;
        }

        public void setCompanyLevel(String companyLevel) {
            this.companyLevel = companyLevel;
        }

        public void setCompanyLicenceOk(String companyLicenceOk) {
            this.companyLicenceOk = companyLicenceOk;
        }

        public void setCompanyMarketLevel(String companyMarketLevel) {
            this.companyMarketLevel = companyMarketLevel;
        }

        /**
         * Prints all four fields in declaration order, each quoted, with null shown as 'null'.
         */
        @Override
        public String toString() {
            return "CompanyInfo{" +
                    "companyLicenceOk='" + companyLicenceOk + '\'' +
                    ", companyGrow='" + companyGrow + '\'' +
                    ", companyLevel='" + companyLevel + '\'' +
                    ", companyMarketLevel='" + companyMarketLevel + '\'' +
                    '}';
        }

    }
}
