/*
 * Supplies one page per image for a paging or gallery view. Each page is a freshly inflated
 * main_images_items view holding a RoundedImageView and a page counter. The constructors choose a
 * fixed item size or the parent's size, whether corners stay rounded, centre cropping, and a
 * fallback mode. Images load through the shared FinalBitmap with a common display config, or
 * through Setting when no loader is available.
 */
package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.main.entity.Images;
import com.itheima.roundedimageview.RoundedImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class ImageAdapter extends BaseAdapter {

	private List<Images> list;
	private FragmentActivity mContext;
	/**
	 * This public field always refers to the image view of the most recently created page.
	 */
	public RoundedImageView imageView;
	private int mDefImage;
	private int width= 0;
	private int height= 0;
	private boolean mImageType;

	private FinalBitmap fb;// 图片加载
	private BitmapDisplayConfig config;
	private Context context;

	/**
	 * Every constructor builds the same display config, with animation type 1 and prefix "big_",
	 * and leaves width and height at 0 unless it is given them.
	 */
	public ImageAdapter(FragmentActivity context, List<Images> list) {
		this.mContext = context;
		this.list = list;

		fb = MyApp.getInstance().getSetting().fb;
		config = new BitmapDisplayConfig();
		config.setAnimationType(1);
		config.setPreFix("big_");
		this.context = context;
	}

	/**
	 * This constructor does not store width and height, so its items take the parent's size.
	 * Passing defImage 1 selects the branch that catches any exception and falls back to the
	 * default image.
	 */
	public ImageAdapter(FragmentActivity context, List<Images> list, int width, int height, int defImage,
						boolean imageType) {
		this.mContext = context;
		this.list = list;

		this.mImageType = imageType;

		fb = MyApp.getInstance().getSetting().fb;

		config = new BitmapDisplayConfig();
		config.setAnimationType(1);
		config.setPreFix("big_");
		this.mDefImage = defImage;
		this.context = context;
	}

	public ImageAdapter(FragmentActivity context, List<Images> list, int width, int height, boolean imageType) {
		this.mContext = context;
		this.list = list;
		this.width = width;
		this.mImageType = imageType;
		this.height = height;

		fb = MyApp.getInstance().getSetting().fb;

		config = new BitmapDisplayConfig();
		config.setAnimationType(1);
		config.setPreFix("big_");
		this.context = context;
	}

	/**
	 * Corners stay rounded unless a constructor passes false, in which case getView sets the
	 * radius to 0.
	 */
	private boolean isRadius = true;

	public ImageAdapter(FragmentActivity context, List<Images> list, int width, int height, boolean imageType,
						boolean isRadius) {
		this.mContext = context;
		this.list = list;
		this.width = width;
		this.mImageType = imageType;
		this.height = height;

		fb = MyApp.getInstance().getSetting().fb;

		config = new BitmapDisplayConfig();
		config.setAnimationType(1);
		config.setPreFix("big_");
		this.isRadius = isRadius;
		this.context = context;
	}


	private boolean isCenterCrop = false;

	public ImageAdapter(FragmentActivity context, List<Images> list, int width, int height, boolean imageType,
						boolean isRadius, boolean isCenterCrop) {
		this.mContext = context;
		this.list = list;
		this.width = width;
		this.mImageType = imageType;
		this.height = height;

		fb = MyApp.getInstance().getSetting().fb;

		config = new BitmapDisplayConfig();
		config.setAnimationType(1);
		config.setPreFix("big_");
		this.isRadius = isRadius;
		this.context = context;
		this.isCenterCrop = isCenterCrop;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position rather than the Images entry.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new page is inflated on every call.
		View view = LayoutInflater.from(mContext).inflate(R.layout.main_images_items, null);
		imageView = (RoundedImageView) view.findViewById(R.id.main_activity_imageviews);
		TextView mTvPage = (TextView)view.findViewById(R.id.tv_page);
		android.view.ViewGroup.LayoutParams ps = imageView.getLayoutParams();

		if(!isRadius) {
			imageView.setCornerRadius(0);
		}

		if(isCenterCrop) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		// When both width and height are 0, the page copies the parent's current size. Otherwise
		// the stored pixel sizes are used.
		if(width==0&&height==0) {
			ps.width=parent.getWidth();
			ps.height=parent.getHeight();

		} else {
			ps.width=width;
			ps.height=height;
		}

		imageView.setLayoutParams(ps);

		if (position < list.size()) {
			if (1 == mDefImage) {
				try {
					if (fb != null) {
						fb.display(imageView, Setting.getRealUrl(list.get(position).getImgURL()), config);
					} else {
						Setting.loadImage(mContext, list.get(position).getImgURL(), imageView,
								R.drawable.company_bg_def);
					}
				} catch (Exception e) {
					imageView.setImageResource(R.drawable.company_bg_def);
				}
			} else {
				// In this branch only OutOfMemoryError is caught, and it leaves the image view
				// without an image.
				try {
					if(fb!=null) {
						fb.display(imageView, Setting.getRealUrl(list.get(position).getImgURL()), config);
					} else {
						Setting.loadImage1(context, list.get(position).getImgURL(), imageView);
					}
				} catch (OutOfMemoryError e) {
				}
			}
		}
		// The page label is one-based, so position 2 in a list of 5 shows "3/5".
		mTvPage.setText((position + 1) + "/" + list.size());
		return view;
	}

}
