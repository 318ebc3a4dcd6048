/*
 * Sends tracking requests for phone calls, company clicks, ad clicks, product edits and interested
 * companies. Each add method builds a URL from WebService and hands it to one shared UrlPresenter.
 * The presenter's view ignores both data and errors, so the calls are fire-and-forget. getInstance
 * is synchronized, so concurrent first calls create only one presenter.
 */
package com.velvito.stonetmall.common.util;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.webservice.WebService;

public class RecordUtils {

    public static UrlPresenter mPresenter;

    //记录拨打电话
    public static void addCompanyCallPhoneRecord(String companyId, String phone) {
        String url = WebService.getRecordCompanyCallPhone(companyId, phone);
        getInstance().getUrlData(url);
    }

    //记录公司点击
    public static void addCompanyClickRecord(String companyId) {
        String url = WebService.getRecordCompanyClickPhone(companyId);
        getInstance().getUrlData(url);
    }

    //记录商机点击
    public static void addRecordClickAdd(String addId) {
        String url = WebService.getRecordAddClick(addId);
        getInstance().getUrlData(url);
    }

    // 记录修改供求
    public static void addRecordEditProductRelease(String pid) {
        String url = WebService.getRecordEditProductRelease(pid);
        getInstance().getUrlData(url);
    }

    // 记录意向公司
    public static void addRecordInterestCompany(String pid) {
        String url = WebService.getRecordInterestCompany(pid);
        getInstance().getUrlData(url);
    }

    public synchronized static UrlPresenter getInstance() {
        if (mPresenter == null) {
            // The empty callbacks discard every server reply and error; callers get no result.
            mPresenter = new CommonPresenterImpl<>(new CommonView() {
                @Override
                public void getDataList(Object data) {

                }

                @Override
                public void showError(Object errorMsg) {

                }
            }, new String(), MyApp.BACK_STRING);
        }
        return mPresenter;
    }
}
