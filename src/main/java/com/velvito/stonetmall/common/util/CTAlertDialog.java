/*
 * Title, message and two-button dialog. The constructor inflates the base_dialog layout, so the
 * setters work right away, before show. Each button setter replaces the text and the click
 * handler. With a listener, the click is passed on together with this dialog; without one, the
 * dialog just dismisses. Only the confirm setter forces its button visible, so a dialog that only
 * calls setBtnCancelTitle keeps the confirm visibility the layout declares.
 */
package com.velvito.stonetmall.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velvito.stonetmall.R;

/**
 * 提示对话框：标题、内容、取消和确定两个按钮（布局同 AlertDialog 的 base_dialog）。
 * 取消按钮不传监听时只关闭对话框；确定按钮的监听自己决定是否关闭。
 */
public class CTAlertDialog extends Dialog {

    private TextView txtTitle;
    private TextView txtContent;
    private Button btnCancel;
    private Button btnConfirm;

    public CTAlertDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog);
        txtTitle = (TextView) findViewById(R.id.alert_title);
        txtContent = (TextView) findViewById(R.id.alert_content);
        btnCancel = (Button) findViewById(R.id.alert_btn_cancel);
        btnConfirm = (Button) findViewById(R.id.alert_btn_confirm);
    }

    @Override
    public void setTitle(CharSequence title) {
        txtTitle.setText(title);
    }

    public void setMessage(CharSequence message) {
        txtContent.setText(message);
    }

    public void setBtnCancelTitle(String text, final OnClickListener listener) {
        btnCancel.setText(text);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, CTAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setBtnConfirmTitle(String text, final OnClickListener listener) {
        btnConfirm.setText(text);
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, CTAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Receives both the clicked view and the dialog, so the listener can dismiss or keep the
     * dialog itself.
     */
    public interface OnClickListener {
        void onClick(View v, DialogInterface dialog);
    }
}
