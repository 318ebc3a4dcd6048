/*
 * Manages a grid of up to maxCount photos picked for a company-type product. It appends an "add"
 * placeholder cell whenever there is room. The picked images live in the shared
 * Bimp.tempSelectBitmap list, which is kept in step with dataList. When metaId is set, deleting a
 * photo first asks the server and removes it locally only on success; without metaId the removal
 * is local at once. Local removal also tells the hosting CompTypeAddProductInforActivity, so the
 * adapter's context must be that activity.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.compType.CompTypeAddProductInforActivity;
import com.velvito.stonemall.mine.entity.CompTypePhotoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.itheima.roundedimageview.RoundedImageView;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 删除石材的互动类
 * 
 */
public class CompTypeAddProductPhoteAdapter extends BaseAdapter {
	public List<CompTypePhotoEntity> dataList;
	public Context context;
	private UrlPresenter mPresenter;
	/**
	 * Index of the photo being deleted. It is set by the close button and read when the delete
	 * finishes, possibly after a server reply.
	 */
	public int positionNow;
	public int maxCount = 6;
	public String metaId = "";
	/**
	 * Set to true while a server delete is pending, so further close taps are ignored. Both the
	 * success and error callbacks reset it.
	 */
	private String status="0";
	private boolean deleting = false;

	public CompTypeAddProductPhoteAdapter(Context context, List<CompTypePhotoEntity> list,int maxPhoto) {
		dataList = list;
		this.context = context;
		this.maxCount = maxPhoto;
	}

	public void setMetaId(String metaId){
		this.metaId = metaId;
	}

	/**
	 * When the shared list holds maxCount images there is no placeholder, so only the photo is
	 * removed. Otherwise the trailing placeholder is removed as well, and notifyDataSetChanged
	 * appends it again. For example, with maxCount 6 and three photos, dataList has 4 cells.
	 * Deleting index 1 leaves 2 photos, dataList shrinks to 3 and then 2, and the notify brings it
	 * back to 3.
	 */
	public void deleteImg() {
		try {
			if (Bimp.tempSelectBitmap.size() == maxCount) {
				Bimp.tempSelectBitmap.remove(positionNow);
				dataList.remove(positionNow);
			} else {
				Bimp.tempSelectBitmap.remove(positionNow);
				dataList.remove(positionNow);
				dataList.remove(dataList.size() - 1);
			}
			((CompTypeAddProductInforActivity)context).removeStoneProduct(positionNow);
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Posts the delete action with metaId and the image name to the web service. The reply lands
	 * in commonView.
	 */
	public void deletePic(String metaId,String imageName) {
		String httpurl = WebService.getHttpurl();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("action", "delCompanyTypeDetailSectionStone");
		ajaxParams.put("metaId", metaId);
		ajaxParams.put("stoneName", imageName);
		mPresenter = new CommonPresenterImpl<String>(commonView, new String(), MyApp.BACK_STRING);
		mPresenter.postData(WebService.getHttpurl(), ajaxParams);
	}

	public CommonView commonView = new CommonView<String>() {

		@Override
		public void showError(Object arg0) {
			deleting = false;
			StringUtil.showToast("删除石材失败："+arg0.toString());

		}

		// Server success falls through to the same local removal used when there is no metaId.
		@Override
		public void getDataList(String arg0) {
			deleting = false;
			deleteImg();
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated for every position; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item_comp_type_photo, null);
		ViewHolder viewHolder = new ViewHolder(view);
		CompTypePhotoEntity item = dataList.get(position);
		// The last cell is the add placeholder only while the shared list is below maxCount. When
		// the list is full, the last cell is a real photo with a close button.
		if (Bimp.tempSelectBitmap.size() != maxCount && position == dataList.size() - 1) {
			viewHolder.closeButton.setVisibility(View.GONE);
			viewHolder.count.setVisibility(View.VISIBLE);
			viewHolder.image.setBackgroundResource(R.drawable.publish_btn_add_comp);
		} else {
			viewHolder.closeButton.setVisibility(View.VISIBLE);
			viewHolder.count.setVisibility(View.GONE);
			String url = "";
			if (item.getImg().contains(url)){
				url = item.getImg();
			}else {
				url += item.getImg();
			}

			Setting.loadImageCompType(context, url, viewHolder.image);
		}
		// The count label reads, for example, "3/6" with three photos picked and maxCount 6. It is
		// visible only on the placeholder cell.
		viewHolder.count.setText(Bimp.tempSelectBitmap.size() + "/" + maxCount);
		viewHolder.name.setText(item.getName());
		viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleting) {
					return;
				}
				positionNow = position;
				// An empty metaId means the photo has not been saved on the server, so it is
				// removed locally without a request.
				if (!"".equals(metaId)){
					deleting = true;
					deletePic(metaId,Bimp.tempSelectBitmap.get(position).imageId);
				}else{
					deleteImg();
				}
			}
		});
		return view;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	public List<CompTypePhotoEntity> getData() {
		return dataList;
	}

	/**
	 * getItem returns null and getItemId returns 0 for every position, so the list contents are
	 * read through getData.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		// Adds one placeholder whenever there is room. For example, after deleting from a full
		// grid of 6, dataList has 5 cells and gains the placeholder to make 6.
		if (dataList.size() < maxCount) {
			CompTypePhotoEntity addPlaceholder = new CompTypePhotoEntity();
			addPlaceholder.setImg("R.drawable.publish_btn_addpic");
			dataList.add(addPlaceholder);
		}
		super.notifyDataSetChanged();
	}

	public static class ViewHolder {
		public RoundedImageView image;
		public ImageView closeButton;
		public View itemView;
		public TextView name;
		public TextView count;
		public ViewHolder(View itemView){
			this.itemView = itemView;
			this.image = (RoundedImageView) itemView
					.findViewById(R.id.img);
			this.closeButton = (ImageView) itemView
					.findViewById(R.id.iv_close);
			this.name = (TextView)itemView.findViewById(R.id.tv_name);
			this.count = (TextView)itemView.findViewById(R.id.tv_count);
		}
	}

}
