/*
 * Bundles two SearchStoneEntity values, a name, an int position and a list of
 * FinishedProductRandomEntity items into one object with plain getters and setters. Nothing ties
 * the fields together: each can be set alone, unset references stay null, and position stays 0.
 */
package com.velvito.stonemall.stone.entity;

import com.velvito.stm.entity.FinishedProductRandomEntity;

import java.util.ArrayList;

public class StoneGroup {
    private SearchStoneEntity leftData;
    private String name;
    private SearchStoneEntity rightData;

    public ArrayList<FinishedProductRandomEntity> getFinishedProductRandomList() {
        return finishedProductRandomList;
    }

    public void setFinishedProductRandomList(ArrayList<FinishedProductRandomEntity> finishedProductRandomList) {
        this.finishedProductRandomList = finishedProductRandomList;
    }

    /**
     * The list field is declared below its accessors. The getter returns this stored list itself,
     * so a caller's edits change the group.
     */
    private ArrayList<FinishedProductRandomEntity> finishedProductRandomList;
    private int position;

    public SearchStoneEntity getLeftData() {
        return leftData;
    }

    public void setLeftData(SearchStoneEntity leftData) {
        this.leftData = leftData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public SearchStoneEntity getRightData() {
        return rightData;
    }

    public void setRightData(SearchStoneEntity rightData) {
        this.rightData = rightData;
    }

    /**
     * Prints the name, the position and both entries through their own toString, but leaves out
     * finishedProductRandomList.
     */
    @Override
    public String toString() {
        return "StoneGroup{" +
                "name='" + name + '\'' +
                ", position=" + position +
                ", leftData=" + leftData +
                ", rightData=" + rightData +
                '}';
    }
}
