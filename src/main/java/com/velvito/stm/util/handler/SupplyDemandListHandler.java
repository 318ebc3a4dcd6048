/*
 * Keeps the caller's list of supply/demand rows in step with a market adapter and a
 * pull-up-to-load list view, and converts between post-type labels, numeric codes and the enums
 * used elsewhere. The list may hold a recruit header at index 0 and normally ends with one loading
 * footer; every list method here preserves that shape. A refresh goes through
 * clearAndInsertCommonData and later pages go through insertCommonData.
 * clearAndInsertRecruitToAdapterList touches only index 0, so it can run before or after either of
 * them. Each change is reported to the adapter with the narrowest notification that still matches
 * what changed in the list.
 */
package com.velvito.stm.util.handler;

import com.velvito.stm.adapter.MarketActionAdapter;
import com.velvito.stm.entity.LoadState;
import com.velvito.stm.entity.PageBean;
import com.velvito.stm.entity.RecruitEntity;
import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stonetmall.common.entity.HomeRecommendEntity;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.Scenes;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Supply/demand list helpers. The list may start with a recruit header (type 5) and ends with one
 * loading footer (type 3).
 */
public class SupplyDemandListHandler {
    /**
     * Replaces every data row with the first page of results, keeping any header. It then appends
     * a fresh footer and sets the load state and the load-more flag from how many rows are shown
     * against totalCount.
     */
    public static void clearAndInsertCommonData(ArrayList<SupplyDemandEntity> supplyDemandData,
                                                ArrayList<SupplyDemandEntity> resultList,
                                                int totalCount,
                                                XXPullUpLoadMoreRecyclerView xxPullUpLoadMoreRecyclerView,
                                                MarketActionAdapter marketActionAdapter) {
        xxPullUpLoadMoreRecyclerView.loadFinished();

        // The header must be detected before clearing, since it decides what gets cleared.
        boolean hasRecruit = isFirstItemRecruit(supplyDemandData);
        if (hasRecruit) {
            // With a header, only the range from index 1 is cleared. Without one, the whole list
            // goes.
            XXListUtil.clearAll(supplyDemandData, 1, supplyDemandData.size());
        } else {
            supplyDemandData.clear();
        }

        // The rows are marked before they are added. The header and footer checks look only at the
        // adapter type, so they then see these as plain data rows.
        transferToAdapterData(resultList);
        supplyDemandData.addAll(resultList);

        int actSize;
        //判断是否含有Recruit
        if (hasRecruit) {
            // The header is not a data row. For example, a header plus 10 rows gives size 11 and
            // actSize 10, which is then compared with totalCount.
            actSize = supplyDemandData.size() - 1;
        } else {
            actSize = supplyDemandData.size();
        }

        // The footer is added in both branches; only the load state and the load-more flag differ.
        if (actSize >= totalCount) {
            supplyDemandData.add(SupplyDemandEntity.createLoadingEntity());
            // Reached once the shown rows cover the total. For example, 10 rows with a total of 10
            // end paging, and so does any count when totalCount is 0.
            marketActionAdapter.setLoadState(LoadState.NO_MORE_DATA);
            xxPullUpLoadMoreRecyclerView.setCanLoadMore(false);
        } else {
            supplyDemandData.add(SupplyDemandEntity.createLoadingEntity());
            // For example, 10 rows against a total of 25 leave paging on, so the view can request
            // another page.
            marketActionAdapter.setLoadState(LoadState.LOADING);
            xxPullUpLoadMoreRecyclerView.setCanLoadMore(true);
        }
        // A full refresh, because every row after a possible header was replaced.
        marketActionAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the header in step with the recruit total. A non-zero total adds or updates it. A zero
     * total or a null bean removes an existing one and never adds one.
     */
    public static void clearAndInsertRecruitToAdapterList(ArrayList<SupplyDemandEntity> supplyDemandData,
                                                          PageBean<List<RecruitEntity>> bean,
                                                          MarketActionAdapter marketActionAdapter) {
        // Checked before any change, because it decides between replacing, inserting or removing
        // at index 0.
        boolean hasRecruit = isFirstItemRecruit(supplyDemandData);
        if (bean != null){
            int count = bean.getTotal();
            if (count != 0){
                if (hasRecruit){
                    // The header is replaced in place so the count shown stays current. The
                    // notification is a change, not an insert.
                    supplyDemandData.set(0,SupplyDemandEntity.createHeadRecruitEntity(count));
                    marketActionAdapter.notifyItemChanged(0);
                }else {
                    // Inserting at 0 shifts every row and the footer down by one, which is why the
                    // row counts elsewhere subtract one when a header is present.
                    supplyDemandData.add(0,SupplyDemandEntity.createHeadRecruitEntity(count));
                    marketActionAdapter.notifyItemInserted(0);
                }
            }else {
                if (hasRecruit){
                    supplyDemandData.remove(0);
                    marketActionAdapter.notifyItemRemoved(0);
                }
            }
        }else {
            // A missing bean is handled like a zero total. An existing header is removed and the
            // rest of the list stays as it is.
            if (hasRecruit){
                supplyDemandData.remove(0);
                marketActionAdapter.notifyItemRemoved(0);
            }
        }
    }

    /**
     * Any other value, including null, falls back to QIU_GOU, the same as BUY.
     */
    public static ItemType getItemType(SupplyDemandType supplyDemandType) {
        // Enum constants are compared with ==, so a null argument passes every branch without an
        // exception and keeps this default.
        ItemType itemType = ItemType.QIU_GOU;
        if (supplyDemandType == SupplyDemandType.BUY) {
            itemType = ItemType.QIU_GOU;
        } else if (supplyDemandType == SupplyDemandType.SUPPLY) {
            itemType = ItemType.GONG_YING;
        } else if (supplyDemandType == SupplyDemandType.PROCESS) {
            itemType = ItemType.JIA_GONG;
        } else if (supplyDemandType == SupplyDemandType.RENT) {
            itemType = ItemType.ZU_LIN;
        } else if (supplyDemandType == SupplyDemandType.LOGISTICS) {
            itemType = ItemType.WU_LIU;
        }
        return itemType;
    }

    /**
     * Any other value, including null, falls back to Scenes.POST, the same as BUY.
     */
    public static Scenes getScenes(SupplyDemandType supplyDemandType) {
        Scenes scenes = Scenes.POST;
        if (supplyDemandType == SupplyDemandType.BUY) {
            scenes = Scenes.POST;
        } else if (supplyDemandType == SupplyDemandType.SUPPLY) {
            scenes = Scenes.SUPPLY;
        } else if (supplyDemandType == SupplyDemandType.PROCESS) {
            scenes = Scenes.PROCESS;
        } else if (supplyDemandType == SupplyDemandType.RENT) {
            scenes = Scenes.RENT;
        } else if (supplyDemandType == SupplyDemandType.LOGISTICS) {
            scenes = Scenes.LOGISTICS;
        }
        return scenes;
    }

    /**
     * Takes either the numeric code or the label. An unknown value gives SUPPLY. A null postType
     * throws NullPointerException, because a switch on String dereferences it.
     */
    public static SupplyDemandType getSupplyDemandType(String postType) {
        SupplyDemandType supplyDemandType = SupplyDemandType.SUPPLY;
        // Each code is paired with its label, so both forms give the same type. The codes match
        // what setSupplyDemandPosType produces; for example, "7" and its label both give RENT.
        switch (postType) {
            case "供应":
            case "1":
                supplyDemandType = SupplyDemandType.SUPPLY;
                break;
            case "2":
            case "求购":
                supplyDemandType = SupplyDemandType.BUY;
                break;
            case "7":
            case "租赁":
                supplyDemandType = SupplyDemandType.RENT;
                break;
            case "8":
            case "加工":
                supplyDemandType = SupplyDemandType.PROCESS;
                break;
            case "9":
            case "物流":
                supplyDemandType = SupplyDemandType.LOGISTICS;
                break;
        }
        return supplyDemandType;
    }

    /**
     * Appends a further page. It drops the old footer, adds the new rows after the existing ones,
     * then adds a new footer and reports only that changed range, so the header and earlier rows
     * are not rebound.
     */
    public static void insertCommonData(ArrayList<SupplyDemandEntity> supplyDemandData,
                                        ArrayList<SupplyDemandEntity> resultList,
                                        int totalCount,
                                        XXPullUpLoadMoreRecyclerView xxPullUpLoadMoreRecyclerView,
                                        MarketActionAdapter marketActionAdapter) {
        xxPullUpLoadMoreRecyclerView.loadFinished();

        // As in the refresh path, the rows are marked as data rows before they join the list.
        transferToAdapterData(resultList);
        // The size after removal equals the old footer index. For example, 11 items with the
        // footer at 10 leave size 10, so notifyItemRemoved(10).
        if (removeLastLoadCommonEntity(supplyDemandData)) {
            marketActionAdapter.notifyItemRemoved(supplyDemandData.size());
        }

        int actSize;
        // Taken after the footer is removed, so the inserted range starts where the footer was.
        // For example, old 10 plus 5 rows and a new footer gives curSize 16, so 6 items are
        // inserted from 10.
        int old = supplyDemandData.size();
        supplyDemandData.addAll(resultList);
        //判断是否含有Recruit
        if (isFirstItemRecruit(supplyDemandData)) {
            actSize = supplyDemandData.size() - 1;
        } else {
            actSize = supplyDemandData.size();
        }

        if (actSize >= totalCount) {
            supplyDemandData.add(SupplyDemandEntity.createLoadingEntity());
            marketActionAdapter.setLoadState(LoadState.NO_MORE_DATA);
            xxPullUpLoadMoreRecyclerView.setCanLoadMore(false);
        } else {
            supplyDemandData.add(SupplyDemandEntity.createLoadingEntity());
            marketActionAdapter.setLoadState(LoadState.LOADING);
            xxPullUpLoadMoreRecyclerView.setCanLoadMore(true);
        }
        int curSize = supplyDemandData.size();
        // The inserted range covers the new rows plus the new footer. With an empty list and no
        // footer removed, 5 rows give 6 items inserted from index 0.
        marketActionAdapter.notifyItemRangeInserted(old, curSize - old);
    }

    /**
     * Returns true only when the last item was a footer, so the caller notifies a removal only
     * then.
     */
    private static boolean removeLastLoadCommonEntity(ArrayList<SupplyDemandEntity> supplyDemandEntities) {
        // For an empty list, or one whose last item is not a footer, the list is left unchanged
        // and false is returned.
        if (XXListUtil.isNotEmpty(supplyDemandEntities)) {
            SupplyDemandEntity lastSupplyDemandEntity = supplyDemandEntities.get(supplyDemandEntities.size() - 1);
            // 3: loading item
            if (lastSupplyDemandEntity.getAdapterType() == 3) {
                supplyDemandEntities.remove(lastSupplyDemandEntity);
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first comma-separated image is kept. A null images string throws on split.
     */
    public static SupplyDemandEntity setSupplyDemandEntity(HomeRecommendEntity homeRecommendEntity){
        SupplyDemandEntity supplyDemandEntity = new SupplyDemandEntity();
        // The type label is turned into the numeric post-type code; unknown labels become "1".
        supplyDemandEntity.setPost_type(setSupplyDemandPosType(homeRecommendEntity.getTypeName()));
        // The numeric original id is stored as its decimal string.
        supplyDemandEntity.setPost_id(String.valueOf(homeRecommendEntity.getOriginalId()));
        supplyDemandEntity.setPost_content(homeRecommendEntity.getContent());
        ArrayList<String> strUrl = new ArrayList<>();
        // An images string without commas yields the whole string as the single image.
        String[] arr = homeRecommendEntity.getImages().split(",");
        strUrl.add(0,arr[0]);
        supplyDemandEntity.setPost_images(strUrl);
        return supplyDemandEntity;
    }

    /**
     * Sets adapter type 2 on every result row. It changes the caller's entity objects in place,
     * and an empty list is left as it is.
     */
    private static void transferToAdapterData(ArrayList<SupplyDemandEntity> resultList){
        if (XXListUtil.isNotEmpty(resultList)){
            for (SupplyDemandEntity entity : resultList){
                entity.setAdapterType(2);
            }
        }
    }

    // 5: recruit header item
    private static boolean isFirstItemRecruit(ArrayList<SupplyDemandEntity> supplyDemandData) {
        // An empty list has no header.
        return XXListUtil.isNotEmpty(supplyDemandData) && supplyDemandData.get(0).getAdapterType() == 5;
    }

    /**
     * Maps labels to the codes that getSupplyDemandType accepts. An unknown label gives "1", and a
     * null label throws NullPointerException.
     */
    public static String setSupplyDemandPosType(String postType){
        String str = "1";
        // Only labels are matched here, unlike getSupplyDemandType, so passing the code "2"
        // returns the default "1".
        switch (postType){
            case "供应":
                str="1";
                break;
            case "求购":
                str="2";
                break;
            case "租赁":
                str="7";
                break;
            case "物流":
                str="9";
                break;
            case "加工":
                str="8";
                break;
        }

        return str;
    }
}
