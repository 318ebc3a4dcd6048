/*
 * Carries one piece of content with a list of image strings and a list of stones. It reuses
 * CompTypeDetailEntity's nested StonesBean as the stone element type, but unlike that class it
 * does not implement Serializable.
 */
package com.velvito.stonemall.mine.entity;

import java.util.List;

public class CompTypeEditMoreEntity {

    private String content;
    private List<CompTypeDetailEntity.ListBean.StonesBean> stones;
    private List<String> imgs;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<CompTypeDetailEntity.ListBean.StonesBean> getStones() {
        return stones;
    }

    public void setStones(List<CompTypeDetailEntity.ListBean.StonesBean> stones) {
        this.stones = stones;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

}
