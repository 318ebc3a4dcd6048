/*
 * Loads picker thumbnails off the UI thread and keeps them in a soft-reference cache. displayBmp
 * picks the thumbnail file if it exists, otherwise the source image. It serves a cached bitmap at
 * once, or otherwise clears the view, decodes on a new thread and posts the result back through
 * the main-looper handler. The cache key is that chosen path, so the same image shown through its
 * thumbnail and through its source is cached twice.
 */
package com.velvito.stonetmall.photoLookUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步加载相册缩略图,加载过的放在软引用缓存里
 */
public class BitmapCache {

	/**
	 * Bound to the main looper so posted results touch the ImageView on the UI thread.
	 */
	private Handler h = new Handler(Looper.getMainLooper());
	/**
	 * Soft references let the GC drop bitmaps under memory pressure; a dropped entry is simply
	 * decoded again.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * synchronized because decode threads write here while displayBmp reads on the caller's
	 * thread; null bitmaps are not cached, so a failed load is retried next time.
	 */
	private synchronized void put(String path, Bitmap bmp) {
		if (!TextUtils.isEmpty(path) && bmp != null) {
			imageCache.put(path, new SoftReference<Bitmap>(bmp));
		}
	}

	/**
	 * 显示图片:有缩略图时用缩略图,没有时把原图按比例缩小
	 *
	 * @param iv         显示的ImageView
	 * @param thumbPath  缩略图路径
	 * @param sourcePath 原图路径,加载完后作为callback的第一个参数
	 * @param callback   加载完的回调,在主线程执行
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
						   final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}

		final String path;
		final boolean isThumbPath;
		// The thumbnail is used only when its file exists on disk; otherwise the source path is
		// both loaded and used as the cache key.
		if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
			path = thumbPath;
			isThumbPath = true;
		} else {
			path = sourcePath;
			isThumbPath = false;
		}

		SoftReference<Bitmap> reference;
		synchronized (this) {
			reference = imageCache.get(path);
		}
		// A reference the GC has cleared returns null here and is treated as a miss.
		Bitmap bmp = reference != null ? reference.get() : null;
		if (bmp != null) {
			if (callback != null) {
				// On a hit the callback runs at once on the calling thread, before displayBmp
				// returns.
				callback.imageLoad(iv, bmp, sourcePath);
			} else {
				iv.setImageBitmap(bmp);
			}
			return;
		}
		// Cleared first so a reused ImageView doesn't keep showing its previous picture while this
		// one loads.
		iv.setImageBitmap(null);

		// Each miss starts its own thread; thumb is a field so the posted runnables can read it.
		new Thread() {
			Bitmap thumb;

			public void run() {
				try {
					if (isThumbPath) {
						thumb = BitmapFactory.decodeFile(thumbPath);
						// An unreadable thumbnail falls back to the scaled source, but the result
						// is still cached under thumbPath.
						if (thumb == null) {
							thumb = revitionImageSize(sourcePath);
						}
					} else {
						thumb = revitionImageSize(sourcePath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// thumb is null when decoding threw; put skips it, yet the callback below still
				// runs with a null bitmap.
				put(path, thumb);

				if (callback != null) {
					h.post(new Runnable() {
						@Override
						public void run() {
							// sourcePath goes through as params[0] in both the cached and the
							// loaded path.
							callback.imageLoad(iv, thumb, sourcePath);
						}
					});
				} else {
					h.post(new Runnable() {
						@Override
						public void run() {
							iv.setImageBitmap(thumb);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 按采样率缩小到边长不超过256
	 */
	private Bitmap revitionImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 0;
		// Halves both sides until neither is over 256, e.g. 1000x600: 500x300 is still too wide,
		// and 250x150 stops at i = 2.
		while ((options.outWidth >> i) > 256 || (options.outHeight >> i) > 256) {
			i += 1;
		}
		// 2 to the power i, e.g. 4 for the 1000x600 case; BitmapFactory samples best with a power
		// of two.
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
