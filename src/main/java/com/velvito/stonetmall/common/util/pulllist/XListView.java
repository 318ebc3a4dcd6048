/*
 * A ListView with pull-to-refresh and load-more, driven by raw touch tracking. While the user
 * drags down at the top, onTouchEvent grows a header text that starts at zero height. At the
 * bottom it adds up the upward drag instead. On release it either fires onRefresh or onLoadMore
 * through IXListViewListener, or collapses. The header is added in the constructor and the footer
 * on the first setAdapter; the view listens to its own scrolling and forwards events to any
 * outside listener. Callers must call stopRefresh or stopLoadMore when data arrives, or the busy
 * flags block further triggers.
 */
package com.velvito.stonetmall.common.util.pulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 列表顶部固定有一个刷新头（占第0个位置），底部有一个"加载更多"的尾部。
 * 下拉头部超过一定高度松开后回调 onRefresh；滑到底部继续上拉、或点击尾部时回调 onLoadMore。
 * 调用方在数据返回后调用 stopRefresh / stopLoadMore 收起。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 拉动距离的阻尼
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no touch is being tracked. It is reset on release, so the next gesture starts fresh
     * even if ACTION_DOWN is missed.
     */
    private float mLastY = -1;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    // 头部
    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    /**
     * Header height (60dp) at which a release triggers refresh; the header is also held at this
     * height while refreshing.
     */
    private int mHeaderTriggerHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 尾部
    private LinearLayout mFooterView;
    private TextView mFooterText;
    /**
     * Damped upward drag (50dp) needed at the bottom for a release to trigger load-more.
     */
    private int mFooterTriggerOffset;
    /**
     * Damped upward drag added up at the bottom during one gesture; cleared on release and by
     * load-more.
     */
    private int mFooterPull = 0;
    /**
     * Load-more stays off until setPullLoadEnable(true), which also shows the footer.
     */
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Registers through super, because the overridden setOnScrollListener only stores a target
        // to forward to.
        super.setOnScrollListener(this);
        mHeaderTriggerHeight = dp(context, 60);
        mFooterTriggerOffset = dp(context, 50);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderText.setTextColor(0xFF999999);
        // The header text starts at height 0, so the header takes position 0 but stays invisible
        // until pulled.
        mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooterText.setTextColor(0xFF999999);
        mFooterText.setPadding(0, dp(context, 12), 0, dp(context, 12));
        mFooterText.setText("查看更多");
        mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer text stays hidden until setPullLoadEnable(true).
        mFooterText.setVisibility(View.GONE);
    }

    private static int dp(Context context, float dp) {
        // Rounds to the nearest pixel; for example, 60dp at density 3.0 gives 180.5, cast to 180.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部要在设置数据前加上，且只加一次
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Adding the footer before super.setAdapter lets the list include it; the flag stops
            // repeated setAdapter calls from adding it again.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否可下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Collapses any pulled header when refresh is turned off.
            setHeaderHeight(0);
        }
    }

    /**
     * 是否可加载更多，不可时隐藏尾部
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Clearing the busy flag lets a later enable trigger again.
            mPullLoading = false;
            mFooterText.setVisibility(View.GONE);
        } else {
            mFooterText.setVisibility(View.VISIBLE);
            mFooterText.setText("查看更多");
        }
    }

    /**
     * 收起刷新头
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        // Always collapses the header, even if no refresh was running.
        setHeaderHeight(0);
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        mPullLoading = false;
        mFooterPull = 0;
        mFooterText.setText("查看更多");
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    private int getHeaderHeight() {
        return mHeaderText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
        // Negative heights, from dragging back up past zero, are clamped to 0.
        lp.height = Math.max(0, height);
        mHeaderText.setLayoutParams(lp);
        // Label priority: refreshing first, then past the trigger, then the plain pull hint.
        if (mPullRefreshing) {
            mHeaderText.setText("正在刷新...");
        } else if (lp.height >= mHeaderTriggerHeight) {
            mHeaderText.setText("松开刷新数据");
        } else {
            mHeaderText.setText("下拉刷新");
        }
    }

    private void startLoadMore() {
        // Load-more fires at most once until stopLoadMore or setPullLoadEnable(false) clears
        // mPullLoading. The footer click, a release after pulling and idling at the bottom all
        // come through here.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterPull = 0;
        mFooterText.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement since the last event; positive when dragging down.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header grows only when the list is at its top. Once it is partly shown,
                // upward moves shrink it too. Movement is divided by 1.8, so a 90px drag adds 50px
                // of height.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉：拉出刷新头
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    // Keeps the header pinned while it resizes; returning true consumes the event,
                    // so the list does not scroll underneath.
                    setSelection(0);
                    return true;
                } else if (mEnablePullLoad && !mPullLoading && getAdapter() != null
                        && getLastVisiblePosition() == getAdapter().getCount() - 1 && deltaY < 0) {
                    // 在底部上拉
                    mFooterPull += (int) (-deltaY / OFFSET_RADIO);
                    // At density 2.0 the trigger is 100px, so about 180px of raw upward drag is
                    // needed before the label changes.
                    mFooterText.setText(mFooterPull > mFooterTriggerOffset ? "松开载入更多" : "查看更多");
                }
                break;
            default:
                // Any other action, including UP and CANCEL, ends the gesture.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0 && !mPullRefreshing) {
                    // Past the trigger, the header snaps to exactly the trigger height and refresh
                    // fires once. Below it, or when refresh is off, the header collapses.
                    if (mEnablePullRefresh && getHeaderHeight() >= mHeaderTriggerHeight) {
                        mPullRefreshing = true;
                        setHeaderHeight(mHeaderTriggerHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // Load-more fires on release only if the bottom pull went past the trigger.
                if (mFooterPull > mFooterTriggerOffset) {
                    startLoadMore();
                }
                mFooterPull = 0;
                break;
        }
        // super still receives every event not consumed above, so normal scrolling and clicks keep
        // working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停在底部时自动加载更多
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() == getAdapter().getCount() - 1
                && getFirstVisiblePosition() > 0) {
            startLoadMore();
        }
        // Forwarded after this view's own handling, to the listener stored by setOnScrollListener.
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
