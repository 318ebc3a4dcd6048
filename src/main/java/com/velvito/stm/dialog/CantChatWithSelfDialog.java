/*
 * Shows a single alert with a fixed message through the app's AlertDialog and keeps no state.
 */
package com.velvito.stm.dialog;

import android.content.Context;

import com.velvito.stonetmall.common.view.AlertDialog;

public class CantChatWithSelfDialog {


    public static void show(Context context) {
        final AlertDialog mAlertDialog = new AlertDialog(context);
        mAlertDialog.setMessage("不能跟自己聊天");
        mAlertDialog.show();
    }
}
