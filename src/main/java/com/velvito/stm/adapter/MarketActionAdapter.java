/*
 * Drives one RecyclerView that shows either market-action posts or supply/demand posts, mixed with
 * banner, loading, no-data and recruit rows, and times how long content rows stay on screen.
 * Whichever of setMarketActionList or setSupplyDemandList ran last picks the list. Each entity's
 * getAdapterType then picks its row kind, onCreateViewHolder builds and wires a holder for it, and
 * onBindViewHolder fills that holder. Attaching a content row opens an exposure record in
 * shownList, keyed by the entity's hashCode. Detaching the row reports the post through RecUtils
 * once more than 3000 ms have passed, at most once per record.
 */
package com.velvito.stm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.velvito.stm.entity.LoadState;
import com.velvito.stm.entity.MarketActionEntity;
import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.holder.CommonBannerHolder;
import com.velvito.stm.holder.CommonLoadingHolder;
import com.velvito.stm.holder.CommonNoDataHolder;
import com.velvito.stm.holder.SupplyDemandCommonHolder;
import com.velvito.stm.holder.SupplyDemandRecruitHolder2;
import com.velvito.stm.inc.OnMarketActionItemClickListener;
import com.velvito.stm.inc.OnMoreDialogClickListener;
import com.velvito.stm.inc.OnRecruitClickListener;
import com.velvito.stm.inc.OnReloadListener;
import com.velvito.stm.inc.OnSupplyDemandCommentClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.inc.OnSupplyNickNameClickListener;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.Exposure;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.widget.banner.XXBannerClickListener;

import java.util.ArrayList;

@SuppressLint("StaticFieldLeak")
public class MarketActionAdapter extends RecyclerView.Adapter {
    /**
     * Row kinds returned by each entity's getAdapterType. onCreateViewHolder maps each of these
     * five values to a holder class, so an entity must carry one of them.
     */
    private static final int VIEW_TYPE_BANNER = 1;
    private static final int VIEW_TYPE_CONTENT = 2;
    private static final int VIEW_TYPE_LOADING = 3;
    private static final int VIEW_TYPE_NO_DATA = 4;
    private static final int VIEW_TYPE_RECRUIT = 5;

    private Context context;
    /**
     * Shown by the loading row on its next bind, and stays LOADING until setLoadState changes it.
     */
    private LoadState loadState = LoadState.LOADING;

    private ArrayList<MarketActionEntity> marketActionList;
    private ArrayList<SupplyDemandEntity> supplyDemandList;
    /**
     * Handed to each content holder when it is created, so replacing the list later does not reach
     * holders that already exist.
     */
    private ArrayList<String> myCollectionList;

    /**
     * The listeners below are copied into holders inside onCreateViewHolder. Set them before the
     * RecyclerView builds its first rows, because holders already built keep whatever value was
     * present at that time.
     */
    private XXBannerClickListener onBannerClickListener;
    private OnMarketActionItemClickListener onMarketActionItemClickListener;
    private OnSupplyDemandItemClickListener onSupplyDemandItemClickListener;
    private OnSupplyDemandCommentClickListener onSupplyDemandCommentClickListener;
    private OnReloadListener onReloadListener;
    private OnRecruitClickListener onRecruitClickListener;
    private OnMoreDialogClickListener onMoreDialogClickListener;
    private OnSupplyNickNameClickListener onSupplyNickNameClickListener;
    /**
     * Exposure report tags, set together by setTypeAndScene and passed unchanged to
     * RecUtils.onRecExposeEvent.
     */
    private ItemType itemType;
    private Scenes scene;
    /**
     * Turns on the logistics-only banner click and is passed to every content holder.
     */
    private SupplyDemandType supplyDemandType;

    /**
     * Selects which of the two lists every count, type and bind call reads. It stays null until a
     * list setter runs, and switching on a null enum throws NullPointerException, so a setter must
     * run before the adapter is used.
     */
    private Type type;

    /**
     * Exposure records keyed by entity hashCode. An entry is added the first time a row attaches
     * and afterwards is only marked reported, never removed here, so each record is reported at
     * most once. Two entities with equal hashCodes share one record.
     */
    private SparseArray<Exposure> shownList = new SparseArray<>();

    public MarketActionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Counts whichever list type selects, so that list must be non-null. The trailing return 0
        // is reached by no enum value.
        switch (type) {
            case SUPPLY_DEMAND:
                return supplyDemandList.size();
            case MARKET_ACTION:
                return marketActionList.size();

        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The position indexes the same list getItemCount counted, and the entity itself names its
        // row kind.
        switch (type) {
            case SUPPLY_DEMAND:
                return supplyDemandList.get(position).getAdapterType();
            case MARKET_ACTION:
                return marketActionList.get(position).getAdapterType();

        }

        return 0;
    }

    /**
     * Starts the exposure clock for a supply/demand row. canCollect lets only the first attach
     * create a record, so a row that scrolls out before being reported and then back in keeps its
     * first start time. Any exception is caught and printed so attaching never fails; one example
     * is the IndexOutOfBoundsException from a NO_POSITION index of -1.
     */
    private void collect(int position) {
        try {
            if (CollectionUtils.isNotEmpty(supplyDemandList)) {
                SupplyDemandEntity entity = supplyDemandList.get(position);
                if (entity != null) {
                    if (canCollect(entity.hashCode())) {
                        shownList.put(entity.hashCode(), new Exposure(entity.getPost_id(),
                                System.currentTimeMillis()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Market-action twin of collect. It reads marketActionList but writes into the same shownList.
     */
    private void collect2(int position) {
        try {
            if (CollectionUtils.isNotEmpty(marketActionList)) {
                MarketActionEntity entity = marketActionList.get(position);
                if (entity != null) {
                    if (canCollect(entity.hashCode())) {
                        shownList.put(entity.hashCode(), new Exposure(entity.getPost_id(),
                                System.currentTimeMillis()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a supply/demand row only if it has an unreported record and more than 3000 ms have
     * passed since the record's start. Example: a row attached at t=10000 and detached at t=12500
     * gives 2500, so nothing is sent and the record stays unreported. A later detach at t=14000
     * gives 4000 and sends it, then setReport(true) blocks any repeat.
     */
    private void doReport(int position) {
        try {
            if (CollectionUtils.isNotEmpty(supplyDemandList)) {
                SupplyDemandEntity entity = supplyDemandList.get(position);
                if (entity != null) {
                    if (canReport(entity.hashCode())) {
                        Exposure exposure = shownList.get(entity.hashCode());
                        if (System.currentTimeMillis() - exposure.getStartTime() > 3000) {
                            exposure.setReport(true);
                            // Only the post id stored in the record is sent; itemType and scene
                            // come from setTypeAndScene.
                            RecUtils.onRecExposeEvent(null, IdWrapper.post(exposure.getId()),
                                    itemType, null, BizId.OTHER, scene);
                        }
                    } else {
                        System.out.println("aaaa=" + entity.getPost_id());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Market-action twin of doReport, reading marketActionList instead, with the same 3000 ms
     * rule.
     */
    private void doReport2(int position) {
        try {
            if (CollectionUtils.isNotEmpty(marketActionList)) {
                MarketActionEntity entity = marketActionList.get(position);
                if (entity != null) {
                    if (canReport(entity.hashCode())) {
                        Exposure exposure = shownList.get(entity.hashCode());
                        if (System.currentTimeMillis() - exposure.getStartTime() > 3000) {
                            exposure.setReport(true);
                            RecUtils.onRecExposeEvent(null, IdWrapper.post(exposure.getId()),
                                    itemType, null, BizId.OTHER, scene);
                        }
                    } else {
                        System.out.println("aaaa=" + entity.getPost_id());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (type) {
            case SUPPLY_DEMAND:
                // When a banner is the first row, content rows also get an index shifted down by
                // one. With [banner, post, post], position 2 binds with index 1. Only position 0's
                // type is checked.
                SupplyDemandEntity entity = supplyDemandList.get(position);
                // The holder's class, not the view type, decides which bind runs. In this mode a
                // no-data holder gets no bind call.
                if (holder instanceof SupplyDemandCommonHolder) {
                    ((SupplyDemandCommonHolder) holder).bind(entity, position,
                            getItemViewType(0) == VIEW_TYPE_BANNER ? position - 1 : position);
                } else if (holder instanceof CommonLoadingHolder) {
                    ((CommonLoadingHolder) holder).bind(loadState);
                } else if (holder instanceof CommonBannerHolder) {
                    ((CommonBannerHolder) holder).bind(entity.getBannerStringList());
                } else if (holder instanceof SupplyDemandRecruitHolder2) {
                    ((SupplyDemandRecruitHolder2) holder).bind(entity.getRecruitCount());
                }
                break;
            case MARKET_ACTION:
                // Market-action rows bind with the raw position and no banner offset, and the
                // no-data row shows a fixed empty-state text.
                MarketActionEntity marketActionEntity = marketActionList.get(position);
                if (holder instanceof SupplyDemandCommonHolder) {
                    ((SupplyDemandCommonHolder) holder).bind(marketActionEntity, position);
                } else if (holder instanceof CommonLoadingHolder) {
                    ((CommonLoadingHolder) holder).bind(loadState);
                } else if (holder instanceof CommonNoDataHolder) {
                    ((CommonNoDataHolder) holder).bind("暂无市场动态");
                }
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each case builds one holder kind and copies the current listener and setting fields into
        // it.
        switch (viewType) {
            case VIEW_TYPE_BANNER:
                // Banner height is fixed at 195 dp, converted to pixels for this context.
                CommonBannerHolder commonBannerHolder =
                        CommonBannerHolder.createInstance(parent,
                                XXPixelUtil.dp2px(context, 195));
                commonBannerHolder.setOnBannerClickListener(onBannerClickListener);
                // Only the logistics supply/demand view gets the extra banner click, which opens
                // the logistics web page.
                if (supplyDemandType == SupplyDemandType.LOGISTICS) {
                    commonBannerHolder.setBannerLogisticsOnClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            IntentUtil.toLogisticsWebActivity(context);
                        }
                    });
                }
                return commonBannerHolder;
            case VIEW_TYPE_CONTENT:
                // One holder class serves both modes, so it receives both the market-action and
                // the supply/demand listeners.
                SupplyDemandCommonHolder commonHolder =
                        SupplyDemandCommonHolder.createInstance(context,
                                parent);
                commonHolder.setOnMarketActionItemClickListener(onMarketActionItemClickListener);
                commonHolder.setOnSupplyDemandItemClickListener(onSupplyDemandItemClickListener);
                commonHolder.setonSupplyNickNameClickListener(onSupplyNickNameClickListener);
                commonHolder.setOnMoreDialogClickListener(onMoreDialogClickListener);
                commonHolder.setOnSupplyDemandPostClickListener(onSupplyDemandCommentClickListener);
                commonHolder.setMyCollectionList(myCollectionList);
                commonHolder.setSupplyDemandType(supplyDemandType);
                return commonHolder;
            case VIEW_TYPE_LOADING:
                CommonLoadingHolder loadingHolder =
                        CommonLoadingHolder.createInstance(parent);
                loadingHolder.setOnReloadListener(onReloadListener);
                return loadingHolder;
            case VIEW_TYPE_NO_DATA:
                return CommonNoDataHolder.createInstance(parent);
            case VIEW_TYPE_RECRUIT:
                SupplyDemandRecruitHolder2 recruitHolder2 =
                        SupplyDemandRecruitHolder2.createInstance(parent);
                recruitHolder2.setOnRecruitClickListener(onRecruitClickListener);
                return recruitHolder2;
        }

        return null;
    }

    // 上报列表中所有已曝光的条目
    public void onDetachFromWindow() {
        // Walks supplyDemandList only. Each index still passes doReport's record and 3000 ms
        // checks, so rows seen for less time are not sent.
        if (CollectionUtils.isNotEmpty(supplyDemandList)) {
            for (int i = 0; i < supplyDemandList.size(); i++) {
                doReport(i);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Only content rows are timed; the mode picks collect2 for market actions and collect
        // otherwise.
        if (holder instanceof SupplyDemandCommonHolder) {
            if (type == Type.MARKET_ACTION) {
                collect2(holder.getAdapterPosition());
            } else {
                collect(holder.getAdapterPosition());
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Detach is the usual report point and pairs with the collect call made on attach.
        if (holder instanceof SupplyDemandCommonHolder) {
            if (type == Type.MARKET_ACTION) {
                doReport2(holder.getAdapterPosition());
            } else {
                doReport(holder.getAdapterPosition());
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Gives the content holder its own recycle hook before the base class call.
        if (holder instanceof SupplyDemandCommonHolder) {
            ((SupplyDemandCommonHolder) holder).onViewRecycled();
        }
        super.onViewRecycled(holder);
    }

    /**
     * Stores the caller's list reference and switches to market-action mode. Nothing is notified,
     * so rows refresh only after a notify call.
     */
    public void setMarketActionList(ArrayList<MarketActionEntity> marketActionList) {
        this.marketActionList = marketActionList;
        type = Type.MARKET_ACTION;
    }

    /**
     * Supply/demand counterpart of setMarketActionList; whichever setter ran last decides the
     * mode.
     */
    public void setSupplyDemandList(ArrayList<SupplyDemandEntity> supplyDemandList) {
        this.supplyDemandList = supplyDemandList;
        type = Type.SUPPLY_DEMAND;
    }

    public void setTypeAndScene(ItemType itemType, Scenes scene) {
        this.itemType = itemType;
        this.scene = scene;
    }

    /**
     * True when no record exists yet for this hash, so only the first attach stamps a start time.
     */
    private boolean canCollect(int hashCode) {
        return shownList.get(hashCode) == null;
    }

    /**
     * True only for an existing record that is not yet marked reported.
     */
    private boolean canReport(int hashCode) {
        return shownList.get(hashCode) != null && !shownList.get(hashCode).isReport();
    }

    /**
     * Only stores the state; the loading row shows it once it is next bound.
     */
    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
    }

    public void setMyCollectionList(ArrayList<String> myCollectionList) {
        this.myCollectionList = myCollectionList;
    }

    public void setOnBannerClickListener(XXBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public void setOnMarketActionItemClickListener(OnMarketActionItemClickListener onMarketActionItemClickListener) {
        this.onMarketActionItemClickListener = onMarketActionItemClickListener;
    }

    public void setOnMoreDialogClickListener(OnMoreDialogClickListener onMoreDialogClickListener) {
        this.onMoreDialogClickListener = onMoreDialogClickListener;
    }

    public void setOnRecruitClickListener(OnRecruitClickListener onRecruitClickListener) {
        this.onRecruitClickListener = onRecruitClickListener;
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    public void setOnSupplyDemandItemClickListener(OnSupplyDemandItemClickListener onSupplyDemandItemClickListener) {
        this.onSupplyDemandItemClickListener = onSupplyDemandItemClickListener;
    }

    public void setOnSupplyDemandPostClickListener(OnSupplyDemandCommentClickListener onSupplyDemandCommentClickListener) {
        this.onSupplyDemandCommentClickListener = onSupplyDemandCommentClickListener;
    }

    public void setOnSupplyNickNameClickListener(OnSupplyNickNameClickListener onSupplyNickNameClickListener) {
        this.onSupplyNickNameClickListener = onSupplyNickNameClickListener;
    }

    public void setSupplyDemandType(SupplyDemandType supplyDemandType) {
        this.supplyDemandType = supplyDemandType;
    }

    /**
     * The two data modes; type holds one of them once a list setter has run.
     */
    public enum Type {
        MARKET_ACTION, SUPPLY_DEMAND
    }
}
