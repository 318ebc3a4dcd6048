/*
 * Picker activities add themselves in onCreate and remove themselves in onDestroy.
 */
package com.velvito.stonetmall.photoLookUtil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图片流程里打开的Activity,选完后一起关掉
 */
public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
