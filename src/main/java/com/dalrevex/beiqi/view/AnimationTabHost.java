package com.dalrevex.beiqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

/**
 * TabHost that slides the tab content when the current tab changes, while setOpenAnimation(true):
 * moving to a higher tab slides the old page out to the left and the new one in from the right,
 * moving to a lower tab does the reverse.
 */
public class AnimationTabHost extends TabHost {

	private static final long DURATION = 300;

	private boolean isOpenAnimation = false;

	public AnimationTabHost(Context context) {
		super(context);
	}

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Turns the slide on tab change on or off (off by default). */
	public void setOpenAnimation(boolean isOpenAnimation) {
		this.isOpenAnimation = isOpenAnimation;
	}

	@Override
	public void setCurrentTab(int index) {
		int current = getCurrentTab();
		// getCurrentTab() is below 0 before any tab has been shown, so the first selection appears
		// without a slide.
		boolean animate = isOpenAnimation && current >= 0 && index != current;
		boolean forward = index > current;
		// Read before super.setCurrentTab, because afterwards getCurrentView() returns the new
		// page.
		View oldView = getCurrentView();
		if (animate && oldView != null) {
			oldView.startAnimation(slide(0f, forward ? -1f : 1f));
		}
		super.setCurrentTab(index);
		View newView = getCurrentView();
		// If both tabs share one view, it keeps only the outgoing slide instead of getting two.
		if (animate && newView != null && newView != oldView) {
			newView.startAnimation(slide(forward ? 1f : -1f, 0f));
		}
	}

	private static Animation slide(float fromX, float toX) {
		// With RELATIVE_TO_SELF, 1f is one full view width: going forward, the old page moves 0 to
		// -1 (off left) and the new one 1 to 0.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(DURATION);
		return animation;
	}
}
