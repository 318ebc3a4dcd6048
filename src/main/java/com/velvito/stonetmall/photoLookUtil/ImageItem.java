/*
 * Carries one picked image through the picker flow, from the MediaStore scan to the upload bytes.
 */
package com.velvito.stonetmall.photoLookUtil;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 一张图片:相册里的id、缩略图和原图路径,选中后压缩好的图和上传用的字节流
 */
public class ImageItem {
	/**
	 * The three path fields are public because AlbumHelper fills them directly; the getters and
	 * setters read and write the same fields.
	 */
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	private Bitmap bitmap;
	/**
	 * Set once a selection is confirmed in ShowAllPhoto; null before that.
	 */
	private ByteArrayInputStream imageByte;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public ByteArrayInputStream getImageByte() {
		return imageByte;
	}

	/**
	 * 传入的是内存里的字节流(ByteArrayInputStream),上传前可以reset()重读
	 */
	public void setImageByte(InputStream imageByte) {
		// Casts the argument, so any stream type other than ByteArrayInputStream throws
		// ClassCastException; null is stored as null.
		this.imageByte = (ByteArrayInputStream) imageByte;
	}
}
