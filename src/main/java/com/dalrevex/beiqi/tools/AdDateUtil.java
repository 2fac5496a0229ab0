package com.dalrevex.beiqi.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. The server sends times as Unix timestamps in seconds, as strings.
 */
public class AdDateUtil {

	/** The current time, as shown for a list's last refresh, e.g. "2015-06-01 08:30:00". */
	public static String getNow() {
		// A new formatter per call, since SimpleDateFormat is not thread-safe; the device time
		// zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** Today's month and day, e.g. "06-01", to compare with the "MM-dd" part of a birthday. */
	public static String getCurrentDate() {
		return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date());
	}

	/** The current time as a timestamp in seconds. */
	public static String timeStamp() {
		// Milliseconds divided down, e.g. 1500123 ms gives "1500".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Seconds to "yyyy-MM-dd HH:mm:ss"; "" when the value is no number. */
	public static String TimeStamp2Date(String seconds) {
		return format(seconds, "yyyy-MM-dd HH:mm:ss");
	}

	/** Seconds to "yyyy-MM-dd"; "" when the value is no number. */
	public static String TimeStamp2DateFormat(String seconds) {
		return format(seconds, "yyyy-MM-dd");
	}

	/** A date in the given pattern to a timestamp in seconds; "0" when it can't be read. */
	public static String date2TimeStamp(String date, String pattern) {
		if (date == null || date.length() == 0) {
			return "0";
		}
		try {
			// Parsing uses the device time zone, so the same text gives different seconds in other
			// zones.
			Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
			return String.valueOf(d.getTime() / 1000);
		} catch (ParseException e) {
			return "0";
		}
	}

	/** A count of seconds as the time left, e.g. 93784 gives "1天2小时3分4秒". */
	public static String dealTime(Long seconds) {
		// null and negative values both show as "0小时0分0秒".
		long s = seconds == null ? 0 : Math.max(0, seconds.longValue());
		long day = s / 86400;
		long hour = s % 86400 / 3600;
		long minute = s % 3600 / 60;
		long second = s % 60;
		StringBuilder sb = new StringBuilder();
		// Days show only when there is at least one; hours, minutes and seconds always show, e.g.
		// 59 gives "0小时0分59秒".
		if (day > 0) {
			sb.append(day).append("天");
		}
		sb.append(hour).append("小时").append(minute).append("分").append(second).append("秒");
		return sb.toString();
	}

	private static String format(String seconds, String pattern) {
		if (seconds == null) {
			return "";
		}
		try {
			// trim allows spaces around the number; a decimal such as "1.5" throws and gives "".
			long s = Long.parseLong(seconds.trim());
			// Seconds to milliseconds, e.g. 86400 becomes 86400000, formatted in the device time
			// zone.
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(s * 1000));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
