/*
 * Gives out one shared instance through obtain(), which reads it from a nested holder class; the
 * JVM builds the instance when the holder is first initialised, so no locking is needed.
 */
package com.velvito.stonetmall.common.app;

public class BingoFinalBitmap {
	public static BingoFinalBitmap obtain() {
		return BingoFinalBitmapClassHolder.getInstance();
	}
	private void initialise() {
	}

	private BingoFinalBitmap() {
		initialise();
	}

	public static final class BingoFinalBitmapClassHolder {

		private static final BingoFinalBitmap inst = new BingoFinalBitmap();

		private BingoFinalBitmapClassHolder() {
		}

		public static BingoFinalBitmap getInstance() {
			return inst;
		}
	}
}
