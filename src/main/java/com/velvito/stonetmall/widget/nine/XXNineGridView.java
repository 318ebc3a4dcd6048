/*
 * Lays out up to maxNum image thumbnails in a grid, normally as three square columns. Special
 * sizes apply to one image, to two images in MODE_11, and to four images in any mode other than
 * MODE_3X1. setAdapter rebuilds the ImageView children through the image loader. onMeasure then
 * picks the column count and cell size and stores them in fields, and onLayout reads those fields
 * to place children row by row, so layout depends on the preceding measure pass.
 */
package com.velvito.stonetmall.widget.nine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片:一般按三列排;一张、两张、四张时按各自的填充方式排
 */
public class XXNineGridView extends ViewGroup {

    private XXImageLoader imageLoader;
    private XXNineGridViewAdapter mAdapter;
    /**
     * By default there are at most nine images and no gap. A single image is 100dp, and two or
     * four images use the general three-column placement.
     */
    private int maxNum = 9;
    private int spacing = 0;
    private X1FillMode x1FillMode = X1FillMode.MODE_100;
    private X2FillMode x2FillMode = X2FillMode.MODE_110;
    private X4FillMode x4FillMode = X4FillMode.MODE_3X1;

    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private int columnCount;
    private int cellWidth;
    private int cellHeight;

    public XXNineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXNineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XXNineGridView imageLoader(XXImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public XXNineGridView maxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public XXNineGridView spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public XXNineGridView x1FillMode(X1FillMode mode) {
        this.x1FillMode = mode;
        return this;
    }

    public XXNineGridView x2FillMode(X2FillMode mode) {
        this.x2FillMode = mode;
        return this;
    }

    public XXNineGridView x4FillMode(X4FillMode mode) {
        this.x4FillMode = mode;
        return this;
    }

    public void setAdapter(XXNineGridViewAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        imageViews.clear();
        // The loader must be set before the adapter; otherwise the grid stays empty until
        // setAdapter is called again.
        if (adapter == null || imageLoader == null) {
            return;
        }
        final ArrayList<XXImageInfo> infos = adapter.getImageInfo();
        // Images beyond maxNum get no view, but each click still receives the full info list and
        // the tapped index.
        int count = Math.min(infos.size(), maxNum);
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = imageLoader.onConfigImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.onImageItemClick(getContext(), XXNineGridView.this, index, infos);
                }
            });
            imageViews.add(imageView);
            addView(imageView, generateDefaultLayoutParams());
            imageLoader.onDisplayImage(getContext(), imageView, infos.get(i).getImageUrl());
        }
        requestLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = imageViews.size();
        // The default cell is a third of the inner width after two gaps: width 330 and spacing 15
        // give 100.
        int third = (width - spacing * 2) / 3;
        int rows = 0;
        columnCount = 3;
        cellWidth = third;
        cellHeight = third;
        if (count == 1) {
            columnCount = 1;
            switch (x1FillMode) {
                case MATCH_PARENT:
                    cellWidth = width;
                    cellHeight = width;
                    break;
                case SPECIFIC:
                    // Keeps the image's aspect ratio, capped at the inner width: a 600 x 400 image
                    // in width 330 gives 330 x 220. Unknown sizes leave the third-width square.
                    XXImageInfo info = mAdapter.getImageInfo().get(0);
                    if (info.getImageWidth() > 0 && info.getImageHeight() > 0) {
                        cellWidth = Math.min(width, info.getImageWidth());
                        cellHeight = cellWidth * info.getImageHeight() / info.getImageWidth();
                    }
                    break;
                case MODE_100:
                default:
                    cellWidth = Math.min(width, dp2px(100));
                    cellHeight = cellWidth;
                    break;
            }
            rows = 1;
        } else if (count == 2 && x2FillMode == X2FillMode.MODE_11) {
            columnCount = 2;
            cellWidth = (width - spacing) / 2;
            cellHeight = cellWidth;
            rows = 1;
        } else if (count == 4 && x4FillMode != X4FillMode.MODE_3X1) {
            columnCount = 2;
            if (x4FillMode == X4FillMode.MODE_2X2_FILL) {
                cellWidth = (width - spacing) / 2;
                cellHeight = cellWidth;
            }
            rows = 2;
        } else if (count > 0) {
            // Rounds up to whole rows: 5 images give (5 + 2) / 3 = 2.
            rows = (count + 2) / 3;
        }
        for (ImageView imageView : imageViews) {
            imageView.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // The height is rows of cells plus the gaps between rows plus vertical padding, e.g. 2
        // rows of 100 with spacing 15 give 215 before padding. The width always takes the full
        // measured size.
        int height = rows == 0 ? 0 : rows * cellHeight + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < imageViews.size(); i++) {
            // Placement is row-major, using the column count from onMeasure, so for four images in
            // two columns, index 2 starts the second row.
            int row = i / columnCount;
            int column = i % columnCount;
            int left = getPaddingLeft() + column * (cellWidth + spacing);
            int top = getPaddingTop() + row * (cellHeight + spacing);
            imageViews.get(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
