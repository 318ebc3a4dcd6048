/*
 * Shows a recruit list made of banner, recruit-content and loading rows, each entity choosing its
 * row kind through getAdapterType. onCreateViewHolder builds the holder for that kind and copies
 * the current listener into it. onBindViewHolder then fills it according to the holder's class.
 * The adapter keeps the caller's list reference, so changes the caller makes show up after a
 * notify call.
 */
package com.velvito.stm.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.entity.LoadState;
import com.velvito.stm.entity.RecruitEntity;
import com.velvito.stm.holder.CommonBannerHolder;
import com.velvito.stm.holder.CommonLoadingHolder;
import com.velvito.stm.holder.SupplyDemandRecruitHolder;
import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.inc.OnReloadListener;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.widget.banner.XXBannerClickListener;

import java.util.List;

public class SupplyDemandRecruitAdapter extends RecyclerView.Adapter {
    /**
     * Values an entity's getAdapterType must return; no other row kinds are built.
     */
    private static final int VIEW_TYPE_BANNER = 1;
    private static final int VIEW_TYPE_CONTENT = 2;
    private static final int VIEW_TYPE_LOADING = 3;

    /**
     * Passed to the loading row on bind, and starts as LOADING.
     */
    private LoadState loadState = LoadState.LOADING;
    private List<RecruitEntity> list;

    private XXBannerClickListener onBannerClickListener;
    private OnItemClickListener onItemClickListener;
    private OnReloadListener onReloadListener;

    public SupplyDemandRecruitAdapter(List<RecruitEntity> list) {
        this.list = list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecruitEntity entity = list.get(position);
        // A null entry leaves the holder showing whatever it last held.
        if (entity == null) {
            return;
        }

        // The banner row reads the entity's own banner list, and the content row also receives its
        // position.
        if (holder instanceof CommonBannerHolder) {
            ((CommonBannerHolder) holder).bind(entity.getBannerList());
        } else if (holder instanceof SupplyDemandRecruitHolder) {
            ((SupplyDemandRecruitHolder) holder).bind(entity, position);
        } else if (holder instanceof CommonLoadingHolder) {
            ((CommonLoadingHolder) holder).bind(loadState);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_BANNER:
                CommonBannerHolder commonBannerHolder =
                        CommonBannerHolder.createInstance(parent,
                                XXPixelUtil.dp2px(parent.getContext(), 168));
                commonBannerHolder.setOnBannerClickListener(onBannerClickListener);
                return commonBannerHolder;
            case VIEW_TYPE_CONTENT:
                SupplyDemandRecruitHolder commonHolder = SupplyDemandRecruitHolder.createInstance(parent);
                // Listeners are copied in at creation, so set them before rows are first built.
                commonHolder.setOnItemClickListener(onItemClickListener);
                return commonHolder;
            case VIEW_TYPE_LOADING:
                CommonLoadingHolder loadingHolder =
                        CommonLoadingHolder.createInstance(parent);
                loadingHolder.setOnReloadListener(onReloadListener);
                return loadingHolder;
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind comes from the entity itself, so every entry, banner and loading rows
        // included, is a RecruitEntity.
        return list.get(position).getAdapterType();
    }

    /**
     * Only stores the state; the loading row shows it after its next bind.
     */
    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
    }

    public void setOnBannerClickListener(
            XXBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }
}
