/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (ShareSDK is not served by any registry here).
 * No share service is reachable from this build, so share() sends nothing anywhere: it tells the
 * listener the share was cancelled.
 */
package cn.sharesdk.framework;

/**
 * ShareSDK's Platform is abstract, with one subclass per service. Here it is a concrete class made
 * from a bare name, and it never reports onComplete or onError.
 */
public class Platform {

    /** The action code reported to PlatformActionListener for a share. */
    public static final int ACTION_SHARE = 1;

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    /** The platform's name, e.g. "QQ", "ShortMessage", "Wechat", "WechatMoments". */
    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * There is no share service here, so nothing is sent; the listener hears onCancel.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onCancel(this, ACTION_SHARE);
        }
    }

    /**
     * What is shared to one platform. The app's customize callbacks change it per platform before
     * platform.share(params).
     */
    public static class ShareParams {
        /**
         * This stub keeps only these six fields and never reads them back. ShareSDK's ShareParams
         * has many more setters and matching getters.
         */
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private String extInfo;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }
    }
}
