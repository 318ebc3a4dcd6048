/*
 * Shows a centred confirm-and-cancel dialog whose view is inflated once in the constructor and
 * then attached to the window. The window is centred and sized to the screen width less twice the
 * value dp2px returns for 40, by the value it returns for 150. The dialog sets no text or click
 * listeners itself. Callers reach the content, confirm and cancel TextViews through the getters
 * and set text and listeners on them.
 */
package com.velvito.stonetmall.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvito.stonetmall.R;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.screen.XXScreenUtil;

public class ConfirmCanDialog extends Dialog {

    private TextView tv_content;
    private TextView tv_confirm;
    private TextView tv_cancel;

    public ConfirmCanDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        // Inflating with a null parent drops the root layout params, so the dialog's size comes
        // only from the setLayout call below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_and_cancel, null);
        initUI(view);
        // If the window is null, the inflated view is never attached, but the getters still return
        // the views found in it.
        Window window = getWindow();
        if (window != null) {
            //设置显示对话框的位置
            window.setGravity(Gravity.CENTER);
            window.setContentView(view);
            //设置宽高
            window.setLayout(XXScreenUtil.getScreenWidth(context) - XXPixelUtil.dp2px(context, 40) * 2,
                    (XXPixelUtil.dp2px(context, 150)));
        }
    }

    private void initUI(View view) {
        tv_content = view.findViewById(R.id.tv_content);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_cancel = view.findViewById(R.id.tv_cancel);
    }

    public TextView getCancelTextView() {
        return tv_cancel;
    }

    public TextView getConfirmTextView() {
        return tv_confirm;
    }

    public TextView getContentTextView() {
        return tv_content;
    }
}
