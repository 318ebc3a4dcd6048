/*
 * Process-wide holder for the current image paths and two flags, shared by the image pager and
 * crop screens. getInstance creates the single instance lazily under a lock. getImagesUrl returns
 * the stored array itself, so a write into it by any screen is seen by all of them.
 */
package com.velvito.stonemall.imgedit;

import android.text.TextUtils;

import java.io.File;

/**
 * @ClassName: ProcessedImgTon
 * @Description: 存放编辑好的图片路径
 * 
 */
public class ProcessedImgTon {
	private static ProcessedImgTon instance;
	private String[] imagesUrl;
	private boolean isFormEdit;// 是否从编辑中跳入
	private boolean haveEditImg;// 是否编辑过图片


	public static synchronized ProcessedImgTon getInstance() {
		if (instance == null)
			instance = new ProcessedImgTon();
		return instance;
	}
	
	/**
	 * @Title: clearZoomImg 
	 * @Description: 清理需要压缩的图片 防止容量过多
	 */
	public void clearZoomImg(){
		// Deletes the file at each non-empty path but leaves the array entries in place.
		if(imagesUrl!=null){
			for (int i = 0; i < imagesUrl.length; i++) {
				String path = imagesUrl[i];
				if(!TextUtils.isEmpty(path)){
					File file = new File(path);
					if(file.exists()){
						file.delete();
					}
				}
			}
		}
	}

	private ProcessedImgTon() {
		
	}

	public String[] getImagesUrl() {
		return imagesUrl;
	}

	public boolean isFormEdit() {
		return isFormEdit;
	}

	public boolean isHaveEditImg() {
		return haveEditImg;
	}

	public void setFormEdit(boolean isFormEdit) {
		this.isFormEdit = isFormEdit;
	}
	
	public void setHaveEditImg(boolean haveEditImg) {
		this.haveEditImg = haveEditImg;
	}

	public void setImagesUrl(String[] imagesUrl) {
		this.imagesUrl = imagesUrl;
	}
}
