/*
 * Draws a flat coloured divider of fixed height below every RecyclerView item except the last.
 * getItemOffsets reserves the divider height under each item, and onDraw paints a rectangle into
 * that space, inset by the margin on both sides and kept inside the parent's horizontal padding.
 */
package com.velvito.stonetmall.iview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表item之间的分隔线,最后一项下面不画
 */
public class ListNoLineItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mDividerHeight;   // 分隔线高度(px)
    private int mMargin;          // 分隔线左右留白(px)

    /**
     * @param context       context
     * @param dividerHeight 分隔线高度(px)
     * @param dividerColor  分隔线颜色
     * @param margin        分隔线左右留白(px)
     */
    public ListNoLineItemDecoration(Context context, int dividerHeight, int dividerColor, int margin) {
        this.mDividerHeight = dividerHeight;
        this.mMargin = margin;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        // With 5 items, positions 0 to 3 get the gap and position 4 gets none; a view without a
        // position also gets the gap. With no adapter the count is 0, so no positioned item gets a
        // gap.
        if (position == RecyclerView.NO_POSITION || position < count - 1) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - mMargin;
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Views without a position and the last item are skipped.
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin, in the space reserved by
            // getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDividerHeight;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
