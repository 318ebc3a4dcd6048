/*
 * Reads the device's images from MediaStore and groups them by folder for the picker screens.
 * Callers go through getImagesBucketList or getImagesList, which run buildImagesBucketList once
 * and then reuse the cached result unless refresh is true. That build first fills thumbnailList so
 * each image can pick up its thumbnail path, then scans the images newest first into both the
 * folder map and the flat list. init must run before the first build, since both queries use the
 * ContentResolver it sets.
 */
package com.velvito.stonetmall.photoLookUtil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统媒体库读出手机里的图片,按相册(文件夹)分组
 */
public class AlbumHelper {
	private Context context;
	/**
	 * Set by init only; a build before init fails on null, and the error is caught and printed.
	 */
	private ContentResolver cr;

	// 缩略图:图片id -> 缩略图路径
	private HashMap<String, String> thumbnailList = new HashMap<String, String>();
	// 相册名 -> 相册
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	// 全部图片,最新的在前
	private List<ImageItem> imageList = new ArrayList<ImageItem>();

	/**
	 * Also set after a failed build, so a partial or empty result is reused until a call with
	 * refresh true.
	 */
	private boolean hasBuildImagesBucketList = false;

	private static AlbumHelper instance;

	private AlbumHelper() {
	}

	/**
	 * One shared instance, so every caller sees the same cached lists.
	 */
	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Only the first context is kept and later calls are ignored; ImageFile passes the application
	 * context.
	 */
	public void init(Context context) {
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}
	}

	/**
	 * 读出缩略图路径
	 */
	private void getThumbnail() {
		// Cleared so rows from a previous build don't linger for images that are gone.
		thumbnailList.clear();
		String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				int imageIdColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				do {
					// Keyed by the string form of the int id, e.g. "42", so it matches the _ID
					// string read in buildImagesBucketList.
					thumbnailList.put(String.valueOf(cur.getInt(imageIdColumn)), cur.getString(dataColumn));
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * 读出全部图片并按相册分组
	 */
	private void buildImagesBucketList() {
		// The thumbnails must load first, because each image looks up its thumbnail while it is
		// being added.
		getThumbnail();
		bucketList.clear();
		imageList.clear();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cur = null;
		try {
			// Sorting by DATE_MODIFIED descending puts the newest images first in imageList and in
			// each folder's list.
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cur != null && cur.moveToFirst()) {
				int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				do {
					String id = cur.getString(photoIDIndex);
					String path = cur.getString(photoPathIndex);
					String bucketName = cur.getString(bucketDisplayNameIndex);
					String bucketId = cur.getString(bucketIdIndex);
					// In a do-while, continue jumps to the moveToNext condition, so a row without
					// a path is skipped and the loop carries on.
					if (path == null) {
						continue;
					}

					// Keyed by BUCKET_ID, so two folders with the same display name stay separate;
					// a folder takes its name from its first image.
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucketList.put(bucketId, bucket);
						bucket.imageList = new ArrayList<ImageItem>();
						bucket.bucketName = bucketName;
					}
					// Kept equal to the size of the folder's imageList, since images are only ever
					// added here.
					bucket.count++;
					ImageItem imageItem = new ImageItem();
					imageItem.imageId = id;
					imageItem.imagePath = path;
					// null when the thumbnail table has no row for this image id.
					imageItem.thumbnailPath = thumbnailList.get(id);
					bucket.imageList.add(imageItem);
					// The same ImageItem object goes into both lists, so later changes to it, such
					// as setImageByte, show through either list.
					imageList.add(imageItem);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		hasBuildImagesBucketList = true;
	}

	/**
	 * 得到相册列表
	 *
	 * @param refresh 是否重新读取
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// The first call builds even without refresh; later calls return the cache.
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list of the same ImageBucket objects, in first-seen order, which with the
		// newest-first scan is the order of each folder's newest image.
		List<ImageBucket> tmpList = new ArrayList<ImageBucket>();
		for (Map.Entry<String, ImageBucket> entry : bucketList.entrySet()) {
			tmpList.add(entry.getValue());
		}
		return tmpList;
	}

	/**
	 * 得到全部图片
	 *
	 * @param refresh 是否重新读取
	 */
	public List<ImageItem> getImagesList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list of the same ImageItem objects, so reordering it leaves the cache untouched.
		return new ArrayList<ImageItem>(imageList);
	}
}
