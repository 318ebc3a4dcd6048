/*
 * Groups shop names by the company address or contact they belong to, producing maps keyed by
 * entity id that SelectLayoutPopWindow reads for each row. Each public method walks the entity
 * list and, for every entity, scans all shops for a matching address or contact meta id. Entities
 * with no matching shop are left out of the map.
 */
package com.velvito.stonemall.comp.utils.handler;

import android.text.TextUtils;

import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.CompanyConnectEntity;
import com.velvito.stonemall.mine.entity.ShopListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCompDetailHandler {
    /**
     * Returns null for an empty id or no shops, otherwise a possibly empty list; every shop needs
     * a non-null shop address, or the getter chain throws.
     */
    private ArrayList<String> getShopNameListByAddressMetaId(String metaId, ArrayList<ShopListEntity> shopList) {
        if (TextUtils.isEmpty(metaId) || shopList == null || shopList.isEmpty()) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (ShopListEntity shop : shopList) {
            if (metaId.equals(shop.getShop_address().getMeta_id())) {
                list.add(shop.getShop_name());
            }
        }
        return list;
    }

    private ArrayList<String> getShopNameListByContactMetaId(String metaId, ArrayList<ShopListEntity> shopList) {
        if (TextUtils.isEmpty(metaId) || shopList == null || shopList.isEmpty()) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (ShopListEntity shop : shopList) {
            if (metaId.equals(shop.getShop_contact().getMeta_id())) {
                list.add(shop.getShop_name());
            }
        }
        return list;
    }

    public HashMap<String, ArrayList<String>> getShopNameByAddressMetaId
            (List<CompanyAddressEntity> addressList, ArrayList<ShopListEntity> shopList) {
        // Missing input gives null, not an empty map, and passing that straight to
        // setShopListForAddress would throw.
        if (addressList == null || addressList.isEmpty()) {
            return null;
        }
        HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        for (CompanyAddressEntity address : addressList) {
            String metaId = address.getId();
            boolean isMainAddress = address.isIs_main();
            // The main address is matched against shops whose address meta id is the literal
            // MAIN_ADDRESS, yet the result is stored under the address's own id, which is the key
            // the popup looks up.
            String keyName = (isMainAddress) ? "MAIN_ADDRESS" : metaId;
            ArrayList<String> list = getShopNameListByAddressMetaId(keyName, shopList);

            if (list != null && !list.isEmpty()) {
                map.put(metaId, list);
            }
        }
        map.toString();
        return map;
    }

    public HashMap<String, ArrayList<String>> getShopNameByContactMetaId
            (List<CompanyConnectEntity> connectList, ArrayList<ShopListEntity> shopList) {
        if (connectList == null || connectList.isEmpty()) {
            return null;
        }
        HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        for (CompanyConnectEntity contact : connectList) {
            String metaId = contact.getId();
            boolean isMainContact = contact.isIs_main();
            // Same main-entry rule as for addresses, using MAIN_CONTACT as the match key.
            String keyName = (isMainContact) ? "MAIN_CONTACT" : metaId;
            ArrayList<String> list = getShopNameListByContactMetaId(keyName, shopList);
            if (list != null && !list.isEmpty()) {
                map.put(metaId, list);
            }
        }
        return map;
    }
}
