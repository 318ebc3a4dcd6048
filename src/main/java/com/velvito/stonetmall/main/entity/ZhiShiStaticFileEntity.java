/*
 * Holds a file reference and its version as two Strings, both null until set, with plain accessors
 * and no checks.
 */
package com.velvito.stonetmall.main.entity;

//文件下载
public class ZhiShiStaticFileEntity {
    private String version;

    public String getFile() {
        return file;
    }

    public String getVersion() {
        return version;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    private String file;
}
