package com.dalrevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView for PullToRefreshLayout: it can be pulled down when scrolled to the top, and pulled
 * up when scrolled to the bottom while pull-up is on (setPullUp).
 */
public class PullableGridView extends GridView implements Pullable {

	private boolean pullUp = true;

	public PullableGridView(Context context) {
		super(context);
	}

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Allows or forbids pulling up to load more, e.g. off once the last page has arrived. */
	public void setPullUp(boolean pullUp) {
		this.pullUp = pullUp;
	}

	@Override
	public boolean canPullDown() {
		// An empty grid can always be pulled down, so an empty list can still be refreshed.
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		// The first row must be fully shown inside the top padding, not just be the first visible
		// one.
		return getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (!pullUp) {
			return false;
		}
		// An empty grid can be pulled up whenever pull-up is on.
		if (getCount() == 0) {
			return true;
		}
		if (getLastVisiblePosition() == getCount() - 1) {
			// getChildAt counts only the visible rows, so the last row's child index is its
			// position minus the first visible position.
			View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
			return last != null && last.getBottom() <= getMeasuredHeight() - getPaddingBottom();
		}
		return false;
	}
}
