/*
 * Loads an image URL through Picasso into a custom target, tagged so requests can be handled as a
 * group and resized with a center crop.
 */
package com.velvito.stm.util;

import android.content.Context;

import com.velvito.stm.util.fucn.SimplePicassoTarget;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoUtil {

	public static void load(Context context, String url, String tag,
			int resizeWidth, int resizeHeight, SimplePicassoTarget target) {
		RequestCreator creator = Picasso.with(context).load(url);
		creator.tag(tag);
		creator.resize(resizeWidth, resizeHeight).centerCrop();
		creator.into(target);
	}
}
