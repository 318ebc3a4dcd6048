/* Stand-in for the afinal library's FinalBitmap (not served by any registry here): loads images from http(s) URLs
 * (HttpURLConnection, kept in a disk cache under the app's cache dir) or from local files, decodes them with
 * BitmapFactory down to the configured size (the screen size by default), keeps them in a memory LruCache and shows
 * them in views; loading runs on worker threads, views and callbacks are served on the main thread. */
package net.tsz.afinal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalBitmap {

	public interface BitmapCallBack {
		void onLoadSuccess(Bitmap bitmap);
	}

	private static final int TIMEOUT = 15 * 1000;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static FinalBitmap instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalBitmap");
			t.setDaemon(true);
			return t;
		}
	});
	private final LruCache<String, Bitmap> memoryCache;
	private final File diskDir;
	/** The cache key each view was last given (main thread only); a late result for an older key is dropped. */
	private final Map<View, String> boundKeys = new WeakHashMap<View, String>();

	private FinalBitmap(Context context) {
		int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		memoryCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		diskDir = new File(context.getCacheDir(), "afinal_bitmap");
	}

	/** The loader shared by the whole app. */
	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	public void display(View view, String url) {
		display(view, url, null);
	}

	public void display(final View view, final String url, final BitmapDisplayConfig config) {
		if (view == null) {
			return;
		}
		final String key = memoryKey(url, config);
		String before = boundKeys.put(view, key);
		Bitmap cached = isEmpty(url) ? null : memoryCache.get(key);
		if (cached != null) {
			show(view, cached);
			return;
		}
		if (before != null && !before.equals(key)) {
			// a reused view must not keep showing the previous image
			show(view, null);
		}
		if (isEmpty(url)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, config);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && key.equals(boundKeys.get(view))) {
							show(view, bitmap);
							animate(view, config);
						}
					}
				});
			}
		});
	}

	/** Loads the image on a worker thread and hands it to callBack on the main thread (not called when it fails). */
	public void decodeBitmap(final String url, final BitmapDisplayConfig config, final BitmapCallBack callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = deCodeBitmapSync(url, config);
				if (bitmap != null && callBack != null) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoadSuccess(bitmap);
						}
					});
				}
			}
		});
	}

	/** Loads the image on the calling thread; null when it can't be had. */
	public Bitmap decodeBitmap(String url) {
		return deCodeBitmapSync(url, null);
	}

	/** Loads the image on the calling thread (downloading it into the caches); null when it can't be had. */
	public Bitmap deCodeBitmapSync(String url, BitmapDisplayConfig config) {
		if (isEmpty(url)) {
			return null;
		}
		return load(url, config);
	}

	public Bitmap getBitmapFromCache(String url) {
		if (isEmpty(url)) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(url);
		return bitmap != null ? bitmap : getBitmapFromDiskCache(url);
	}

	public Bitmap getBitmapFromDiskCache(String url) {
		if (isEmpty(url)) {
			return null;
		}
		File file = diskFile(url);
		return file.exists() ? decode(file, null) : null;
	}

	/** Drops one image from the memory cache (under every prefix) and from the disk cache. */
	public void clearCache(String url) {
		if (isEmpty(url)) {
			return;
		}
		for (String key : memoryCache.snapshot().keySet()) {
			if (key.endsWith(url)) {
				memoryCache.remove(key);
			}
		}
		diskFile(url).delete();
	}

	public void clearDiskCache() {
		File[] files = diskDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private static boolean isEmpty(String url) {
		return url == null || url.trim().length() == 0;
	}

	private static String memoryKey(String url, BitmapDisplayConfig config) {
		return (config == null ? "" : config.getPreFix()) + url;
	}

	private Bitmap load(String url, BitmapDisplayConfig config) {
		String key = memoryKey(url, config);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		File file = sourceFile(url);
		if (file == null) {
			return null;
		}
		bitmap = decode(file, config);
		if (bitmap != null) {
			memoryCache.put(key, bitmap);
		}
		return bitmap;
	}

	/** A local file as it is, or the disk cache copy of a remote image (downloaded first when missing). */
	private File sourceFile(String url) {
		if (url.startsWith("file://")) {
			url = url.substring("file://".length());
		}
		if (url.startsWith("/")) {
			File file = new File(url);
			return file.exists() ? file : null;
		}
		File file = diskFile(url);
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		return file;
	}

	private File diskFile(String url) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b & 0xff));
			}
			return new File(diskDir, name.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean download(String url, File target) {
		HttpURLConnection connection = null;
		File temp = new File(target.getPath() + ".tmp" + Thread.currentThread().getId());
		try {
			diskDir.mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setInstanceFollowRedirects(true);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return temp.renameTo(target);
		} catch (Exception e) {
			return false;
		} finally {
			temp.delete();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Decodes with the largest power-of-two sample size that keeps the image at least the wanted size. */
	private static Bitmap decode(File file, BitmapDisplayConfig config) {
		int width = config != null && config.getBitmapWidth() > 0 ? config.getBitmapWidth()
				: Resources.getSystem().getDisplayMetrics().widthPixels;
		int height = config != null && config.getBitmapHeight() > 0 ? config.getBitmapHeight()
				: Resources.getSystem().getDisplayMetrics().heightPixels;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeStream(file, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		try {
			return decodeStream(file, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Decodes from a stream opened and closed here, not with decodeFile: under native graphics decodeFile reaches into
	 * FileDescriptor.fd, which java.io does not open to it. null when the file can't be read. */
	private static Bitmap decodeStream(File file, BitmapFactory.Options options) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(bitmap == null ? null : new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	private static void animate(View view, BitmapDisplayConfig config) {
		if (config != null && config.getAnimationType() == 0) {
			if (config.getAnimation() != null) {
				view.startAnimation(config.getAnimation());
			}
			return;
		}
		Animation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(300);
		view.startAnimation(fadeIn);
	}
}
