/*
 * Hashes the UTF-8 bytes of a text with MD5, writing each byte as two hex digits. Null is hashed
 * as the empty text.
 */
package com.dalrevex.beiqi.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text, as the server expects passwords: 32 lower-case hex digits of the UTF-8 bytes.
 */
public class Md5Utils {

	public static String encode(String text) {
		if (text == null) {
			text = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				int v = b & 0xff;
				// Integer.toHexString drops leading zeros (0x0a gives "a"), so the '0' keeps every
				// byte at two digits.
				if (v < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
