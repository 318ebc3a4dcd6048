/*
 * Shows rich content read-only as a vertical list of text and image children added at given
 * indexes. getLastIndex gives the append position and clearAllLayout empties the list before a
 * reload. padding is 10dp in pixels; it is split above and below each text and used as the gap
 * under each image.
 */
package com.velvito.stonetmall.common.view.richEditor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 图文混排的显示:一段段文字和图片上下排列
 */
public class RichTextView extends LinearLayout {

    private int padding;

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Rounds to whole pixels; for example, density 3 gives 30, so each text gets 15px above
        // and below.
        padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void clearAllLayout() {
        removeAllViews();
    }

    public int getLastIndex() {
        return getChildCount();
    }

    /**
     * 在index处加一段文字
     */
    public void addTextViewAtIndex(int index, CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(0xff333333);
        textView.setLineSpacing(0, 1.2f);
        textView.setPadding(0, padding / 2, 0, padding / 2);
        textView.setText(text);
        addView(textView, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 在index处加一张图片(网址或本地路径)
     */
    public void addImageViewAtIndex(int index, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = padding;
        // Added before loading, so the image holds its place in order at once. adjustViewBounds
        // with wrap content lets its height follow the loaded picture's aspect ratio.
        addView(imageView, index, params);
        Glide.with(getContext()).load(imagePath).into(imageView);
    }
}
