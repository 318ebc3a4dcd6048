/*
 * A horizontal popup of action buttons shown to the left of an anchor view. Actions are collected
 * with addAction, and every show call rebuilds the row of TextViews from them, so actions added or
 * changed between shows are picked up. Each button takes an equal share of the popup width. A
 * click dismisses the popup before reporting the item and its displayed index.
 */
package com.velvito.stonetmall.iview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞、收藏、评论、分享的横向弹窗,显示在按钮左边.
 * 前两项(赞/取消、收藏/已收藏)随状态变化,排在固定的评论、分享之后:
 * 弹窗里的顺序是第3、4、1、2项,回调的position就是显示的位置.
 */
public class TitlePopup extends PopupWindow {

    private Context mContext;
    private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private LinearLayout mLayout;
    private OnItemOnClickListener mItemOnClickListener;
    /**
     * The size given to the constructor, kept so show can compute the popup's screen position.
     */
    private int mWidth, mHeight;

    public TitlePopup(Context context, int width, int height) {
        this.mContext = context;
        this.mWidth = width;
        this.mHeight = height;
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#4c5154"));
        background.setCornerRadius(dp2px(4));
        mLayout.setBackground(background);
        setContentView(mLayout);
    }

    private int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void addAction(ActionItem action) {
        if (action != null) {
            mActionItems.add(action);
        }
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    /**
     * 显示在view的左边,上下居中
     */
    public void show(View view) {
        populateActions();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // x puts the popup's right edge 5dp left of the anchor, and y centres the popup vertically
        // on the anchor. Example: anchor at (600, 300) and 80px high, popup 400 by 120, density 2:
        // x = 600 - 400 - 10 = 190 and y = 300 - (120 - 80) / 2 = 280.
        showAtLocation(view, Gravity.NO_GRAVITY, location[0] - mWidth - dp2px(5),
                location[1] - (mHeight - view.getHeight()) / 2);
    }

    private void populateActions() {
        // Cleared first so that repeated shows do not stack duplicate buttons.
        mLayout.removeAllViews();
        int count = mActionItems.size();
        for (int i = 0; i < count; i++) {
            final int position = i;
            // With 4 actions, display slots 0 to 3 take items 2, 3, 0, 1; with 3 actions they take
            // 2, 0, 1; two or fewer keep their order.
            final ActionItem item = mActionItems.get(count > 2 ? (i + 2) % count : i);
            TextView textView = new TextView(mContext);
            textView.setText(item.mTitle);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setGravity(Gravity.CENTER);
            if (item.mDrawable != null) {
                // setCompoundDrawables uses the drawable's bounds as given, so the bounds are set
                // to the intrinsic size first.
                item.mDrawable.setBounds(0, 0, item.mDrawable.getIntrinsicWidth(), item.mDrawable.getIntrinsicHeight());
                textView.setCompoundDrawables(item.mDrawable, null, null, null);
                textView.setCompoundDrawablePadding(dp2px(4));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the popup closes even when no listener is set.
                    dismiss();
                    if (mItemOnClickListener != null) {
                        mItemOnClickListener.onItemClick(item, position);
                    }
                }
            });
            // Width 0 with weight 1 divides the popup width equally among the buttons.
            mLayout.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
