package com.dalrevex.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size of the device.
 */
public class LocalToolUtils {

	/** The screen's width and height in pixels, as {width, height}. */
	public static int[] getScreen(Activity activity) {
		// Read on each call, so the values follow the current orientation.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
