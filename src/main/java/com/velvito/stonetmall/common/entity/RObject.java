/*
 * Serializable holder for an object's id, type and text, plus a rule string. Everything is a
 * String, exposed through plain accessors.
 */
package com.velvito.stonetmall.common.entity;

import java.io.Serializable;

public class RObject implements Serializable {
    private String objectId;
    private String objectType;
    private String objectText;
    /**
     * Every new instance starts with "#". It stays that way until setObjectRule is called, and
     * setObjectRule(null) replaces it with null.
     */
    private String objectRule = "#";

    public String getObjectId() {
        return objectId;
    }

    public String getObjectRule() {
        return objectRule;
    }

    public String getObjectText() {
        return objectText;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectRule(String objectRule) {
        this.objectRule = objectRule;
    }

    public void setObjectText(String objectText) {
        this.objectText = objectText;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }
}
