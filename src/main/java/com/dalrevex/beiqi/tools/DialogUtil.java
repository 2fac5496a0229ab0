/*
 * Builds a dialog entirely in code: a title, a content text set by setContent, and one row of two
 * equal-width buttons. Clicks go to whichever DialogClick was set last, and do nothing while none
 * is set. show() does nothing when the context is a finishing Activity. show() and hide() both
 * check isShowing first, so repeated calls are harmless. fitWidth is static and is also used by
 * NiftyDialogBuilder to size its window.
 */
package com.dalrevex.beiqi.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message box with a text and two buttons, "确定" and "取消", which call the DialogClick's query()
 * and cancel(); the callback decides whether to hide the box.
 */
public class DialogUtil {

	/** The two buttons of the box. */
	public interface DialogClick {
		public void query();

		public void cancel();
	}

	private final Context context;
	private final Dialog dialog;
	private final TextView contentView;
	private DialogClick dialogClick;

	public DialogUtil(Context context) {
		this.context = context;
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 16 dp to pixels; on a density-2 screen pad is 32 px, and half of it, 16 px,
		// separates the title from the content.
		int pad = (int) (16 * density);

		dialog = new Dialog(context, android.R.style.Theme_Dialog);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(6 * density);
		box.setBackgroundDrawable(bg);

		TextView title = new TextView(context);
		title.setText("提示");
		title.setTextColor(Color.parseColor("#F57119"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setPadding(pad, pad, pad, pad / 2);
		box.addView(title);

		contentView = new TextView(context);
		contentView.setTextColor(Color.parseColor("#333333"));
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		contentView.setPadding(pad, pad / 2, pad, pad);
		box.addView(contentView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// The listener reads dialogClick at click time, not at build time, so setDialogClick may
		// be called after construction or changed later.
		buttons.addView(makeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogClick != null) {
					dialogClick.cancel();
				}
			}
		}, pad), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		// Views are added left to right, so "确定" sits right of "取消". Width 0 with weight 1 on both
		// gives each button half of the row.
		buttons.addView(makeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogClick != null) {
					dialogClick.query();
				}
			}
		}, pad), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		box.addView(buttons);

		dialog.setContentView(box);
		// Runs after setContentView. With share 0.8, a 1080 px wide screen gives an 864 px window.
		fitWidth(dialog.getWindow(), context, 0.8);
	}

	/**
	 * Gives a dialog window a transparent background and the given share of the screen width; a
	 * null window is left alone.
	 */
	public static void fitWidth(Window window, Context context, double share) {
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = window.getAttributes();
			// The cast truncates: 0.85 of 720 px is 612.0, so 612 px.
			lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * share);
			window.setAttributes(lp);
		}
	}

	private TextView makeButton(String text, View.OnClickListener listener, int pad) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.parseColor("#F57119"));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setPadding(pad, pad, pad, pad);
		button.setOnClickListener(listener);
		return button;
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setDialogClick(DialogClick dialogClick) {
		this.dialogClick = dialogClick;
	}

	public void show() {
		// Skipped so that no window is shown over an Activity that is already closing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/** Closes the box. */
	public void hide() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
