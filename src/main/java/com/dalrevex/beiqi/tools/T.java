package com.dalrevex.beiqi.tools;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

/**
 * Toast helper. The duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public class T {

	private T() {
	}

	/** Shows a short toast. */
	public static void show(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, CharSequence message, int duration) {
		// A null context shows nothing.
		if (context == null) {
			return;
		}
		Toast.makeText(context, message, duration).show();
	}

	/**
	 * Shows the string resource with this id; a number that is no string resource (a code sent by
	 * the server) is shown as the number itself.
	 */
	public static void show(Context context, int message, int duration) {
		if (context == null) {
			return;
		}
		CharSequence text;
		try {
			// getText keeps the resource's styling.
			text = context.getResources().getText(message);
		} catch (Resources.NotFoundException e) {
			// Any int that is no string resource shows as digits, e.g. 404 gives "404".
			text = String.valueOf(message);
		}
		show(context, text, duration);
	}
}
