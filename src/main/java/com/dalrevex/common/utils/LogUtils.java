package com.dalrevex.common.utils;

import android.util.Log;

/**
 * Log output under one tag; the level picks debug (0), info (1), warning (2) or error (3).
 */
public class LogUtils {

	public static final String TAG = "BeiQi";
	/** Set to false to silence the log. */
	public static boolean DEBUG = true;

	/**
	 * Any level outside 1 to 3, 0 included, logs at debug.
	 */
	public static void print(int level, String msg) {
		if (!DEBUG) {
			return;
		}
		// Log rejects a null message, so null is written as the text "null".
		String text = msg == null ? "null" : msg;
		switch (level) {
		case 1:
			Log.i(TAG, text);
			break;
		case 2:
			Log.w(TAG, text);
			break;
		case 3:
			Log.e(TAG, text);
			break;
		default:
			Log.d(TAG, text);
			break;
		}
	}
}
