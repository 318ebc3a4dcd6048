/*
 * Callback contract with one method that receives a user name string.
 */
package com.velvito.stm.inc;

public interface OnSupplyNickNameClickListener {
    void nickclick(String userName);
}
