/*
 * Shows a confirm-style dialog with a title, a message and cancel and OK areas, all found in the
 * inflated layout during construction. The dialog attaches no click handlers of its own. Callers
 * supply both actions, including any dismissal, through the setters, which can only be used once a
 * constructor has run init.
 */
package com.velvito.stonetmall.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;

public class GroupCompDialog extends BaseDialog {
    private RelativeLayout rlCacnel;
    private RelativeLayout rlOk;
    private TextView tvTitle;
    private TextView tvConent;

    /**
     * Replaces any earlier cancel listener; without one, tapping cancel does nothing.
     */
    public void setRlCacnel(View.OnClickListener onClickListener) {
        rlCacnel.setOnClickListener(onClickListener);
    }

    public void setRlOkOnClick(View.OnClickListener onClickListener) {
        rlOk.setOnClickListener(onClickListener);
    }

    public void setTvConent(String mTvConent) {
        tvConent.setText(mTvConent);
    }

    public void setTvTitle(String mTvTitle) {
        tvTitle.setText(mTvTitle);
    }

    public GroupCompDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Each constructor calls this after super, so the views exist before any setter can touch
     * them.
     */
    private void init() {
        setContentView(R.layout.dialog_group_comp);
        rlCacnel = findViewById(R.id.rl_cancel);
        rlOk = findViewById(R.id.rl_ok);
        tvTitle = findViewById(R.id.tv_title);
        tvConent = findViewById(R.id.tv_content);
    }

    public GroupCompDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public GroupCompDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }
}
