/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.EMCallBack (the SDK's native core,
 * libhyphenate.so, cannot run on this host): the callback of an asynchronous chat call such as
 * EMClient.login or the sending of a message.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
