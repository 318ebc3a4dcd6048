/*
 * Shows a small popup menu with three tap areas: text, picture and camera. The constructor sets up
 * the window, inflates the menu layout and calls initView, which looks up the views and starts a
 * scale animation on the edit panel. Callers then attach their own click handlers through the
 * three setter methods.
 */
package com.velvito.stonetmall.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velvito.stonetmall.R;

public class BrandDetailEditPopView extends PopupWindow {

    public Context context;

    public BrandDetailEditPopView(Context context) {
        super(context);
        this.context = context;
        // Both sizes are WRAP_CONTENT, so the popup takes its size from the inflated layout.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // Touch outside only dismisses the popup when a background drawable is set, so a
        // transparent one is used here.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The layout is inflated with a null root, so the attributes on its root element have no
        // parent and are not applied as layout params.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_add_brand_detail_item, null, false);
        this.setContentView(view);
        // Every view field stays null until initView runs, and the click setters below depend on
        // those fields.
        initView(view);
    }

    public ImageView textImage;
    public LinearLayout textLayout;
    public ImageView picImage;
    public LinearLayout picLayout;
    public ImageView cameraImage;
    public LinearLayout cameraLayout;
    public RelativeLayout editLayout;

    private void initView(View view) {
        textImage = view.findViewById(R.id.iv_text);
        textLayout = view.findViewById(R.id.ll_text);
        picImage = view.findViewById(R.id.iv_pic);
        picLayout = view.findViewById(R.id.ll_pic);
        cameraImage = view.findViewById(R.id.iv_camera);
        editLayout = view.findViewById(R.id.rl_edit);
        cameraLayout = view.findViewById(R.id.ll_camera);

        //添加缩放动画
        float centerX = 0.5f;
        float centerY = 0.5f;
        // The panel grows from 1% of its size to full size on both axes.
        float fromX = 0.01f;
        float fromY = 0.01f;
        float toX = 1.0f;
        float toY = 1.0f;

        //界面动态加载效果
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX,
                fromY, toY, centerX, centerY);
        //动画的时长
        scaleAnimation.scaleCurrentDuration(500);
        editLayout.startAnimation(scaleAnimation);
    }


    /**
     * Calling this again replaces the previous listener on the text area; the picture and camera
     * setters below work the same way.
     */
    public void setTextOnclick(View.OnClickListener listener) {
        textLayout.setOnClickListener(listener);
    }

    public void setPicOnclick(View.OnClickListener listener) {
        picLayout.setOnClickListener(listener);
    }

    public void setCameraOnclick(View.OnClickListener listener) {
        cameraLayout.setOnClickListener(listener);
    }
}
