/*
 * Grows and shrinks an input board so it sits above the soft keyboard. A keyboard height provider
 * reports each height change to an observer, which either animates the board open to the
 * keyboard's height plus a 49dp input frame or animates it back to zero. The provider is started
 * on a posted task instead of inside the constructor, so it begins on a later turn of the main
 * thread. An optional callback fires after each animation that opens the board, and close() must
 * be called to dismiss the provider's popup.
 */
package com.velvito.stm.util.handler;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.velvito.stm.util.fucn.AnimationEndListener;
import com.velvito.stonetmall.common.util.Tools;
import com.lansara.basetool.tool.input.XXKeyboardHeightObserver;
import com.lansara.basetool.tool.input.XXKeyboardHeightProvider;
import com.lansara.basetool.tool.screen.XXPixelUtil;

public class MarketActionInput {
    /**
     * Starts true; while it is false every keyboard change collapses the board to 0, even with the
     * keyboard open.
     */
    private boolean isShow = true;
    private final int INPUT_FRAME_HEIGHT;
    private final int STATUS_BAR_HEIGHT;
    private OnKeyboardShowedCallback onKeyboardShowedCallback;
    private XXKeyboardHeightProvider provider;

    public MarketActionInput(final Activity activity, final RelativeLayout inputBoard, final int bottomNavHeight){
        INPUT_FRAME_HEIGHT = XXPixelUtil.dp2px(activity, 49);
        STATUS_BAR_HEIGHT = Tools.getStatusBarHeight2(activity);
        provider = new XXKeyboardHeightProvider(activity);
        provider.setKeyboardHeightObserver(new XXKeyboardHeightObserver() {
            @Override
            public void onKeyboardHeightChanged(int height, int orientation) {
                // Example: keyboard 800 px and status bar 60 px gives 860; if that beats
                // provider.COMPARE and isShow holds, a 49dp frame of 147 px and a bottom nav of
                // 150 px give a target of 860 + 147 - 150 = 857 px.
                int boardHeight = height+ STATUS_BAR_HEIGHT;
                if(boardHeight>provider.COMPARE && isShow){
                    animationTo(inputBoard,boardHeight+INPUT_FRAME_HEIGHT-bottomNavHeight);
                }else{
                    animationTo(inputBoard,0);
                }
            }
        });
        // Posting defers start() to a later main-thread message rather than calling it while the
        // constructor runs.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                provider.start();
            }
        });
    }
    /**
     * Animates from the view's current height to the target over 100 ms, writing each value into
     * the layout params and setting them again so every frame requests a new layout.
     */
    private void animationTo(final View target, final int to){
        ValueAnimator animator = ValueAnimator.ofInt(target.getHeight(),to);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.getLayoutParams().height = (int) animation.getAnimatedValue();
                target.setLayoutParams(target.getLayoutParams());
            }
        });
        animator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only an opening animation (target above 0) reports to the callback, so closing
                // the board never triggers it.
                if(onKeyboardShowedCallback!=null && to>0){
                    onKeyboardShowedCallback.onKeyboardShow();
                }
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
    /** Takes the keyboard listener's popup off the activity; call it when the host's view is destroyed. */
    public void close() {
        provider.dismiss();
    }
    //控制是否展开
    public void setIsShow(boolean isShow){
        this.isShow = isShow;
    }
    public void setOnKeyboardShowedCallback(OnKeyboardShowedCallback onKeyboardShowedCallback) {
        this.onKeyboardShowedCallback = onKeyboardShowedCallback;
    }

    public interface OnKeyboardShowedCallback{
        void onKeyboardShow();
    }
}
