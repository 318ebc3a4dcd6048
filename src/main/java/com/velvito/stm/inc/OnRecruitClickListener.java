/*
 * Callback contract with one no-argument method, invoked on a single trigger.
 */
package com.velvito.stm.inc;

public interface OnRecruitClickListener {
    void onRecruitClick();
}
