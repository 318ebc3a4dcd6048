/*
 * Shows a list of search categories and reports the chosen one to the host SearchMainActivity.
 * Each category row shares one click listener, which works in five steps. It stores the category
 * label from a string resource and writes a category key into the activity's flagPage. It shows
 * the label in the TextView from setTv, calls the activity's initSearchMessage with that key, and
 * then dismisses. performClickOfTypeAll repeats the "all" path without dismissing. The context is
 * cast to SearchMainActivity in every branch, so the dialog must be built with that activity as
 * its context.
 */
package com.velvito.stonetmall.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.act.SearchMainActivity;

/**
 * 搜索框点击选择类型的弹出框
 */
public class SearchDialog extends Dialog {
    /**
     * Kept because the listener and performClickOfTypeAll read string resources from it and cast
     * it to SearchMainActivity to set flagPage and start the search.
     */
    private Context context;
    /**
     * Holds the label of the latest choice. Every selection replaces the initial literal with a
     * localized string resource.
     */
    private String selectType = "全部";
    private RelativeLayout rlBrand;
    private RelativeLayout rlCase;
    private RelativeLayout rlStrone;
    private RelativeLayout rlComp;
    private RelativeLayout rlMarket;
    private RelativeLayout rlSupply;
    private RelativeLayout rlAll;
    private RelativeLayout rlDismiss;
    private TextView tvSelectType;
    private RelativeLayout rl_finished_stone;

    /**
     * The label view stays null until this is called. Most branches call setText on it without a
     * null check, so callers must set it before the dialog is clicked or performClickOfTypeAll
     * runs.
     */
    public void setTv(TextView tv) {//得到文字显示
        this.tvSelectType = tv;
    }

    /**
     * A single instance is shared by all nine rows. It tells them apart by view id.
     */
    private OnDefaultClickListener onDefaultClickListener = new OnDefaultClickListener();

    public SearchDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    private void init() {
        // The content view must be set before the lookups below, because findViewById searches it.
        // Without it, every lookup returns null and the setOnClickListener calls throw.
        setContentView(R.layout.dialog_search);
        rlStrone = findViewById(R.id.rl_stone);
        rlComp = findViewById(R.id.rl_comp);
        rlBrand = findViewById(R.id.rl_brand);
        rlMarket = findViewById(R.id.rl_market);
        rlSupply = findViewById(R.id.rl_supply);
        rlCase = findViewById(R.id.rl_case);
        rlAll = findViewById(R.id.rl_all);
        rlDismiss = findViewById(R.id.rl_dismiss);
        rl_finished_stone = findViewById(R.id.rl_finished_stone);
        rlDismiss.setOnClickListener(onDefaultClickListener);
        rlStrone.setOnClickListener(onDefaultClickListener);
        rlComp.setOnClickListener(onDefaultClickListener);
        rlBrand.setOnClickListener(onDefaultClickListener);
        rlSupply.setOnClickListener(onDefaultClickListener);
        rlAll.setOnClickListener(onDefaultClickListener);
        rlCase.setOnClickListener(onDefaultClickListener);
        rlMarket.setOnClickListener(onDefaultClickListener);
        rl_finished_stone.setOnClickListener(onDefaultClickListener);
        initSize();

    }

    /**
     * 初始化窗口参数
     */
    private void initSize() {
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The window's current attributes are written back as they are, so the window layout is
        // left as the theme and layout define it.
        win.setAttributes(lp);
    }

    /**
     * The private constructor keeps creation inside the dialog. As an inner class, the listener
     * reads and writes the dialog's selectType and tvSelectType and calls its dismiss.
     */
    public class OnDefaultClickListener implements View.OnClickListener {
        private OnDefaultClickListener() {
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // flagPage is assigned before initSearchMessage, because the call reads the key back
            // from the activity. For example, tapping rl_market stores "allMark" and then passes
            // "allMark" to initSearchMessage.
            switch (v.getId()) {
                case R.id.rl_stone://石材
                    selectType = context.getString(R.string.stone);
                    ((SearchMainActivity) context).flagPage = "stone";
                    // Only this branch and the finished-stone branch tolerate a null label view.
                    // They still update flagPage and start the search.
                    if (tvSelectType != null) {
                        tvSelectType.setText(selectType);
                    }
                    ((SearchMainActivity) context).initSearchMessage(((SearchMainActivity) context).flagPage);
                    dismiss();
                    break;
                case R.id.rl_all://全部
                    selectType = context.getString(R.string.all);
                    ((SearchMainActivity) context).flagPage = "main";
                    tvSelectType.setText(selectType);
                    ((SearchMainActivity) context).initSearchMessage(((SearchMainActivity) context).flagPage);
                    dismiss();
                    break;
                case R.id.rl_brand://品牌
                    selectType = context.getString(R.string.brand);
                    ((SearchMainActivity) context).flagPage = "brand";
                    tvSelectType.setText(selectType);
                    ((SearchMainActivity) context).initSearchMessage(((SearchMainActivity) context).flagPage);
                    dismiss();
                    break;
                case R.id.rl_case://案例
                    selectType = context.getString(R.string._case);
                    ((SearchMainActivity) context).flagPage = "case";
                    tvSelectType.setText(selectType);
                    ((SearchMainActivity) context).initSearchMessage(((SearchMainActivity) context).flagPage);
                    dismiss();
                    break;
                case R.id.rl_comp://石材公司
                    selectType = context.getString(R.string.comp);
                    ((SearchMainActivity) context).flagPage = "comp";
                    tvSelectType.setText(selectType);
                    ((SearchMainActivity) context).initSearchMessage(((SearchMainActivity) context).flagPage);
                    dismiss();
                    break;
                // The key written here is "allMark", not "market", so code comparing flagPage must
                // use that spelling.
                case R.id.rl_market:
                    selectType = context.getString(R.string.market);
                    ((SearchMainActivity) context).flagPage = "allMark";
                    tvSelectType.setText(selectType);
                    ((SearchMainActivity) context).initSearchMessage(((SearchMainActivity) context).flagPage);
                    dismiss();
                    break;
                case R.id.rl_supply:
                    selectType = context.getString(R.string.supply);
                    ((SearchMainActivity) context).flagPage = "supply";
                    tvSelectType.setText(selectType);
                    ((SearchMainActivity) context).initSearchMessage(((SearchMainActivity) context).flagPage);
                    dismiss();
                    break;
                case R.id.rl_finished_stone:
                    selectType = context.getString(R.string.finished_product);
                    ((SearchMainActivity) context).flagPage = "finishedProduct";
                    if (tvSelectType != null) {
                        tvSelectType.setText(selectType);
                    }
                    ((SearchMainActivity) context).initSearchMessage(((SearchMainActivity) context).flagPage);
                    dismiss();
                    break;
                // Closes the dialog and leaves selectType, flagPage and the label unchanged, so no
                // new search starts.
                case R.id.rl_dismiss:
                    dismiss();
                    break;

            }
        }
    }

    /**
     * 点击全部
     */
    public void performClickOfTypeAll() {
        // Matches the rl_all branch except that it does not dismiss, so it can select "all" even
        // while the dialog is not showing.
        selectType = context.getString(R.string.all);
        ((SearchMainActivity) context).flagPage = "main";
        tvSelectType.setText(selectType);
        ((SearchMainActivity) context).initSearchMessage(((SearchMainActivity) context).flagPage);


    }
}
