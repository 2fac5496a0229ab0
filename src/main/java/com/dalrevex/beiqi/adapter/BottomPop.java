package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Panel that rises from the bottom of the screen, full width, holding the given layout. The
 * caller finds its buttons through getView(), then opens it with showBottomView and closes it
 * with dismissBottomView.
 */
public class BottomPop {

	private final Context context;
	private final int theme;
	private final View convertView;
	private int animationStyle = 0;
	private Dialog bv;

	/**
	 * @param theme dialog theme of the panel window
	 * @param resource layout shown in the panel
	 */
	public BottomPop(Context context, int theme, int resource) {
		this.context = context;
		this.theme = theme;
		this.convertView = LayoutInflater.from(context).inflate(resource, null);
	}

	/** The panel's content, for finding its views. */
	public View getView() {
		return convertView;
	}

	/** Window animation style used when the panel opens and closes. */
	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	/**
	 * Opens the panel; with onTouchOutsideCancelable a tap above it closes it.
	 */
	public void showBottomView(boolean onTouchOutsideCancelable) {
		// A finishing Activity can no longer host a new window, so the panel is not shown at all.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// The dialog is built on the first show and reused, so the theme and content are fixed
		// from then on.
		if (bv == null) {
			bv = theme == 0 ? new Dialog(context) : new Dialog(context, theme);
			bv.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A view can have only one parent, and setContentView of a view that still has one
			// throws IllegalStateException.
			if (convertView.getParent() instanceof ViewGroup) {
				((ViewGroup) convertView.getParent()).removeView(convertView);
			}
			bv.setContentView(convertView);
		}
		// This is set on every show, so each call's flag applies even to the reused dialog.
		bv.setCanceledOnTouchOutside(onTouchOutsideCancelable);
		Window window = bv.getWindow();
		if (window != null) {
			// The panel takes full width, its content's height, and sits on the bottom edge. This
			// is applied again on each show.
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
			// 0 leaves the theme's own window animation.
			if (animationStyle != 0) {
				window.setWindowAnimations(animationStyle);
			}
		}
		bv.show();
	}

	/**
	 * Does nothing before the first show or when the panel is already closed.
	 */
	public void dismissBottomView() {
		if (bv != null && bv.isShowing()) {
			bv.dismiss();
		}
	}
}
