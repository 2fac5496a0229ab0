package test.util;

import android.os.Environment;

/**
 * Storage facts for FileManager.
 */
public class CommonUtil {

	/** True when external storage is mounted and writable. */
	public static boolean hasSDCard() {
		// Only MEDIA_MOUNTED counts. Read-only storage returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The root that app folders are put under, ending in "/": external storage when mounted,
	 * otherwise the device's app data folder ("/data/data/").
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		// The data directory is "/data", so this yields "/data/data/".
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}
}
