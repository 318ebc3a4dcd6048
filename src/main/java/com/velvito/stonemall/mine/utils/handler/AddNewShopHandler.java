/*
 * The public methods both call getMissingIds, with the lists swapped: removed ids are those of
 * original absent from current, added ids those of current absent from original. containsId
 * compares meta_ids null-safely, so a null id matches another null id. Each call scans the second
 * list once per element of the first, so cost grows with the product of both sizes.
 */
package com.velvito.stonemall.mine.utils.handler;

import com.velvito.stonemall.mine.entity.ShopListEntity;

import java.util.ArrayList;

/**
 * 功能：编辑店铺时比较主营石材的前后两份列表
 * <p>
 * A stone is known by its meta_id: the server takes the removed ones as arrDelStoneMetaId and the
 * new ones as arrAddStoneMetaId.
 */
public class AddNewShopHandler {

    /**
     * meta_ids of the stones in original that are no longer in current.
     */
    public ArrayList<String> getDeleteStoneList(ArrayList<ShopListEntity.ShopMajor> original, ArrayList<ShopListEntity.ShopMajor> current) {
        return getMissingIds(original, current);
    }

    /**
     * meta_ids of the stones in current that were not in original.
     */
    public ArrayList<String> getAddStoneList(ArrayList<ShopListEntity.ShopMajor> original, ArrayList<ShopListEntity.ShopMajor> current) {
        return getMissingIds(current, original);
    }

    /**
     * meta_ids of from that no stone of in carries, each once, in from's order.
     */
    private ArrayList<String> getMissingIds(ArrayList<ShopListEntity.ShopMajor> from, ArrayList<ShopListEntity.ShopMajor> in) {
        ArrayList<String> ids = new ArrayList<String>();
        for (ShopListEntity.ShopMajor major : from) {
            String metaId = major.getMeta_id();
            // ids.contains drops repeats: original [A, B, B] against current [A] gives [B].
            if (!containsId(in, metaId) && !ids.contains(metaId)) {
                ids.add(metaId);
            }
        }
        return ids;
    }

    private boolean containsId(ArrayList<ShopListEntity.ShopMajor> list, String metaId) {
        for (ShopListEntity.ShopMajor major : list) {
            // equals is used rather than ==, because equal ids can be separate String objects.
            if (metaId == null ? major.getMeta_id() == null : metaId.equals(major.getMeta_id())) {
                return true;
            }
        }
        return false;
    }
}
