/*
 * Wrapper whose list reuses RecommendHotEntity for each item; nothing initializes data, so it can
 * be null.
 */
package com.velvito.stonemall.mine.entity;

import com.velvito.stonetmall.main.entity.RecommendHotEntity;
import java.util.List;

/**
 * Reply of the news site's collection list: the collected news items under data.
 */
public class ZhiShiCollectListEntity {

    private List<RecommendHotEntity> data;

    public List<RecommendHotEntity> getData() {
        return data;
    }
}
