package com.wangjie.imageloadersample.customerloader;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Works out how large a picture needs to be decoded for the view that shows it.
 */
public class ImageSizeUtil {

	public static class ImageSize {
		public int width;
		public int height;
	}

	/**
	 * The view's size: its measured size, else its layout size, else its maximum size, else the
	 * screen's.
	 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		ImageSize size = new ImageSize();
		DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();

		int width = imageView.getWidth();
		if (width <= 0 && lp != null) {
			// A layout size of MATCH_PARENT or WRAP_CONTENT is negative, so it falls through to
			// the next source.
			width = lp.width;
		}
		if (width <= 0) {
			width = imageView.getMaxWidth();
		}
		// An unset maximum is Integer.MAX_VALUE, which counts as no size.
		if (width <= 0 || width == Integer.MAX_VALUE) {
			width = dm.widthPixels;
		}

		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = imageView.getMaxHeight();
		}
		if (height <= 0 || height == Integer.MAX_VALUE) {
			height = dm.heightPixels;
		}
		size.width = width;
		size.height = height;
		return size;
	}

	/**
	 * The sample size that brings the picture (its bounds already read into options) down to
	 * about the requested size: the larger of the two side ratios, at least 1.
	 */
	public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		// Pictures are only shrunk, never enlarged. A zero or negative request leaves the sample
		// size at 1.
		if (reqWidth > 0 && reqHeight > 0 && (width > reqWidth || height > reqHeight)) {
			// Worked example: 2000x1500 for 500x500 gives ratios 4 and 3, so the sample size is 4.
			// Rounding means a ratio of 1.4 gives 1.
			int widthRadio = Math.round(width * 1.0f / reqWidth);
			int heightRadio = Math.round(height * 1.0f / reqHeight);
			inSampleSize = Math.max(1, Math.max(widthRadio, heightRadio));
		}
		return inSampleSize;
	}
}
