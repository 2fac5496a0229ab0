/*
 * Shows an exit-confirmation dialog built with NiftyDialogBuilder and sends its buttons to the
 * DialogClickCallBack given at construction. The first button calls query(), and the second calls
 * cancel() with the builder so the callback can act on that dialog.
 */
package com.dalrevex.beiqi.tools.dialog;

import android.content.Context;
import android.view.View;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.tools.dialog.callback.DialogClickCallBack;

public class DialogUtils {

	private NiftyDialogBuilder dialogBuilder;

	private DialogClickCallBack callBack;

	public DialogUtils(DialogClickCallBack c) {
		callBack = c;
	}

	public NiftyDialogBuilder getDialogBuilder() {
		return dialogBuilder;
	}

	/**
	 * Stores the builder made for context, so getDialogBuilder returns null until this method has
	 * run; it returns this so calls can be chained.
	 */
	public DialogUtils dialogShowExit(Context context) {
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		dialogBuilder.withTitle("退出").withTitleColor("#FFFFFF").withDividerColor("#11000000").withMessage("您确定要退出星禾母婴吗？").withMessageColor("#FFFFFF").withIcon(R.drawable.ic_launcher).isCancelableOnTouchOutside(false).withDuration(400).withEffect(Effectstype.Fadein)
				.withButton1Text("确定").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.query();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.cancel(dialogBuilder);
					}
				}).show();
		return this;
	}
}
