/*
 * A pull header made of a centred row holding a hidden small progress bar and a grey text label.
 * The container calls its state methods as the pull changes, and each one shows or hides the
 * spinner and switches between the pull, release, loading and done texts. getView returns the view
 * itself, so it is added to the container directly.
 */
package com.velvito.stonetmall.common.widgets.swipe.pulltofresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部:下拉刷新 / 释放立即刷新 / 正在刷新...
 */
public class HeadRefreshView extends FrameLayout implements HeadView {

    private TextView tv;
    private ProgressBar progressBar;
    private final String pullText;
    private final String releaseText;
    private final String loadingText;
    private final String doneText;

    public HeadRefreshView(Context context) {
        this(context, null);
    }

    public HeadRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, "下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成");
    }

    /**
     * 各状态的文字;doneText 为 null 时结束后保留原文字
     */
    protected HeadRefreshView(Context context, AttributeSet attrs, int defStyleAttr,
                              String pullText, String releaseText, String loadingText, String doneText) {
        super(context, attrs, defStyleAttr);
        this.pullText = pullText;
        this.releaseText = releaseText;
        this.loadingText = loadingText;
        this.doneText = doneText;
        // The label has no text until normal() or progress() is first called.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        layout.addView(progressBar);
        tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(0xff999999);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        // Left padding only, which spaces the label from the spinner when the spinner shows.
        tv.setPadding(padding, 0, 0, 0);
        layout.addView(tv);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A no-op; the text is updated by progress() as the pull grows.
     */
    @Override
    public void begin() {
    }

    @Override
    public void normal() {
        progressBar.setVisibility(GONE);
        tv.setText(pullText);
    }

    @Override
    public void progress(float pullDistance, float refreshHeight) {
        progressBar.setVisibility(GONE);
        // The text switches to the release wording once the pull reaches the trigger height, for
        // example 120 of 120.
        tv.setText(pullDistance >= refreshHeight ? releaseText : pullText);
    }

    @Override
    public void loading() {
        progressBar.setVisibility(VISIBLE);
        tv.setText(loadingText);
    }

    @Override
    public void finishing(float releaseDistance, float refreshHeight) {
        progressBar.setVisibility(GONE);
        // With a null doneText the label keeps whatever it showed before, such as the loading
        // text.
        if (doneText != null) {
            tv.setText(doneText);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
