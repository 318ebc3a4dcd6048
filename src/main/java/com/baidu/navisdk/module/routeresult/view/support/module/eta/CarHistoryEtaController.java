/*
 * Drives a route-result panel that shows historical ETA data as seven bar columns in a horizontal
 * time strip, with a highlight box over the selected step. A single shared instance holds the
 * views and reads all data (items, step width, selected index, texts) from the CarHistoryEtaModel
 * singleton. setEtaState picks which child layouts are visible for a numeric state, and
 * updateRootVisibility governs the root view. After a scroll, the SCROLL_FINISH handler polls
 * until the scroll position settles, then alignScroll snaps to the nearest step, stores the
 * selection in the model, and scrolls both strips in lockstep. refreshColumns then regrows the
 * bars and reveals each column's time label after a 500 ms delay.
 */
package com.baidu.navisdk.module.routeresult.view.support.module.eta;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.module.routeresultbase.logic.support.utils.RouteResultUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.statistic.userop.UserOpStatistics;
import com.baidu.navisdk.util.worker.BNWorkerCenter;
import com.baidu.navisdk.util.worker.BNWorkerConfig;
import com.baidu.navisdk.util.worker.BNWorkerTask;
import com.baidu.navisdk.util.worker.loop.LooperHandler;

public class CarHistoryEtaController {
    private static final String TAG = "CarHistoryEtaController";
    /**
     * Message code handled by mHandle; it re-posts itself until the strip stops moving.
     */
    private static final int SCROLL_FINISH = 5;
    /**
     * Gates setState, setEtaState and the handler; while false they return without touching any
     * view.
     */
    private boolean mInitialized = false;
    private Activity mActivity;
    /**
     * When true, updateRootVisibility hides the root for every state except 3 and 4, whatever the
     * ETA switch says.
     */
    private boolean mForceHide;
    private ViewGroup mRootView;
    private RelativeLayout mPlaceholderLayout;
    private View mTopDivider;
    private View mBottomDivider;
    private RelativeLayout mMessageLayout;
    /**
     * Main time strip; alignScroll and jumpToStep always scroll it to the same x as
     * mHighlightScrollView so the two stay aligned.
     */
    public TimeHorizontalScrollView mScrollView;
    private TextView mEtaTextView;
    private TextView mEtaUnitView;
    private RelativeLayout mEmptyLayout;
    private LinearLayout mDefaultColumn;
    private LinearLayout mColumn1;
    private LinearLayout mColumn2;
    private LinearLayout mColumn3;
    private LinearLayout mColumn4;
    private LinearLayout mColumn5;
    private LinearLayout mColumn6;
    private TextView mMessageText;
    private TextView mErrorText;
    private TextView mWarningText;
    /**
     * Shared by all seven columns, so every delayed column task repositions and shows the same
     * line.
     */
    private View mMidLine;
    public TimeHorizontalScrollView mHighlightScrollView;
    /**
     * Last sampled scroll x of mScrollView, compared with the live value on each SCROLL_FINISH
     * poll to detect that scrolling has stopped.
     */
    private int mCurrentScrollX = 0;

    /**
     * The holder class is initialised on first call, so the instance is created lazily and only
     * once by the JVM's class-init rules.
     */
    public static CarHistoryEtaController getInstance() {
        return InstanceHolder.get();
    }

    private static final class InstanceHolder {
        private static final CarHistoryEtaController INSTANCE = new CarHistoryEtaController();

        public static CarHistoryEtaController get() {
            return INSTANCE;
        }
    }

    private void updateRootVisibility(int state) {
        if (mRootView == null) {
            LogUtil.e(TAG, "rootView is null, state = " + state);
            return;
        }
        LogUtil.e(TAG, "ensureRootViewVisibility state = " + state + " rootView.getVisibility()=" + mRootView.getVisibility());
        // States 3 and 4 leave the root view as it is
        if (state == 4 || state == 3) {
            return;
        }
        // Forced hiding wins over the ETA setting; otherwise the root follows
        // RouteResultUtils.isEtaEnabled().
        if (mForceHide) {
            mRootView.setVisibility(View.GONE);
        } else {
            if (RouteResultUtils.isEtaEnabled()) {
                mRootView.setVisibility(View.VISIBLE);
            } else {
                mRootView.setVisibility(View.GONE);
            }
        }
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Same as setEtaState with no message, so states 5, 6 and 7 keep whatever text their view
     * already shows.
     */
    public void setState(final int state) {
        if (!isInitialized()) {
            return;
        }
        setEtaState(state,null);
    }

    /**
     * Any state other than 0 to 7 still updates root visibility but changes no child view.
     */
    public void setEtaState(final int state,String message) {
        LogUtil.e(TAG,"setEtaState.state:"+state+",mInitialized:"+mInitialized);
        if (!mInitialized) {
            LogUtil.e(TAG, "not init yet");
            return;
        }
        updateRootVisibility(state);
        // States 3 and 4 leave the child views unchanged
        if (state == 0) {
            // State 0 shows the placeholder with only the bottom divider.
            mPlaceholderLayout.setVisibility(View.VISIBLE);
            mTopDivider.setVisibility(View.GONE);
            mBottomDivider.setVisibility(View.VISIBLE);
            mMessageLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        } else if (state == 1) {
            // State 1 shows the ETA number and unit inside the message layout, hiding the plain,
            // warning and error texts.
            mPlaceholderLayout.setVisibility(View.GONE);
            mTopDivider.setVisibility(View.GONE);
            mBottomDivider.setVisibility(View.GONE);
            mMessageLayout.setVisibility(View.VISIBLE);
            mEtaTextView.setVisibility(View.VISIBLE);
            mEtaUnitView.setVisibility(View.VISIBLE);
            mMessageText.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);

            mWarningText.setVisibility(View.GONE);
            mErrorText.setVisibility(View.GONE);
        } else if (state == 2) {
            // State 2 swaps everything for the empty layout; the inner texts of the message layout
            // are left as they were.
            mPlaceholderLayout.setVisibility(View.GONE);
            mTopDivider.setVisibility(View.GONE);
            mBottomDivider.setVisibility(View.GONE);
            mMessageLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }else if (state == 3) {
        }else if (state == 4) {
        } else if (state == 5) {
            mPlaceholderLayout.setVisibility(View.GONE);
            mTopDivider.setVisibility(View.GONE);
            mBottomDivider.setVisibility(View.GONE);
            mMessageLayout.setVisibility(View.VISIBLE);

            mEtaTextView.setVisibility(View.GONE);
            mEtaUnitView.setVisibility(View.GONE);
            mMessageText.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);

            // A null message keeps the previous text, while an empty string does replace it.
            if (message != null) {
                mMessageText.setText(message);
            }
            mWarningText.setVisibility(View.GONE);
            mErrorText.setVisibility(View.GONE);

        }else if(state == 7) {
            mPlaceholderLayout.setVisibility(View.GONE);
            mTopDivider.setVisibility(View.GONE);
            mBottomDivider.setVisibility(View.GONE);
            mMessageLayout.setVisibility(View.VISIBLE);

            mEtaTextView.setVisibility(View.GONE);
            mEtaUnitView.setVisibility(View.GONE);
            mMessageText.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);

            // For the warning and error states an empty or null message keeps the earlier text,
            // unlike state 5.
            if (!TextUtils.isEmpty(message)) {
                mWarningText.setText(message);
            }
            mWarningText.setVisibility(View.VISIBLE);
            mErrorText.setVisibility(View.GONE);

        }else if(state == 6) {
            mPlaceholderLayout.setVisibility(View.GONE);
            mTopDivider.setVisibility(View.GONE);
            mBottomDivider.setVisibility(View.GONE);
            mMessageLayout.setVisibility(View.VISIBLE);

            mEtaTextView.setVisibility(View.GONE);
            mEtaUnitView.setVisibility(View.GONE);
            mMessageText.setVisibility(View.GONE);
            mWarningText.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(message)) {
                mErrorText.setText(message);
            }
            mEmptyLayout.setVisibility(View.GONE);

            mErrorText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Maps column indexes 0 to 6 to their layouts; any other index falls back to mDefaultColumn
     * rather than returning null.
     */
    private LinearLayout getColumn(final int index) {
        LinearLayout column = mDefaultColumn;
        switch (index) {
            case 0:
                column = mDefaultColumn;
                break;
            case 1:
                column = mColumn1;
                break;
            case 2:
                column = mColumn2;
                break;
            case 3:
                column = mColumn3;
                break;
            case 4:
                column = mColumn4;
                break;
            case 5:
                column = mColumn5;
                break;
            case 6:
                column = mColumn6;
                break;
            default:
                break;
        }
        return column;
    }

    private CarHistoryEtaController() {
    }


    /**
     * Time labels are hidden first so they stay invisible until each column's delayed task shows
     * them again with fresh values.
     */
    public void refreshColumns() {
        hideTimeTexts();
        for (int i = 0; i < 7; i++) {
            final LinearLayout column = getColumn(i);
            animateColumn(column, i);
        }
    }


    /**
     * Needs getDateTexts() to hold at least seven entries, one per column; the null check only
     * covers missing ETA data.
     */
    public void updateDateTexts() {
        if (CarHistoryEtaModel.getInstance().getEtaData() == null) {
            return;
        }
        for (int i = 0; i < 7; i++) {

            final LinearLayout column = getColumn(i);
            TextView dateText = column.findViewById(R.id.date_tx);
            dateText.setText(CarHistoryEtaModel.getInstance().getDateTexts()[i]);
        }
    }

    private void hideTimeTexts() {
        for (int i = 0; i < 7; i++) {
            final LinearLayout column = getColumn(i);
            TextView timeText = column.findViewById(R.id.time_tx);
            timeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports the first display of a valid ETA, only once.
     */
    public void reportFirstValidEta(int routeIndex, int index) {
        if (!CarHistoryEtaModel.getInstance().isFirstValidEtaReported()) {
            CarHistoryEtaModel.getInstance().setFirstValidEtaReported(true);
            // The index is reported in half-units, so index 3 is sent as "1.5"; the model flag is
            // set before reporting, so later calls do nothing.
            double timeStep = 0.5 * index;
            UserOpStatistics.getInstance().add("2.3.8.1", timeStep + "", null, null);
            LogUtil.e(TAG, "reportOnFirstShowValidETA routeIndex=" + routeIndex + " step=" + index);
        }
    }


    /**
     * finalX is the settled scroll x; the index comes from dividing mCurrentScrollX by the step
     * width, and a remainder of at least half a step moves it one step on. With step width 100 and
     * x 250: index 2, boundary 200, diff 50 is not below 50, so index 3 and offset 300.
     */
    private void alignScroll(int finalX) {
        int index = (int) Math.ceil(mCurrentScrollX / CarHistoryEtaModel.getInstance().getStepWidth());
        int boundary = index * CarHistoryEtaModel.getInstance().getStepWidth();
        int diff = finalX - boundary;
        if (diff >= (CarHistoryEtaModel.getInstance().getStepWidth() / 2)) {
            index++;
        }
        // The selection is stored in the model before the selected time is computed, since
        // EtaUtils.calculateSelectedTime takes no arguments and presumably reads it from there.
        CarHistoryEtaModel.getInstance().setSelectedIndex(index);
        CarHistoryEtaModel.getInstance().setSelectedTime(EtaUtils.calculateSelectedTime());
        updateDateTexts();
        int offsetX = (int) (index * CarHistoryEtaModel.getInstance().getStepWidth());
        mScrollView.smoothScrollTo(offsetX, 0);
        mHighlightScrollView.smoothScrollTo(offsetX, 0);
        updateHighlight(offsetX);
        // Columns are redrawn last so bars and labels match the selection just stored.
        refreshColumns();
    }

    /**
     * The highlight spans one step width and 30 dp of height, shifted by the model's highlight
     * offset. With offset 20, step 100 and offsetX 300, it covers x 320 to 420.
     */
    private void updateHighlight(int offsetX) {
        int highlightLeft = CarHistoryEtaModel.getInstance().getHighlightOffset() + offsetX;
        int highlightRight = CarHistoryEtaModel.getInstance().getHighlightOffset() + CarHistoryEtaModel.getInstance().getStepWidth() + offsetX;
        Rect highlightRect = new Rect(highlightLeft, 0, highlightRight, ScreenUtil.getInstance().dip2px(30));
        mHighlightScrollView.setHighlightRect(highlightRect);
        mHighlightScrollView.invalidate();
    }

    /**
     * Scrolls both strips and redraws like alignScroll, but does not change the model's selected
     * index or time.
     */
    public void jumpToStep(int positionStep) {
        int offsetX = (int) (positionStep * CarHistoryEtaModel.getInstance().getStepWidth());
        mScrollView.smoothScrollTo(offsetX, 0);
        mHighlightScrollView.smoothScrollTo(offsetX, 0);
        updateHighlight(offsetX);
        LogUtil.e(TAG, "doEtaJumpMove step " + positionStep + "," + offsetX);
        refreshColumns();
    }

    public Handler mHandle = new LooperHandler() {
        @Override
        public void onMessage(Message msg) {
            int tag = msg.what;
            if (!isInitialized()) {
                if (LogUtil.LOGGABLE) {
                    LogUtil.e(TAG, "onMessage --> eta view is not initialized!");
                }
                return;
            }
            switch (tag) {
                case SCROLL_FINISH: {
                    // Poll until the scroll position stops changing, then snap to a step
                    if (mCurrentScrollX == mScrollView.getScrollX()) {
                        LogUtil.e("scroll", "scroll finish " + mCurrentScrollX);
                        int newScrollIndex = (int) Math.floor(mCurrentScrollX / CarHistoryEtaModel.getInstance().getStepWidth());
                        alignScroll(mCurrentScrollX);
                    } else {
                        // The message is queued before mCurrentScrollX is updated; the next poll
                        // compares this new sample with the position 10 ms later.
                        mHandle.sendMessageDelayed(mHandle.obtainMessage(SCROLL_FINISH), 10);
                        LogUtil.e("scroll", "scroll not finish " + mCurrentScrollX + "," + mScrollView.getScrollX());
                        mCurrentScrollX = mScrollView.getScrollX();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * The bar grows at once, and the label and mid line follow 500 ms later, which is the same
     * length as the grow animation in applyBarHeight.
     */
    private void animateColumn(final LinearLayout column, final int index) {
        final CarHistoryEtaModel.EtaItem item = CarHistoryEtaModel.getInstance().getItems()[index];

        // Hidden at the start of each column so the line stays out of sight while bars grow; the
        // delayed tasks bring it back.
        mMidLine.setVisibility(View.INVISIBLE);
        applyBarHeight((TextView) column.findViewById(R.id.eta_tag_tx), index);
        BNWorkerCenter.getInstance().submitNormalTaskDelay(new BNWorkerTask<String, String>("doAnimation-" + CarHistoryEtaController.class.getSimpleName(), null) {
                                                               @Override
                                                               public String execute() {
                                                                   TextView tx = column.findViewById(R.id.time_tx);
                                                                   if (LogUtil.LOGGABLE) {
                                                                       LogUtil.e("BNWorkerCenter", "doAnimation --> tx = " + tx + ", mMidLine = " + mMidLine);
                                                                   }
                                                                   if (tx != null && mMidLine != null) {
                                                                       tx.setVisibility(View.VISIBLE);
                                                                       // Columns without valid data show a no-data label in
                                                                       // a lighter gray instead of a formatted time.
                                                                       if (CarHistoryEtaModel.getInstance().hasValidData(index)) {
                                                                           tx.setText(EtaUtils.formatEtaTime(item.etaTime));
                                                                           tx.setTextColor(Color.parseColor("#666666"));
                                                                       } else {
                                                                           tx.setText("无数据");
                                                                           tx.setTextColor(Color.parseColor("#AFAFAF"));
                                                                       }

                                                                       LogUtil.e("BNWorkerCenter", "doAnimation tx " + tx.toString() + item.toString());
                                                                       RelativeLayout.LayoutParams linerParams = (RelativeLayout.LayoutParams) mMidLine.getLayoutParams();
                                                                       // The line is placed the model's mid-line height
                                                                       // above a fixed 148 dp mark; because every column
                                                                       // runs this, the last task to finish sets the final
                                                                       // state.
                                                                       linerParams.topMargin = ScreenUtil.getInstance().dip2px(148) - (int) CarHistoryEtaModel.getInstance().getMidLineHeight();
                                                                       mMidLine.setLayoutParams(linerParams);
                                                                       // Visibility comes from the model flag, so a hidden
                                                                       // mid line stays GONE even after the columns are
                                                                       // redrawn.
                                                                       if (!CarHistoryEtaModel.getInstance().isMidLineHidden()) {
                                                                           mMidLine.setVisibility(View.VISIBLE);
                                                                       } else {
                                                                           mMidLine.setVisibility(View.GONE);
                                                                       }
                                                                   }
                                                                   return null;
                                                               }
                                                           },
                new BNWorkerConfig(201, 0),
                500);


        ((TextView) column.findViewById(R.id.date_tx)).setText(item.dateText);
    }

    /**
     * Returns without resizing or animating when there is no activity, since the drawables are
     * loaded through its resources.
     */
    private void applyBarHeight(final TextView view, int index) {
        if (mActivity == null) {
            return;
        }
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
        CarHistoryEtaModel.EtaItem item = CarHistoryEtaModel.getInstance().getItems()[index];
        // A bar height of exactly 10 marks an empty bar: it gets a 10 dp height and the empty
        // shape, while any other value is used as raw pixels with the filled shape.
        if (item.barHeight == 10) {
            param.height = ScreenUtil.getInstance().dip2px(10);
            view.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.nsdk_drawable_rr_eta_tangle_empty_shape));
        } else {
            param.height = (int) item.barHeight;
            view.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.nsdk_drawable_rr_eta_tangle_shape));
        }
        view.setLayoutParams(param);
        view.setPivotX(view.getWidth() / 2);
        // The pivot sits at item.barHeight from the top, which for a filled bar is its bottom
        // edge, so the 0 to 1 scaleY makes it grow upward.
        view.setPivotY((float) item.barHeight);
        if (LogUtil.LOGGABLE) {
            LogUtil.e("doAnimation", "doGrowAnimation data is " + view.getY() + "," +
                    view.getHeight() + ",leftMargin:" + param.bottomMargin + ",topMargin:" + param.topMargin + ",index:" + index);
        }
        ObjectAnimator oa4 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        oa4.setDuration(500);// 动画持续时间
        oa4.setRepeatCount(0);// 设置动画重复次数
        oa4.setInterpolator(new DecelerateInterpolator());//设置插入器
        oa4.start();
    }
}
