/*
 * Looks up a company in two chained requests and posts the result on EventBus. Data stores the
 * company id and requests its display type; isMarkCompView stores the returned com_type and issues
 * a second request for the company's market info; listInfoView then posts an EVENT_IS_MARK_STATE
 * event carrying type, compId and, on success, markId. All state lives in static fields, so a new
 * Data call while a lookup is running replaces the id the later callbacks read.
 */
package com.velvito.stonetmall.utils;

import android.os.Bundle;

import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.CompTypeEntity;
import com.velvito.stonetmall.main.entity.MarkDetailMainEntity;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

public class IsMarkCompJudgeUtil {

    private static String mCompId;
    private static String mComType;
    /**
     * Reassigned at each stage, so it holds the presenter of the latest request in the chain.
     */
    public static UrlPresenter mPresenter;

    public static void Data(String compId) {
        mCompId = compId;
        KLog.e("DEV", "compids" + mCompId);
        String org_url = WebService.getClientCompanyDetailPageShowType(compId);
        mPresenter = new CommonPresenterImpl<>(isMarkCompView, new CompTypeEntity(), CompTypeEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(org_url);
    }

    public static String getComType() {
        return mComType;
    }

    /**
     * Returns its argument, so callers can set and use the value in one expression.
     */
    public static String setComType(String comType) {
        mComType = comType;
        return comType;
    }

    public static String getCompId() {
        return mCompId;
    }

    /**
     * First-stage callback; a failure here shows a toast and ends the chain without posting any
     * event.
     */
    public static CommonView isMarkCompView = new CommonView<CompTypeEntity>() {
        @Override
        public void getDataList(CompTypeEntity data) {
            setComType(data.getCom_type());
            String org_url = WebService.getStoneMarketInfoByCompanyId(IsMarkCompJudgeUtil.getCompId());
            mPresenter = new CommonPresenterImpl<>(listInfoView, new MarkDetailMainEntity(), MarkDetailMainEntity.class, MyApp.BACK_OBJECT);
            mPresenter.getUrlData(org_url);

        }

        @Override
        public void showError(Object errMsg) {
            StringUtil.showToast("进入企业详情失败" + errMsg.toString());
        }
    };


    /**
     * Second-stage callback. Subscribers get the same event type whether this request succeeds or
     * fails; a missing markId key marks the failure case.
     */
    public static CommonView listInfoView = new CommonView<MarkDetailMainEntity>() {
        @Override
        public void getDataList(MarkDetailMainEntity data) {
            Bundle bundle = new Bundle();
            bundle.putString("type", IsMarkCompJudgeUtil.getComType());
            bundle.putString("markId", data.getMarket_id());
            bundle.putString("compId", IsMarkCompJudgeUtil.getCompId());
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_IS_MARK_STATE, bundle));
        }

        @Override
        public void showError(Object errMsg) {
            // An error whose text contains 145 only shows a toast saying the market is locked, and
            // no event is posted.
            if(errMsg.toString().contains("145")){
                StringUtil.showToast("该市场已被锁定" + errMsg.toString());
            }else{
                Bundle bundle = new Bundle();
                bundle.putString("type", IsMarkCompJudgeUtil.getComType());
                bundle.putString("compId", IsMarkCompJudgeUtil.getCompId());
                EventBus.getDefault().post(new EventMsg(Contents.EVENT_IS_MARK_STATE, bundle));
            }
        }
    };
}
