/* Stand-in for SiliCompressor's VideoCompress (not served by any registry here): no package served here
 * re-encodes video, so compressVideoLow copies the source video to the destination file on a worker thread and
 * tells the listener on the main thread (onStart, onProgress in percent, then onSuccess or onFail). */
package com.iceteck.silicompressorr;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

	public interface CompressListener {
		void onStart();

		void onSuccess();

		void onFail();

		void onProgress(float percent);
	}

	public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The video is copied byte for byte, so the destination is as large as the source,
				// where SiliCompressor re-encodes it to a smaller file.
				final boolean success = copy(srcPath, destPath, main, listener);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							listener.onSuccess();
						} else {
							listener.onFail();
						}
					}
				});
			}
		}, "VideoCompress").start();
	}

	/** Copies the file, telling the listener each further tenth of the way; false when it fails. */
	private static boolean copy(String srcPath, String destPath, Handler main, final CompressListener listener) {
		try {
			File src = new File(srcPath);
			File dest = new File(destPath);
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			long total = src.length();
			long done = 0;
			int reported = 0;
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[64 * 1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					final int tenths = total > 0 ? (int) (done * 10 / total) : 10;
					if (tenths > reported) {
						reported = tenths;
						main.post(new Runnable() {
							@Override
							public void run() {
								listener.onProgress(tenths * 10f);
							}
						});
					}
				}
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
