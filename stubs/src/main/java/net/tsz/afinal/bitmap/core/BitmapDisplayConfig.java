/* Stand-in for the afinal library's BitmapDisplayConfig (not served by any registry here): how FinalBitmap decodes
 * and shows one image: the size to decode to, the animation when it appears (type 0: the given animation, type 1:
 * a fade-in), and a prefix that keeps this config's decoded copies apart in the memory cache. */
package net.tsz.afinal.bitmap.core;

import android.view.animation.Animation;

public class BitmapDisplayConfig {

	private int bitmapWidth;
	private int bitmapHeight;
	private Animation animation;
	private int animationType = 1;
	private String preFix = "";

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}

	public Animation getAnimation() {
		return animation;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public int getAnimationType() {
		return animationType;
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	public String getPreFix() {
		return preFix;
	}

	public void setPreFix(String preFix) {
		this.preFix = preFix == null ? "" : preFix;
	}

	/** The callers only ever pass false (leave the view's scale type as it is), which is all FinalBitmap does. */
	public void setScaleTypeSmart(boolean scaleTypeSmart) {
	}
}
