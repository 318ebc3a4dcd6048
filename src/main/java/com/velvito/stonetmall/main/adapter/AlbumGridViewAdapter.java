/*
 * Backs a photo-picking grid where each cell shows an album image from dataList and a toggle that
 * is checked when the item is in selectedDataList or the optional tempSelectedDataList. Images
 * come through a BitmapCache whose callback draws a bitmap only when its path still matches the
 * tag on the target ImageView, rotating it first by the file's stored orientation.
 * ToggleClickListener does not change any list; it passes the position, new checked state and
 * companion Button to the registered OnItemClickListener, so the caller owns the selection lists
 * and must refresh the grid after changing them.
 */
package com.velvito.stonetmall.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.act.AlbumActivity;
import com.velvito.stonetmall.photoLookUtil.BitmapCache;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.velvito.stonetmall.photoLookUtil.ShowAllPhoto;
import com.velvito.stonetmall.utils.ImageUtils;

import java.util.ArrayList;

public class AlbumGridViewAdapter extends BaseAdapter {
	public final String logTag = this.getClass().getSimpleName();
	private Context mContext;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedDataList;
	private ArrayList<ImageItem> tempSelectedDataList;
	private DisplayMetrics dm;
	public BitmapCache bitmapCache;
	/**
	 * Runs when the cache delivers a bitmap; params[0] is compared with the ImageView tag set in
	 * getView, so a bitmap for a different path is dropped instead of drawn.
	 */
	public BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {
		
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if(imageView != null && bitmap != null){
				String url = (String)params[0];
				if (url != null && url.equals((String)imageView.getTag())) {
					// A nonzero orientation, e.g. 90, has the bitmap rotated before display, while
					// 0 keeps it as loaded.
					int degree = ImageUtils.readPictureDegree(url);
					if (degree != 0){
						bitmap = ImageUtils.rotaingImageView(degree, bitmap);

					}
					imageView.setImageBitmap(bitmap);
				}
				else{
					
				}
			}
			else{
				
			}
		}
	};
	/**
	 * 
	 * @param context
	 * @param dataList 集合
	 * @param selectedDataList 被选中的那个ture时对应的集合
	 */
	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList){
		mContext = context;
		bitmapCache = new BitmapCache();
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		// The context is cast to Activity to read the display metrics, so it must be an Activity;
		// dm is then used by dipToPx.
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList,ArrayList<ImageItem> tempSelectedDataList){
		mContext = context;
		bitmapCache = new BitmapCache();
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		this.tempSelectedDataList = tempSelectedDataList;
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	public int dipToPx(int dip) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 10 dip at density 2.75 gives
		// 27.5 + 0.5 = 28 px.
		return (int) (dip * dm.density + 0.5f);
	}


	public class ViewHolder{
		public ImageView imageView;
		public ToggleButton toggleButton;//默认的那个
		public Button choosetoggle;//自定义的那个
		public TextView textView;

		private ViewHolder() {}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new holder and view are built on every call and convertView is never reused, so each
		// cell starts from a fresh layout.
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
		holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
		holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
		holder.choosetoggle = (Button) convertView.findViewById(R.id.choosedbt);
		convertView.setTag(holder);

		String path;
		if(dataList != null && dataList.size() > position){
			path = dataList.get(position).imagePath;
		}
		else{
			// Positions past the end of dataList fall back to the placeholder marker, which leads
			// to the no-pictures image below.
			path = "camera_default";
		}
		if (path.contains("camera_default")) {
			holder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
		}else {
			ImageItem item = dataList.get(position);
			// Images are requested only while both screens report a scroll status of 0; otherwise
			// the placeholder is shown until a later getView call.
			if(AlbumActivity.scrollStauts == 0 && ShowAllPhoto.scrollStauts == 0)
			{
				// The tag must be set before displayBmp so the callback can match the delivered
				// path against it.
				holder.imageView.setTag(item.imagePath);
				bitmapCache.displayBmp(holder.imageView, item.thumbnailPath, item.imagePath, imageCallback);
			}
			else
			{
				holder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
			}
		}
		// Both buttons carry the position so ToggleClickListener can recover it from the clicked
		// view.
		holder.toggleButton.setTag(position);
		holder.choosetoggle.setTag(position);
		holder.toggleButton.setOnClickListener(new ToggleClickListener(holder.choosetoggle));

		//根据已选集合来设置选中状况
		if(selectedDataList.contains(dataList.get(position))){
			holder.toggleButton.setChecked(true);
			holder.choosetoggle.setBackgroundResource(R.drawable.publish_radio_sel);
		}else{
			holder.toggleButton.setChecked(false);
			holder.choosetoggle.setBackgroundResource(R.drawable.publish_radio_def);
		}
		// Membership in the temporary list also marks the item selected; the else-if clears the
		// state only when the item is in neither list, so a selection made by the block above is
		// kept.
		if(tempSelectedDataList!=null&&tempSelectedDataList.contains(dataList.get(position))){
			holder.toggleButton.setChecked(true);
			holder.choosetoggle.setBackgroundResource(R.drawable.publish_radio_sel);
		}else if(!selectedDataList.contains(dataList.get(position))){
			holder.toggleButton.setChecked(false);
			holder.choosetoggle.setBackgroundResource(R.drawable.publish_radio_def);
		}

		return convertView;
	}

	public class ToggleClickListener implements View.OnClickListener{
		public Button chooseButton;
		public ToggleClickListener(Button chooseButton) {
			this.chooseButton = chooseButton;
		}

		/**
		 * 自定义的那个也有选择事件
		 * @param view
		 */
		@Override
		public void onClick(View view) {
			if (view instanceof ToggleButton) {
				ToggleButton toggleButton = (ToggleButton) view;
				// The click is forwarded only when a listener is registered and the tagged
				// position still lies within dataList.
				int position = (Integer)toggleButton.getTag();
				if (dataList != null && mOnItemClickListener != null && position < dataList.size()) {
					mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseButton);
				}
			}
		}
	}

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(final OnItemClickListener l){
		this.mOnItemClickListener = l;
	}

	public interface OnItemClickListener{
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseButton);
	}
}
