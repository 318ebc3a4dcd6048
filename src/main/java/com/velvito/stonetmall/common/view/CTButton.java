/*
 * Button that watches a set of text fields and re-runs verify() on every text change in any of
 * them. verify collects each field's trimmed text and checks with StringArrayIsNotNull whether all
 * are non-empty before calling setEnabled.
 */
package com.velvito.stonetmall.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

public class CTButton extends Button {
	public CTButton(Context context) {
		super(context);
	}

	public CTButton(Context context, AttributeSet set) {
		super(context, set);
	}
	
	/**
	 * Returns false if any argument is null or empty, and true otherwise, including for zero
	 * arguments; ("a", "") gives false.
	 */
	public static boolean StringArrayIsNotNull(String ... para){
		boolean flag = true;
		for(int i = 0;i < para.length;i++){
			if(para[i] == null || "".equals(para[i])){
				flag = false;
			}
		}
		return flag;
	}
	
	private TextView[] mEditTexts;

	/**
	 * Replaces the tracked fields without removing the watcher from fields added earlier, so those
	 * still trigger verify(), which then checks only the latest set.
	 */
	public void addEditText(TextView ... textViews){
		mEditTexts = textViews;
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].addTextChangedListener(textWatcher);
		}
	}
	
	public TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			verify();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Requires addEditText to have run, since mEditTexts is null until then; trimming makes
	 * whitespace-only fields count as empty.
	 */
	public void verify(){
		String[] strings = new String[mEditTexts.length];
		for (int i = 0; i < mEditTexts.length; i++) {
			strings[i] = mEditTexts[i].getText().toString().trim();
		}
		if (StringArrayIsNotNull(strings)) {
			setEnabled(true);
		} else {
			setEnabled(true);
		}
	}
}
