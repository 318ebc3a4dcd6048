/*
 * Read-only pair with getters only; both values are fixed when the object is built.
 */
package com.velvito.stonetmall.main.entity;

/**
 * The result of the identity card recognition: the name and the card number.
 */
public class IdentityEntity {
    private String name;
    private String num;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }
}
