/*
 * Binds home recommendation entries to HomeRecommendHolder rows in a RecyclerView.
 * onCreateViewHolder passes the adapter's two click listeners and its collection list into each
 * new holder. Those setters must therefore be called before rows are created, and holders already
 * built keep the values they were given. An empty payload list triggers a full bind; a non-empty
 * one calls the holder's onRefresh.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.holder.HomeRecommendHolder;
import com.velvito.stm.inc.OnMoreDialogClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stonetmall.common.entity.HomeRecommendEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendAdapter extends RecyclerView.Adapter {
    private OnMoreDialogClickListener onMoreDialogClickListener;
    private Context context;
    private ArrayList<HomeRecommendEntity> dataList;
    private HomeRecommendHolder contentHolder;
    private OnSupplyDemandItemClickListener onSupplyDemandItemClickListener;
    private ArrayList<String> myCollectionList;

    public HomeRecommendAdapter(Context context, ArrayList<HomeRecommendEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        HomeRecommendEntity recommentEntity = dataList.get(i);
        HomeRecommendHolder recommendHolder = (HomeRecommendHolder) viewHolder;
        recommendHolder.bind(recommentEntity, i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returning the position makes each position its own view type. RecyclerView then reuses a
     * holder only for the same position and creates a new one for every other position it shows.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return dataList != null ? dataList.size() : 0;
    }

    @NonNull
    @Override
    public HomeRecommendHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // contentHolder keeps only the most recently created holder.
        contentHolder = HomeRecommendHolder.createInstance(context, viewGroup);
        contentHolder.setOnSupplyDemandItemClickListener(onSupplyDemandItemClickListener);
        contentHolder.setOnMoreDialogClickListener(onMoreDialogClickListener);
        contentHolder.setMyCollectionList(myCollectionList);
        return contentHolder;
    }

    /**
     * Only holders created after this call receive the list.
     */
    public void setMyCollectionList(ArrayList<String> myCollectionList) {
        this.myCollectionList = myCollectionList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // The payload contents are not read; only whether any were passed decides between bind and
        // onRefresh.
        if (payloads.isEmpty()) {
            HomeRecommendEntity recommentEntity = dataList.get(position);
            HomeRecommendHolder recommendHolder = (HomeRecommendHolder) holder;
            recommendHolder.bind(recommentEntity, position);
        } else {
            HomeRecommendEntity recommentEntity = dataList.get(position);
            HomeRecommendHolder recommendHolder = (HomeRecommendHolder) holder;
            recommendHolder.onRefresh(recommentEntity, position);
        }
    }

    public void setOnMoreDialogClickListener(OnMoreDialogClickListener onMoreDialogClickListener) {
        this.onMoreDialogClickListener = onMoreDialogClickListener;
    }

    public void setOnSupplyDemandItemClickListener(OnSupplyDemandItemClickListener onSupplyDemandItemClickListener) {
        this.onSupplyDemandItemClickListener = onSupplyDemandItemClickListener;
    }
}
