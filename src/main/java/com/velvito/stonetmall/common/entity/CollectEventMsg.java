/*
 * Carries a list position, a post id and a collected flag between components. The values are set
 * through the constructor and can be changed through setters.
 */
package com.velvito.stonetmall.common.entity;

public class CollectEventMsg {
    public int position;
    public String postId;
    public boolean isCollect;

    /**
     * The argument order is position, isCollect, postId, which differs from the field order, so
     * calls must follow this signature.
     */
    public CollectEventMsg(int position, boolean isCollect, String postId) {
        this.position = position;
        this.isCollect = isCollect;
        this.postId = postId;
    }

    public int getPosition() {
        return position;
    }

    public String getPostId() {
        return postId;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
