/*
 * Collects the item titles and options, then showMenu builds a vertical column of buttons in code.
 * It shows them at the bottom of the screen over a dimmed background. Each button's id encodes its
 * place relative to CANCEL_BUTTON_ID. onClick dismisses the sheet and turns the id back into an
 * item index for the listener; the cancel button reports nothing.
 */
package com.velvito.stonetmall.iview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 仿iOS的底部菜单:一组菜单项加一个取消按钮
 */
public class ActionSheet extends Dialog implements View.OnClickListener {

	/**
	 * Cancel gets 100, and item i gets 101 + i.
	 */
	private static final int CANCEL_BUTTON_ID = 100;

	private Context mContext;
	private MenuItemClickListener mListener;
	private String mCancelButtonTitle = "取消";
	/**
	 * Titles only accumulate: nothing clears them, so adding the same titles twice shows them
	 * twice.
	 */
	private List<String> mItems = new ArrayList<String>();
	private boolean mCancelableOnTouchOutside = false;

	public ActionSheet(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
	}

	public void setCancelButtonTitle(String title) {
		this.mCancelButtonTitle = title;
	}

	public void addItems(String... titles) {
		// A null or empty call is ignored.
		if (titles == null || titles.length == 0) {
			return;
		}
		mItems.addAll(Arrays.asList(titles));
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * 点菜单外面是否关闭
	 */
	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		this.mCancelableOnTouchOutside = cancelable;
	}

	/**
	 * Each call builds a fresh panel from the current titles and options and shows it. Items and
	 * settings must therefore be set before this call.
	 */
	public void showMenu() {
		LinearLayout panel = new LinearLayout(mContext);
		panel.setOrientation(LinearLayout.VERTICAL);
		int padding = dp2px(10);
		panel.setPadding(padding, padding, padding, padding);
		for (int i = 0; i < mItems.size(); i++) {
			Button button = createButton(mItems.get(i), Color.parseColor("#007aff"));
			button.setId(CANCEL_BUTTON_ID + i + 1);
			// The first item has no top margin, and each later one has a 1 px gap.
			panel.addView(button, buttonParams(i == 0 ? 0 : 1));
		}
		Button cancel = createButton(mCancelButtonTitle, Color.parseColor("#007aff"));
		cancel.setId(CANCEL_BUTTON_ID);
		// buttonParams takes pixels, so cancel is separated by the same 10 dp gap as the panel
		// padding.
		panel.addView(cancel, buttonParams(padding));

		setContentView(panel);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setDimAmount(0.4f);
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The outside-touch option is applied only here. Changing it after showMenu has no effect
		// until the next call.
		setCanceledOnTouchOutside(mCancelableOnTouchOutside);
		show();
	}

	private Button createButton(String text, int textColor) {
		Button button = new Button(mContext);
		button.setText(text);
		button.setTextColor(textColor);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setBackgroundColor(Color.WHITE);
		button.setOnClickListener(this);
		return button;
	}

	private LinearLayout.LayoutParams buttonParams(int topMargin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48));
		params.topMargin = topMargin;
		return params;
	}

	private int dp2px(float dp) {
		// Rounds to the nearest pixel: 10 dp at density 1.33 gives 13.3 + 0.5, which truncates to
		// 13.
		return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onClick(View v) {
		// The sheet is dismissed before the listener runs, for cancel as well as for items.
		dismiss();
		if (v.getId() != CANCEL_BUTTON_ID && mListener != null) {
			// For example, id 103 gives 103 - 100 - 1 = 2, the third item.
			mListener.onItemClick(v.getId() - CANCEL_BUTTON_ID - 1);
		}
	}

	public interface MenuItemClickListener {
		void onItemClick(int itemPosition);
	}
}
