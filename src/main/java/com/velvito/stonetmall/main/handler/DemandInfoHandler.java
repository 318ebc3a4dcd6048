/*
 * Prepares a demand list for display: it reverses the comments of pinned posts and splices ad
 * entries into the list after every eight regular items. One rule decides what counts as an ad: an
 * item whose DemandAdEntity is non-null. createContent sets exactly that field, so ads it builds
 * are recognised as ads on any later pass. Both public methods change the caller's list in place.
 */
package com.velvito.stonetmall.main.handler;

import com.velvito.stonemall.mine.entity.DemandAdEntity;
import com.velvito.stonetmall.main.entity.DemandInfoNewEntity;
import com.lansara.basetool.tool.XXListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 需求信息(广告数据以及列表逻辑处理工具类)
 */
public class DemandInfoHandler {

    //广告插入规则(统一插入规则)
    private static final int ADVERTISEMENT_INSERT_RULE = 8;

    /**
     * 创建广告内容的数据
     *
     * @param entity 原普通列表实体数据
     * @return 广告实体
     */
    private static DemandInfoNewEntity createContent(DemandInfoNewEntity entity, DemandAdEntity adEntity) {
        // Builds the ad row: id, location and English content come from the given list item, while
        // name, phone, text, images and avatar come from the ad's company data.
        DemandInfoNewEntity content = new DemandInfoNewEntity();
        content.setPost_content_en(entity.getPost_content_en());
        content.setPost_id(entity.getPost_id());
        content.setPost_location(entity.getPost_location());
        content.setUser_name(adEntity.getCompany_name());
        content.setUser_phone(adEntity.getCompany_phone());
        content.setPost_content(adEntity.getDescription());
        content.setPost_image(adEntity.getAd_image());
        content.setPost_images(adEntity.getAdMutiImage());
        content.setUser_image(adEntity.getCompany_image());
        // Setting the ad entity makes isAdvertisement return true for this row, so a later call
        // skips its slot instead of inserting a second ad there.
        content.setDemandAdEntity(adEntity);
        return content;
    }

    /**
     * 置顶帖的评论需要倒序处理
     *
     * @param list demand info list
     * @return 处理后的原列表
     */
    public static List<DemandInfoNewEntity> handleToppedEntity(List<DemandInfoNewEntity> list) {
        // A null list is returned as null, and null elements are skipped.
        if (list != null && !list.isEmpty()) {
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                DemandInfoNewEntity entity = list.get(i);
                if (entity != null) {
                    // Only posts whose top flag is exactly the string "1" are touched, and the
                    // reversal is done in place, so running this twice on the same entities
                    // restores the first order.
                    if ("1".equals(entity.getPost_top()) && entity.getPost_comments() != null) {
                        Collections.reverse(entity.getPost_comments());
                    }
                }
            }
        }
        return list;
    }

    /**
     * 插入广告
     *
     * @param list   目标列表数据
     * @param adList 需要插入的广告列表数据
     */
    public static void insertAdvertisement(List<DemandInfoNewEntity> list, List<DemandAdEntity> adList) {
        // Nothing happens unless both lists pass XXListUtil.isNotEmpty.
        if (XXListUtil.isNotEmpty(list) && XXListUtil.isNotEmpty(adList)) {
            final List<Integer> indexList = obtainNeedInsertIndexList(list, adList);
            if (!indexList.isEmpty()) {
                final int size = indexList.size();
                for (int i = 0; i < size; i++) {
                    // Slot i always takes ad i, so slots beyond the number of ads stay empty; with
                    // three slots and two ads, only the first two are filled.
                    if (i < adList.size()) {
                        int indexPos = indexList.get(i);
                        // A slot that already holds an ad, as after an earlier call on the same
                        // list, is left alone, and its ad is not moved on to another slot.
                        if (!isAdvertisement(list.get(indexPos))) {
                            // The ad copies its id, location and English content from the list's
                            // first item; each insert shifts later items right, which the
                            // precomputed positions already allow for.
                            list.add(indexPos, createContent(list.get(0), adList.get(i)));
                        }
                    }
                }
            }
        }
    }

    /**
     * 取得需要插入的位置集合
     *
     * @param list   普通的数据列表
     * @param adList 广告数据列表
     * @return 需要插入的位置集合
     */
    private static List<Integer> obtainNeedInsertIndexList(List<DemandInfoNewEntity> list, List<DemandAdEntity> adList) {
        // Slots are counted over regular items only, so ads already in the list do not disturb the
        // eight-item spacing.
        final List<DemandInfoNewEntity> normalList = obtainNonAdvertisementList(list);
        final List<Integer> indexList = new ArrayList<>();
        final int size = normalList.size();
        int mockIndex = 1;
        for (int i = 0; i < size; i++) {
            // A slot opens at each multiple of eight from 8 up to size - 1, so an ad always has a
            // regular item after it: 8 regular items give no slot, 9 give one.
            if (i != 0 && i % ADVERTISEMENT_INSERT_RULE == 0) {
                // Adding mockIndex - 1 accounts for the ads inserted before this slot: with 20
                // regular items the slots are 8 and 17, so once an ad is inserted at 8, the second
                // ad still lands after the sixteenth regular item.
                indexList.add(i + mockIndex - 1);
                ++mockIndex;
            }
        }
        return indexList;
    }

    /**
     * 取得非广告列表
     *
     * @param list 包含广告与普通数据的列表
     * @return 普通数据列表
     */
    private static List<DemandInfoNewEntity> obtainNonAdvertisementList(List<DemandInfoNewEntity> list) {
        // Returns a new list, empty for null or empty input; null elements count as regular items.
        final List<DemandInfoNewEntity> resultList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                DemandInfoNewEntity entity = list.get(i);
                //广告项为null的即为普通数据
                if (!isAdvertisement(entity)) {
                    resultList.add(entity);
                }
            }
        }
        return resultList;
    }

    /**
     * 判断是否为广告数据
     *
     * @param entity 数据实体
     * @return true: 广告数据;  false: 普通数据
     */
    private static boolean isAdvertisement(DemandInfoNewEntity entity) {
        // A null entity is treated as a regular item, not an ad.
        return entity != null && entity.getDemandAdEntity() != null;
    }
}
