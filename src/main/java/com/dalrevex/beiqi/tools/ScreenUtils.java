/*
 * Reads the current display width, in pixels, from the context's resources.
 */
package com.dalrevex.beiqi.tools;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenUtils {

	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
