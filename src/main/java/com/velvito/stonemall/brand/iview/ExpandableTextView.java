/*
 * Stacks a content TextView above a right-aligned toggle TextView and keeps one flag, mCollapsed,
 * which applyState turns into a line limit and a label. setText resets the view to full height,
 * then checks the measured line count after layout. Only text longer than three lines shows the
 * toggle, and each tap flips the flag and applies it again.
 */
package com.velvito.stonemall.brand.iview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文字（企业、产品简介）：超过 3 行时先只显示 3 行，下面的“展开”/“收起”切换全文。
 */
public class ExpandableTextView extends LinearLayout {

    private static final int MAX_COLLAPSED_LINES = 3;

    private TextView mContentView;
    private TextView mToggleView;
    /**
     * True means the content is limited to MAX_COLLAPSED_LINES; it takes effect only when
     * applyState runs.
     */
    private boolean mCollapsed = true;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContentView = new TextView(context);
        mContentView.setTextColor(Color.parseColor("#666666"));
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentView.setLineSpacing(0, 1.2f);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggleView = new TextView(context);
        mToggleView.setTextColor(Color.parseColor("#27aedd"));
        mToggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mToggleView.setGravity(Gravity.RIGHT);
        // Hidden until setText finds more than three lines, so short text never shows a toggle.
        mToggleView.setVisibility(GONE);
        addView(mToggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCollapsed = !mCollapsed;
                applyState();
            }
        });
    }

    /**
     * 设置新文字后回到收起状态；行数要等排版后才知道，所以放到 post 里判断是否需要“展开”。
     */
    public void setText(String text) {
        mCollapsed = true;
        // Clearing any earlier three-line cap lets the new text lay out in full, so the line count
        // checked in the post covers all of it.
        mContentView.setMaxLines(Integer.MAX_VALUE);
        mContentView.setText(text);
        mToggleView.setVisibility(GONE);
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                // Example: five lines of text give getLineCount 5 > 3, so the toggle appears and
                // applyState cuts the view to 3 lines with the label 展开; two lines leave the
                // toggle hidden and the text uncut.
                if (mContentView.getLineCount() > MAX_COLLAPSED_LINES) {
                    mToggleView.setVisibility(VISIBLE);
                    applyState();
                }
            }
        });
    }

    private void applyState() {
        // Integer.MAX_VALUE means no line limit while expanded.
        mContentView.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        mToggleView.setText(mCollapsed ? "展开" : "收起");
    }
}
