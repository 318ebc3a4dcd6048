/* Stand-in for lesscode's ViewLess (not served by any registry here): findViewById with the cast done for the
 * caller. */
package com.jayfeng.lesscode.core;

import android.app.Dialog;
import android.view.View;

public class ViewLess {

	@SuppressWarnings("unchecked")
	public static <T extends View> T $(Dialog dialog, int id) {
		return (T) dialog.findViewById(id);
	}
}
