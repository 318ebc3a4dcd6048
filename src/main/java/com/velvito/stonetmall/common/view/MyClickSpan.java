/*
 * Clickable text span that forwards clicks to an optional View.OnClickListener and draws its text
 * in a set colour, with or without an underline.
 */
package com.velvito.stonetmall.common.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyClickSpan extends ClickableSpan{
	private View.OnClickListener mClickListener;
	/**
	 * Defaults for the one-argument constructor: opaque red with no underline.
	 */
	private int mHighLightColor = 0xFFFF0000;
	private boolean mUnderLine = false;
	
	public MyClickSpan(View.OnClickListener clickListener){
		mClickListener = clickListener;
	}
	
	public MyClickSpan(int highLightColor, boolean underLine, View.OnClickListener clickListener){
		mHighLightColor = highLightColor;
		mClickListener = clickListener;
		mUnderLine = underLine;
	}
	
	@Override 
    public void onClick(View widget) {
		if(mClickListener != null){
			mClickListener.onClick(widget);
		}
    } 
	
	@Override
	public void updateDrawState(TextPaint ds) {
		// Not calling super replaces ClickableSpan's default link colour and underline entirely.
		ds.setColor(mHighLightColor);
		ds.setUnderlineText(mUnderLine);
	}
}
