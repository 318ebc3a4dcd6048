/*
 * Shows a full-window dialog built from the dialog_shade layout, with no title bar, that does not
 * close when the user touches outside it. All four constructors attach it to a MainActivity and
 * then run the same window setup. Its click and key-down handlers do nothing.
 */
package com.velvito.stonetmall.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.act.MainActivity;

public class ShadeDialog extends BaseDialog implements View.OnClickListener {
    private MainActivity mainActivity;
    public Context context;

    /**
     * The context is cast to both Activity and MainActivity, so passing any other kind of context
     * throws ClassCastException. The other constructors follow the same rule.
     */
    public ShadeDialog(Context context) {
        super(context);
        setOwnerActivity((Activity) context);
        this.context = context;
        mainActivity = (MainActivity) context;
        init();
    }

    public ShadeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setOwnerActivity((Activity) context);
        this.context = context;
        mainActivity = (MainActivity) context;
        init();
    }

    public ShadeDialog(Context context, Bitmap bitmap, int themeResId) {
        super(context, themeResId);
        setOwnerActivity((Activity) context);
        this.context = context;
        mainActivity = (MainActivity) context;
        init();
    }

    public ShadeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setOwnerActivity((Activity) context);
        this.context = context;
        mainActivity = (MainActivity) context;
        init();
    }

    /**
     * The title feature has to be requested before setContentView; Android rejects feature
     * requests once content has been added.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_shade);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returning false without calling super skips the dialog's default key-down handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return false;
    }
}
