package com.dalrevex.beiqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows are SlideViews: a touch on a row is also handed to that row so it can be
 * slid open, and touching another row closes the one that was open.
 */
public class ListViewCompat extends ListView {

	private SlideView mFocusedItemView;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// pointToPosition gives an adapter position, but getChildAt wants an index among the
			// visible rows; position 12 with 10 first visible is child 2.
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			SlideView touched = null;
			if (position != INVALID_POSITION) {
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SlideView) {
					touched = (SlideView) child;
				}
			}
			// The open row closes only when the touch lands on another row or outside any row.
			if (mFocusedItemView != null && mFocusedItemView != touched
					&& mFocusedItemView.isOpen()) {
				mFocusedItemView.shrink();
			}
			mFocusedItemView = touched;
		}
		if (mFocusedItemView != null) {
			// The row gets every event of the gesture, from down to up, and the list still handles
			// it too, so scrolling and clicks keep working.
			mFocusedItemView.onRequireTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
