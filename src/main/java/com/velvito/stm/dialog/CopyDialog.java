/*
 * Shows a small popup with a copy button at a position the caller chooses. Each showing stores its
 * text, and tapping the button copies that text, shows a toast and dismisses the popup. A single
 * popup instance is reused for every showing.
 */
package com.velvito.stm.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvito.stm.util.CopyUtil;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;

public class CopyDialog {

    private PopupWindow popupWindow;
    private String copiedText;

    public CopyDialog(final Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_popup_copy, null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Without a background drawable, outside-touch dismissal does not work on older platform
        // versions. An empty bitmap drawable supplies one without drawing anything.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        TextView tvCopy = rootView.findViewById(R.id.tv_copy);

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever text the most recent showAtLocation stored.
                CopyUtil.copyText(context, copiedText);
                StringUtil.showToast("已复制到剪切面板");
                popupWindow.dismiss();
            }
        });

    }

    public void showAtLocation(String copiedText, View parentView, int gravity, int x, int y){
        // The text is stored before showing so the click handler copies the text for this
        // particular showing.
        this.copiedText = copiedText;
        popupWindow.showAtLocation(parentView, gravity, x, y);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener){
        popupWindow.setOnDismissListener(listener);
    }


}
