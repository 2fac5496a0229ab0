package com.dalrevex.beiqi.tools.dialog;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * How a NiftyDialogBuilder's box appears when shown.
 */
public enum Effectstype {
	/** Fades in from transparent. */
	Fadein;

	/** Plays this effect on the view over the given time. */
	void start(View view, long duration) {
		// Ends fully opaque; the view's own alpha is not changed, so it stays visible afterwards.
		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}
}
