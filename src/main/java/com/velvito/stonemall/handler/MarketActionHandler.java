/*
 * Fetches stone-market data from two remote queries and builds placeholder list rows. Each query
 * method builds a request URL through WebService and hands it to a CommonPresenterImpl with an
 * anonymous CommonView. That view forwards success or error to the caller's StmCallback, so
 * results reach the caller only through the callback, never as a return value.
 */
package com.velvito.stonemall.handler;

import com.velvito.stonemall.adapter.MarketActionAdapter;
import com.velvito.stonemall.entity.MarketActionEntity;
import com.velvito.stonemall.inc.StmCallback;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.MarkDetailMainEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MarketActionHandler {
    /**
     * Fixed rows per request, sent with the page index i.
     */
    private static final int PAGE_SIZE = 8;
    /**
     * Pipe-separated sort fields pair by position with SORT_ORDER: top flag descending first, then
     * modified time descending.
     */
    private static final String SORT_NAME = "post_top|post_modified";
    private static final String SORT_ORDER = "DESC|DESC";

    /**
     * The first argument to getStoneMarketPostList is always empty; str is passed as the second.
     */
    public void getMarketActionList(final int i, String str, final StmCallback<BasePageResponse<List<MarketActionEntity>>> stmCallback) {
        String stoneMarketPostList = WebService.getStoneMarketPostList("", str, SORT_NAME, SORT_ORDER, i, PAGE_SIZE);
        new CommonPresenterImpl<>(new CommonView<String>() {
            @Override
            public void getDataList(String str) {
                // In BACK_STRING mode the view receives raw JSON, parsed here; the anonymous
                // TypeToken subclass keeps the List<MarketActionEntity> element type that erasure
                // would drop.
                stmCallback.onSuccess((BasePageResponse) GsonUtils.getMutileBean(str, new TypeToken<BasePageResponse<List<MarketActionEntity>>>() {
                }.getType()));
            }

            @Override
            public void showError(Object obj) {
                // Errors pass through unchanged, with no retry.
                stmCallback.onFailing(obj);
            }
        }, "", null, MyApp.BACK_STRING).getUrlData(stoneMarketPostList);
    }

    public void getMarketIdByCompId(String str, final StmCallback<MarkDetailMainEntity> stmCallback) {
        String stoneMarketInfoByCompanyId = WebService.getStoneMarketInfoByCompanyId(str);
        // Here the presenter gets a MarkDetailMainEntity instance and its class with BACK_OBJECT,
        // so the view receives an already-built object instead of a string.
        new CommonPresenterImpl<>(new CommonView<MarkDetailMainEntity>() {
            @Override
            public void getDataList(MarkDetailMainEntity markDetailMainEntity) {
                stmCallback.onSuccess(markDetailMainEntity);
            }

            @Override
            public void showError(Object obj) {
                stmCallback.onFailing(obj);
            }
        }, new MarkDetailMainEntity(), MarkDetailMainEntity.class, MyApp.BACK_OBJECT).getUrlData(stoneMarketInfoByCompanyId);
    }

    /**
     * Only view_type is set, to VIEW_TYPE_LOADING, distinct from the VIEW_TYPE_NO_DATA used by
     * obtainNoDataEntity.
     */
    public MarketActionEntity obtainLoadEntity() {
        MarketActionEntity marketActionEntity = new MarketActionEntity();
        marketActionEntity.setView_type(MarketActionAdapter.VIEW_TYPE_LOADING);
        return marketActionEntity;
    }

    public MarketActionEntity obtainNoDataEntity() {
        MarketActionEntity marketActionEntity = new MarketActionEntity();
        // Other fields keep their defaults; the view type alone marks this as the empty-state row.
        marketActionEntity.setView_type(MarketActionAdapter.VIEW_TYPE_NO_DATA);
        return marketActionEntity;
    }
}
