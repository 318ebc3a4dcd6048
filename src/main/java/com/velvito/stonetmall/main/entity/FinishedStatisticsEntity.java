/*
 * Holds five string statistics for a finished stone item, each with a plain getter and setter and
 * no parsing.
 */
package com.velvito.stonetmall.main.entity;

public class FinishedStatisticsEntity {

    /**
     * Clicks and marks start null, so their getters return null until set. Like, likes and mark
     * start as "" and return an empty string instead.
     */
    private String finished_stone_clicks;
    private String finished_stone_like = "";
    private String finished_stone_likes = "";
    private String finished_stone_mark = "";
    private String finished_stone_marks;

    public String getFinished_stone_clicks() {
        return finished_stone_clicks;
    }

    public String getFinished_stone_like() {
        return finished_stone_like;
    }

    public String getFinished_stone_likes() {
        return finished_stone_likes;
    }

    public String getFinished_stone_mark() {
        return finished_stone_mark;
    }

    public String getFinished_stone_marks() {
        return finished_stone_marks;
    }

    public void setFinished_stone_clicks(String finished_stone_clicks) {
        this.finished_stone_clicks = finished_stone_clicks;
    }

    /**
     * Stores the argument unchanged, null included, replacing the "" default.
     */
    public void setFinished_stone_like(String finished_stone_Like) {
        this.finished_stone_like = finished_stone_Like;
    }

    public void setFinished_stone_likes(String finished_stone_likes) {
        this.finished_stone_likes = finished_stone_likes;
    }

    public void setFinished_stone_mark(String finished_stone_mark) {
        this.finished_stone_mark = finished_stone_mark;
    }

    public void setFinished_stone_marks(String finished_stone_marks) {
        this.finished_stone_marks = finished_stone_marks;
    }
}
