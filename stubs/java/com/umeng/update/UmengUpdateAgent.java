package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the Umeng update SDK's UmengUpdateAgent. There is no update service behind it:
 * every check answers "no update" (status 1, null response). forceUpdate tells the listener set
 * with setUpdateListener; the silent automatic check of update(Context) has nothing to show.
 */
public class UmengUpdateAgent {
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	private UmengUpdateAgent() {
	}

	/** Automatic check at start-up: finds no update, so no dialog pops up. */
	public static void update(Context context) {
	}

	/** Checks now and tells the listener the result, which is always "no update". */
	public static void forceUpdate(Context context) {
		UmengUpdateListener l = listener;
		if (l != null) {
			l.onUpdateReturned(STATUS_NO_UPDATE, null);
		}
	}

	/** Whether a found update pops up its dialog by itself; no-op, as nothing is ever found. */
	public static void setUpdateAutoPopup(boolean popup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Shows the found update's version and notes; does nothing without an update. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		if (response == null || !response.hasUpdate) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(response.version)
				.setMessage(response.updateLog)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
