/*
 * Models a nested configuration tree in which the root holds seven section objects, each a static
 * nested class with its own settings. Home is the largest section, nesting video, news and
 * hot-title objects and two button lists; stone, post, product and company each carry one
 * placeholder string, mine holds two URLs and other holds one. Every accessor stores or returns
 * its value as given, so any section, list or string is null until set, and callers must check
 * before reading deeper.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

public class ConfigEntity {

    /**
     * Each section field is independent: getHome() returning null leaves getStone() and the rest
     * unaffected, but getHome().getVideo() throws NullPointerException when home is unset.
     */
    private HomeBean home;
    private StoneBean stone;
    private PostBean post;
    private ProductBean product;
    private CompanyBean company;
    private MineBean mine;
    private OtherBean other;

    public CompanyBean getCompany() {
        return company;
    }

    public HomeBean getHome() {
        return home;
    }

    public MineBean getMine() {
        return mine;
    }

    public OtherBean getOther() {
        return other;
    }

    public PostBean getPost() {
        return post;
    }

    public ProductBean getProduct() {
        return product;
    }

    public StoneBean getStone() {
        return stone;
    }

    public void setCompany(CompanyBean company) {
        this.company = company;
    }

    public void setHome(HomeBean home) {
        this.home = home;
    }

    public void setMine(MineBean mine) {
        this.mine = mine;
    }

    public void setOther(OtherBean other) {
        this.other = other;
    }

    public void setPost(PostBean post) {
        this.post = post;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }

    public void setStone(StoneBean stone) {
        this.stone = stone;
    }

    /**
     * Declared static, so it can be created with new ConfigEntity.OtherBean() and needs no outer
     * ConfigEntity instance.
     */
    public static class OtherBean {

        /**
         * Holds one URL string with no check on its form, so an empty or malformed value reaches
         * the caller unchanged.
         */
        private String zixun_api_url;

        public String getZixun_api_url() {
            return zixun_api_url;
        }

        public void setZixun_api_url(String zixun_api_url) {
            this.zixun_api_url = zixun_api_url;
        }
    }

    /**
     * Groups the home section's settings: nested objects, two button lists and several plain
     * strings, including counts and a refresh time kept as text.
     */
    public static class HomeBean {

        private VideoBean video;
        private NewsBean news;
        /**
         * The home, stone, post, product and company sections each have their own
         * search_input_placeholder, and none of them shares or inherits another's value.
         */
        private String search_input_placeholder;
        /**
         * The refresh time, commentNum and generalUserAddPostImageNum are strings even when they
         * hold numbers, so a caller that needs a number must parse it, and Integer.parseInt throws
         * NumberFormatException on null, empty or non-digit text.
         */
        private String page_data_refresh_time;
        /**
         * The two background image fields are kept side by side and neither falls back to the
         * other, so a caller that chooses one must handle that one being null.
         */
        private String top_background_image_2018;
        private String generalUserAddPostImageNum;
        private String commentNum;
        /**
         * hotspot_title uses the top-level nested HotTitleBean rather than a class inside
         * HomeBean, and HomeBean is its only user in this tree.
         */
        private HotTitleBean hotspot_title;
        private String top_background_image;
        /**
         * The counts in these list names are not enforced: the lists take any size, including
         * empty or null, so a layout that expects four or five items must check size() itself.
         */
        private List<TopFourButtonBean> top_four_button;
        private List<BottomFiveButtonBean> bottom_five_button;

        /**
         * Returns the stored list itself, so any change a caller makes to it shows up in this
         * object.
         */
        public List<BottomFiveButtonBean> getBottom_five_button() {
            return bottom_five_button;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public String getGeneralUserAddPostImageNum() {
            return generalUserAddPostImageNum;
        }

        public HotTitleBean getHotspot_title() {
            return hotspot_title;
        }

        public NewsBean getNews() {
            return news;
        }

        public String getPage_data_refresh_time() {
            return page_data_refresh_time;
        }

        public String getSearch_input_placeholder() {
            return search_input_placeholder;
        }

        public String getTop_background_image() {
            return top_background_image;
        }

        public String getTop_background_image_2018() {
            return top_background_image_2018;
        }

        public List<TopFourButtonBean> getTop_four_button() {
            return top_four_button;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setBottom_five_button(List<BottomFiveButtonBean> bottom_five_button) {
            this.bottom_five_button = bottom_five_button;
        }

        public void setCommentNum(String commentNum) {
            this.commentNum = commentNum;
        }

        public void setGeneralUserAddPostImageNum(String generalUserAddPostImageNum) {
            this.generalUserAddPostImageNum = generalUserAddPostImageNum;
        }

        public void setHotspot_title(HotTitleBean hotspot_title) {
            this.hotspot_title = hotspot_title;
        }

        public void setNews(NewsBean news) {
            this.news = news;
        }

        public void setPage_data_refresh_time(String page_data_refresh_time) {
            this.page_data_refresh_time = page_data_refresh_time;
        }

        public void setSearch_input_placeholder(String search_input_placeholder) {
            this.search_input_placeholder = search_input_placeholder;
        }

        public void setTop_background_image(String top_background_image) {
            this.top_background_image = top_background_image;
        }

        public void setTop_background_image_2018(String top_background_image_2018) {
            this.top_background_image_2018 = top_background_image_2018;
        }

        public void setTop_four_button(List<TopFourButtonBean> top_four_button) {
            this.top_four_button = top_four_button;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        /**
         * Holds the video entry's URL, preview image, description and top title as plain strings.
         */
        public static class VideoBean {

            private String url;
            private String preview_img;
            private String description;
            private String top_title;

            public String getDescription() {
                return description;
            }

            public String getPreview_img() {
                return preview_img;
            }

            public String getTop_title() {
                return top_title;
            }

            public String getUrl() {
                return url;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setPreview_img(String preview_img) {
                this.preview_img = preview_img;
            }

            public void setTop_title(String top_title) {
                this.top_title = top_title;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Wraps a single title string, so the news title is reached through getNews().getTitle(),
         * which needs a null check on getNews() first.
         */
        public static class NewsBean {

            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Has the same img, text and url fields as TopFourButtonBean plus hover_img. The two
         * classes share no parent, so code that handles both must treat them separately.
         */
        public static class BottomFiveButtonBean {

            private String img;
            private String text;
            private String url;
            private String hover_img;

            public String getHover_img() {
                return hover_img;
            }

            public String getImg() {
                return img;
            }

            public String getText() {
                return text;
            }

            public String getUrl() {
                return url;
            }

            public void setHover_img(String hover_img) {
                this.hover_img = hover_img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Each entry is a string triple with no checks, so an entry with a null url still sits in
         * the list.
         */
        public static class TopFourButtonBean {

            private String img;
            private String text;
            private String url;

            public String getImg() {
                return img;
            }

            public String getText() {
                return text;
            }

            public String getUrl() {
                return url;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * StoneBean, PostBean, ProductBean and CompanyBean each hold only one placeholder string, yet
     * they are separate types, so a value for one section cannot be assigned where another is
     * expected.
     */
    public static class StoneBean {

        private String search_input_placeholder;

        public String getSearch_input_placeholder() {
            return search_input_placeholder;
        }

        public void setSearch_input_placeholder(String search_input_placeholder) {
            this.search_input_placeholder = search_input_placeholder;
        }
    }

    public static class PostBean {

        private String search_input_placeholder;

        public String getSearch_input_placeholder() {
            return search_input_placeholder;
        }

        public void setSearch_input_placeholder(String search_input_placeholder) {
            this.search_input_placeholder = search_input_placeholder;
        }
    }

    public static class ProductBean {

        private String search_input_placeholder;

        public String getSearch_input_placeholder() {
            return search_input_placeholder;
        }

        public void setSearch_input_placeholder(String search_input_placeholder) {
            this.search_input_placeholder = search_input_placeholder;
        }
    }

    public static class CompanyBean {

        private String search_input_placeholder;

        public String getSearch_input_placeholder() {
            return search_input_placeholder;
        }

        public void setSearch_input_placeholder(String search_input_placeholder) {
            this.search_input_placeholder = search_input_placeholder;
        }
    }

    /**
     * Keeps two URL strings apart, and either one may be null while the other is set.
     */
    public static class MineBean {

        private String stonetmall_data_url;
        private String stonetmall_vip_url;

        public String getStonetmall_data_url() {
            return stonetmall_data_url;
        }

        public String getStonetmall_vip_url() {
            return stonetmall_vip_url;
        }

        public void setStonetmall_data_url(String stonetmall_data_url) {
            this.stonetmall_data_url = stonetmall_data_url;
        }

        public void setStonetmall_vip_url(String stonetmall_vip_url) {
            this.stonetmall_vip_url = stonetmall_vip_url;
        }
    }

    /**
     * Holds five independent title strings with no lookup by key, so a caller picks the getter for
     * the title it wants.
     */
    public static class HotTitleBean {

        private String supply;
        private String demand;
        private String zixun;
        private String vip;
        private String cert;

        public String getCert() {
            return cert;
        }

        public String getDemand() {
            return demand;
        }

        public String getSupply() {
            return supply;
        }

        public String getVip() {
            return vip;
        }

        public String getZixun() {
            return zixun;
        }

        public void setCert(String cert) {
            this.cert = cert;
        }

        public void setDemand(String demand) {
            this.demand = demand;
        }

        public void setSupply(String supply) {
            this.supply = supply;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public void setZixun(String zixun) {
            this.zixun = zixun;
        }
    }
}
