/*
 * Draws the theme's listDivider drawable between RecyclerView items in either orientation,
 * skipping the last item. getItemOffsets reserves the drawable's intrinsic height below each item,
 * or its width to the right, and onDraw places the drawable at the bottom or right edge of each
 * child's decorated bounds so it fills exactly that space. If the theme supplies no drawable,
 * nothing is drawn and no space is reserved.
 */
package com.velvito.stonetmall.iview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 系统样式(listDivider)的分隔线,最后一项后面不画
 */
public class NoBottomDividerItem extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;
    private final Rect mBounds = new Rect();

    /**
     * @param orientation DividerItemDecoration.VERTICAL 或 HORIZONTAL
     */
    public NoBottomDividerItem(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Read once from the context's theme, and the TypedArray is recycled straight away.
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        // With no adapter the count is 0, so only views without a position (NO_POSITION, -1) count
        // as last.
        return position == count - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || parent.getLayoutManager() == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            if (mOrientation == DividerItemDecoration.VERTICAL) {
                // The decorated bounds include the offset added in getItemOffsets, so subtracting
                // the intrinsic height puts the divider in that gap across the parent's padded
                // width; adding translationY keeps it attached to a row that is animating.
                int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                int top = bottom - mDivider.getIntrinsicHeight();
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                // Horizontal lists use the same placement at the right edge, following
                // translationX.
                int right = mBounds.right + Math.round(child.getTranslationX());
                int left = right - mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == DividerItemDecoration.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
