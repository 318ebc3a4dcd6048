/*
 * Shows a horizontal, scrollable strip of views made by an ArrayAdapter, all placed inside one
 * LinearLayout. The setCenter variants recolor each item's txtNewsSource text, using one color for
 * the chosen index and another for the rest. They then smooth-scroll so the chosen item sits in
 * the middle when possible.
 */
package com.velvito.stonetmall.iview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvito.stonetmall.R;

/**
 * 横向的分类条:由adapter生成各项,选中的一项滚到中间并变色
 */
public class CenterLockHorizontalScrollview extends HorizontalScrollView {
    /**
     * This is replaced by the context passed to setAdapter and is used to resolve colors.
     */
    private Context context;
    private LinearLayout mContainer;

    public CenterLockHorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView holds a single child, so every item goes into mContainer.
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Old items are removed and every item is created at once, with no recycling. Later adapter
     * changes are not picked up until this is called again.
     */
    public void setAdapter(Context context, ArrayAdapter<?> mAdapter) {
        this.context = context;
        mContainer.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mContainer.addView(mAdapter.getView(i, null, mContainer));
        }
    }

    /**
     * 选中index项:蓝色,其他浅蓝(分类列表)
     */
    public void setCenter(int index) {
        setCenter(index, R.color.blue27aedd, R.color.blue_92cee3);
    }

    /**
     * 选中index项:白色,其他灰色(案例类型列表)
     */
    public void setCenter2(int index) {
        setCenter(index, R.color.white, R.color.gray_c6);
    }

    /**
     * 选中index项:蓝色,其他灰色(收藏分类列表)
     */
    public void setCenter3(int index) {
        setCenter(index, R.color.blue27aedd, R.color.gray8e8e93);
    }

    private void setCenter(int index, int selectedColor, int normalColor) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            // Items with no txtNewsSource TextView keep their color.
            View title = child.findViewById(R.id.txtNewsSource);
            if (title instanceof TextView) {
                ((TextView) title).setTextColor(ContextCompat.getColor(context, i == index ? selectedColor : normalColor));
            }
        }
        final View view = mContainer.getChildAt(index);
        // An out-of-range index leaves every item in the normal color and does not scroll.
        if (view == null) {
            return;
        }
        // Posted, so the item's left edge and width are read after layout.
        post(new Runnable() {
            @Override
            public void run() {
                // Example: strip width 400, item left 500 and width 100 give 500 - 150 = 350.
                // Items near the start produce negative values, which are clamped to 0.
                int scrollX = view.getLeft() - (getWidth() - view.getWidth()) / 2;
                smoothScrollTo(Math.max(scrollX, 0), 0);
            }
        });
    }
}
