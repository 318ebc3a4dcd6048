/* Stand-in for the Luban image compressor (not served by any registry here): each loaded image that is not smaller
 * than ignoreBy KB is decoded with BitmapFactory (sampled down so its long side is at most 1280 px, turned upright
 * from its EXIF orientation) and written as a JPEG into the app's cache dir ("luban"); smaller files are returned as
 * they are. get() works on the calling thread, launch() on a worker thread with the listener told on the main
 * thread. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	private final Context context;
	private final List<File> files = new ArrayList<File>();
	private int ignoreSizeKb = 100;
	private OnCompressListener listener;

	private Luban(Context context) {
		this.context = context;
	}

	public static Luban with(Context context) {
		return new Luban(context);
	}

	public Luban load(String path) {
		files.add(new File(path));
		return this;
	}

	public Luban load(File file) {
		files.add(file);
		return this;
	}

	public Luban ignoreBy(int sizeKb) {
		this.ignoreSizeKb = sizeKb;
		return this;
	}

	public Luban setCompressListener(OnCompressListener listener) {
		this.listener = listener;
		return this;
	}

	/** Compresses every loaded image on the calling thread. */
	public List<File> get() throws IOException {
		List<File> results = new ArrayList<File>();
		for (File file : files) {
			results.add(compress(file));
		}
		return results;
	}

	/** Compresses every loaded image on a worker thread, telling the listener on the main thread. */
	public void launch() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (final File file : files) {
					main.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onStart();
							}
						}
					});
					try {
						final File result = compress(file);
						main.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onSuccess(result);
								}
							}
						});
					} catch (final Exception e) {
						main.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onError(e);
								}
							}
						});
					}
				}
			}
		}, "Luban").start();
	}

	private File compress(File source) throws IOException {
		if (!source.isFile()) {
			throw new IOException("no image file: " + source);
		}
		if (source.length() < ignoreSizeKb * 1024L) {
			return source;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.getPath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not an image: " + source);
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
		if (bitmap == null) {
			throw new IOException("not an image: " + source);
		}
		int degree = degree(source);
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (rotated != bitmap) {
				bitmap.recycle();
				bitmap = rotated;
			}
		}
		// Output goes to a luban folder under the cache dir, not to the luban_disk_cache folder
		// that the Luban library uses by default.
		File dir = new File(context.getCacheDir(), "luban");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("can't make " + dir);
		}
		File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
		OutputStream out = new FileOutputStream(target);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
		return target;
	}

	private static int degree(File file) {
		try {
			switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
