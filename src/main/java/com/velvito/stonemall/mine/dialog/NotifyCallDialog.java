/*
 * Shows a centered call notice with a message, left and right buttons and a close icon. The
 * constructor sizes it to the screen width minus 61 dp per side and 150 dp tall. The message and
 * button texts are set through setters after construction. Button taps go to the
 * OnConfirmCancelCallback, while only the close icon dismisses.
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

public class NotifyCallDialog extends Dialog {

    private View view;

    private TextView tv_content, tv_right, tv_left;

    /**
     * onRight maps to tv_right and onLeft to tv_left.
     */
    public interface OnConfirmCancelCallback {
        void onRight();
        void onLeft();
    }

    private OnConfirmCancelCallback callback;

    public void setContent(String content) {
        tv_content.setText(content);
    }

    public void setRightText(String content) {
        tv_right.setText(content);
    }
    public void setLeftText(String content) {
        tv_left.setText(content);
    }

    public void setOnConfirmCancelCallback(OnConfirmCancelCallback callback) {
        this.callback = callback;
    }

    public NotifyCallDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_blue_call, null);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        // If dp2px gives 3 px per dp, a 1080 px screen gives a width of 1080 − 366 = 714 px and a
        // height of 450 px.
        int width = XXScreenUtil.getScreenWidth(context) - XXPixelUtil.dp2px(context, 61) * 2;
        int height = XXPixelUtil.dp2px(context, 150);
        window.setLayout(width, height);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initUI();
    }

    private void initUI() {
        tv_content = findViewById(R.id.tv_content);
        tv_right = findViewById(R.id.tv_right);
        tv_left = findViewById(R.id.tv_left);
        // Dismisses without notifying the callback.
        findViewById(R.id.iv_dialog_close).setOnClickListener(v -> dismiss());
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until a callback is set.
                if (callback != null) {
                    callback.onRight();
                }
            }
        });
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onLeft();
                }
            }
        });
    }
}
