/*
 * Shows a centered prompt with a message and confirm and cancel buttons. The constructor sizes the
 * window and wires both buttons, so setContent and setOnConfirmCancelCallback can be called in
 * either order before show. Neither button dismisses the dialog; the callback must do that.
 */
package com.velvito.stonemall.mine.dialog;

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

public class ConfirmCancelDialog extends Dialog {

    private View view;

    private TextView tv_content, tv_confirm, tv_cancel;

    public interface OnConfirmCancelCallback {
        void onConfirm();
        void onCancel();
    }

    private OnConfirmCancelCallback callback;

    public void setContent(String content) {
        tv_content.setText(content);
    }

    public void setOnConfirmCancelCallback(OnConfirmCancelCallback callback) {
        this.callback = callback;
    }

    public ConfirmCancelDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_cancel, null);
        Window window = getWindow();

        window.setGravity(Gravity.CENTER);
        window.setContentView(view);

        // The width is the screen width minus 61 dp on each side. If dp2px gives 183 px for 61 dp,
        // a 1080 px screen leaves 1080 − 366 = 714 px. The height is set to 150 dp.
        int width = XXScreenUtil.getScreenWidth(context) - XXPixelUtil.dp2px(context, 61) * 2;
        int height = XXPixelUtil.dp2px(context, 150);
        window.setLayout(width, height);

        window.setBackgroundDrawableResource(android.R.color.transparent);

        initUI();
    }

    private void initUI() {
        // findViewById on the dialog finds these views because the window's content view was set
        // in the constructor first.
        tv_content = findViewById(R.id.tv_content);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_cancel = findViewById(R.id.tv_cancel);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until a callback is set.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

}
