package com.velvito.stonemall.comp.handler;

import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.lansara.basetool.tool.XXListUtil;

import java.util.List;

/**
 * Helpers that stamp each list item with the page number it was loaded for.
 */
public class CompanyFragmentHandler {
    /**
     * 针对页码，给每条数据对象增加一个页码属性
     *
     * @param dataList 数据集合
     * @param page     页码
     * @return 包含页码信息的数据集合
     */
    public static List<NewCompListEntity> obtainDataListContainsPage(List<NewCompListEntity> dataList, int page) {
        // A null list is returned as is. Items are changed in place, so the returned list is the
        // same object as the argument.
        if (dataList != null) {
            int dataListSize = dataList.size();
            for (int i = 0; i < dataListSize; i++) {
                dataList.get(i).setPage(page);
            }
        }

        return dataList;
    }

    /**
     * 获取数据集合中最后一个对象的 page 属性
     *
     * @param dataList 数据集合
     * @return 页码，集合为空时返回 -1
     */
    public static int obtainPageOfLastEntity(List<NewCompListEntity> dataList) {
        // Only the last element is read, so earlier elements may carry other pages. A null or
        // empty list yields -1.
        if (XXListUtil.isNotEmpty(dataList)) {
            NewCompListEntity entity = dataList.get(dataList.size() - 1);
            return entity.getPage();
        }

        return -1;
    }

    /**
     * 针对页码，给数据对象增加一个页码属性
     *
     * @param data 数据
     * @param page 页码
     * @return 包含页码信息的数据
     */
    public static NewCompListEntity obtainDataContainsPage(NewCompListEntity data, int page) {
        // Null data is passed through unchanged.
        if (data != null) {
            data.setPage(page);
        }
        return data;
    }
}
