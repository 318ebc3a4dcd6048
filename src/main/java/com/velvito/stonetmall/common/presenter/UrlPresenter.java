/*
 * Declares request operations addressed by a URL. Five take only the URL, two add AjaxParams and
 * one adds a JSON string; implementations decide how each request is sent and how its result is
 * delivered.
 */
package com.velvito.stonetmall.common.presenter;

import net.tsz.afinal.http.AjaxParams;

public interface UrlPresenter {
    /**
     * 接口地址使用url类型
     *
     * @param url
     */
    void getUrlData(String url);

    void getUrlResultData(String url);

    void getUrlPagingData(String url);

    void getUrlDataWithNoDecrypt(String url);

    void getUrlOhterData(String url);

    void postUrlPagingData(String url,AjaxParams ajaxParams);

    void postData(String url, AjaxParams ajaxParams);

    void postJsonRequest(String url, String jsonParam);

}
