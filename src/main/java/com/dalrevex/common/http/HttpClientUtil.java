package com.dalrevex.common.http;

/**
 * Checks on a raw server answer.
 */
public class HttpClientUtil {

	/**
	 * True when the request went wrong: no answer, a blank one, or one that is no JSON object or
	 * array (an error page).
	 */
	public static boolean isExceptionGoingOn(String response) {
		if (response == null) {
			return true;
		}
		String s = response.trim();
		// trim() keeps a leading byte-order mark (U+FEFF), so it is removed here before the first
		// character is checked.
		if (s.length() > 0 && s.charAt(0) == '\uFEFF') {
			s = s.substring(1).trim();
		}
		// "<html>" counts as an error; " [] " does not.
		return s.length() == 0 || !(s.startsWith("{") || s.startsWith("["));
	}
}
