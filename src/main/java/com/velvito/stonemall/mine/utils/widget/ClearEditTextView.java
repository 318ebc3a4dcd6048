/*
 * Text field with a clear icon on the right that shows only while focused and holding text, and
 * clears the text when a touch is released over it. It listens to its own focus and text changes
 * to toggle the icon, and onTouchEvent records whether the last touch hit the icon for callers of
 * isClickDrawable. A static helper builds a horizontal shake animation for signalling input
 * errors.
 */
package com.velvito.stonemall.mine.utils.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;

import com.velvito.stonetmall.R;

public class ClearEditTextView extends AutoCompleteTextView implements
        View.OnFocusChangeListener, TextWatcher {
    private Drawable mClearDrawable;
    private boolean hasFocus;
    private boolean isClickDrawable;

    public ClearEditTextView(Context context) {
        this(context, null);
    }

    public ClearEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 is the right drawable; a right drawable set in layout is reused as the clear
        // icon, otherwise a built-in one is loaded.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(
                    R.drawable.delete_small);
        }
        // setCompoundDrawables does not size drawables, so bounds must be set here or the icon
        // draws with empty bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Horizontal shake animation repeated for the given number of cycles.
     */
    public static Animation shakeAnimation(int counts) {
        // Moves up to 10 pixels right; the CycleInterpolator swings it back and forth counts times
        // within the 1000 ms, so 5 cycles take 200 ms each.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored because onTextChanged only toggles the icon while focused.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean isVisible = s.length() > 0;
        if (hasFocus) {
            setClearIconVisible(isVisible);
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }
    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the other three compound drawables are passed back as they
        // are.
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset on every touch event, so the flag only reflects the latest event.
        isClickDrawable = false;
        if (getCompoundDrawables()[2] != null) {
            // Touch released over the clear icon on the right clears the text
            boolean touchable = 
event.getAction() == MotionEvent.ACTION_UP
                            && (event.getX() > (getWidth() - getPaddingRight() - mClearDrawable
                            .getIntrinsicWidth()) && (event.getX() < ((getWidth() - getPaddingRight()))));
            if (touchable) {
                this.isClickDrawable = true;
                this.setText("");
            }
        }
        // The event still goes to the superclass, so normal cursor and focus handling happen even
        // after clearing.
        return super.onTouchEvent(event);
    }
    public boolean isClickDrawable() {
        return isClickDrawable;
    }

    public void setShakeAnimation() {
        // Five back-and-forth cycles over one second.
        this.setAnimation(shakeAnimation(5));
    }

}
