package com.dalrevex.beiqi.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Puts request parameters into a GET address.
 */
public class BuildRequest {

	/**
	 * Appends the parameters as "key=value" pairs, UTF-8 encoded and joined by "&", after the
	 * address; a "?" is added when the address has none.
	 */
	public static String buildRequest(Map<String, String> params, String url) {
		StringBuilder sb = new StringBuilder(url == null ? "" : url);
		if (params == null || params.isEmpty()) {
			return sb.toString();
		}
		if (sb.indexOf("?") < 0) {
			sb.append('?');
		} else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
			sb.append('&');
		}
		boolean first = true;
		// Pairs follow the map's iteration order.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		if (s == null) {
			// A null key or value is sent empty, as in "k=".
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is required on every Java platform, so this branch is not expected to run.
			return s;
		}
	}
}
