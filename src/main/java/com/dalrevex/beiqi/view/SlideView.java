package com.dalrevex.beiqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dalrevex.beiqi.R;

/**
 * List row that can be slid left to uncover a delete area (the RelativeLayout with id holder) to
 * the right of its content. The hosting ListViewCompat forwards the row's touches to
 * onRequireTouchEvent; shrink() slides the row back closed.
 */
public class SlideView extends LinearLayout {

	/** A horizontal move must be this much larger than the vertical one to count as a slide. */
	private static final float TAN = 2f;

	private final FrameLayout mViewContent;
	private final View mHolder;
	private final Scroller mScroller;
	private int mHolderWidth;
	private float mLastX;
	private float mLastY;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		LayoutInflater.from(context).inflate(R.layout.widget_slide_view, this, true);
		// Expects the inflated layout's first child to be a FrameLayout for the row's content.
		mViewContent = (FrameLayout) getChildAt(0);
		mHolder = findViewById(R.id.holder);
		// Until the row is laid out this is the declared width, which is negative for match_parent
		// or wrap_content; onRequireTouchEvent replaces it with the measured width.
		mHolderWidth = mHolder.getLayoutParams().width;
	}

	/** Puts the row's own layout in front of the delete area. */
	public void setContentView(View view) {
		mViewContent.removeAllViews();
		mViewContent.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Slides the row back so the delete area is hidden. */
	public void shrink() {
		// An already closed row starts no scroll.
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/** True while the delete area is (partly) uncovered. */
	boolean isOpen() {
		return getScrollX() != 0;
	}

	/** Handles a touch forwarded by the list; a left slide uncovers the delete area. */
	void onRequireTouchEvent(MotionEvent event) {
		if (mHolder.getWidth() > 0) {
			mHolderWidth = mHolder.getWidth();
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				// A new touch stops a running snap, so the finger takes over from where the row
				// is.
				mScroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			float deltaX = x - mLastX;
			float deltaY = y - mLastY;
			// A move of 10 across and 6 down is ignored (10 < 12), leaving it to the list's
			// vertical scroll.
			if (Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
				break;
			}
			// A finger moving left gives a negative deltaX and raises scrollX, so the content
			// slides left over the delete area. The result is kept within 0 to the delete area's
			// width.
			int newScrollX = (int) (getScrollX() - deltaX);
			newScrollX = Math.max(0, Math.min(mHolderWidth, newScrollX));
			scrollTo(newScrollX, 0);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// More than half uncovered snaps open, otherwise it closes.
			smoothScrollTo(getScrollX() > mHolderWidth / 2 ? mHolderWidth : 0);
			break;
		default:
			break;
		}
		// Updated on every event, down included, so the first move is measured from the touch-down
		// point.
		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		// 3 ms per pixel; closing a 120px delete area takes 360ms.
		mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// computeScroll runs during drawing, so a new redraw is requested until the scroller
			// finishes.
			postInvalidate();
		}
	}
}
