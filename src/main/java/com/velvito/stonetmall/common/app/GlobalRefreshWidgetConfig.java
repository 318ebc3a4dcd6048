/*
 * Sets the static texts of SmartRefreshLayout's ClassicsHeader. It picks English when the default
 * locale's language code is exactly "en" and Chinese for every other language. The fields are
 * static, so the texts apply process-wide.
 */
package com.velvito.stonetmall.common.app;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.Locale;

public class GlobalRefreshWidgetConfig {

    public static void config() {
        // getLanguage returns the lowercase language code: "en" for both en_US and en_GB, while
        // "ja" falls into the Chinese branch.
        String languege = Locale.getDefault().getLanguage();
        if ("en".equals(languege)) {
            ClassicsHeader.REFRESH_HEADER_PULLING = "Pull Down To Refresh";
            ClassicsHeader.REFRESH_HEADER_REFRESHING = "Refreshing…";
            ClassicsHeader.REFRESH_HEADER_LOADING = "Wait For Loading…";
            ClassicsHeader.REFRESH_HEADER_RELEASE = "Release To Refresh";
            ClassicsHeader.REFRESH_HEADER_FINISH = "Refresh Success";
            ClassicsHeader.REFRESH_HEADER_FAILED = "Refresh Failed";
            // The quotes keep the English words from being read as date pattern letters; M-d HH:mm
            // then renders like 3-7 14:05.
            ClassicsHeader.REFRESH_HEADER_UPDATE = "'Last Update': M-d HH:mm";
            ClassicsHeader.REFRESH_HEADER_SECONDARY = "Release To Second Floor";
        } else {
            ClassicsHeader.REFRESH_HEADER_PULLING = "下拉刷新";
            ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新...";
            ClassicsHeader.REFRESH_HEADER_LOADING = "正在加载...";
            ClassicsHeader.REFRESH_HEADER_RELEASE = "松开刷新";
            ClassicsHeader.REFRESH_HEADER_FINISH = "刷新完成";
            ClassicsHeader.REFRESH_HEADER_FAILED = "刷新失败";
            // Chinese characters are not pattern letters, so they stay literal without quotes.
            ClassicsHeader.REFRESH_HEADER_UPDATE = "上次更新事件: M-d HH:mm";
            ClassicsHeader.REFRESH_HEADER_SECONDARY = "释放进入二楼";
        }
    }
}
