/*
 * Carries out the holder pattern for list adapters that recycle rows. get inflates a new row and
 * attaches a new holder as its tag when no convertView is given; otherwise it returns the holder
 * already tagged on that view. getView finds child views by id once and caches them. The setters
 * use it to fill text, images or a URL-loaded image, and return the holder so calls can be
 * chained. URL images load through the app-wide FinalBitmap taken from MyApp's settings.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import net.tsz.afinal.FinalBitmap;

public class ViewHolder {
	public FinalBitmap fb;
	/**
	 * Child views keyed by id, filled lazily by getView.
	 */
	private final SparseArray<View> mViews;
	/**
	 * Set only in the constructor, so a holder reused from a convertView keeps the position it was
	 * created for.
	 */
	private int mPosition;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		fb = MyApp.getInstance().getSetting().fb;
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// attachToRoot is false so the list adds the row itself; the setTag that follows is what
		// lets get find this holder again.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// setTag
		mConvertView.setTag(this);
	}

	/**
	 * 拿到一个ViewHolder对象
	 * 
	 * @param context
	 * @param convertView
	 * @param parent
	 * @param layoutId
	 * @param position
	 * @return
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// The convertView must have come from this class, since its tag is cast to ViewHolder.
		return (ViewHolder) convertView.getTag();
	}

	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);

		if (view == null) {
			// The first lookup searches the row and later ones hit the cache; an id that is not
			// found caches null and is searched again on each call.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}

		// Unchecked cast: the caller's target type must match the real view class, or a
		// ClassCastException is raised where the result is used.
		return (T) view;
	}

	/**
	 * 设置图片
	 * 
	 * @param i
	 * @param bitmap
	 * @return
	 */
	public ViewHolder setImageBitmap(int i, Bitmap bitmap) {
		ImageView imageView = getView(i);

		imageView.setImageBitmap(bitmap);
		return this;
	}

	/**
	 * 设置图片
	 * 
	 * @param i
	 * @param resId
	 * @return
	 */
	public ViewHolder setImageResource(int i, int resId) {
		ImageView imageView = getView(i);
		imageView.setImageResource(resId);
		return this;
	}

	/**
	 * 设置文字
	 * 
	 * @param i
	 * @param str
	 * @return
	 */
	public ViewHolder setText(int i, String str) {
		TextView textView = getView(i);
		// The string is parsed as HTML, so markup such as <b> is rendered rather than shown.
		textView.setText(Html.fromHtml(str));
		return this;
	}

	/**
	 * 获取当前convertView
	 * 
	 * @return
	 */
	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 获取ImageView
	 * 
	 * @param i
	 * @return
	 */
	public ImageView getImageView(int i) {
		return getView(i);
	}

	/**
	 * 获取该Holder的postion
	 * 
	 * @return
	 */
	public int getPosition() {
		return mPosition;
	}

	public ViewHolder setImageByUrl(int i, String url) {
		ImageView imageView = getView(i);
		// The URL goes through Setting.getRealUrl before FinalBitmap loads it into the view.
		fb.display(imageView, Setting.getRealUrl(url));

		return this;
	}

}
