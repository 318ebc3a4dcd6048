/* Stand-in for lesscode's SharedPreferenceLess (not served by any registry here): reads and writes one value of the
 * app's default SharedPreferences file ("<package>_preferences"). The app stores only strings, so values are kept
 * as strings. */
package com.jayfeng.lesscode.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceLess {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public static Object $get(Context context, String key, Object defaultValue) {
		return preferences(context).getString(key, defaultValue == null ? null : defaultValue.toString());
	}

	public static void $put(Context context, String key, Object value) {
		preferences(context).edit().putString(key, value == null ? null : value.toString()).apply();
	}
}
