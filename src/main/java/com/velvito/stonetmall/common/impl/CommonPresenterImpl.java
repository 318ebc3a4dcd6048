/*
 * Generic presenter that runs one HTTP request through the API singleton and hands the outcome to
 * a CommonView. Every public method has the same shape: it picks an API call (a GET, a POST with
 * AjaxParams, or a POST with a JSON string). Its callback either stores the success value in
 * dataList and passes it to view.getDataList, or passes the error object straight to
 * view.showError. Only getUrlData and postData forward the parse class type and backType; the
 * other calls ignore them. Nothing is returned to the caller, so results arrive only through the
 * view.
 */
package com.velvito.stonetmall.common.impl;

import com.velvito.stonetmall.common.api.API;
import com.velvito.stonetmall.common.api.APICallback;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;

import net.tsz.afinal.http.AjaxParams;

/**
 * DataType is never checked at run time: each cast to it is unchecked, so a value of the wrong
 * class is only caught where the view or caller uses it as that type.
 */
public class CommonPresenterImpl<DataType> implements UrlPresenter {
    private CommonView view;
    /**
     * Starts as the value passed to the constructor and is replaced by each successful response;
     * the same object is what the view receives.
     */
    private DataType dataList;
    private Class<?> type =null;//解析用的bean对象
    /**
     * 返回数据的解析方式，默认为0
     */
    private int backType = 0;

    /**
     * Full form: type and backType are forwarded by getUrlData and postData to steer how the
     * response is parsed.
     */
    public CommonPresenterImpl(CommonView commonView, Object dataList, Class<?> type, int backType) {
        this.view = commonView;
        this.dataList = (DataType) dataList;
        this.type = type;
        this.backType = backType;
    }

    /**
     * Leaves type null, so those two calls get a null parse class together with the given
     * backType.
     */
    public CommonPresenterImpl(CommonView commonView, Object dataList, int backType) {
        this.view = commonView;
        this.dataList = (DataType) dataList;
        this.backType = backType;
    }


    /**
     * Leaves type null and backType 0, the field defaults.
     */
    public CommonPresenterImpl(CommonView commonView, Object dataList) {
        this.view = commonView;
        this.dataList = (DataType) dataList;
    }


    @Override
    public void getUrlData(String url) {
        API.getInstance().getMultiBeanData(url, new APICallback() {
            @Override
            public void onSuccess(Object datatList) {
                // Stored first, so dataList already holds the new value if the view reads it back
                // during getDataList.
                dataList = (DataType) datatList;
                view.getDataList(dataList);
            }

            @Override
            public void onError(Object errorMessage) {
                view.showError(errorMessage);
            }
        },type,backType);
    }

    @Override
    public void getUrlDataWithNoDecrypt(String url) {
        API.getInstance().getNoDecrypt(url, new APICallback() {
            @Override
            public void onSuccess(Object datatList) {
                dataList = (DataType) datatList;
                view.getDataList(dataList);
            }

            @Override
            public void onError(Object errorMessage) {
                view.showError(errorMessage);
            }
        });
    }

    @Override
    public void getUrlOhterData(String url) {
        API.getInstance().resultOtherGet(url, new APICallback() {
            @Override
            public void onSuccess(Object datatList) {
                dataList = (DataType) datatList;
                view.getDataList(dataList);
            }

            @Override
            public void onError(Object errorMessage) {
                view.showError(errorMessage);
            }
        });
    }


    //获取包含分页信息的数据
    @Override
    public void getUrlPagingData(String url) {
        API.getInstance().pagingGet(url, new APICallback() {
            @Override
            public void onSuccess(Object datatList) {
                dataList = (DataType) datatList;
                view.getDataList(dataList);
            }

            @Override
            public void onError(Object errorMessage) {
                view.showError(errorMessage);
            }
        });
    }

    @Override
    public void getUrlResultData(String url) {
        API.getInstance().resultGet(url, new APICallback() {
            @Override
            public void onSuccess(Object datatList) {
                dataList = (DataType) datatList;
                view.getDataList(dataList);
            }

            @Override
            public void onError(Object errorMessage) {
                view.showError(errorMessage);
            }
        });
    }

    @Override
    public void postData(String url, AjaxParams ajaxParams) {
        // POST counterpart of getUrlData: the AjaxParams body plus the same type and backType.
        API.getInstance().postMultiBeanData(url, ajaxParams, new APICallback() {
            @Override
            public void onSuccess(Object datatList) {
                dataList = (DataType) datatList;
                view.getDataList(dataList);
            }

            @Override
            public void onError(Object errorMessage) {
                view.showError(errorMessage);
            }
        },type,backType);
    }

    @Override
    public void postJsonRequest(String url, String jsonString) {
        // Hands jsonString to postJson unchanged; no parse class or backType is passed.
        API.getInstance().postJson(url, jsonString, new APICallback() {
            @Override
            public void onSuccess(Object datatList) {
                dataList = (DataType) datatList;
                view.getDataList(dataList);
            }

            @Override
            public void onError(Object errorMessage) {
                view.showError(errorMessage);
            }
        });
    }

    @Override
    public void postUrlPagingData(String url, AjaxParams ajaxParams) {
        API.getInstance().pagingPost(url, ajaxParams, new APICallback() {
            @Override
            public void onSuccess(Object datatList) {
                dataList = (DataType) datatList;
                view.getDataList(dataList);
            }

            @Override
            public void onError(Object errorMessage) {
                view.showError(errorMessage);
            }
        });
    }
}
