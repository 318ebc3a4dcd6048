/*
 * Payload for TEXT shares, adding the body text that WXShareUtils copies into ShareParams.
 */
package com.velvito.stonemall.comp.utils.share_wx;

public class WxShareTextBean extends WxShareBean {

    private String text;

    public String getText() {
        return this.text;
    }

    public WxShareTextBean setText(String text) {
        this.text = text;
        return this;
    }
}
