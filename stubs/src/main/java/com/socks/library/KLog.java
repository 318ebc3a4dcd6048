/* Stand-in for the KLog library (not served by any registry here): static log calls that write through
 * android.util.Log; a message without a tag is logged under the calling class's simple name, and init(false)
 * turns logging off. */
package com.socks.library;

import android.util.Log;

public class KLog {

	private static boolean showLog = true;

	public static void init(boolean isShowLog) {
		showLog = isShowLog;
	}

	/** Logs where it was called from. */
	public static void e() {
		StackTraceElement caller = caller();
		log(Log.ERROR, tag(caller), caller.getMethodName() + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
	}

	public static void e(Object msg) {
		log(Log.ERROR, tag(caller()), String.valueOf(msg));
	}

	public static void e(String tag, Object... objects) {
		log(Log.ERROR, tag, join(objects));
	}

	public static void d(Object msg) {
		log(Log.DEBUG, tag(caller()), String.valueOf(msg));
	}

	public static void d(String tag, Object... objects) {
		log(Log.DEBUG, tag, join(objects));
	}

	public static void w(String tag, Object... objects) {
		log(Log.WARN, tag, join(objects));
	}

	public static void a(Object msg) {
		log(Log.ASSERT, tag(caller()), String.valueOf(msg));
	}

	private static StackTraceElement caller() {
		// 0 is caller() itself, 1 the KLog method, 2 the code that called KLog
		return new Throwable().getStackTrace()[2];
	}

	private static String tag(StackTraceElement caller) {
		String name = caller.getClassName();
		name = name.substring(name.lastIndexOf('.') + 1);
		int inner = name.indexOf('$');
		return inner > 0 ? name.substring(0, inner) : name;
	}

	private static String join(Object... objects) {
		if (objects == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : objects) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(String.valueOf(o));
		}
		return sb.toString();
	}

	/**
	 * Messages go out as given, without the caller's file, line and method that the KLog library
	 * puts in front of each message.
	 */
	private static void log(int priority, String tag, String msg) {
		if (showLog) {
			Log.println(priority, tag, msg);
		}
	}
}
