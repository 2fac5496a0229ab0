package com.dalrevex.beiqi.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Measures and clears what the app keeps on disk: its internal cache, its external cache and its
 * files folder. The region database (files/address.db) is kept when clearing, as the location
 * screens need it.
 */
public class DataCleanManager {

	private static final String KEEP = "address.db";

	public static long getInternalCacheSize(Context context) {
		return sizeOf(context.getCacheDir());
	}

	public static long getExternalCacheSize(Context context) {
		// Counts 0 when external storage is not mounted; a null external cache folder also counts
		// 0 in sizeOf.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		return sizeOf(context.getExternalCacheDir());
	}

	public static long getFilesSize(Context context) {
		return sizeOf(context.getFilesDir());
	}

	/** Deletes the contents of the internal cache, the external cache and the files folder. */
	public static void cleanApplicationData(Context context) {
		deleteContents(context.getCacheDir(), null);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir(), null);
		}
		File files = context.getFilesDir();
		// Only the top-level files/address.db is spared; a file of that name inside a subfolder is
		// deleted.
		deleteContents(files, files == null ? null : new File(files, KEEP));
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for an unreadable folder, which then counts 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir, File keep) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// File.equals compares paths; keep is built from the same folder as the listed
			// children, so the paths match.
			if (keep != null && child.equals(keep)) {
				continue;
			}
			if (child.isDirectory()) {
				// Emptied first, as File.delete removes only empty folders.
				deleteContents(child, null);
			}
			// A failed delete is ignored; the folder passed in is never deleted, only its
			// contents.
			child.delete();
		}
	}
}
