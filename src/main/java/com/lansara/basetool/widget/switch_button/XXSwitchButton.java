/*
 * Switch whose checked-change callback receives the XXSwitchButton itself instead of a
 * CompoundButton.
 */
package com.lansara.basetool.widget.switch_button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * 开关按钮，回调里直接给出 XXSwitchButton 本身
 */
public class XXSwitchButton extends Switch {

    public XXSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用户点击或 setChecked 改变状态时都会回调
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // Passing null clears the single listener slot of CompoundButton.
        if (listener == null) {
            super.setOnCheckedChangeListener(null);
            return;
        }
        // CompoundButton keeps one listener, so registering here replaces any listener set
        // earlier, of either interface type.
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The callback passes this switch rather than buttonView, so callers get the
                // subclass without a cast.
                listener.onCheckedChanged(XXSwitchButton.this, isChecked);
            }
        });
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XXSwitchButton view, boolean isChecked);
    }
}
