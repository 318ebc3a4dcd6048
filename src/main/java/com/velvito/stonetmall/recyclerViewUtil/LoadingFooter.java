/*
 * Builds a fixed-height footer holding three overlapping children: a spinner with text, an end
 * message and an error message. It shows at most one of them, according to the current State.
 * setState hides all three, then reveals the one matching the state, and Normal shows nothing.
 */
package com.velvito.stonetmall.recyclerViewUtil;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * RecyclerView列表底部的加载状态:正在加载、已经到底、网络错误
 */
public class LoadingFooter extends RelativeLayout {

    protected State mState = State.Normal;
    private LinearLayout mLoadingView;
    private TextView mLoadingText;
    private TextView mTheEndView;
    private TextView mNetworkErrorView;

    public LoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        // The height is 48dp converted to pixels, e.g. 64 px at density 1.33.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 48)));

        mLoadingView = new LinearLayout(context);
        mLoadingView.setOrientation(LinearLayout.HORIZONTAL);
        mLoadingView.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mLoadingView.addView(progressBar);
        mLoadingText = newText(context, "正在加载...");
        mLoadingView.addView(mLoadingText);
        addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTheEndView = newText(context, "已经到底了");
        addView(mTheEndView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mNetworkErrorView = newText(context, "网络不给力,点击重试");
        addView(mNetworkErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Called only after all three children exist, because setState changes their visibility.
        setState(State.Normal, true);
    }

    private TextView newText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xff999999);
        textView.setPadding(dp2px(context, 8), 0, 0, 0);
        textView.setText(text);
        return textView;
    }

    private static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 8dp at density 1.33 is 10.64
        // and becomes 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public State getState() {
        return mState;
    }

    public void setState(State status) {
        setState(status, true);
    }

    /**
     * 设置状态
     *
     * @param status
     * @param showView 是否展示当前View
     */
    public void setState(State status, boolean showView) {
        mState = status;

        // Every state starts from all children hidden, so with showView false the state is
        // recorded but the footer stays blank.
        mLoadingView.setVisibility(GONE);
        mTheEndView.setVisibility(GONE);
        mNetworkErrorView.setVisibility(GONE);

        switch (status) {
            case Normal:
                // The three non-error states clear any click listener. NetWorkError leaves the
                // current one in place, so a retry listener must be set after this call.
                setOnClickListener(null);
                break;
            case Loading:
                setOnClickListener(null);
                mLoadingView.setVisibility(showView ? VISIBLE : GONE);
                break;
            case TheEnd:
                setOnClickListener(null);
                mTheEndView.setVisibility(showView ? VISIBLE : GONE);
                break;
            case NetWorkError:
                mNetworkErrorView.setVisibility(showView ? VISIBLE : GONE);
                break;
            default:
                break;
        }
    }

    public static enum State {
        Normal/**正常*/, TheEnd/**加载到最底了*/, Loading/**加载中..*/, NetWorkError/**网络异常*/
    }
}
