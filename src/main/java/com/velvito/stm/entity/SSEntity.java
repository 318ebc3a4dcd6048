/*
 * Holds a content string with two index pairs (startOne/endOne and startTwo/endTwo) and one int
 * per pair named as a colour. The setters store values as given, so keeping the indices inside
 * content and each start no greater than its end is up to the callers. All ints are 0 until set.
 */
package com.velvito.stm.entity;

public class SSEntity {
    private int startOne;
    private int endOne;
    private int startTwo;
    private int endTwo;
    private String content;
    private int colorOne;
    private int colorTwo;

    public int getStartOne() {
        return startOne;
    }

    public int getEndOne() {
        return endOne;
    }

    public int getStartTwo() {
        return startTwo;
    }

    public int getEndTwo() {
        return endTwo;
    }

    public String getContent() {
        return content;
    }

    public int getColorOne() {
        return colorOne;
    }

    public int getColorTwo() {
        return colorTwo;
    }

    public void setColorOne(int colorOne) {
        this.colorOne = colorOne;
    }

    public void setColorTwo(int colorTwo) {
        this.colorTwo = colorTwo;
    }

    public void setStartOne(int startOne) {
        this.startOne = startOne;
    }

    public void setEndOne(int endOne) {
        this.endOne = endOne;
    }

    public void setStartTwo(int startTwo) {
        this.startTwo = startTwo;
    }

    public void setEndTwo(int endTwo) {
        this.endTwo = endTwo;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
