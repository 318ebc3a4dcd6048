/*
 * Two stacked vertical LinearLayouts act as pages. Every GAP milliseconds mRunnable fills the
 * hidden page with the next mPageSize items, slides both pages up together, then swaps the two
 * references. setAdapter or a data change cancels any step in flight and resets to the first page.
 * start must follow setAdapter, and stop or detaching removes the pending step.
 */
package com.velvito.stonetmall.VerticalBanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 竖向轮播:每页显示几项,隔几秒向上翻到下一页
 */
public class VerticalBannerView extends FrameLayout implements BaseBannerAdapter.OnDataChangedListener {

    private static final int GAP = 4000;
    private static final int ANIM_DURATION = 1000;

    private BaseBannerAdapter mAdapter;
    private int mPageSize = 1;
    private int mPosition = 0;
    private boolean isStarted;
    private AnimatorSet mAnimatorSet;

    private LinearLayout mFirstPage;
    private LinearLayout mSecondPage;

    public VerticalBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clipping hides the page coming in from below and the one leaving above.
        setClipChildren(true);
        mFirstPage = new LinearLayout(context);
        mFirstPage.setOrientation(LinearLayout.VERTICAL);
        mSecondPage = new LinearLayout(context);
        mSecondPage.setOrientation(LinearLayout.VERTICAL);
        addView(mFirstPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mSecondPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param adapter  数据
     * @param pageSize 每页显示几项
     */
    public void setAdapter(BaseBannerAdapter adapter, int pageSize) {
        mAdapter = adapter;
        // A page size below 1 becomes 1, so each step in mRunnable advances.
        mPageSize = Math.max(1, pageSize);
        mAdapter.setOnDataChangedListener(this);
        setupAdapter();
    }

    @Override
    public void onChanged() {
        setupAdapter();
    }

    private void setupAdapter() {
        removeCallbacks(mRunnable);
        if (mAnimatorSet != null) {
            // mAnimatorSet is cleared before cancel, because cancel also fires onAnimationEnd,
            // whose identity check then ignores this set and neither swaps pages nor reschedules.
            AnimatorSet running = mAnimatorSet;
            mAnimatorSet = null;
            running.cancel();
        }
        mPosition = 0;
        mFirstPage.removeAllViews();
        mSecondPage.removeAllViews();
        // With no data both pages stay empty and no step is scheduled, even when started.
        if (mAdapter.getCount() == 0) {
            return;
        }
        fillPage(mFirstPage, 0);
        mFirstPage.setTranslationY(0);
        mSecondPage.setTranslationY(0);
        mSecondPage.setVisibility(GONE);
        if (isStarted) {
            postDelayed(mRunnable, GAP);
        }
    }

    /**
     * 从start项开始填满一页(不够时从头接上)
     */
    @SuppressWarnings("unchecked")
    private void fillPage(LinearLayout page, int start) {
        int count = mAdapter.getCount();
        for (int i = 0; i < mPageSize && i < count; i++) {
            // Existing children are reused and views are made only for missing slots, so each page
            // builds its views once.
            View view = page.getChildCount() > i ? page.getChildAt(i) : null;
            if (view == null) {
                view = mAdapter.getView(this);
                page.addView(view);
            }
            // Wraps around: with 5 items and page size 2, start 4 shows items 4 and 0.
            mAdapter.setItem(view, mAdapter.getItem((start + i) % count));
        }
    }

    public void start() {
        // Runs only when items exceed one page; with 3 items and page size 3 nothing scrolls.
        if (mAdapter != null && !isStarted && mAdapter.getCount() > mPageSize) {
            isStarted = true;
            postDelayed(mRunnable, GAP);
        }
    }

    public void stop() {
        removeCallbacks(mRunnable);
        isStarted = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending step only; isStarted is left as it was.
        removeCallbacks(mRunnable);
    }

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter == null || mAdapter.getCount() == 0) {
                return;
            }
            // Advances a whole page modulo the count: 5 items at page size 2 go 0, 2, 4, 1, 3.
            mPosition = (mPosition + mPageSize) % mAdapter.getCount();
            fillPage(mSecondPage, mPosition);
            mSecondPage.setVisibility(VISIBLE);
            // The view height is the slide distance: the new page starts one height below and the
            // old page ends one height above.
            int height = getHeight();
            mSecondPage.setTranslationY(height);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(mFirstPage, "translationY", 0, -height),
                    ObjectAnimator.ofFloat(mSecondPage, "translationY", height, 0));
            set.setDuration(ANIM_DURATION);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ends of cancelled or replaced sets are ignored, so only the latest animation
                    // swaps pages.
                    if (animation != mAnimatorSet) {
                        return;
                    }
                    mAnimatorSet = null;
                    // 两页交换,翻上去的一页放到下面备用
                    LinearLayout temp = mFirstPage;
                    mFirstPage = mSecondPage;
                    mSecondPage = temp;
                    // The page that slid out is hidden and put back at 0, so the next step can
                    // refill and place it.
                    mSecondPage.setVisibility(GONE);
                    mSecondPage.setTranslationY(0);
                    if (isStarted) {
                        postDelayed(mRunnable, GAP);
                    }
                }
            });
            mAnimatorSet = set;
            set.start();
        }
    };
}
