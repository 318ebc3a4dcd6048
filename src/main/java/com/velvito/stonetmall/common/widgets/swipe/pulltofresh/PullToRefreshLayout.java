/*
 * A container that lets the user pull its content down to refresh or up to load more.
 * onInterceptTouchEvent records where the touch starts and takes over the gesture once it passes
 * the touch slop while the content cannot scroll further that way. onTouchEvent then grows a
 * zero-height header or footer to half the finger travel, capped, and moves the content by the
 * same amount. On release it either animates to the trigger height, sets isRefresh or isLoadMore
 * and calls the listener, or animates back to 0. While either flag is set, touches get the default
 * handling until finishRefresh or finishLoadMore collapses the view and clears the flag.
 */
package com.velvito.stonetmall.common.widgets.swipe.pulltofresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.view.FooterView;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.view.HeadRefreshView;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.view.HeadView;

/**
 * 下拉刷新、上拉加载的容器.第一个子view是内容,内容滚到顶时下拉刷新,滚到底时上拉加载.
 */
public class PullToRefreshLayout extends FrameLayout {

    private static final long ANIM_TIME = 250;

    private HeadView mHeaderView;
    private FooterView mFooterView;
    private View mChildView;

    /**
     * The pull height, after halving, needed on release to trigger a refresh, and also the height
     * the header rests at while refreshing; for example, 120 px at density 2.
     */
    private float mHeadHeight;       // 头部刷新的高度
    private float mFootHeight;       // 尾部加载的高度
    /**
     * The cap on header or footer height; for example, 300 px at density 2.
     */
    private float mMaxPullHeight;    // 最大拉动距离
    private int mTouchSlop;

    private float mTouchY;
    private float mCurrentY;
    private boolean canLoadMore = true;
    /**
     * The shown code never changes this, so refresh stays enabled.
     */
    private boolean canRefresh = true;
    private boolean isRefresh;
    private boolean isLoadMore;

    private BaseRefreshListener refreshListener;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mHeadHeight = 60 * density;
        mFootHeight = 60 * density;
        mMaxPullHeight = 150 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Replaces the header view. The new one is added as the last child, so the content found at
     * index 0 during inflation is unaffected.
     */
    public void setHeaderView(HeadView headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView.getView());
        }
        mHeaderView = headerView;
        addHeadView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the header and footer are added, so the content must be the first child in
        // XML.
        mChildView = getChildAt(0);
        if (mHeaderView == null) {
            mHeaderView = new HeadRefreshView(getContext());
            addHeadView();
        }
        if (mFooterView == null) {
            mFooterView = new LoadMoreView(getContext());
            // The header and footer start at height 0, pinned to the top or bottom; their height
            // is the visible pull.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            params.gravity = Gravity.BOTTOM;
            addView(mFooterView.getView(), params);
        }
    }

    private void addHeadView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.TOP;
        addView(mHeaderView.getView(), params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isRefresh || isLoadMore || mChildView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mCurrentY = mTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mTouchY;
                // canScrollVertically(-1) being false means the content is at its top;
                // canScrollVertically(1) being false means it is at its bottom.
                if (canRefresh && dy > mTouchSlop && !mChildView.canScrollVertically(-1)) {
                    mHeaderView.begin();
                    return true;
                } else if (canLoadMore && dy < -mTouchSlop && !mChildView.canScrollVertically(1)) {
                    mFooterView.begin();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isRefresh || isLoadMore || mChildView == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mCurrentY = e.getY();
                // Halving gives resistance: 200 px of finger travel shows 100 px of header.
                float dura = (mCurrentY - mTouchY) / 2;
                // If the finger moves back above its start while the header is still open, the
                // header collapses so the gesture does not leave it stuck.
                if (dura <= 0 && canRefresh && mHeaderView.getView().getLayoutParams().height > 0) {
                    setHeight(mHeaderView.getView(), 0);
                    mChildView.setTranslationY(0);
                    mHeaderView.progress(0, mHeadHeight);
                }
                if (dura > 0 && canRefresh) {
                    dura = Math.min(mMaxPullHeight, dura);
                    setHeight(mHeaderView.getView(), (int) dura);
                    mChildView.setTranslationY(dura);
                    mHeaderView.progress(dura, mHeadHeight);
                } else if (dura < 0 && canLoadMore) {
                    dura = Math.min(mMaxPullHeight, Math.abs(dura));
                    setHeight(mFooterView.getView(), (int) dura);
                    mChildView.setTranslationY(-dura);
                    mFooterView.progress(dura, mFootHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float currentY = e.getY();
                // The cast happens before the integer division, so 261 px of travel gives 130.
                // With a 120 px trigger, that starts a refresh and animates from 130 down to 120.
                final int dy1 = (int) (currentY - mTouchY) / 2;
                if (dy1 > 0 && canRefresh) {
                    if (dy1 >= mHeadHeight) {
                        // The start is capped the same way as the move handling, so the animation
                        // begins from the height actually shown.
                        createAnimatorTranslationY(mHeaderView.getView(), Math.min(dy1, (int) mMaxPullHeight), (int) mHeadHeight, true);
                        isRefresh = true;
                        mHeaderView.loading();
                        if (refreshListener != null) {
                            refreshListener.refresh();
                        }
                    } else {
                        createAnimatorTranslationY(mHeaderView.getView(), dy1, 0, true);
                        mHeaderView.normal();
                    }
                } else if (dy1 < 0 && canLoadMore) {
                    int pulled = Math.min(Math.abs(dy1), (int) mMaxPullHeight);
                    if (pulled >= mFootHeight) {
                        createAnimatorTranslationY(mFooterView.getView(), pulled, (int) mFootHeight, false);
                        isLoadMore = true;
                        mFooterView.loading();
                        if (refreshListener != null) {
                            refreshListener.loadMore();
                        }
                    } else {
                        createAnimatorTranslationY(mFooterView.getView(), pulled, 0, false);
                        mFooterView.normal();
                    }
                }
                return true;
        }
        return super.onTouchEvent(e);
    }

    private void setHeight(View view, int height) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * 头部(isHead)或尾部的高度和内容的位移从start变到end
     */
    private void createAnimatorTranslationY(final View v, final int start, final int end, final boolean isHead) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(ANIM_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setHeight(v, value);
                if (mChildView != null) {
                    mChildView.setTranslationY(isHead ? value : -value);
                }
            }
        });
        animator.start();
    }

    /**
     * 结束刷新
     */
    public void finishRefresh() {
        if (mHeaderView == null) {
            return;
        }
        View head = mHeaderView.getView();
        int height = head.getLayoutParams().height;
        // finishing sees the height at the moment of finishing. normal() then resets the text at
        // once while the collapse animates, and clearing isRefresh lets new pulls in.
        mHeaderView.finishing(height, mHeadHeight);
        if (height > 0) {
            createAnimatorTranslationY(head, height, 0, true);
        }
        mHeaderView.normal();
        isRefresh = false;
    }

    /**
     * 结束加载更多
     */
    public void finishLoadMore() {
        if (mFooterView == null) {
            isLoadMore = false;
            return;
        }
        View foot = mFooterView.getView();
        int height = foot.getLayoutParams().height;
        mFooterView.finishing(height, mFootHeight);
        if (height > 0) {
            createAnimatorTranslationY(foot, height, 0, false);
        }
        mFooterView.normal();
        isLoadMore = false;
    }

    /**
     * 默认的上拉加载尾部
     */
    private static class LoadMoreView extends HeadRefreshView implements FooterView {
        LoadMoreView(Context context) {
            super(context, null, 0, "上拉加载", "释放加载更多", "正在加载...", null);
        }
    }
}
