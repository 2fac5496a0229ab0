/*
 * Receives the two button actions of a confirmation dialog: confirmation, and cancellation with
 * the dialog passed along.
 */
package com.dalrevex.beiqi.tools.dialog.callback;

import com.dalrevex.beiqi.tools.dialog.NiftyDialogBuilder;

public interface DialogClickCallBack {
	public void query();

	public void cancel(NiftyDialogBuilder dialog);
}
