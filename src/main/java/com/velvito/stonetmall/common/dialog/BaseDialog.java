/*
 * Dialog base class whose constructors pass straight to Dialog. It adds one helper that pins the
 * window to the bottom edge at full width.
 */
package com.velvito.stonetmall.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 显示在屏幕底部，宽度铺满（在 setContentView 之后调用）
     */
    public void initBottomSize() {
        Window window = getWindow();
        // getWindow may return null, and then the helper does nothing.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        // The window's current attributes are edited and written back with setAttributes, so the
        // attributes not set here keep their values.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
