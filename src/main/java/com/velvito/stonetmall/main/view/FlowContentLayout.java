/*
 * Shows search words folded into a few rows, with a button to unfold them and another to fold them
 * back. The words first go to the hidden measuring layout, which calls foldIndex with how many
 * words fit and whether a button is needed. foldIndex then posts a rebuild of the shown layout
 * with those words and the "@@" marker. The fold buttons call setFold, which switches both layouts
 * and measures again, so the shown layout always follows the measuring one. The last* fields hold
 * the last applied result, and every entry point resets lastIndex to force the next rebuild.
 */
package com.velvito.stonetmall.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热搜词汇和历史搜索词汇 折叠容器
 * Holds two FlowItemLayouts: a hidden one that lays out every word and reports through foldIndex
 * how many fit (two rows folded, four rows unfolded), and the shown one that gets those words plus
 * the "@@" marker where the unfold (down) or fold (up) button goes.
 */
public class FlowContentLayout extends FrameLayout {

    //测量用的布局，不显示
    private FlowItemLayout measureLayout;

    //显示用的布局
    private FlowItemLayout showLayout;

    /**
     * Shown when unfolded; a click folds back to the short form.
     */
    private TextView upFoldView;

    /**
     * Shown when folded with words left over; a click unfolds.
     */
    private TextView downFoldView;

    private List<String> mList = new ArrayList<>();

    //上次显示的结果，测量结果不变时不再重建显示的布局
    private int lastIndex = -1;
    private boolean lastFoldState;
    private boolean lastSurplus;

    public FlowContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // measureLayout must exist before createFoldView runs, since the fold views take their
        // padding from its dp2px; only this layout reports back through foldIndex.
        measureLayout = new FlowItemLayout(context);
        measureLayout.setFlowContentLayout(this);
        showLayout = new FlowItemLayout(context);
        upFoldView = createFoldView("收起");
        downFoldView = createFoldView("展开");
        upFoldView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFold(true);
            }
        });
        downFoldView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFold(false);
            }
        });
        // Only the shown layout gets the fold buttons, to place where the "@@" marker sits; the
        // measuring layout lays out plain words.
        showLayout.setUpFoldView(upFoldView);
        showLayout.setDownFoldView(downFoldView);
        addLayouts();
    }

    private TextView createFoldView(String text) {
        TextView textView = new TextView(getContext());
        // 16dp of padding left and right and 8dp top and bottom, which getUpViewWidth includes in
        // the width it reports.
        textView.setPadding(measureLayout.dp2px(16), measureLayout.dp2px(8), measureLayout.dp2px(16), measureLayout.dp2px(8));
        textView.setText(text);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.color_gray_5c));
        textView.setBackgroundResource(R.drawable.bg_f5f5f5_solid_r18);
        return textView;
    }

    // removeAllViews 之后再次添加时，两个布局重新放回容器
    private void addLayouts() {
        // addView throws IllegalStateException for a child that already has a parent, so each
        // layout is added only while it is detached.
        if (measureLayout.getParent() == null) {
            addView(measureLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (showLayout.getParent() == null) {
            addView(showLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Shows the words, folded or unfolded as the current state says. The list is copied.
     */
    public void addViews(List<String> list) {
        addLayouts();
        // A copy, so the caller changing its list later cannot shift the words behind a pending
        // rebuild.
        mList = new ArrayList<>(list);
        // New words can measure to the same index as the old ones, so the cache is cleared to make
        // sure the shown words are replaced.
        lastIndex = -1;
        // Emptied now so the old words don't stay on screen until the posted rebuild runs.
        showLayout.removeAllViews();
        measureLayout.addViews(mList);
    }

    /**
     * Back to the folded state, as before the first addViews.
     */
    public void releaseState() {
        // Re-measures nothing; the folded state shows on the next addViews call.
        lastIndex = -1;
        measureLayout.setFoldState(true);
        showLayout.setFoldState(true);
    }

    /**
     * Both layouts must share one fold state, or the shown rows would disagree with the count
     * measured for them.
     */
    private void setFold(boolean fold) {
        measureLayout.setFoldState(fold);
        showLayout.setFoldState(fold);
        lastIndex = -1;
        measureLayout.addViews(mList);
    }

    /**
     * Called by the measuring layout: the first index words are shown, followed by the fold
     * button when surplus is true. width is the width of the last row measured.
     */
    public void foldIndex(boolean foldState, int index, boolean surplus, int width) {
        // The measuring layout can report on every measure pass; without this check each pass
        // would post another rebuild of the same words.
        if (index == lastIndex && foldState == lastFoldState && surplus == lastSurplus) {
            return;
        }
        lastIndex = index;
        lastFoldState = foldState;
        lastSurplus = surplus;
        // The index is clamped to 0..size, so with 10 words, index 6 and surplus true the shown
        // list is the first 6 words plus "@@", 7 entries; index 15 gives all 10 words.
        final List<String> showList = new ArrayList<>(mList.subList(0, Math.max(0, Math.min(index, mList.size()))));
        if (surplus) {
            showList.add("@@");
        }
        // 在测量过程中回调，显示的布局在下一帧重建
        post(new Runnable() {
            @Override
            public void run() {
                showLayout.addViews(showList);
            }
        });
    }

    /**
     * The width the fold (up) button takes.
     */
    public int getUpViewWidth() {
        // Measured with no limit, so the result is the natural text width plus 32dp of padding,
        // even before the view is attached.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        upFoldView.measure(spec, spec);
        return upFoldView.getMeasuredWidth();
    }
}
