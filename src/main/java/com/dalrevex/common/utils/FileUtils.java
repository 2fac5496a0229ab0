package com.dalrevex.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * File helpers for the photo upload screens.
 */
public class FileUtils {

	/**
	 * The folder for the app's files under external storage when it is mounted, otherwise under
	 * the app's own files folder; subPath is appended as given (e.g. "/BeiQi/download/").
	 */
	public static String getSavePath(Context context, String subPath) {
		String base;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = Environment.getExternalStorageDirectory().getPath();
		} else {
			base = context.getFilesDir().getPath();
		}
		// A null subPath gives the base folder itself.
		if (subPath == null) {
			return base;
		}
		// Joins with exactly one slash: "/sdcard/" + "/BeiQi/" gives "/sdcard/BeiQi/", and
		// "/data/files" + "x" gives "/data/files/x".
		if (base.endsWith("/") && subPath.startsWith("/")) {
			return base + subPath.substring(1);
		}
		if (!base.endsWith("/") && !subPath.startsWith("/")) {
			return base + "/" + subPath;
		}
		return base + subPath;
	}

	/** Makes the folder and its parents; true when it exists afterwards. */
	public static boolean makeDirs(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File dir = new File(path);
		// Checked first because mkdirs() is false for a folder that already exists; a plain file
		// at the path gives false.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** The file's length in bytes; 0 for an empty path or a missing file. */
	public static long getFileSize(String path) {
		if (path == null || path.length() == 0) {
			return 0;
		}
		File file = new File(path);
		// A folder also gives 0.
		return file.isFile() ? file.length() : 0;
	}

	/** Deletes the file; true when it is gone afterwards. */
	public static boolean deleteFile(String path) {
		if (path == null || path.length() == 0) {
			// An empty path has nothing to delete, so it counts as gone.
			return true;
		}
		File file = new File(path);
		// A folder with files in it stays, and the result is false.
		return !file.exists() || file.delete();
	}

	/**
	 * The file path behind a picked picture's address: a file address gives its path, a content
	 * address the media store's data column. Null when it has none.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				// An empty result makes moveToFirst() false, and the method then returns null.
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// A provider without the data column gives -1.
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (RuntimeException e) {
				// A provider error is logged, and the method then returns null.
				e.printStackTrace();
			} finally {
				// Closed on every path, including the return with a found path.
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}
		// Any other scheme, or none (a bare path), returns the path part as it is.
		return uri.getPath();
	}
}
