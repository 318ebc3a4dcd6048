/*
 * Shows up to nine image URLs as a grid of equal square cells, three per row, with configurable
 * spacing between cells. setAdapter trims the list, grows or shrinks the set of child ImageViews
 * to match, and asks the loader to fill each one. onMeasure turns the cell size into the view's
 * own size, and onLayout then places each child from its index alone. The cell size comes from
 * setTotalWidth when it is positive, otherwise from the measured width less padding.
 */
package com.velvito.stm.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片控件
 * <p>
 * Lays out up to 9 images in rows of 3 square cells. The cell side comes from the width given with
 * setTotalWidth: (totalWidth - 2 * horizontalSpacing) / 3. ImageViews are reused between
 * setAdapter calls; each one is made by ImageLoader.obtain (or plainly when it gives null), filled
 * through ImageLoader.onLoad, and a tap reports the image's index in the list.
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;
    /**
     * Also the divisor that turns a child index into its row (i / 3) and column (i % 3).
     */
    private static final int COLUMNS = 3;

    private int horizontalSpacing;
    private int verticalSpacing;
    private int totalWidth;
    private ImageLoader imageLoader;
    private OnImageClickListener onImageClickListener;
    /**
     * Holds the shown URLs by index; entry i is loaded into child view i.
     */
    private final List<String> urls = new ArrayList<>();

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * Shows the first 9 urls of the list; null or empty shows nothing.
     */
    public void setAdapter(List<String> list) {
        urls.clear();
        if (list != null) {
            // For example, a list of 12 URLs keeps its first 9. addAll stores the entries here, so
            // later changes to the caller's list are not seen.
            urls.addAll(list.subList(0, Math.min(list.size(), MAX_COUNT)));
        }
        int count = urls.size();
        // Extra views from a longer earlier list are dropped; missing ones are created.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            // The loader may supply its own ImageView; null means a plain centre-cropped one.
            ImageView imageView = imageLoader != null ? imageLoader.obtain() : null;
            if (imageView == null) {
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Taken before addView, so it equals the position the view takes. Reused views keep
            // their position, so the captured index stays right across later setAdapter calls.
            final int index = getChildCount();
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick(index);
                    }
                }
            });
            addView(imageView);
        }
        // Every visible cell is reloaded, reused ones included, so a reused view gets the URL now
        // at its index.
        for (int i = 0; i < count; i++) {
            if (imageLoader != null) {
                imageLoader.onLoad((ImageView) getChildAt(i), urls.get(i));
            }
        }
        // The number of cells may have changed, which changes the row count and so the measured
        // height.
        requestLayout();
    }

    private int getCellSize(int widthMeasureSpec) {
        int width = totalWidth > 0 ? totalWidth
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // For example, a width of 300 with spacing 6 gives (300 - 12) / 3 = 96. The floor at 0
        // keeps the measure spec valid when the spacing exceeds the width.
        return Math.max(0, (width - horizontalSpacing * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int cellSize = getCellSize(widthMeasureSpec);
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rows round up. For example, 4 images give 2 rows and 3 columns, so the content width is
        // 3 * 96 + 2 * 6 = 300.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int columns = Math.min(count, COLUMNS);
        int contentWidth = columns == 0 ? 0 : columns * cellSize + (columns - 1) * horizontalSpacing;
        int contentHeight = rows == 0 ? 0 : rows * cellSize + (rows - 1) * verticalSpacing;
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            // Every child was measured square at the cell size, so its measured width serves as
            // both side lengths.
            int size = child.getMeasuredWidth();
            // For example, i = 4 lands in column 1 of row 1, giving left = padding + 96 + 6 with
            // 96-pixel cells and spacing 6.
            int left = getPaddingLeft() + (i % COLUMNS) * (size + horizontalSpacing);
            int top = getPaddingTop() + (i / COLUMNS) * (size + verticalSpacing);
            child.layout(left, top, left + size, top + size);
        }
    }

    /**
     * obtain is called once for each newly created cell, and onLoad is called for every shown cell
     * on each setAdapter call.
     */
    public interface ImageLoader {
        void onLoad(ImageView iv, String url);

        ImageView obtain();
    }

    /**
     * The position is the image's index in the list given to setAdapter, from 0 to 8.
     */
    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}
