/*
 * A FrameLayout that inflates the refresh bottom layout into itself and shows one line of text in
 * its TextView. The text can be replaced at any time through setBottomValue.
 */
package com.velvito.stonetmall.common.widgets.swipe.pulltofresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;

public class BottomView extends FrameLayout{
    private TextView tvBottom;
    private String tvValue;

    public BottomView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with a null root, so its root's width and height attributes never
        // become layout params. addView then gives it FrameLayout's default params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_refresh_bottom,null);
        addView(view);
        // Every constructor inflates the layout, so tvBottom is set however the view is built.
        tvBottom = (TextView) view.findViewById(R.id.tv_search_item_nodata);
        if(StringUtil.isNotNull(tvValue)){
            tvBottom.setText(tvValue);
        }
    }
    /**
     * Returns this same view, so callers get the object whose text setBottomValue changes.
     */
    public View getView(){
        return this;
    }
    /**
     * tvBottom is already set once a constructor has run. The value is kept in tvValue and also
     * shown straight away.
     */
    public void setBottomValue(String value){
        this.tvValue = value;
        tvBottom.setText(value);
    }
}
