/*
 * Horizontal tab strip for a ViewPager: setTabItemTitles builds equal-width titles, and
 * setViewPager attaches one page listener. The listener's scroll offsets drive the bar drawn in
 * dispatchDraw, and page selection recolors the titles. mPosition and mOffset are the state shared
 * between the listener and drawing. Titles may be set before or after the pager, since each of
 * these calls highlights the current position again.
 */
package com.dalrevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row of tab titles above a ViewPager. The selected title is highlighted and a bar under the
 * titles follows the pager as it scrolls; tapping a title moves the pager to that page.
 */
public class ViewPagerIndicator extends LinearLayout {

	private static final int COLOR_NORMAL = Color.parseColor("#8B8B8B");
	private static final int COLOR_SELECTED = Color.parseColor("#F57119");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mIndicatorHeight;
	private ViewPager mViewPager;
	private int mPosition;
	private float mOffset;

	/**
	 * One listener instance is kept so that setViewPager can detach it from a previous pager
	 * before attaching it to a new one.
	 */
	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page at the left edge and positionOffset is the scrolled fraction
			// from 0 to 1; halfway between pages 1 and 2 this gives 1 and 0.5.
			mPosition = position;
			mOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			highlight(position);
		}
	};

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		mPaint.setColor(COLOR_SELECTED);
		mPaint.setStyle(Paint.Style.FILL);
	}

	/** Replaces the tabs with one equally wide title per entry. */
	public void setTabItemTitles(List<String> titles) {
		removeAllViews();
		if (titles == null) {
			return;
		}
		for (int i = 0; i < titles.size(); i++) {
			// Each click listener captures its own index, so a tap jumps to that title's page.
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(titles.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTextColor(COLOR_NORMAL);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewPager != null) {
						mViewPager.setCurrentItem(index);
					}
				}
			});
			// Width 0 with weight 1 gives each title an equal share of the row.
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// New titles start in the normal color, so the current page is highlighted again.
		highlight(mPosition);
	}

	/** Follows the given pager and shows page pos. */
	public void setViewPager(ViewPager viewPager, int pos) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = viewPager;
		// viewPager must not be null here.
		mViewPager.addOnPageChangeListener(mPageListener);
		mViewPager.setCurrentItem(pos);
		// Set directly so that the bar and the highlight are right even if no page event follows.
		mPosition = pos;
		mOffset = 0;
		highlight(pos);
		invalidate();
	}

	private void highlight(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// With a width of 600 and 3 tabs, each tab is 200 wide; at position 1 with offset 0.5, the
		// bar spans 300 to 500.
		float tabWidth = (float) getWidth() / count;
		float left = (mPosition + mOffset) * tabWidth;
		// The bar runs along the bottom edge and is drawn after the children, so it lies over
		// them.
		canvas.drawRect(left, getHeight() - mIndicatorHeight, left + tabWidth, getHeight(), mPaint);
	}
}
