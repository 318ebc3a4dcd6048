/*
 * Non-cancelable dialog with one message area and one confirm button, built from its own layout;
 * chained setters fill in the message and attach the button's handler. The message setters differ
 * in text handling: setMessage and setMessageOrigin show the text as given, while setMessage1
 * strips newlines and colours a marked range.
 */
package com.velvito.stonetmall.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvito.stonetmall.R;

public class AlertDialogOk extends Dialog {

	private Button btnOK;
	private TextView txtContent;


	public AlertDialogOk(Context context) {
		super(context, R.style.Theme_Dialog);

		setContentView(R.layout.base_dialog_ok);

		btnOK = (Button)findViewById(R.id.alert_btn_confirm);

		txtContent = (TextView)findViewById(R.id.alert_content);

		setCancelable(false);

	}

	/**
	 * A null listener gives a plain dismiss; a non-null listener replaces it and leaves dismissal
	 * to the caller.
	 */
	public AlertDialogOk setButtonOk(String text, View.OnClickListener listener) {
		btnOK.setText(text);
		if (listener != null) {
			btnOK.setOnClickListener(listener);
		} else {
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
		btnOK.setVisibility(View.VISIBLE);
		
    	return this;
	}


	/**
	 * The listener is called without a null check and the dialog stays open after the click.
	 */
	public AlertDialogOk setButtonOkWithoutDismiss(String text, final OnClickListener listener){
		btnOK.setText(text);
		btnOK.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});

		btnOK.setVisibility(View.VISIBLE);

		return this;
	}


	/**
	 * Colours from one past the first occurrence of one marker to the last occurrence of another,
	 * exclusive at both ends, in the newline-stripped text.
	 */
	public AlertDialogOk setMessage1(CharSequence message){
		String s = message.toString().replaceAll("\n", "");
		SpannableStringBuilder span = new SpannableStringBuilder(s);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#d33f3f")), s.indexOf("诉") + 1,
				s.lastIndexOf("次"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtContent.setText(span);
		float density = getContext().getResources().getDisplayMetrics().density;
		float position = (txtContent.getMeasuredWidth()) / (280 * density);
		int wholeLines = (int) position;
		if (wholeLines != 0.0) {
			position = position - wholeLines;
			int remainderSign;
			if (position > 0) {
				remainderSign = 1;
			} else if (position == 0) {
				remainderSign = 0;
			} else {
				remainderSign = -1;
			}
		}
		return this;
	}

	/**
	 * The message is shown with its newlines intact.
	 */
	public AlertDialogOk setMessageOrigin(CharSequence message){
		String s = message.toString().replaceAll("\n", "");
		txtContent.setText(s);
		txtContent.measure(0, 0);

		float density = getContext().getResources().getDisplayMetrics().density;
		float position = (txtContent.getMeasuredWidth()) / (280 * density);
		int wholeLines = (int) position;
		if (wholeLines != 0.0) {
			position = position - wholeLines;
			int remainderSign;
			if (position > 0) {
				remainderSign = 1;
			} else if (position == 0) {
				remainderSign = 0;
			} else {
				remainderSign = -1;
			}
		}
		txtContent.setText(message);
		return this;
	}

	public Button getBtnOK() {
		return btnOK;
	}

	public TextView getTxtContent() {
		return txtContent;
	}

	/**
	 * 文本信息
	 */
	public AlertDialogOk setMessage(CharSequence message) {
		txtContent.setText(message);
		return this;
	}

	public void setMessageColor(int color){
		this.txtContent.setTextColor(color);
	}

	/**
	 * Callback for setButtonOkWithoutDismiss; setButtonOk takes the platform View.OnClickListener.
	 */
	public interface OnClickListener{
		public void onClick(View v);
	}

	/**
	 * Later message setters write to the given view, which is not added to the layout.
	 */
	public void setTxtContent(TextView txtContent) {
		this.txtContent = txtContent;
	}

}
