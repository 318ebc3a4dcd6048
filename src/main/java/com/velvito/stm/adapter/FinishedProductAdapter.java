/*
 * Lists finished-product search results in a RecyclerView. The kind of each row (product, loading
 * or no data) comes from the Group entry at that position, so the loading and empty states are
 * entries in the list itself. onCreateViewHolder builds the holder for that kind and gives it the
 * listener stored at that moment. onBindViewHolder fills the holder from its entry or from the
 * adapter's current keyword, load state and hint. The setters only store values and do not
 * refresh, so callers set them before rows are created or bound and then notify the adapter.
 */
package com.velvito.stm.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.entity.Group;
import com.velvito.stm.entity.LoadState;
import com.velvito.stm.holder.CommonLoadingHolder;
import com.velvito.stm.holder.CommonNoDataHolder;
import com.velvito.stm.holder.FinishedProductHolder;
import com.velvito.stm.holder.SearchNoDataHolder;
import com.velvito.stm.inc.OnReloadListener;

import java.util.ArrayList;

public class FinishedProductAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The search keyword is passed to product rows and to the search no-data row when they are
     * bound.
     */
    private String keyword;

    private ArrayList<Group> list;

    private FinishedProductHolder.OnItemClickListener onItemClickListener;

    /**
     * These constants must match the values returned by Group.getAdapterType, because
     * getItemViewType passes that value straight through.
     */
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_LOADING = 2;
    private static final int TYPE_NO_DATA = 3;

    /**
     * Starts as LOADING, so a loading row bound before setLoadState is called shows the loading
     * state.
     */
    private LoadState loadState = LoadState.LOADING;
    /**
     * Chooses the no-data row. A value of 1 gives the search no-data view with its hint and
     * listener, and 2 gives a plain no-data view.
     */
    private int noDataStyle = 1;
    private OnReloadListener onReloadListener;
    private SearchNoDataHolder.OnSearchMoreTypeListener onSearchMoreTypeListener;
    private String noDataSearchHint;

    public FinishedProductAdapter(Context context, ArrayList<Group> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder iHolder, int position) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from the row's view
        // type.
        if (iHolder instanceof FinishedProductHolder) {
            FinishedProductHolder holder = (FinishedProductHolder) iHolder;
            holder.bind(keyword, list.get(position));
        } else if (iHolder instanceof CommonLoadingHolder) {
            CommonLoadingHolder holder = (CommonLoadingHolder) iHolder;
            holder.bind(loadState);
        } else if (iHolder instanceof SearchNoDataHolder) {
            SearchNoDataHolder holder = (SearchNoDataHolder) iHolder;
            // The search no-data row gets the fixed message, the keyword that found nothing and
            // the hint set through setNoDataSearchHint.
            holder.bind("对不起，没有找到您搜索的成品", keyword, noDataSearchHint);
        } else if (iHolder instanceof CommonNoDataHolder) {
            CommonNoDataHolder holder = (CommonNoDataHolder) iHolder;
            holder.bind("无结果");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_LOADING: {
                CommonLoadingHolder holder = CommonLoadingHolder.createInstance(parent);
                // Listeners are copied into each holder when it is created, so a listener set
                // after a holder exists does not reach that holder.
                holder.setOnReloadListener(onReloadListener);
                return holder;
            }
            case TYPE_NO_DATA: {
                // noDataStyle is read when the holder is created. A style other than 1 or 2 falls
                // through to return null.
                switch (noDataStyle) {
                    case 1: {
                        SearchNoDataHolder holder = SearchNoDataHolder.createInstance(parent);
                        holder.setOnSearchMoreTypeListener(onSearchMoreTypeListener);
                        return holder;
                    }
                    case 2: {
                        return CommonNoDataHolder.createInstance(parent);
                    }
                }
                return null;
            }
            case TYPE_CONTENT: {
                FinishedProductHolder holder = FinishedProductHolder.createInstance(context, parent);
                holder.setOnItemClickListener(onItemClickListener);
                return holder;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Every row, including the loading and no-data rows, is an entry in the list, so an empty
        // list shows nothing at all.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a Group whose adapter type is 2 yields TYPE_LOADING and gets a
        // CommonLoadingHolder.
        return list.get(position).getAdapterType();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
    }

    public void setNoDataSearchHint(String noDataSearchHint) {
        this.noDataSearchHint = noDataSearchHint;
    }

    public void setNoDataStyle(int noDataStyle) {
        this.noDataStyle = noDataStyle;
    }

    public void setOnItemClickListener(FinishedProductHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    public void setOnSearchMoreTypeListener(SearchNoDataHolder.OnSearchMoreTypeListener onSearchMoreTypeListener) {
        this.onSearchMoreTypeListener = onSearchMoreTypeListener;
    }
}
