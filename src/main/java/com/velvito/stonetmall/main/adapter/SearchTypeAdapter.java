/*
 * Drives one RecyclerView of search results whose layout is fixed by the type given at
 * construction: simple list, grid, complex list or "more" list. getItemViewType reports that type
 * for each row, except that supply-demand entries in a complex list get their own view type.
 * onCreateViewHolder maps each view type to a holder factory and hands the holder the click
 * listeners. onBindViewHolder then switches on the adapter type and dispatches by the entity's
 * class to the matching bind method. The search text is passed to holders at bind time for
 * highlighting.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stonemall.brand.entity.SearchBrandEntity;
import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.main.entity.AllSearchMarkEntity;
import com.velvito.stonetmall.main.entity.SearchCaseEntity;
import com.velvito.stonetmall.main.holder.SearchSupplyListHolder;
import com.velvito.stonetmall.main.holder.SearchTypeComListHolder;
import com.velvito.stonetmall.main.holder.SearchTypeGridHolder;
import com.velvito.stonetmall.main.holder.SearchTypeListHolder;
import com.velvito.stonetmall.main.holder.SearchTypeMoreListHolder;

import java.util.List;

public class SearchTypeAdapter extends RecyclerView.Adapter {
    /**
     * View type codes shared by the constructor's type argument and getItemViewType;
     * SUPPLY_COMPLEX_LIST_VIEW is derived per row by getItemViewType.
     */
    private static final int SIMPLE_LIST_VIEW = 0x001;

    private static final int SIMPLE_GRID_VIEW = 0x002;

    private static final int COMPLEX_LIST_VIEW = 0x003;

    private static final int BOTTOM_VIEW = 0x004;

    private static final int COMPLEX_MORE_VIEW = 0x005;

    private static final int SUPPLY_COMPLEX_LIST_VIEW = 0x006;

    private Context mContext;

    /**
     * Raw list of mixed entity types; each bind branch checks the element's class with instanceof
     * before casting, and a null list counts as empty.
     */
    private List data;

    private String searchText;

    /**
     * Layout chosen for the whole adapter; unlike the view type, it does not vary by row.
     */
    private int type;

    private OnItemClickListener itemClickListener;

    private OnSupplyDemandItemClickListener onSupplyDemandItemClickListener;

    public SearchTypeAdapter(Context mContext, List data, int type) {
        this.mContext = mContext;
        this.data = data;
        this.type = type;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * Listeners are copied into holders only when onCreateViewHolder builds them, so set both
     * before the list is first laid out; holders made earlier keep the old value.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSupplyDemandItemClickListener(OnSupplyDemandItemClickListener onSupplyDemandItemClickListener) {
        this.onSupplyDemandItemClickListener = onSupplyDemandItemClickListener;
    }

    /**
     * 复合列表中的供求信息使用单独的视图类型
     */
    @Override
    public int getItemViewType(int position) {
        // For example, in a complex list holding a SearchBrandEntity and then a
        // SupplyDemandEntity, the first row reports COMPLEX_LIST_VIEW (3) and the second
        // SUPPLY_COMPLEX_LIST_VIEW (6), so RecyclerView keeps their holders in separate recycling
        // pools.
        if (type == COMPLEX_LIST_VIEW) {
            if (data.get(position) instanceof SupplyDemandEntity) {
                return SUPPLY_COMPLEX_LIST_VIEW;
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This switches on the adapter type rather than the holder's view type and relies on
        // getItemViewType: within COMPLEX_LIST_VIEW the same instanceof SupplyDemandEntity test
        // picks the holder class, so the casts below match what onCreateViewHolder built.
        switch (type) {
            case SIMPLE_LIST_VIEW:
                // A row may be a company or a market; an element of any other class gets no bind
                // call and keeps whatever the reused holder showed.
                if (data.get(position) instanceof NewCompListEntity) {
                    ((SearchTypeListHolder) holder).bindCompany((NewCompListEntity) data.get(position), position);
                }
                if (data.get(position) instanceof AllSearchMarkEntity) {
                    ((SearchTypeListHolder) holder).bindMarket((AllSearchMarkEntity) data.get(position), position);
                }
                break;
            case SIMPLE_GRID_VIEW:
                SearchTypeGridHolder gridHolder = (SearchTypeGridHolder) holder;
                // The current search text is pushed on every bind, so a new setSearchText shows up
                // once rows are rebound.
                gridHolder.setSearchText(getSearchText());
                if (data.get(position) instanceof SearchStoneEntity) {

                    gridHolder.bindStone((SearchStoneEntity) data.get(position), position);
                }

                if (data.get(position) instanceof FinishedProductEntity) {
                    gridHolder.bindFinished((FinishedProductEntity) data.get(position), position);
                }
                break;
            case COMPLEX_LIST_VIEW:
                if (data.get(position) instanceof SupplyDemandEntity) {
                    SearchSupplyListHolder supplyListHolder = (SearchSupplyListHolder) holder;
                    supplyListHolder.setSearchText(getSearchText());
                    supplyListHolder.bind((SupplyDemandEntity) data.get(position), position);
                } else {
                    SearchTypeComListHolder comListHolder = (SearchTypeComListHolder) holder;
                    comListHolder.setSearchText(getSearchText());
                    if (data.get(position) instanceof SearchBrandEntity) {
                        comListHolder.bindProduct((SearchBrandEntity) data.get(position), position);
                    }

                    if (data.get(position) instanceof SearchCaseEntity) {
                        comListHolder.bindCase((SearchCaseEntity) data.get(position), position);
                    }
                }
                break;
            case COMPLEX_MORE_VIEW:
                SearchTypeMoreListHolder moreListHolder = (SearchTypeMoreListHolder) holder;
                moreListHolder.setSearchText(getSearchText());
                if (data.get(position) instanceof SearchBrandEntity) {
                    moreListHolder.bindProduct((SearchBrandEntity) data.get(position), position);
                }
                if (data.get(position) instanceof SearchCaseEntity) {
                    moreListHolder.bindCase((SearchCaseEntity) data.get(position), position);
                }
                break;

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets the listeners held at this moment; the grid holder takes only the item
        // listener, and the others also take the supply-demand one.
        switch (viewType) {
            case SIMPLE_LIST_VIEW:
                SearchTypeListHolder listHolder = SearchTypeListHolder.createInstance(mContext, parent);
                listHolder.setOnItemClickListener(itemClickListener);
                listHolder.setOnSupplyDemandItemClickListener(onSupplyDemandItemClickListener);
                return listHolder;
            case SIMPLE_GRID_VIEW:
                SearchTypeGridHolder gridHolder = SearchTypeGridHolder.createInstance(mContext, parent);
                gridHolder.setOnItemClickListener(itemClickListener);
                return gridHolder;
            case COMPLEX_LIST_VIEW:
                SearchTypeComListHolder comListHolder = SearchTypeComListHolder.createInstance(mContext, parent);
                comListHolder.setOnItemClickListener(itemClickListener);
                comListHolder.setOnSupplyDemandItemClickListener(onSupplyDemandItemClickListener);
                return comListHolder;
            case COMPLEX_MORE_VIEW:
                SearchTypeMoreListHolder moreListHolder = SearchTypeMoreListHolder.createInstance(mContext, parent);
                moreListHolder.setOnItemClickListener(itemClickListener);
                moreListHolder.setOnSupplyDemandItemClickListener(onSupplyDemandItemClickListener);
                return moreListHolder;
            case SUPPLY_COMPLEX_LIST_VIEW:
                SearchSupplyListHolder supplyListHolder = SearchSupplyListHolder.createInstance(mContext, parent);
                supplyListHolder.setOnItemClickListener(itemClickListener);
                supplyListHolder.setOnSupplyDemandItemClickListener(onSupplyDemandItemClickListener);
                return supplyListHolder;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

}
