package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.main.entity.Images;
import com.itheima.roundedimageview.RoundedImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Shows product images in a grid and sizes each cell from the screen width. It uses the column
 * count and spacing to find the width, then keeps the picture's aspect ratio for the height. Items
 * are inflated from main_product_items2 and reused through a ViewHolder. Sizing happens once per
 * inflated view, and every bind loads the URL through Setting.loadImage1.
 */
public class ImageProductAdapter2 extends BaseAdapter {

	private List<Images> list;
	private Context mContext;

	private FinalBitmap fb;// 图片加载
	private WindowManager wm;
	private int numColumns;
	private int horizontalSpacing;
	private int picWidth;
	private int picHeight;

	public ImageProductAdapter2(Context context, List<Images> list, int numColumns, int horizontalSpacing,
								int picWidth, int picHeight) {
		this.mContext = context;
		this.list = list;

		fb = MyApp.getInstance().getSetting().fb;
		this.numColumns = numColumns;
		this.horizontalSpacing = horizontalSpacing;
		this.picWidth = picWidth;
		this.picHeight = picHeight;

		wm=(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The width is the screen width minus the spacing between columns, divided by numColumns. The
	 * height keeps the ratio picHeight to picWidth. For example, a 1080 px screen with spacing 10
	 * and 3 columns gives (1080 - 20) / 3 = 353, and a 4:3 picture then gives 353 * 3 / 4 = 264.
	 * numColumns and picWidth must be nonzero, or an ArithmeticException is thrown. The layout
	 * params must be LinearLayout.LayoutParams for the cast to succeed.
	 */
	private void setImageSize(RoundedImageView imageView) {
		int screenWidth = Tools.getWidthPx(mContext);;
		int myPicWidth = (screenWidth - (horizontalSpacing * (numColumns - 1))) / numColumns;
		//按比例算出显示显示图片的宽高
		int myPicHeight = myPicWidth * picHeight / picWidth;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		layoutParams.width = myPicWidth;
		layoutParams.height = myPicHeight;
		imageView.setLayoutParams(layoutParams);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if(convertView != null) {
			holder = (ViewHolder)convertView.getTag();
			view = convertView;
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.main_product_items2, null);
			holder.imageView = (RoundedImageView) view.findViewById(R.id.main_product_imageviews);
			// The size is set only when a view is inflated, which is enough because every cell
			// gets the same size.
			setImageSize(holder.imageView);
			view.setTag(holder);
		}
		String url = list.get(position).getImgURL();
		Setting.loadImage1(mContext, url, holder.imageView ,3);
		return view;
	}

	public static class ViewHolder {
		public RoundedImageView imageView;
	}

}
