/*
 * Measures the soft keyboard with an invisible popup window. The constructor builds the popup and
 * registers a layout listener on its content. start() shows the popup over the activity's content
 * view, and each later layout pass of the popup turns its visible frame into a keyboard height.
 * The observer is called only when that height changes, so it should be set before the keyboard
 * first opens.
 */
package com.lansara.basetool.tool.input;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.lansara.basetool.tool.screen.XXPixelUtil;

/**
 * 软键盘高度监听：在 Activity 上放一个宽 0、高满屏、随输入法 resize 的透明 PopupWindow，
 * 由它的可见区域算出软键盘高度，所以 Activity 自己的 windowSoftInputMode 不受影响。
 * start() 需要在 Activity 的窗口 attach 之后调用（例如 decorView.post 里）。
 */
public class XXKeyboardHeightProvider extends PopupWindow {

    /**
     * 高度大于此值（100dp）才当作软键盘已打开
     */
    public final int COMPARE;

    private final Activity activity;
    private final View popupView;
    private final View parentView;
    private XXKeyboardHeightObserver observer;
    /**
     * Starts at -1 so the first layout pass always reports, even a height of 0.
     */
    private int lastHeight = -1;

    public XXKeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        COMPARE = XXPixelUtil.dp2px(activity, 100);

        popupView = new FrameLayout(activity);
        setContentView(popupView);
        // Resize mode makes the popup shrink when the input method appears, so its visible frame
        // reflects the keyboard; a width of 0 and a transparent background keep it from covering
        // anything.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));

        parentView = activity.findViewById(android.R.id.content);

        // The listener sits on the popup's own view, so it fires when the popup is resized by the
        // keyboard and not on the activity's layouts.
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleOnGlobalLayout();
            }
        });
    }

    /**
     * 显示监听用的 PopupWindow，已显示或窗口还没 attach 时不做任何事
     */
    public void start() {
        if (!isShowing() && parentView != null && parentView.getWindowToken() != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void setKeyboardHeightObserver(XXKeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        // 屏幕高度减去可见区域底部即为软键盘高度
        int keyboardHeight = Math.max(0, screenSize.y - rect.bottom);
        // Repeated layout passes at the same height are dropped, so the observer sees only
        // changes.
        if (keyboardHeight == lastHeight) {
            return;
        }
        lastHeight = keyboardHeight;
        if (observer != null) {
            observer.onKeyboardHeightChanged(keyboardHeight, activity.getResources().getConfiguration().orientation);
        }
    }
}
