/*
 * Shows a centered dialog with a top tip text, a tappable content view and a close icon, sized to
 * the screen width minus 61dp on each side. Setters change the texts and colors. Tapping the
 * content only runs the registered callback and does not dismiss; the close icon or a touch
 * outside dismisses it.
 */
package com.velvito.stonemall.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvito.stonetmall.R;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.screen.XXScreenUtil;

public class TipsDialog extends Dialog {

    private View view;
    private TextView tv_tips;// 顶部提示
    private TextView tv_content;// 底部按钮

    public interface OnContentCallback{
        void click();
    }

    private OnContentCallback callback;
    private ImageView  ivClose;


    public TipsDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        // Inflated with a null parent and set directly on the window, which lets findViewById in
        // initUI find the views.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        //动态修改宽度，左右各留61dp
        int dimen = XXPixelUtil.dp2px(context, 61) * 2;
        view.getLayoutParams();
        window.setLayout(XXScreenUtil.getScreenWidth(context) - dimen ,ViewGroup.LayoutParams.WRAP_CONTENT);
        //动态设置window背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        initUI();
    }

    private void initUI() {
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ivClose = findViewById(R.id.iv_tips_close);

        // A click does nothing until setCallback is called. The callback is read at click time, so
        // it may be set after construction.
        tv_content.setOnClickListener(v -> {
            if(callback!=null){
                callback.click();
            }
        });

        ivClose.setOnClickListener(v -> dismiss());
    }

    /**设置内容*/
    public void setContent(String content) {
        // Null or empty text hides the content view rather than showing it blank.
        if(TextUtils.isEmpty(content)){
            tv_content.setVisibility(View.GONE);
        }else{
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(content);
        }
    }

    /**
     * 设置内容字体颜色和背景颜色
     * @param color
     * @param backgroundColor
     */
    public void setContentColor(int color,int backgroundColor){
        tv_content.setTextColor(color);
        tv_content.setBackgroundColor(backgroundColor);

    }
    /**
     * Changes only the text color; the background stays as it was set before.
     */
    public void setContentColor(int color){
        tv_content.setTextColor(color);
    }
    public void setCallback(OnContentCallback callback) {
        this.callback = callback;
    }

    public void setContentBg(int resId){
        tv_content.setBackgroundResource(resId);
    }

    public void setTitleColor(int color){
        tv_tips.setTextColor(color);
    }
    /**设置顶部提示*/
    public void setTopTips(String tips){
        tv_tips.setText(tips);
    }
}
