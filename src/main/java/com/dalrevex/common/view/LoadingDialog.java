package com.dalrevex.common.view;

import android.content.Context;

import com.dalrevex.beiqi.view.LoaddingDialog;

/**
 * The loading box with a caller-chosen message; null gives the default "加载中...".
 */
public class LoadingDialog extends LoaddingDialog {

	/**
	 * Only passes the message on; the box itself is LoaddingDialog.
	 */
	public LoadingDialog(Context context, String message) {
		super(context, message);
	}
}
