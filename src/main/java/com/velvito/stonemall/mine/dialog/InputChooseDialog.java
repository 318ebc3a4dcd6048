/*
 * Shows a centered dialog with a text field, left and right buttons and a close icon. The caller
 * reads the typed text through getInputString and can set the field's hint and hint color, and
 * each button's text and background. Only the close icon dismisses the dialog; the two buttons
 * just report to the callback.
 */
package com.velvito.stonemall.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvito.stonetmall.R;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.screen.XXScreenUtil;

public class InputChooseDialog extends Dialog {

    private View view;

    private TextView tv_left, tv_right;
    private EditText inputContent;

    /**
     * Returns the text as typed, an empty string if the field is blank.
     */
    public String getInputString() {
        return inputContent.getText().toString();
    }

    public void setHintInput(String hintResult) {
        inputContent.setHint(hintResult);
    }

    public void setHintTextColor(int color) {
        inputContent.setHintTextColor(color);
    }

    /**
     * Reports taps by position: onLeft for tv_left and onRight for tv_right.
     */
    public interface OnConfirmCancelCallback {
        void onLeft();
        void onRight();
    }

    private OnConfirmCancelCallback callback;

    public void setRightText(String content) {
        tv_right.setText(content);
    }
    public void setLeftText(String content) {
        tv_left.setText(content);
    }

    /**
     * Takes a drawable resource id that replaces the button's whole background.
     */
    public void setRightBg(int resId) {
        tv_right.setBackgroundResource(resId);
    }
    public void setLeftBg(int resId) {
        tv_left.setBackgroundResource(resId);
    }

    public void setOnConfirmCancelCallback(OnConfirmCancelCallback callback) {
        this.callback = callback;
    }

    public InputChooseDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_input_choose, null);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        // The 30 dp side margins make this wider than the 61 dp-margin dialogs. At 3 px per dp, a
        // 1080 px screen gives 1080 − 180 = 900 px.
        int width = XXScreenUtil.getScreenWidth(context) - XXPixelUtil.dp2px(context, 30) * 2;
        int height = XXPixelUtil.dp2px(context, 150);
        window.setLayout(width, height);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initUI();
    }

    private void initUI() {
        inputContent = findViewById(R.id.edit_input_content);
        tv_right = findViewById(R.id.tv_right);
        tv_left = findViewById(R.id.tv_left);

        // Closing this way calls neither callback method.
        findViewById(R.id.iv_inputdialog_close).setOnClickListener(v -> dismiss());
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onRight();
                }
            }
        });
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until a callback is set.
                if (callback != null) {
                    callback.onLeft();
                }
            }
        });
    }
}
