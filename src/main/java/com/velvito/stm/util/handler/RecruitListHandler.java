/*
 * Feeds the recruit adapter from paged results. clearAndInsert replaces the list with a first page
 * and insert appends a later one; each stops the load-more view, marks new rows, clears or drops
 * the old footer, adds a new one, sets the load state and pull-up flag from totalCount, then
 * redraws the whole list. The list is owned by the caller and changed in place.
 */
package com.velvito.stm.util.handler;

import com.velvito.stm.adapter.SupplyDemandRecruitAdapter;
import com.velvito.stm.entity.LoadState;
import com.velvito.stm.entity.RecruitEntity;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a recruit list for pull-up paging. After each call the list ends with exactly one loading
 * entity, whose state says whether more pages exist.
 */
public class RecruitListHandler {
    //恢复默认
    public static void clearAndInsert(ArrayList<RecruitEntity> recruitData,
                                      List<RecruitEntity> resultList,
                                      int totalCount,
                                      XXPullUpLoadMoreRecyclerView xxPullUpLoadMoreRecyclerView,
                                      SupplyDemandRecruitAdapter marketActionAdapter) {
        // The load-more view leaves its loading state before the list is rebuilt, whatever the
        // result.
        xxPullUpLoadMoreRecyclerView.loadFinished();

        //添加数据
        recruitData.clear();
        // Adapter type 2 marks the rows as normal items. The passed entities are changed in place
        // before they are copied in.
        transferToAdapterData(resultList);
        // resultList must not be null, since addAll throws on a null collection.
        recruitData.addAll(resultList);
        // Only real rows are counted, because the footer is added after this check. For example,
        // 20 rows with totalCount 20 means no more data. Both branches add the footer; only the
        // state and the load-more flag differ.
        if (recruitData.size() >= totalCount) {
            recruitData.add(RecruitEntity.createLoadEntity());
            marketActionAdapter.setLoadState(LoadState.NO_MORE_DATA);
            xxPullUpLoadMoreRecyclerView.setCanLoadMore(false);
        } else {
            recruitData.add(RecruitEntity.createLoadEntity());
            marketActionAdapter.setLoadState(LoadState.LOADING);
            xxPullUpLoadMoreRecyclerView.setCanLoadMore(true);
        }
        // Reported as a change of the whole data set, since rows may have been removed or added.
        marketActionAdapter.notifyDataSetChanged();
    }

    //加载更多
    public static void insert(ArrayList<RecruitEntity> recruitData,
                              List<RecruitEntity> resultList,
                              int totalCount,
                              XXPullUpLoadMoreRecyclerView xxPullUpLoadMoreRecyclerView,
                              SupplyDemandRecruitAdapter marketActionAdapter) {
        // As in clearAndInsert, called first so even an empty page ends the loading state.
        xxPullUpLoadMoreRecyclerView.loadFinished();

        //添加数据
        transferToAdapterData(resultList);
        // Drops the old footer so the new rows follow the last real row and only one footer
        // remains.
        removeLastLoadRecruitEntity(recruitData);
        recruitData.addAll(resultList);
        // An empty page leaves the count unchanged: with 20 rows of 35, loading stays enabled and
        // another page can be asked for.
        if (recruitData.size() >= totalCount) {
            recruitData.add(RecruitEntity.createLoadEntity());
            marketActionAdapter.setLoadState(LoadState.NO_MORE_DATA);
            xxPullUpLoadMoreRecyclerView.setCanLoadMore(false);
        } else {
            recruitData.add(RecruitEntity.createLoadEntity());
            marketActionAdapter.setLoadState(LoadState.LOADING);
            xxPullUpLoadMoreRecyclerView.setCanLoadMore(true);
        }
        // A full redraw even though only the tail changed, unlike the range notify used for the
        // market-action list.
        marketActionAdapter.notifyDataSetChanged();
    }

    /**
     * Only the last item is checked, so a loading entity anywhere else stays.
     */
    private static void removeLastLoadRecruitEntity(ArrayList<RecruitEntity> recruitData) {
        // An empty list is left alone, so insert also works when nothing has been loaded.
        if (XXListUtil.isNotEmpty(recruitData)){
            RecruitEntity lastRecruitEntity = recruitData.get(recruitData.size()-1);
            // 3: loading item
            if (lastRecruitEntity.getAdapterType() == 3){
                recruitData.remove(lastRecruitEntity);
            }
        }
    }

    /**
     * A null or empty list is left as it is.
     */
    private static void transferToAdapterData(List<RecruitEntity> resultList){
        if (XXListUtil.isNotEmpty(resultList)){
            for (RecruitEntity entity : resultList){
                entity.setAdapterType(2);
            }
        }
    }
}
