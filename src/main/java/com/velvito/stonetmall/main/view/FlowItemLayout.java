/*
 * Lays out search words (hot words or history) as tappable chips that wrap into rows. addViews
 * makes one padded wrapper per string and turns a "@@" entry into the expand or collapse control,
 * depending on foldState. onMeasure wraps the children into rows and counts the line breaks. When
 * a FlowContentLayout is attached, it reports through foldIndex the child index where folding cuts
 * and gives this view a height of 0. onLayout repeats the same wrapping to place each child.
 * Tapping a chip fills the search box of the host SearchMainNewActivity and opens
 * SearchInfoNewFragment.
 */
package com.velvito.stonetmall.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.act.SearchInfoNewFragment;
import com.velvito.stonetmall.main.act.SearchMainNewActivity;
import com.lansara.basetool.tool.input.XXKeyboardUtil;

import java.util.List;

/**
 * 适用热搜词汇和历史搜索词汇 内容框
 */

public class FlowItemLayout extends ViewGroup {

    //父布局的引用，用于回调折叠位置
    private FlowContentLayout mFlowContentLayout;

    //view向上折叠按钮
    private View upFoldView;

    //view向下折叠按钮
    private View downFoldView;

    //折叠状态 true 折叠  false 展开
    private boolean foldState = true;

    //最大折叠行数量
    private static final int MAX_LINE = 3;

    //最小折叠行数量
    private static final int MIN_LINE = 1;

    //子view水平间距
    private int mHorizontalSpacing = dp2px(12);

    public FlowItemLayout(Context context) {
        this(context, null);
    }

    public FlowItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set by addTextView to the height of the last TextView added, measured with no size limits.
     */
    private int textViewHeight;


    /**
     * Rebuilds every child from the list, in list order. A "@@" entry is skipped if the matching
     * fold view was never set.
     */
    public void addViews(List<String> queryBeanList) {
        //每次需要添加子view时先清空布局
        removeAllViews();

        //设置view的 padding margin等参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < queryBeanList.size(); i++) {
            final String bean = queryBeanList.get(i);
            if (TextUtils.equals("@@", bean)) {
                //添加展开或者收起按钮
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setPadding(0, dp2px(12), 0, 0);
                linearLayout.setLayoutParams(params);
                // When folded, the down fold view is shown; when expanded, the up fold view is
                // shown. The view is detached from its old parent first, because addView throws if
                // a view still has a parent.
                if (foldState) {
                    if (downFoldView != null) {
                        removeFromParent(downFoldView);
                        linearLayout.addView(downFoldView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT));
                        FlowItemLayout.this.addView(linearLayout, params);
                    }
                } else {
                    if (upFoldView != null) {
                        removeFromParent(upFoldView);
                        linearLayout.addView(upFoldView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT));
                        FlowItemLayout.this.addView(linearLayout, params);
                    }
                }
            } else {
                addTextView(bean, params);
            }
        }
    }


    /**
     * Assumes the parent is a ViewGroup.
     */
    public void removeFromParent(View view) {
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    public void setFlowContentLayout(FlowContentLayout flowContentLayout) {
        this.mFlowContentLayout = flowContentLayout;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional size. The early return below keeps it, and otherwise
        // setMeasuredDimension overwrites it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);


        // 子View在XML布局文件中，可能是wrap_content或者match_parent,此时，如果没有使这个FlowItemLayout没有padding属性的话
        //  width = widthSize - getPaddingLeft() - getPaddingRight()等于widthSize
        //  显然如果自己写代码使这个宽度由可能是wrap_content或者match_parent变成了具体dp 350
        //  或者 120（根据自己需求写，一般是match_parent、wrap_content）
        //  动态加入到layout中，它就能自己感应布局，；跟屏幕适配和父layout的大小适配布局起来比较方便

        if ((widthSize - getPaddingLeft() - getPaddingRight()) <= 0) {
            // No room for content, so the size from super.onMeasure is left in place.
            return;
        }

        //容器宽度记录
        int width = 0;
        //容器高度记录
        int height = 0;

        // 记录一行的宽度
        int lineWidth = 0;
        //唯一一次记录 一行的高度
        int lineHeight = 0;

        //记录 行的数量
        int totalLine = 0;

        int childCount = getChildCount();

        //计算padding的宽度
        width += getPaddingLeft() + getPaddingRight();
        //计算padding的高度
        height += getPaddingTop() + getPaddingBottom();

        //测量每个子View
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // lineWidth includes the left and right padding, so comparing it with widthSize checks the
        // full width. Example with density 3 (spacing 36 px), no padding and widthSize 1000: chips
        // of 300, 300 and 300 give 300, then 636, then 972, which all fit. A fourth chip of 300
        // would give 1308, so it starts a new line and totalLine becomes 1.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            //当第一个子view时 创建一行出来
            if (i == 0) {
                lineWidth = getPaddingLeft() + getPaddingRight() + childWidth;
                lineHeight = childHeight;

            } else {
                //叠加计算
                if (lineWidth + mHorizontalSpacing + childWidth <= widthSize) {
                    //与第一行的宽度相加小于屏幕的宽度的话，则添加到这一行的后面
                    lineWidth += mHorizontalSpacing + childWidth;
                    lineHeight = Math.max(lineHeight, childHeight);
                } else {
                    //与第一行的宽度相加大于于屏幕的宽度的话，则换行 并计算换行后的各种数据
                    totalLine++;
                    //取换行前第一行和第二行宽度的大者。然后赋值给宽度值
                    width = Math.max(lineWidth, width);
                    //重新创建一行  初始化数据
                    lineWidth = getPaddingLeft() + getPaddingRight() + childWidth;
                    // The finished line's height is added only when a break closes that line.
                    height += lineHeight;
                    lineHeight = childHeight;
                    //当大于两行的时候 回调给contentview 添加 展开或者收起
                    if (mFlowContentLayout != null) {
                        // totalLine counts breaks, so folded mode cuts when a third line would
                        // start and expanded mode cuts when a fifth would. It reports i - 1, the
                        // last child before the break. At that point lineWidth already holds the
                        // new line, which is padding plus child i. The loop then stops, so the
                        // last line's height is never added.
                        if (foldState && totalLine > MIN_LINE) {
                            callBack(foldState, i - 1, true, lineWidth);
                            break;
                        } else if (!foldState && totalLine > MAX_LINE) {
                            callBack(foldState, i - 1, true, lineWidth);
                            break;
                        }
                    }
                }
            }
            // Only the last child closes the open line. A loop that stops early at a fold cut
            // never reaches this.
            if (i == childCount - 1) {
                //最后一个时，应该计算是否要换行，并且要叠加计算容器的宽度和高度
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        // With a parent attached, the height is 0 and only the parent's callbacks use the results.
        if (mFlowContentLayout==null){
            setMeasuredDimension(
                    (widthMode == MeasureSpec.EXACTLY) ? widthSize : width,
                    (heightMode == MeasureSpec.EXACTLY) ? heightSize : height);
        }else {
            //视图不会显示
            setMeasuredDimension(
                    (widthMode == MeasureSpec.EXACTLY) ? widthSize : width,
                    0);
        }

        //行数等于1 换行是屏幕宽度就隐藏view
        //行数等于1 未换行
        if (foldState && totalLine >= 0 && totalLine <= MIN_LINE) {
            // Folded and the content fits in at most two lines: the index is the full child count
            // and left is false.
            callBack(true, getChildCount(), false, lineWidth);
        }
        //行数小于最大行 换行也是自动隐藏view
        //行数小于最大行 未换行 需要重新计算控制边界必须限制在最左侧
        if (!foldState && totalLine >= 0 && totalLine <= MAX_LINE) {
            // 需要重新计算控制边界
            if (mFlowContentLayout != null) {
                // Example: mWidth 1000, up view 150 and spacing 36 give upWidth 186. If the fourth
                // line (totalLine 3) has lineWidth 900, which is more than 814, the cut moves to
                // childCount - 1 so the up control has room.
                int upWidth = mFlowContentLayout.getUpViewWidth() + mHorizontalSpacing;
                // mWidth is 0 until onSizeChanged first runs.
                if (lineWidth > mWidth - upWidth && totalLine == MAX_LINE) {
                    //传入View up width 与最后一个view 宽度 相加判断必须在左边剪切boolean
                    callBack(foldState, getChildCount() - 1, true, lineWidth);

                } else {
                    //默认左边
                    callBack(foldState, getChildCount(), true, lineWidth);
                }
            } else {
                //默认左边
                callBack(foldState, getChildCount(), true, lineWidth);
            }

        }

    }

    //容器总宽度
    private int mWidth;


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the width from the latest size change so onMeasure can compare against it.
        mWidth = getWidth();

    }

    // 参数 控制view均布局 左右边界
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap rule as onMeasure. A child moves to the next row when the spacing
        // plus its width would pass the right content edge.
        int childCount = getChildCount();
        //容器的实际宽度
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        //行首的x坐标
        int x = getPaddingLeft();

        int y = getPaddingTop();

        getMaxWidthHeight();

        //行高
        int lineHeight = 0;


        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            //布局的左顶点及右顶点坐标
            if (i == 0) {
                childView.layout(x, y, x + childWidth, y + childHeight);
                lineHeight = childHeight;
            } else {

                if (x + mHorizontalSpacing + childWidth > (getPaddingLeft() + width)) {
                    x = getPaddingLeft();
                    // The new row starts below the tallest child of the previous row.
                    y += lineHeight;
                    lineHeight = childHeight;
                } else {
                    x += mHorizontalSpacing;
                    lineHeight = Math.max(lineHeight, childHeight); //获取这一行里的view最大高度
                }
                childView.layout(x, y, x + childWidth, y + childHeight);

            }
            // After placing a child, x moves past it. The spacing is added only when the next
            // child stays on the same row.
            x += childWidth;
        }

    }

    /**
     * Returns {maxWidth, maxHeight} taken over the visible children.
     */
    private int[] getMaxWidthHeight() {
        int maxWidth = 0;
        int maxHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }

        return new int[]{maxWidth, maxHeight};
    }

    public void setUpFoldView(View upFoldView) {
        this.upFoldView = upFoldView;
    }

    public void setDownFoldView(View downFoldView) {
        this.downFoldView = downFoldView;
    }

    public void setFoldState(boolean foldState) {
        this.foldState = foldState;
    }

    /**
     * Does nothing unless a FlowContentLayout is attached.
     */
    private void callBack(boolean foldState, int upMarginIndex, boolean left, int width) {

        if (mFlowContentLayout != null) {
            mFlowContentLayout.foldIndex(foldState, upMarginIndex, left, width);
        }
    }


    /**
     * UNSPECIFIED on both axes gives the view's natural height, ignoring any width limit.
     */
    public int getViewHeight(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    /**
     * Each chip is a TextView inside a LinearLayout with 12dp of top padding. onLayout adds no
     * vertical gap, so this padding spaces the rows.
     */
    private void addTextView(final String name, LinearLayout.LayoutParams params) {
        final LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setPadding(0, dp2px(12), 0, 0);
        linearLayout.setLayoutParams(params);
        TextView textView = new TextView(getContext());
        textView.setPadding(dp2px(16), dp2px(8), dp2px(16), dp2px(8));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至搜索结果页
                SearchMainNewActivity activity = (SearchMainNewActivity) getActivity();
                XXKeyboardUtil.hideKeyboard(activity.getEditSearch());
                activity.getEditSearch().setText(name);
                activity.getEditSearch().setSelection(name.length());
                activity.startFragment(new SearchInfoNewFragment());
                activity.getBtnClear().setVisibility(VISIBLE);
            }
        });
        // Names over 6 UTF-16 units keep their first 3 and last 3: "abcdefgh" is shown as
        // "abc...fgh".
        if (name.length() > 6) {
            String shortName = String.format("%s...%s", name.substring(0, 3), name.substring(name.length() - 3));
            textView.setText(shortName);
        } else {
            textView.setText(name);
        }
        // The single-argument setTextSize takes sp units.
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.color_gray_5c));
        textView.setBackgroundResource(R.drawable.bg_f5f5f5_solid_r18);
        linearLayout.addView(textView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        FlowItemLayout.this.addView(linearLayout, params);

        //测量text 的高度
        textViewHeight = getViewHeight(textView);
    }

    /**
     * Unwraps the chain of ContextWrappers until it finds an Activity, and returns null if there
     * is none.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public int dp2px(float dp) {

        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 12dp at density 3 gives (int) 36.5, which is 36.
        return (int) (dp * scale + 0.5f);
    }
}
