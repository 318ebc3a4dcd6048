package com.velvito.stm.util.fucn;

import android.animation.Animator;

/**
 * 动画监听器抽象类，继承后只需要实现 onAnimationEnd() 方法即可
 * （此监听器对 onAnimationCancel()、onAnimationRepeat() 方法进行了空实现）
 * <p>
 * This abstract class implements <code>AnimatorListener</code> interface,
 * <p>
 * so you only need to implement <code>onAnimationEnd()</code> method.
 */

public abstract class AnimationEndListener implements Animator.AnimatorListener {
    /**
     * Only cancel and repeat get empty bodies, so subclasses must still implement onAnimationStart
     * as well as onAnimationEnd.
     */
    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
