/* Stand-in for lesscode's DisplayLess (not served by any registry here): dp to pixels at the device's density. */
package com.jayfeng.lesscode.core;

import android.content.res.Resources;

public class DisplayLess {

	public static int $dp2px(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
