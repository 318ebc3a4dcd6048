/*
 * Read-only holder for the version reply; every value is a string, so isForce is compared as text
 * and version is never split into numbers here.
 */
package com.velvito.stonemall.mine.entity;

/**
 * The latest app version as the server gives it. isForce "1" means the update may not be skipped.
 */
public class VerEntity {

    private String version;
    private String isForce;
    private String releaseNotes;
    private String downloadUrl;
    private String redirectUrl;

    public String getVersion() {
        return version;
    }

    public String getIsForce() {
        return isForce;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
