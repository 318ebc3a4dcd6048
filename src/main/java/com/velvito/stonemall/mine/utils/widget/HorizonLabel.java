/*
 * A horizontally scrolling row of item views built from a HorizonAdapter, which can animate any
 * item to the middle of the visible width. setAdapter asks the adapter for one holder per
 * position, tags each view with its index and adds it to an inner horizontal LinearLayout. After
 * the first global layout, the control's width and each child's left offset and width are
 * recorded. smoothScrollToCenter reads these lists, so it needs a layout pass after the adapter
 * was set. Clicks report the previous and new index, and are switched off on every item while the
 * scroll animation runs.
 */
package com.velvito.stonemall.mine.utils.widget;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.velvito.stonetmall.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 类似Label标签的水平布局
 */

public class HorizonLabel extends HorizontalScrollView {
    //记录当前所有的itemView
    private ArrayList<HorizonAdapter.Holder> holders;
    //记录所有itemView的左边的相对坐标。
    private ArrayList<Integer> locations;
    //记录所有itemView的宽度
    private ArrayList<Integer> widths;
    //顶层布局
    private LinearLayout ll_content;
    private HorizonAdapter adapter;
    //上一次点击的itemView索引
    private int currentSelect;
    //控件的宽度
    private int screenWidth;

    //水平移动的动画
    private ValueAnimator animator;
    //动画时长
    private long animationDuration = 300;
    //动画插值器
    private TimeInterpolator interpolator = new LinearInterpolator();
    //保存在view中的key
    private final int id = R.id.horizon_label;
    private OnViewClickListener onViewClickListener;
    private OnItemClickListener onItemClickListener;

    public HorizonLabel(Context context) {
        this(context, null);
    }

    public HorizonLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizonLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starting at 0 means the first click reports 0 as the previous index, even if item 0 was
        // never tapped.
        currentSelect = 0;
        holders = new ArrayList<>();
        locations = new ArrayList<>();
        widths = new ArrayList<>();
        animator = new ValueAnimator();
        ll_content = createContentView();
        addView(ll_content);
        onViewClickListener = new OnViewClickListener();
        initAnimation();

        // This listener stays registered and runs after every layout pass, but it only acts while
        // screenWidth is 0.
        getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener());
    }

    public LinearLayout getContentLayout() {
        return ll_content;
    }

    public ArrayList<HorizonAdapter.Holder> getHolders() {
        return holders;
    }

    public class OnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private OnGlobalLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            //宽度未取得时才测量
            if (screenWidth == 0) {
                // screenWidth stays nonzero afterwards, so later layouts neither re-read the width
                // nor re-measure the items until setAdapter resets it to 0.
                screenWidth = HorizonLabel.this.getWidth();
                measure();
            }
        }
    }


    /**
     * Lefts are running sums of laid-out widths, with margins not added, e.g. widths 80, 120, 100
     * give locations 0, 80, 200; before layout every width reads 0.
     */
    private void measure() {
        int count = ll_content.getChildCount();
        locations.clear();
        widths.clear();
        int left = 0;
        for (int i = 0; i < count; i++) {
            int width = ll_content.getChildAt(i).getWidth();
            locations.add(left);
            widths.add(width);
            left += width;
        }
    }

    private LinearLayout createContentView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new FrameLayout
                .LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    /**
     * The holder for this position must already be in holders; a null holder throws
     * NullPointerException with this message.
     */
    private View createItemView(int position) {
        HorizonAdapter.Holder holder = holders.get(position);
        Objects.requireNonNull(holder, "onCreateHolder can not return null");
        return holder.itemView;
    }

    /**
     * Holder index, child index and view tag all equal the adapter position. Each pass re-attaches
     * the click listener to every holder added so far, so all items have it when the loop ends.
     */
    private void createItemViews() {
        int count = adapter.getItemCount();
        ll_content.removeAllViews();
        holders.clear();
        for (int i = 0; i < count; i++) {
            holders.add(adapter.onCreateHolder(ll_content, adapter.getItemViewType(i)));
            View view = createItemView(i);
            // The click listener reads this position back under the same key.
            view.setTag(id, i);
            setOnViewClickListener(false);
            ll_content.addView(view);
            adapter.onBindHolder(holders.get(i), i);
        }
    }

    public void setAdapter(HorizonAdapter adapter) {
        this.adapter = adapter;
        // Forces the next global layout to measure the new children; until then locations and
        // widths still describe the previous items.
        screenWidth = 0;
        createItemViews();
    }

    public class OnViewClickListener implements OnClickListener {

        private OnViewClickListener() {
        }

        @Override
        public void onClick(View v) {
            //回调出去
            if (onItemClickListener != null) {
                // Unboxes the Integer stored in createItemViews.
                int position = (int) v.getTag(id);
                onItemClickListener.onItemClick(currentSelect, position);
                // The selection only advances while an item listener is set, so clicks without one
                // leave currentSelect unchanged.
                currentSelect = position;
            }
        }
    }

    /**
     * true detaches the click listener from every item, false puts it back.
     */
    private void setOnViewClickListener(boolean isAnimating) {
        int count = holders.size();
        for (int i = 0; i < count; i++) {
            View view = holders.get(i).itemView;
            view.setOnClickListener(isAnimating ? null : onViewClickListener);
        }
    }

    public void setAnimationDuration(long animationDuration) {
        if (animationDuration == this.animationDuration) {
            return;
        }
        this.animationDuration = animationDuration;
        animator.setDuration(animationDuration);
    }

    public void setAnimationInterpolator(TimeInterpolator interpolator) {
        // A null interpolator is ignored and the previous one kept.
        if (interpolator == null) {
            return;
        }
        this.interpolator = interpolator;
        animator.setInterpolator(interpolator);
    }

    private void initAnimation() {
        animator.setDuration(animationDuration);
        animator.addUpdateListener(new OnAnimationUpdateListener());
        animator.addListener(new OnAnimatorListener());
        animator.setInterpolator(interpolator);
    }

    /**
     * The target centres the item, e.g. location 200, width 100 (half 50), scroll 30, screenWidth
     * 360: 200 + 50 - 30 - 180 = 40, so it animates from 30 to 70. A position with no measured
     * entry throws IndexOutOfBoundsException.
     */
    public void smoothScrollToCenter(int position) {
        int location = locations.get(position);
        int width = widths.get(position) / 2;
        //当前偏移
        int offset = getScrollX();
        int targetOffset = location + width - offset - (screenWidth / 2);

        if (animator.isRunning()) {
            // end() jumps the previous scroll to its final value and fires onAnimationEnd before
            // the new range is set.
            animator.end();
        }
        //动画开始
        animator.setIntValues(offset, offset + targetOffset);
        animator.start();
    }

    public class OnAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private OnAnimationUpdateListener() {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame sets an absolute horizontal offset, and vertical stays 0.
            // HorizontalScrollView's scrollTo clamps values past either end.
            scrollTo((int) animation.getAnimatedValue(), 0);
        }
    }

    public class OnAnimatorListener implements Animator.AnimatorListener {

        private OnAnimatorListener() {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Item clicks are ignored until the scroll finishes.
            setOnViewClickListener(true);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Also runs after end() and cancel(), so clicks are restored however the animation
            // stops.
            setOnViewClickListener(false);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    public interface OnItemClickListener {
        /**
         * last is the previous selection and current the tapped index; both are equal when the
         * same item is tapped twice.
         */
        void onItemClick(int last, int current);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
