package com.dalrevex.beiqi.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo before upload: decodes it at about 480x800 and writes it as a JPEG of at most
 * about 100 KB.
 */
public class BitmapCompress {

	private static final int REQ_WIDTH = 480;
	private static final int REQ_HEIGHT = 800;
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * Reads the image at filePath, scaled down, and writes the compressed JPEG to outFile (which
	 * may be the same file). Returns the scaled bitmap, or null when the image can't be read or
	 * written.
	 */
	public static Bitmap getSmallBitmap(String filePath, File outFile) {
		if (filePath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight and loads no pixels, so the sample size is
		// known before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, REQ_WIDTH, REQ_HEIGHT);
		// Must be reset, or the second decode also returns no bitmap.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps 90, 80, … 10 and stops at 10 even when still above 100 KB, so the output
		// can exceed the limit.
		while (baos.size() > MAX_BYTES && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		FileOutputStream fos = null;
		try {
			// The whole JPEG is already in memory, so outFile may be filePath itself: the source
			// is overwritten only after decoding.
			fos = new FileOutputStream(outFile);
			baos.writeTo(fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/** The largest power of two that keeps both sides at or above the requested size. */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// Example: 3000x4000 gives halves 1500x2000; 1 → 2 → 4, then 375 < 480 stops it;
			// sample 4 decodes at 750x1000.
			while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
