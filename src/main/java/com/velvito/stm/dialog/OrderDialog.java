/*
 * Controls two drop-down lists, sort order and category, that already exist in the host activity's
 * layout. Each list slides in from above by animating its top margin while a shadow view fades in
 * behind it. Tapping ll_order or ll_classify snaps the other list to its hidden margin and
 * animates the chosen list down to margin 0. Picking an item or tapping the shadow animates both
 * lists back up. Each pick or reset reports the current sort key and category to the
 * OnChooseProvider. The hidden margins come from each list's height, measured in a Runnable posted
 * by setOrderList or setClassifyList, so a list must be filled before it can be shown.
 */
package com.velvito.stm.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stm.adapter.ClassifyAdapter;
import com.velvito.stm.util.fucn.AnimationEndListener;
import com.velvito.stonetmall.R;
import com.lansara.basetool.tool.screen.XXScreenUtil;
import com.lansara.basetool.widget.max_height.XXMaxHeightListView;

import java.util.ArrayList;

/**
 * 分类、排序的dialog
 */
@SuppressLint("WrongConstant")
public class OrderDialog implements View.OnClickListener {

    /**
     * Length of every slide, in milliseconds.
     */
    private final long DURATION = 200;
    private final float SHADOW_MAX_ALPHA = 0.7f;
    private final float SHADOW_MIN_ALPHA = 0.0f;
    private final float SHADOW_ALPHA_DELTA = SHADOW_MAX_ALPHA - SHADOW_MIN_ALPHA; // 最大阴影透明度和最小阴影透明度的差值

    /**
     * Shared by both animators. Their end listeners compare it with SHADOW_MIN_ALPHA to decide
     * whether to hide the shadow.
     */
    private float currentAlpha = 0; // 当前阴影屏障透明度

    private LinearLayout ll_order, ll_classify;
    private TextView tv_order, tv_classify; // ll_order, ll_classify对应的TextView
    private ImageView iv_order, iv_classify; // ll_order, ll_classify对应ImageView
    private XXMaxHeightListView lv_order, lv_classify; // 排序、分类对应的ListView
    private View v_shadow; // 弹出排序、分类时盖住底部区域的View
    private RelativeLayout.LayoutParams lpOrderDialog, lpClassifyDialog;

    /**
     * The adapters hold these same list objects. The setters copy new contents into them rather
     * than replacing them, so the adapters always see the current data.
     */
    private ArrayList<String> orderList = new ArrayList<>(), // 对应排序的列表
            classifyList = new ArrayList<>(); // 对应分类的列表

    private ClassifyAdapter orderAdapter, classifyAdapter;

    private ValueAnimator orderAnimator = new ValueAnimator(), classifyAnimator = new ValueAnimator(); // 动画
    private OnChooseProvider provider;

    /**
     * Stays 0 until the Runnable posted by setOrderList stores the negated list height.
     */
    private int ORDER_DIALOG_MIN_MARGIN_TOP; // 排序Dialog的最短Margin
    private int CLASSIFY_DIALOG_MIN_MARGIN_TOP; // 分类Dialog的最短Margin

    /**
     * An empty string means no category filter, and it is passed to the provider as is.
     */
    private String currentClassifyString = "";
    private String currentOrderString = "";

    private OnDismissClickListener onDismissClickListener = new OnDismissClickListener(); // 隐藏的监听器(监听阴影部分)

    public OrderDialog(Activity activity) {
        lv_order = activity.findViewById(R.id.lv_order);
        v_shadow = activity.findViewById(R.id.v_shadow);
        lv_classify = activity.findViewById(R.id.lv_classify);
        ll_order = activity.findViewById(R.id.ll_order);
        tv_order = activity.findViewById(R.id.tv_order);
        iv_order = activity.findViewById(R.id.iv_order_arrow);
        ll_classify = activity.findViewById(R.id.ll_classify);
        tv_classify = activity.findViewById(R.id.tv_classify);
        iv_classify = activity.findViewById(R.id.iv_classify_arrow);
        orderAdapter = new ClassifyAdapter(orderList);
        lv_order.setAdapter(orderAdapter);
        // 设置排序的最大高度为屏幕的1/3
        lv_order.setMaxHeight(XXScreenUtil.getScreenHeight(activity) / 3);
        lpOrderDialog = (RelativeLayout.LayoutParams) lv_order.getLayoutParams();
        // Parks the list far above the visible area until its real hidden margin is measured. It
        // is set VISIBLE so it takes part in layout and getHeight later returns its real height.
        lpOrderDialog.topMargin = -3000;
        lv_order.setLayoutParams(lpOrderDialog);
        lv_order.setVisibility(View.VISIBLE);
        initOrderDialogAnimator();

        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 and 1 map to a key; any other position leaves the previous key
                // and label in place. For example, tapping row 1 sends "pinyin" to the provider.
                orderAdapter.setSelect(position);
                dismiss();
                switch (position) {
                    case 0:
                        currentOrderString = "";
                        tv_order.setText("综合");
                        break;
                    case 1:
                        currentOrderString = "pinyin";
                        tv_order.setText("拼音");
                        break;
                }
                if (provider != null)
                    provider.onChoose(currentOrderString, currentClassifyString);
            }
        });

        // The shadow starts fully transparent. The animator listeners switch its visibility
        // between VISIBLE and GONE.
        v_shadow.setAlpha(0.0f);
        v_shadow.setOnClickListener(onDismissClickListener);
        classifyAdapter = new ClassifyAdapter(classifyList);
        lv_classify.setAdapter(classifyAdapter);
        // 设置分类的最大高度为屏幕的1/3
        lv_classify.setMaxHeight(XXScreenUtil.getScreenHeight(activity) / 3);
        lpClassifyDialog = (RelativeLayout.LayoutParams) lv_classify.getLayoutParams();
        lpClassifyDialog.topMargin = -3000;
        lv_classify.setLayoutParams(lpClassifyDialog);
        lv_classify.setVisibility(View.VISIBLE);
        initClassifyAnimator();
        lv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                classifyAdapter.setSelect(position);
                dismiss();
                // The row text itself becomes the category key, except for the all entry, which
                // maps to an empty key and restores the default label.
                String type = classifyList.get(position);
                if ("全部".equals(type)) {
                    currentClassifyString = "";
                    tv_classify.setText("分类");
                } else {
                    currentClassifyString = type;
                    tv_classify.setText(type);
                }
                if (provider != null)
                    provider.onChoose(currentOrderString, currentClassifyString);
            }
        });

        ll_order.setOnClickListener(this);
        ll_classify.setOnClickListener(this);
    }

    /**
     * Each animator is cancelled first, so the new slide starts from wherever a slide in progress
     * stopped. Both lists animate from their current margin to their hidden margin; a list that is
     * already hidden runs from hidden to hidden and does not visibly move.
     */
    private void dismiss() {
        orderAnimator.cancel();
        orderAnimator.setIntValues(lpOrderDialog.topMargin, ORDER_DIALOG_MIN_MARGIN_TOP);
        orderAnimator.start();
        classifyAnimator.cancel();
        classifyAnimator.setIntValues(lpClassifyDialog.topMargin, CLASSIFY_DIALOG_MIN_MARGIN_TOP);
        classifyAnimator.start();
    }

    /**
     * 初始化分类动画
     */
    private void initClassifyAnimator() {
        classifyAnimator.setInterpolator(new LinearInterpolator());
        classifyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame's value is a top margin between the hidden margin and 0.
                int currentDelta = (Integer) animation.getAnimatedValue();
                lpClassifyDialog.topMargin = currentDelta;
                lv_classify.setLayoutParams(lpClassifyDialog);

                // 按已展开的比例计算阴影透明度
                float alphaThis = (1.0f - ((float) Math.abs(currentDelta) / Math.abs(CLASSIFY_DIALOG_MIN_MARGIN_TOP))) * SHADOW_ALPHA_DELTA;
                // Worked example: with a hidden margin of -300 and a current margin of -75, alpha
                // is (1 - 75/300) * 0.7 = 0.525. It is 0.7 at 0 and 0 at -300. The clamp handles
                // margins outside that range, such as -3000 before measurement, which produce a
                // negative value and are held at 0.
                if (alphaThis > SHADOW_MAX_ALPHA)
                    currentAlpha = SHADOW_MAX_ALPHA;
                else if (alphaThis < SHADOW_MIN_ALPHA)
                    currentAlpha = SHADOW_MIN_ALPHA;
                else
                    currentAlpha = alphaThis;
                v_shadow.setAlpha(currentAlpha);
            }
        });
        classifyAnimator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The shadow is set GONE only when the slide ends fully transparent, so it stops
                // catching taps once closed but stays VISIBLE to take the dismiss tap while a list
                // is open. The exact float comparison holds because the clamp assigns the constant
                // itself.
                if (currentAlpha == SHADOW_MIN_ALPHA) {
                    v_shadow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start of every slide so it can fade in or out.
                v_shadow.setVisibility(View.VISIBLE);
            }
        });
        classifyAnimator.setDuration(DURATION);
    }

    /**
     * 设置排序动画
     */
    private void initOrderDialogAnimator() {
        // Works like initClassifyAnimator, but for the sort list and its own hidden margin. It
        // shares currentAlpha and the shadow view with the category animator.
        orderAnimator.setInterpolator(new LinearInterpolator());
        orderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentDelta = (Integer) animation.getAnimatedValue();
                lpOrderDialog.topMargin = currentDelta;
                lv_order.setLayoutParams(lpOrderDialog);

                // 按已展开的比例计算阴影透明度
                float alphaThis = (1.0f - ((float) Math.abs(currentDelta) / Math.abs(ORDER_DIALOG_MIN_MARGIN_TOP))) * SHADOW_ALPHA_DELTA;
                if (alphaThis > SHADOW_MAX_ALPHA)
                    currentAlpha = SHADOW_MAX_ALPHA;
                else if (alphaThis < SHADOW_MIN_ALPHA)
                    currentAlpha = SHADOW_MIN_ALPHA;
                else
                    currentAlpha = alphaThis;
                v_shadow.setAlpha(currentAlpha);
            }
        });
        orderAnimator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (currentAlpha == SHADOW_MIN_ALPHA) {
                    v_shadow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                v_shadow.setVisibility(View.VISIBLE);
            }
        });
        orderAnimator.setDuration(DURATION);
    }

    /**
     * 显示分类对应的dialog
     */
    private void showClassifyDialog() {
        // Nothing is shown for an empty list. Taps during a running slide are ignored so repeated
        // taps do not restart it.
        if (classifyList.isEmpty())
            return;
        if (classifyAnimator.isRunning())
            return;
        classifyAnimator.cancel();
        // Runs from the hidden margin to 0, where the list is fully down.
        classifyAnimator.setIntValues(CLASSIFY_DIALOG_MIN_MARGIN_TOP, 0);
        classifyAnimator.start();
    }

    /**
     * 显示排序对应的dialog
     */
    private void showOrderDialog() {
        // Same guards as showClassifyDialog: an empty list or a running slide means no action.
        if (orderList.isEmpty())
            return;
        if (orderAnimator.isRunning())
            return;
        orderAnimator.cancel();
        orderAnimator.setIntValues(ORDER_DIALOG_MIN_MARGIN_TOP, 0);
        orderAnimator.start();
    }

    /**
     * The label and highlight change for any non-empty value, but the row selection and the key
     * are set only when the value is found in classifyList. It therefore has to run after
     * setClassifyList. The provider is not notified.
     */
    public void initBundleClassify(String currentClassify) {
        if (!TextUtils.isEmpty(currentClassify)) {
            tv_classify.setText(currentClassify);
            // The same pair of colour values that onClick uses for the active and inactive header.
            tv_classify.setTextColor(-14176547);
            tv_order.setTextColor(-7434605);
            iv_classify.setBackgroundResource(R.mipmap.select);
            iv_order.setBackgroundResource(R.mipmap.unselect);
            int index = classifyList.indexOf(currentClassify);
            if (index != -1 ){
                classifyAdapter.setSelect(index);
                this.currentClassifyString = currentClassify;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two header layouts register this object as their click listener.
        switch (v.getId()) {
            case R.id.ll_order:
                lpClassifyDialog.topMargin = CLASSIFY_DIALOG_MIN_MARGIN_TOP;
                lv_classify.setLayoutParams(lpClassifyDialog); // 先确保分类Dialog处于被隐藏状态且隐藏在最顶端
                v_shadow.setAlpha(0.0f); // 先将shadow隐藏，保证分类Dialog退出后shadow也处于完全隐藏状态

                // showOrderDialog may return early (empty list or running slide), but the header
                // highlight below switches regardless.
                showOrderDialog();
                tv_order.setTextColor(-14176547);
                tv_classify.setTextColor(-7434605);
                iv_order.setBackgroundResource(R.mipmap.select);
                iv_classify.setBackgroundResource(R.mipmap.unselect);
                break;
            case R.id.ll_classify:
                lpOrderDialog.topMargin = ORDER_DIALOG_MIN_MARGIN_TOP;
                lv_order.setLayoutParams(lpOrderDialog); // 先确保排序Dialog处于被隐藏状态且隐藏在最顶端
                v_shadow.setAlpha(0.0f); // 先将shadow隐藏，保证排序Dialog退出后shadow也处于完全隐藏状态

                showClassifyDialog();
                tv_classify.setTextColor(-14176547);
                tv_order.setTextColor(-7434605);
                iv_classify.setBackgroundResource(R.mipmap.select);
                iv_order.setBackgroundResource(R.mipmap.unselect);
                break;
        }
    }

    /**
     * 该listener用于点击阴影部分Dialog隐藏
     */
    public class OnDismissClickListener implements View.OnClickListener {
        private OnDismissClickListener() {
        }

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    /**
     * 重置Dialog的View
     */
    public void reset() {
        // Restores the default labels, keys and highlights, and selects row 0 in each non-empty
        // adapter. It always notifies the provider, even if nothing changed.
        tv_order.setTextColor(-7434605);
        tv_classify.setTextColor(-7434605);
        iv_order.setBackgroundResource(R.mipmap.unselect);
        iv_classify.setBackgroundResource(R.mipmap.unselect);
        currentOrderString = "";
        tv_order.setText("综合");
        currentClassifyString = "";
        tv_classify.setText("分类");
        if (!orderList.isEmpty())
            orderAdapter.setSelect(0);
        if (!classifyList.isEmpty())
            classifyAdapter.setSelect(0);
        if (provider != null)
            provider.onChoose(currentOrderString, currentClassifyString);
    }

    /**
     * 设置分类的List
     */
    public void setClassifyList(ArrayList<String> classifyList) {
        // Copies into the list object the adapter already holds; the caller's list is not kept.
        this.classifyList.clear();
        this.classifyList.addAll(classifyList);
        classifyAdapter.notifyDataSetChanged();
        // Measuring is deferred with post so getHeight reads the list after it re-lays out with
        // the new rows, capped at the one-third-screen maximum height. For example, a height of
        // 240px gives a hidden margin of -240.
        lv_classify.post(new Runnable() {
            @Override
            public void run() {
                CLASSIFY_DIALOG_MIN_MARGIN_TOP = -lv_classify.getHeight();
                // Also snaps the list fully hidden without animation.
                lpClassifyDialog.topMargin = CLASSIFY_DIALOG_MIN_MARGIN_TOP;
                lv_classify.setLayoutParams(lpClassifyDialog);
            }
        });
    }

    /**
     * 设置排序的List
     */
    public void setOrderList(ArrayList<String> orderList) {
        this.orderList.clear();
        this.orderList.addAll(orderList);
        orderAdapter.notifyDataSetChanged();
        // Same deferred measurement as setClassifyList, applied to the sort list.
        lv_order.post(new Runnable() {
            @Override
            public void run() {
                ORDER_DIALOG_MIN_MARGIN_TOP = -lv_order.getHeight();
                lpOrderDialog.topMargin = ORDER_DIALOG_MIN_MARGIN_TOP;
                lv_order.setLayoutParams(lpOrderDialog);
            }
        });
    }

    /**
     * May be left null, because every call to the provider is guarded.
     */
    public void setOnChooseProvider(OnChooseProvider provider) {
        this.provider = provider;
    }

    public interface OnChooseProvider {
        /**
         * An empty string in either argument means the default order or no category filter.
         */
        void onChoose(String currentOrderString, String currentClassifyString);
    }
}
