package com.dalrevex.beiqi.adapter;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves a picked or cropped photo as a JPEG file for upload.
 */
public class BitmapUtil {

	/** The folder, under external storage, that the photos are saved in. */
	public static final String PHOTO_DIR = "/BeiQi/photo/";

	/**
	 * Writes the bitmap to a new file named by the time and returns its path, or null when it
	 * can't be written.
	 */
	public static String SavePhoto(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + PHOTO_DIR);
		// If the folder is missing and cannot be created, null is returned and nothing is written.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// The name is the time to the millisecond: 17 digits followed by ".jpg".
		String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + ".jpg";
		File file = new File(dir, name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 keeps the photo at full JPEG quality, at the cost of file size.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			// The path is returned only after the flush succeeds. The stream is closed in finally
			// either way.
			return file.getPath();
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
	}
}
