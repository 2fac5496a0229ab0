package com.dalrevex.beiqi.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen facts read once at start, kept for the whole app.
 */
public class SystemScreenInfo {

	/**
	 * 0 until getSystemInfo runs; rotation later does not update these.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static float DENSITY;
	public static int DENSITY_DPI;

	public static void getSystemInfo(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		DENSITY = dm.density;
		// Dots per inch, 160 times DENSITY: density 3.0 gives 480.
		DENSITY_DPI = dm.densityDpi;
	}
}
