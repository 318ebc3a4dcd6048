/*
 * Wraps a list of RecommendHotEntity with an int error code, both stored and returned unchanged.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

public class HeadLineEntity {

    private List<RecommendHotEntity> data;
    /**
     * Reads 0 until set.
     */
    private int error;

    public List<RecommendHotEntity> getData() {
        return data;
    }

    public int getError() {
        return error;
    }

    public void setData(List<RecommendHotEntity> data) {
        this.data = data;
    }

    public void setError(int error) {
        this.error = error;
    }

}
