/*
 * Bottom-anchored popup with a wheel for picking a number of days; it reports the choice as text
 * such as 5天 through FullTimeInterface. The constructor stores the callback, the first day value
 * and the entry count before init builds the wheel labels. selectCount tracks the selected day as
 * the wheel moves. OK reports the value and dismisses, Cancel only dismisses, and a touch-up above
 * the picker panel also dismisses.
 */
package com.velvito.stonetmall.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.wheel.OnWheelChangedListener;
import com.velvito.stonetmall.common.wheel.WheelView;
import com.velvito.stonetmall.common.wheel.adapters.ArrayWheelAdapter;

/**
 * 选择天数的弹出窗口
 */
public class TimePopupWindow extends PopupWindow {
    private View view;
    private WheelView listView;
    private Button btnOk;
    private Button btnCancle;
    private int selectCount = 0;// 选择的天数
    /**
     * Number of wheel entries; it must not be negative, because it sizes the label array.
     */
    private int sumCount;
    private FullTimeInterface fullTimeInterface;
    /**
     * Day value of the first wheel entry.
     */
    private int startCount;

    /**
     * Receives the chosen day count as a string made of the number followed by 天.
     */
    public interface FullTimeInterface {
        void getSelectedFullTime(String time);
    }

    public TimePopupWindow(Context context, FullTimeInterface fullTimeInterface, int sumCount, int startCount) {
        super();
        this.fullTimeInterface = fullTimeInterface;
        this.sumCount = sumCount;
        this.startCount = startCount;
        init(context);
    }

    private void init(Context context) {
        // The panel height is the display width divided by 2.5 and truncated, for example 432
        // pixels on a 1080-pixel-wide display.
        int popupHeight = ((int) (((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 2.5));
        LayoutInflater infalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = infalter.inflate(R.layout.base_date_pop, null);
        setContentView(view);
        btnOk = (Button) view.findViewById(R.id.pop_time_btnok);
        btnCancle = (Button) view.findViewById(R.id.pop_time_btncancel);
        listView = (WheelView) view.findViewById(R.id.pop_time_wheel);
        String[] dataList = new String[sumCount];
        // Entry i - startCount is labelled with day i, so startCount 1 and sumCount 30 give labels
        // 1天 through 30天.
        for (int i = startCount; i < startCount + sumCount; i++) {
            dataList[i - startCount] = i + "天";
        }
        listView.setViewAdapter(new ArrayWheelAdapter<String>(context, dataList));
        // The wheel starts at index 0 because selectCount is still 0 at this point; only
        // afterwards is it set to startCount, so pressing OK without moving the wheel reports the
        // first entry's day value.
        listView.setCurrentItem(selectCount);
        selectCount = startCount;
        listView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Converts the wheel index to a day value: index 4 with startCount 1 gives 5.
                selectCount = newValue + startCount;

            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fullTimeInterface.getSelectedFullTime(selectCount + "天");
                dismiss();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.anim.push_bottom_in);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The panel is pinned to the bottom of the full-screen window at the computed height.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View layout = view.findViewById(R.id.pop_time_layout);
        layout.setLayoutParams(p);
        view.setOnTouchListener(new View.OnTouchListener() {// 触摸控件外部就消失

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The popup dismisses only on a touch-up above the panel's top edge; every touch
                // is consumed, so events inside the panel that reach the root do nothing.
                int height = getView(TimePopupWindow.this).findViewById(
                        R.id.pop_time_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public static View getView(TimePopupWindow selectDatePopupWindow) {
        return selectDatePopupWindow.view;
    }

}
