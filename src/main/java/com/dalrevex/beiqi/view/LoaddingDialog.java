package com.dalrevex.beiqi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "loading" box: a spinner with a short message. show() and hide() may be called any number
 * of times; hide() closes the window, and isShow() tells whether it is on screen.
 */
public class LoaddingDialog extends Dialog {

	private final Context ownerContext;

	public LoaddingDialog(Context context) {
		this(context, null);
	}

	/**
	 * @param message text under the spinner; null or empty shows "加载中..."
	 */
	public LoaddingDialog(Context context, String message) {
		super(context, android.R.style.Theme_Dialog);
		// Kept so show() can tell whether the owning activity is finishing.
		ownerContext = context;
		// Must come before setContentView, because the window refuses new features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// 20dp in pixels (60px at density 3); the message gets half of it above.
		int pad = (int) (20 * density);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#CC000000"));
		bg.setCornerRadius(8 * density);
		box.setBackgroundDrawable(bg);

		ProgressBar progressBar = new ProgressBar(context);
		box.addView(progressBar);

		TextView messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		messageView.setPadding(0, pad / 2, 0, 0);
		messageView.setText(message == null || message.length() == 0 ? "加载中..." : message);
		box.addView(messageView);

		setContentView(box);
		if (getWindow() != null) {
			// A transparent window background leaves only the rounded box visible, not the theme's
			// frame.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// A tap outside does not close the box; the back key still can, since it stays cancelable.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// A finishing activity can no longer host a window.
		if (ownerContext instanceof Activity && ((Activity) ownerContext).isFinishing()) {
			return;
		}
		// A second show() while on screen does nothing.
		if (!isShowing()) {
			try {
				super.show();
			} catch (WindowManager.BadTokenException e) {
				// no window to attach to (e.g. the activity is gone)
			}
		}
	}

	/** Closes the dialog (the window is released, not just made invisible). */
	@Override
	public void hide() {
		// Dialog's own hide() keeps isShowing() true, so a later show() would do nothing.
		dismiss();
	}

	@Override
	public void dismiss() {
		// Makes repeated dismiss() calls harmless.
		if (isShowing()) {
			try {
				super.dismiss();
			} catch (IllegalArgumentException e) {
				// the hosting window is already gone
			}
		}
	}

	public boolean isShow() {
		return isShowing();
	}
}
