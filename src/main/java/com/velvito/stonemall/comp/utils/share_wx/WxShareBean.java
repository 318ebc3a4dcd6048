/*
 * Holds the title, description and thumbnail URL common to every WeChat share payload; subclasses
 * add type-specific fields.
 */
package com.velvito.stonemall.comp.utils.share_wx;

public class WxShareBean {
    private String description;
    private String thumbUrl;
    private String title;

    public String getDescription() {
        return this.description;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * These setters return WxShareBean, so in a chain call the subclass setters first or the
     * subclass type is lost.
     */
    public WxShareBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public WxShareBean setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        return this;
    }

    public WxShareBean setTitle(String title) {
        this.title = title;
        return this;
    }
}
