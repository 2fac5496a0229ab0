package com.dalrevex.beiqi.tools;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Input checks for the forms. A failed check marks the field with an error and gives false.
 */
public class RuleCheckUtils {

	private static final String PHONE_TIP = "请输入正确的手机号";
	/** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Used only by the instance isRightPhone; when null, no toast appears.
	 */
	private Context context;

	public RuleCheckUtils(Context context) {
		this.context = context;
	}

	/** True when the field holds text other than blanks; otherwise shows the message on it. */
	public static boolean checkEditTextEmpty(EditText editText, String message) {
		// Trimmed, so text of blanks only counts as empty.
		if (editText.getText().toString().trim().length() == 0) {
			editText.setError(message);
			// Focus moves to the field so its error bubble appears.
			editText.requestFocus();
			return false;
		}
		return true;
	}

	/** True when both fields hold the same text; otherwise shows the message on the first. */
	public static boolean checkTwoPasswordEquals(EditText first, EditText second, String message) {
		// Compared untrimmed: a trailing blank makes a mismatch, and two empty fields pass.
		if (!first.getText().toString().equals(second.getText().toString())) {
			first.setError(message);
			first.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * True when the field holds a mobile number. On failure the field shows the given text as the
	 * error, or a standard tip when the caller passed the field's own text.
	 */
	public static boolean isRightPhone(EditText editText, String message) {
		String phone = editText.getText().toString().trim();
		if (isPhone(phone)) {
			return true;
		}
		String tip = message;
		// Keeps the entered number from being shown back as its own error.
		if (tip == null || tip.trim().length() == 0 || tip.trim().equals(phone)) {
			tip = PHONE_TIP;
		}
		editText.setError(tip);
		editText.requestFocus();
		return false;
	}

	/** True when the text is a mobile number; otherwise a toast asks for a right one. */
	public boolean isRightPhone(String phone) {
		if (isPhone(phone)) {
			return true;
		}
		if (context != null) {
			Toast.makeText(context, PHONE_TIP, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	private static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}
}
