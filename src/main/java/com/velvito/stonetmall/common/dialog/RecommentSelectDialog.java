/*
 * Bottom-sized dialog over a MainActivity, with open, take and cancel rows and a text label. Each
 * constructor passes its arguments to BaseDialog, records the context as both owner Activity and
 * MainActivity, and then calls init. init binds the views and makes cancel dismiss by default. The
 * caller supplies the open and take actions, and may replace the cancel action, through the setter
 * methods after construction.
 */
package com.velvito.stonetmall.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.act.MainActivity;

public class RecommentSelectDialog extends BaseDialog {
    public Context context;
    private RelativeLayout rlOpen;
    private RelativeLayout rlTake;
    private TextView tvText;


    private MainActivity mainActivity;

    private RelativeLayout rlCancel;

    /**
     * context must be a MainActivity; any other context makes these casts throw
     * ClassCastException.
     */
    public RecommentSelectDialog(Context context) {
        super(context);
        setOwnerActivity((Activity) context);
        this.context = context;
        mainActivity = (MainActivity) context;
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, and the views are looked up only
        // after it.
        setContentView(R.layout.dialog_recomment);

        rlOpen = (RelativeLayout) findViewById(R.id.rl_open);
        rlTake = (RelativeLayout) findViewById(R.id.rl_take);
        rlCancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        tvText = (TextView) findViewById(R.id.tv_type);

        // Default cancel behavior. Cancel() overwrites this listener, so a replacement has to
        // dismiss the dialog itself if the dialog should close.
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initBottomSize();
    }

    public RecommentSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        setOwnerActivity((Activity) context);
        this.context = context;

        mainActivity = (MainActivity) context;
        init();
    }

    public RecommentSelectDialog(Context context, Bitmap bitmap, int themeResId) {
        super(context, themeResId);
        setOwnerActivity((Activity) context);
        this.context = context;

        mainActivity = (MainActivity) context;
        init();
    }

    public RecommentSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setOwnerActivity((Activity) context);
        this.context = context;
        mainActivity = (MainActivity) context;
        init();
    }


    public void Cancel(View.OnClickListener listener){
        rlCancel.setOnClickListener(listener);
    }
    /**
     * rlOpen and rlTake get no listener in init, so tapping them does nothing until these setters
     * are called.
     */
    public void setOpenOnclick(View.OnClickListener listener) {
        rlOpen.setOnClickListener(listener);
    }

    public void setTakeOnclick(View.OnClickListener listener) {
        rlTake.setOnClickListener(listener);
    }

    public void setText(String str) {
        tvText.setText(str);
    }
}
