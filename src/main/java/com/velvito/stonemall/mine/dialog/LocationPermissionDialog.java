/*
 * Shows a centered two-button message dialog whose size is applied each time it starts rather than
 * in the constructor. onStart caps the width at 270 dp but keeps 16 dp clear on each side of
 * narrow screens, sets the height to 126 dp and dims the background lightly. Button taps go to the
 * OnActionCallback, and neither button dismisses the dialog.
 */
package com.velvito.stonemall.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvito.stonetmall.R;

public class LocationPermissionDialog extends Dialog {
    private static final int DIALOG_HEIGHT_DP = 126;
    private static final int DIALOG_WIDTH_DP = 270;

    public interface OnActionCallback {
        void onLeft();
        void onRight();
    }

    private TextView contentView;
    private TextView leftView;
    private TextView rightView;
    private OnActionCallback actionCallback;

    public LocationPermissionDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        // The content view is set first so the findViewById calls below can find the views.
        setContentView(R.layout.dialog_location_permission);

        contentView = findViewById(R.id.tv_content);
        leftView = findViewById(R.id.tv_left);
        rightView = findViewById(R.id.tv_right);

        leftView.setOnClickListener(v -> {
            if (actionCallback != null) {
                actionCallback.onLeft();
            }
        });
        rightView.setOnClickListener(v -> {
            if (actionCallback != null) {
                actionCallback.onRight();
            }
        });
    }

    /**
     * Runs each time the dialog starts, so the size follows the current display metrics.
     */
    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        // With no window, the sizing is skipped and the style's defaults remain.
        if (window == null) return;

        int margin = dpToPx(16);
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int maxWidth = dpToPx(DIALOG_WIDTH_DP);
        // At density 2 on a 480 px wide screen, the cap is 540 px but the screen allows 480 − 64 =
        // 416 px, so the width is 416 px.
        int targetWidth = Math.min(maxWidth, screenWidth - margin * 2);

        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.25f);
        window.setLayout(targetWidth, dpToPx(DIALOG_HEIGHT_DP));
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds instead of truncating: 126 dp at density 2.625 is 330.75, which becomes 331 px.
        return Math.round(dp * density);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setLeftText(String text) {
        leftView.setText(text);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    public void setOnActionCallback(OnActionCallback callback) {
        this.actionCallback = callback;
    }
}
