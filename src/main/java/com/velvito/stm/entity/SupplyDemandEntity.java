/*
 * Row model for a mixed feed of supply and demand posts, a banner header, a recruitment header, a
 * loading row and ads. Static factories create the header and loading rows by setting adapterType
 * (1, 3 or 5) plus the data that row needs. Post rows carry snake_case fields for a post, its
 * images, comments, likes, related items and recommendations, held in the three nested bean
 * classes and in SupplyRecommendEntity. Some fields hold view state rather than post data: the
 * full and collapsed SpannableStrings, whether full text is shown, and isOpen. toNetString and
 * toAdString give short string forms of the id and of whether an ad is attached.
 */
package com.velvito.stm.entity;

import android.text.SpannableString;

import com.velvito.stonemall.mine.entity.DemandAdEntity;
import com.google.gson.annotations.Expose;
import com.lansara.basetool.tool.XXListUtil;

import java.util.ArrayList;
import java.util.List;

public class SupplyDemandEntity {

    /**
     * 为了自觉的加载，创建了此方法
     * 对广告类，创建了此方法
     * 对招聘类，创建了此方法。
     * */
    public static SupplyDemandEntity createLoadingEntity(){
        // The loading row sets only adapterType 3. Its post fields stay null, apart from the four
        // string fields that default to "" and isShowedFullText, which defaults to true.
        SupplyDemandEntity entity = new SupplyDemandEntity();
        entity.setAdapterType( 3 );
        return entity;
    }

    /**
     * Recruitment header row with adapterType 5; count is stored without checks, so zero or
     * negative values reach whoever reads getRecruitCount.
     */
    public static SupplyDemandEntity createHeadRecruitEntity(int count){
        SupplyDemandEntity entity = new SupplyDemandEntity();
        entity.setRecruitCount( count );
        entity.setAdapterType( 5 );
        return entity;
    }

    /**
     * Banner header row with adapterType 1. It keeps the given list and also a derived list of
     * image strings; both come from the same argument, so they stay in step only while neither is
     * replaced on its own.
     */
    public static SupplyDemandEntity createHeadBannerEntity(List<SupplyDemandBannerAdEntity> bannerAdEntities){
        SupplyDemandEntity entity = new SupplyDemandEntity();
        entity.setBannerList( bannerAdEntities );
        // When XXListUtil.isEmpty reports the argument empty, bannerList still holds the argument
        // but bannerStringList becomes null, so readers of the string list must handle null.
        entity.setBannerStringList( transferBannerListToStringList( bannerAdEntities ) );
        entity.setAdapterType( 1 );
        return entity;
    }

    /**
     * Maps each banner to its ad_image, keeping the order and producing one string per banner.
     */
    private static List<String> transferBannerListToStringList(List<SupplyDemandBannerAdEntity> bannerAdEntities) {
        if (XXListUtil.isEmpty( bannerAdEntities )) {
            return null;
        }
        List<String> stringList = new ArrayList<>();
        for (SupplyDemandBannerAdEntity bannerAdEntity : bannerAdEntities) {
            // The "" + concatenation turns a null ad_image into the text "null" rather than a null
            // element: a banner with ad_image "a.jpg" gives "a.jpg", and a banner with no image
            // gives "null".
            stringList.add( "" + bannerAdEntity.getAd_image() );
        }
        return stringList;
    }


    @Expose
    private int adapterType;

    @Expose
    private List<SupplyDemandBannerAdEntity> bannerList;

    @Expose
    private List<String> bannerStringList;

    @Expose
    private int recruitCount;

    /**
     * The snake_case post fields would match JSON keys under Gson's default field naming, which
     * uses the field name as the key.
     */
    private String post_id;
    private String post_content;
    private String post_content_en;
    private String post_small_image;
    private String user_name;
    private String post_modified;
    /**
     * post_top and post_type start as "" rather than null, so their getters return "" until a
     * setter or parser overwrites them; an explicit null written later still replaces the default.
     */
    private String post_top = "";
    private String post_type = "";
    private String post_location;
    private String user_phone;
    private String user_nickname;
    private String user_logo_modified;
    private String user_image;
    private ArrayList<String> post_images;
    /**
     * post_comments holds PostCommentsBean items, and post_likes holds PostZanBean, which is also
     * the element type of each comment's comment_likes.
     */
    private ArrayList<PostCommentsBean> post_comments;
    private ArrayList<PostZanBean> post_likes;
    /**
     * Starts as "" in the same way as post_top; company_id below does the same.
     */
    private String post_status = "";
    private ArrayList<PostRelatesBean> post_relates;
    /**
     * toAdString reports "1" when this is set and "0" when it is null.
     */
    @Expose
    private DemandAdEntity adEntity;
    private String company_id = "";

    /**
     * Starts as true, so a post counts as showing its full text until setShowedFullText(false) is
     * called. The two SpannableStrings below hold the full and the collapsed rendering, and they
     * are filled only through their setters.
     */
    @Expose
    private boolean isShowedFullText = true;

    @Expose
    private SpannableString fullTextSpannableString;
    @Expose
    private SpannableString hideFullTextSpannableString;
    private boolean isOpen;
    private ArrayList<SupplyRecommendEntity> recommend_you;

    public DemandAdEntity getAdEntity() {
        return adEntity;
    }

    public void setAdEntity(DemandAdEntity adEntity) {
        this.adEntity = adEntity;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public List<SupplyDemandBannerAdEntity> getBannerList() {
        return bannerList;
    }

    /**
     * This setter does not update bannerStringList, so calling it alone on a banner row leaves the
     * string list describing the old banners.
     */
    public void setBannerList(List<SupplyDemandBannerAdEntity> bannerList) {
        this.bannerList = bannerList;
    }

    public List<String> getBannerStringList() {
        return bannerStringList;
    }

    public void setBannerStringList(List<String> bannerStringList) {
        this.bannerStringList = bannerStringList;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getPost_content_en() {
        return post_content_en;
    }

    public void setPost_content_en(String post_content_en) {
        this.post_content_en = post_content_en;
    }

    public String getPost_small_image() {
        return post_small_image;
    }

    public void setPost_small_image(String post_small_image) {
        this.post_small_image = post_small_image;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPost_modified() {
        return post_modified;
    }

    public void setPost_modified(String post_modified) {
        this.post_modified = post_modified;
    }

    public String getPost_top() {
        return post_top;
    }

    public void setPost_top(String post_top) {
        this.post_top = post_top;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getPost_location() {
        return post_location;
    }

    public void setPost_location(String post_location) {
        this.post_location = post_location;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_logo_modified() {
        return user_logo_modified;
    }

    public void setUser_logo_modified(String user_logo_modified) {
        this.user_logo_modified = user_logo_modified;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public ArrayList<String> getPost_images() {
        return post_images;
    }

    public void setPost_images(ArrayList<String> post_images) {
        this.post_images = post_images;
    }

    public ArrayList<PostCommentsBean> getPost_comments() {
        return post_comments;
    }

    public void setPost_comments(ArrayList<PostCommentsBean> post_comments) {
        this.post_comments = post_comments;
    }

    public ArrayList<PostZanBean> getPost_likes() {
        return post_likes;
    }

    public void setPost_likes(ArrayList<PostZanBean> post_likes) {
        this.post_likes = post_likes;
    }

    public String getPost_status() {
        return post_status;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public ArrayList<SupplyDemandEntity.PostRelatesBean> getPost_relates() {
        return post_relates;
    }

    public void setPost_relates(ArrayList<SupplyDemandEntity.PostRelatesBean> post_relates) {
        this.post_relates = post_relates;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public SpannableString getHideFullTextSpannableString() {
        return hideFullTextSpannableString;
    }

    public void setHideFullTextSpannableString(SpannableString hideFullTextSpannableString) {
        this.hideFullTextSpannableString = hideFullTextSpannableString;
    }

    public SpannableString getFullTextSpannableString() {
        return fullTextSpannableString;
    }

    public void setFullTextSpannableString(SpannableString fullTextSpannableString) {
        this.fullTextSpannableString = fullTextSpannableString;
    }

    public boolean isShowedFullText() {
        return isShowedFullText;
    }

    public void setShowedFullText(boolean showedFullText) {
        isShowedFullText = showedFullText;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public ArrayList<SupplyRecommendEntity> getRecommend_you() {
        return recommend_you;
    }

    public void setRecommend_you(ArrayList<SupplyRecommendEntity> recommend_you) {
        this.recommend_you = recommend_you;
    }

    public int getRecruitCount() {
        return recruitCount;
    }

    public void setRecruitCount(int recruitCount) {
        this.recruitCount = recruitCount;
    }

    /**
     * Covers most fields but leaves out recruitCount, isOpen, recommend_you and company_id; each
     * SpannableString prints as its plain text.
     */
    @Override
    public String toString() {
        return
                "SupplyDemandEntity{" +
                        "post_id='" + post_id + '\'' +
                        ", post_content='" + post_content + '\'' +
                        ", post_content_en='" + post_content_en + '\'' +
                        ", post_small_image='" + post_small_image + '\'' +
                        ", user_name='" + user_name + '\'' +
                        ", post_modified='" + post_modified + '\'' +
                        ", post_top='" + post_top + '\'' +
                        ", post_type='" + post_type + '\'' +
                        ", post_location='" + post_location + '\'' +
                        ", user_phone='" + user_phone + '\'' +
                        ", user_nickname='" + user_nickname + '\'' +
                        ", user_logo_modified='" + user_logo_modified + '\'' +
                        ", user_image='" + user_image + '\'' +
                        ", post_images=" + post_images +
                        ", post_comments=" + post_comments +
                        ", post_likes=" + post_likes +
                        ", post_status='" + post_status + '\'' +
                        ", post_relates=" + post_relates +
                        ", adapterType=" + adapterType +
                        ", adEntity=" + adEntity +
                        ", bannerList=" + bannerList +
                        ", bannerStringList=" + bannerStringList +
                        ", isShowedFullText=" + isShowedFullText +
                        ", fullTextSpannableString=" + fullTextSpannableString +
                        ", hideFullTextSpannableString=" + hideFullTextSpannableString +
                        '}';
    }

    /**
     * Compact id form: post_id "42" gives "E{id:42}", and a null id gives "E{id:null}".
     */
    public String toNetString() {
        return "E{" +
                "id:" + getPost_id() +
                '}';
    }

    /**
     * Returns "1" when an ad entity is attached and "0" otherwise; for example, a banner or
     * loading row made by the factories gives "0".
     */
    public String toAdString() {
        return getAdEntity() == null ? "0" : "1";
    }

    /**
     * One comment on a post. It holds post_content and a post_content_en variant, the author and
     * the user it replies to (each as a name and a nickname), an optional image and its own list
     * of likes.
     */
    public static class PostCommentsBean {

        private String be_reply_user_name;
        private String be_reply_user_nickname;
        private String comment_image;
        private List<PostZanBean> comment_likes;
        private String post_content;
        private String post_content_en;
        private String post_id;
        private String user_name;
        private String user_nickname;

        public String getBe_reply_user_name() {
            return be_reply_user_name;
        }

        public void setBe_reply_user_name(String be_reply_user_name) {
            this.be_reply_user_name = be_reply_user_name;
        }

        public String getBe_reply_user_nickname() {
            return be_reply_user_nickname;
        }

        public void setBe_reply_user_nickname(String be_reply_user_nickname) {
            this.be_reply_user_nickname = be_reply_user_nickname;
        }

        public String getComment_image() {
            return comment_image;
        }

        public void setComment_image(String comment_image) {
            this.comment_image = comment_image;
        }

        public List<PostZanBean> getComment_likes() {
            return comment_likes;
        }

        public void setComment_likes(List<PostZanBean> comment_likes) {
            this.comment_likes = comment_likes;
        }

        public String getPost_content() {
            return post_content;
        }

        public void setPost_content(String post_content) {
            this.post_content = post_content;
        }

        public String getPost_content_en() {
            return post_content_en;
        }

        public void setPost_content_en(String post_content_en) {
            this.post_content_en = post_content_en;
        }

        public String getPost_id() {
            return post_id;
        }

        public void setPost_id(String post_id) {
            this.post_id = post_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }
    }

    /**
     * One like entry made of a user id and a nickname; it is used both for post_likes and for each
     * comment's comment_likes.
     */
    public static class PostZanBean {

        private String user_id;
        private String user_nickname;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }
    }

    /**
     * An item related to a post, with type, id, title, image and event_detail_url stored as plain
     * strings. Its toString lists all five fields, which makes post_relates readable in the
     * parent's toString.
     */
    public static class PostRelatesBean {

        private String type;
        private String id;
        private String title;
        private String image;
        private String event_detail_url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getEvent_detail_url() {
            return event_detail_url;
        }

        public void setEvent_detail_url(String event_detail_url) {
            this.event_detail_url = event_detail_url;
        }

        @Override
        public String toString() {
            return "PostRelatesBean{" +
                    "type='" + type + '\'' +
                    ", id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", image='" + image + '\'' +
                    ", event_detail_url='" + event_detail_url + '\'' +
                    '}';
        }
    }
}
