/*
 * Builds, in code, a small horizontal bar of text items, each with an optional left icon, from a
 * list of CmtEntity. A tap on an item reports its 0-based index to the listener. setLocation
 * places the window, anchored to the top-right corner, at the given offsets. The window has no
 * background of its own and no dimming, so only the rounded bar shows. It closes on a touch
 * outside.
 */
package com.velvito.stonetmall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 评论、分享、赞、收藏等操作的横条弹窗,显示在指定位置
 */
public class CmtDialog extends Dialog {

    /**
     * This is read at click time, so it may be set after construction.
     */
    private OnCmtItemClickListener mListener;
    /**
     * Stored only to pass on to the window attributes in setLocation.
     */
    private int mX, mY;

    public CmtDialog(Context context, ArrayList<CmtEntity> datas) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#4c5154"));
        background.setCornerRadius(4 * density);
        layout.setBackground(background);
        int padding = (int) (12 * density);
        for (int i = 0; i < datas.size(); i++) {
            // The list index is captured per item, so codes run 0, 1, 2… in list order.
            final int code = i;
            CmtEntity entity = datas.get(i);
            TextView item = new TextView(context);
            item.setText(entity.label);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, 0, padding, 0);
            // An icon of 0 means none; otherwise the resource is drawn to the left of the label.
            if (entity.icon != 0) {
                item.setCompoundDrawablesWithIntrinsicBounds(entity.icon, 0, 0, 0);
                item.setCompoundDrawablePadding((int) (4 * density));
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCmtItemClick(code);
                    }
                }
            });
            layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The bar is fixed at 30 dp tall and as wide as its items.
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (30 * density)));
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // The transparent window background and the cleared dim flag leave only the bar visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 弹窗靠右,纵向位置为y(屏幕坐标),x为离右边的距离
     */
    public void setLocation(int x, int y) {
        mX = x;
        mY = y;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With TOP|END gravity, x counts from the right edge and y from the top. For example, x 20
        // and y 300 put the bar 20 px from the right and 300 px down.
        params.gravity = Gravity.TOP | Gravity.END;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.x = mX;
        params.y = mY;
        window.setAttributes(params);
    }

    public void setOnCmtItemClickListener(OnCmtItemClickListener listener) {
        mListener = listener;
    }

    public interface OnCmtItemClickListener {
        /**
         * @param code 点击的是第几项
         */
        void onCmtItemClick(int code);
    }

    /**
     * 一项:图标和文字
     */
    public static class CmtEntity {
        /**
         * This is a drawable resource id, and the default of 0 means no icon.
         */
        private int icon;
        private String label;

        /**
         * Both setters return this, so an entity can be built in one chain of setIcon and setLabel
         * calls.
         */
        public CmtEntity setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public CmtEntity setLabel(String label) {
            this.label = label;
            return this;
        }
    }
}
