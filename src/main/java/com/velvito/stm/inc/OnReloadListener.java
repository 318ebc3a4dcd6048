/*
 * Callback contract with one no-argument method used to request a reload.
 */
package com.velvito.stm.inc;

public interface OnReloadListener {
    void onReload();
}
