/*
 * Holds one shared set of Universal Image Loader display options, built once when the class is
 * loaded and read through the static field.
 */
package com.dalrevex.minicourses.tools;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dalrevex.beiqi.R;

public class ImageLoaderUtil {
	public static DisplayImageOptions mIconLoaderOptions;

	static {
		// The same drawable is shown for an empty URI, while loading and on failure; RGB_565
		// stores two bytes per pixel rather than four, and results are cached in memory and on
		// disk.
		mIconLoaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.allview_pullup_icon_big)
				.showImageOnLoading(
						R.drawable.allview_pullup_icon_big)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.allview_pullup_icon_big)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}
}
