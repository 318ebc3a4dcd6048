/*
 * Non-cancelable dialog built from one layout with a title, message, progress bar and two buttons;
 * the constructor looks up the views and hides the confirm button, and chained setters fill in
 * text and attach click handlers. The confirm button appears only once a setButton2 variant runs,
 * and those variants differ in whether and when the dialog dismisses around the caller's listener.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvito.stonetmall.R;

public class AlertDialog extends Dialog {
	
	private Button btnCancel, btnOK;
	private TextView txtContent, txtTitle;
	private ProgressBar progressBar;

	
	/**
	 * setCancelable(false) stops the back key from closing the dialog, so it closes only through a
	 * button handler or an explicit dismiss().
	 */
	public AlertDialog(Context context) {
		super(context, R.style.Theme_Dialog);
		
		setContentView(R.layout.base_dialog);
		
		btnCancel = (Button)findViewById(R.id.alert_btn_cancel);
		btnOK = (Button)findViewById(R.id.alert_btn_confirm);
		
		txtContent = (TextView)findViewById(R.id.alert_content);
		txtTitle = (TextView)findViewById(R.id.alert_title);
		
		progressBar = (ProgressBar)findViewById(R.id.alert_progress);
		
		setCancelable(false);
		btnOK.setVisibility(View.GONE);
	}
	
	/**
	 * A null listener gives a plain dismiss; a non-null listener replaces it, and the dialog then
	 * stays open unless that listener dismisses it.
	 */
	public AlertDialog setButton1(String text1, View.OnClickListener listener){
    	btnCancel.setText(text1);
    	if (listener!=null) {
			btnCancel.setOnClickListener(listener);
		}else {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
    	return this;
	}
	
	/**
	 * The caller's listener runs before dismiss(), so it still sees the dialog showing; it is
	 * called without a null check, so it must be non-null.
	 */
	public AlertDialog setButton2(String text2, OnClickListener listener){
		btnOK.setText(text2);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dismiss();
			}
		});
		
		btnOK.setVisibility(View.VISIBLE);
		
    	return this;
	}
	
	/**
	 * Same as setButton2 except dismiss() runs first, so the dialog is already gone when the
	 * listener runs.
	 */
	public AlertDialog setButton2FastDis(String text2, OnClickListener listener){
		btnOK.setText(text2);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClick(v);
			}
		});
		
		btnOK.setVisibility(View.VISIBLE);
		
    	return this;
	}

	
	
	/**
	 * The click never dismisses; the listener alone decides when to call dismiss().
	 */
	public AlertDialog setButton2WithoutDismiss(String text2, OnClickListener listener){
		btnOK.setText(text2);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
		btnOK.setVisibility(View.VISIBLE);
    	return this;
	}
	
	/**
	 * Targets the cancel button like setButton1, but takes the dialog's own callback type and
	 * always dismisses after it runs.
	 */
	public AlertDialog setButton3(String text3, OnClickListener listener){
    	btnCancel.setText(text3);
    	btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dismiss();
			}
		});
    	
    	return this;
	}
	
	/**
	 * Shows the message as passed, with its newlines kept.
	 */
	public AlertDialog setMessage(CharSequence message){
		String s = message.toString().replaceAll("\n", "");
		txtContent.setText(s);
		txtContent.measure(0, 0);
		
		float density = getContext().getResources().getDisplayMetrics().density;
		float position = (txtContent.getMeasuredWidth()) / (280 * density);
		int a = (int) position;
		if (a != 0.0) {
			position = position - a;
			if (position > 0) {
				a++;
			} else if (position == 0) {
				a = a;
			} else {
				a = 1;
			}
		}
		if (a > 1) {
			txtContent.setText(message);
		}
		else
		{
			txtContent.setText(message);
		}
		// This resets the cancel button to a plain dismiss with the localized cancel label, so any
		// handler set earlier by setButton1 or setButton3 is lost; set those after setMessage.
		setButton1(getContext().getString(R.string.cancel), null);
		return this;
	}
	/**
	 * Shows the text with newlines stripped and colours the range from one past the first
	 * occurrence of one marker character to the last occurrence of another, exclusive at both
	 * ends; with markers at indices 2 and 5, indices 3 and 4 are coloured.
	 */
	public AlertDialog setMessage1(CharSequence message){
		String s = message.toString().replaceAll("\n", "");
		SpannableStringBuilder span = new SpannableStringBuilder(s);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#d33f3f")), s.indexOf("诉") + 1,
				s.lastIndexOf("次"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtContent.setText(span);
		float density = getContext().getResources().getDisplayMetrics().density;
		float position = (txtContent.getMeasuredWidth()) / (280 * density);
		int a = (int) position;
		if (a != 0.0) {
			position = position - a;
			int b;
			if (position > 0) {
				b = 1;
			} else if (position == 0) {
				b = 0;
			} else {
				b = -1;
			}
		}
		setButton1(getContext().getString(R.string.cancel), null);

		return this;
	}
	/**
	 * Shows the message unchanged and, unlike setMessage, leaves the cancel button's label and
	 * handler alone.
	 */
	public AlertDialog setMessageOrigin(CharSequence message){
		String s = message.toString().replaceAll("\n", "");
		txtContent.setText(s);
		txtContent.measure(0, 0);
		
		float density = getContext().getResources().getDisplayMetrics().density;
		float position = (txtContent.getMeasuredWidth()) / (280 * density);
		int a = (int) position;
		if (a != 0.0) {
			position = position - a;
			int b;
			if (position > 0) {
				b = 1;
			} else if (position == 0) {
				b = 0;
			} else {
				b = -1;
			}
		}
		txtContent.setText(message);
		return this;
	}
	
	/**
	 * Only replaces the field; the new button is not placed in the layout, and later setButton1 or
	 * setButton3 calls configure it instead.
	 */
	public void setBtnCancel(Button btnCancel) {
		this.btnCancel = btnCancel;
	}

	public void setContentViewGravity(int gr) {
		txtContent.setGravity(gr);
	}


	public void setMessageColor(int color){
		this.txtContent.setTextColor(color);
	}
	
	public void setTitle(String title){
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(title);
	}
	
	/**
	 * Callback for the setButton2 variants and setButton3; setButton1 takes the platform
	 * View.OnClickListener instead.
	 */
	public interface OnClickListener{
		public void onClick(View v);
	}

	
	public Button getBtnCancel() {
		return btnCancel;
	}
	
	public Button getBtnOK() {
		return btnOK;
	}
	
	/**
	 * Nothing in this class shows or hides the progress bar; callers control it through this
	 * getter.
	 */
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	
	public TextView getTxtContent() {
		return txtContent;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * Later message setters write to the given view instead of the layout's content view.
	 */
	public void setTxtContent(TextView txtContent) {
		this.txtContent = txtContent;
	}
}
