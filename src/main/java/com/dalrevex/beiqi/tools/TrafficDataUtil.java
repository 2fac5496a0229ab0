package com.dalrevex.beiqi.tools;

import java.text.DecimalFormat;

/**
 * A byte count as text for display.
 */
public class TrafficDataUtil {

	private static final long KB = 1024;
	private static final long MB = KB * 1024;
	private static final long GB = MB * 1024;

	/** Below 1 MB in KB ("0KB", "12.5KB"), then MB, then GB, with at most two decimals. */
	public static String getTrafficData(long bytes) {
		// "0.##" drops trailing zeros: 1536 bytes give "1.5KB", 1024 give "1KB".
		DecimalFormat df = new DecimalFormat("0.##");
		// Negative counts fall in this branch, e.g. -1024 gives "-1KB".
		if (bytes < MB) {
			return df.format((double) bytes / KB) + "KB";
		} else if (bytes < GB) {
			return df.format((double) bytes / MB) + "MB";
		}
		return df.format((double) bytes / GB) + "GB";
	}
}
