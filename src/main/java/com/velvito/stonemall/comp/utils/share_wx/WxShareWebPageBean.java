/*
 * Payload for WebPage shares, adding a page URL and an extra string that WXShareUtils copies, with
 * the inherited fields, into ShareParams.
 */
package com.velvito.stonemall.comp.utils.share_wx;

public class WxShareWebPageBean extends WxShareBean {
    private String ext;
    private String url;

    public String getExt() {
        return this.ext;
    }

    public String getUrl() {
        return this.url;
    }

    public WxShareWebPageBean setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public WxShareWebPageBean setUrl(String url) {
        this.url = url;
        return this;
    }
}
