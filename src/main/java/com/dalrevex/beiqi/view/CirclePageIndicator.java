/*
 * Draws one dot for each page of the attached ViewPager and highlights the selected page. The
 * width depends on the page count read from the pager's adapter, so setViewPager moves the page
 * listener to the new pager and requests a new measure. The listener then updates currentPage and
 * redraws on each page change. With no pager or no adapter the count is 0, and nothing is drawn.
 */
package com.dalrevex.beiqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page; the current page's dot is filled.
 */
public class CirclePageIndicator extends View {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius in pixels is 3.5 dp scaled by screen density, for example 7 px at density 2.
	 */
	private final float radius;
	private ViewPager viewPager;
	private int currentPage;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			invalidate();
		}
	};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3.5f * getResources().getDisplayMetrics().density;
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(Color.parseColor("#88FFFFFF"));
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.parseColor("#F57119"));
	}

	/** Follows the given pager (replacing any earlier one) and shows its current page. */
	public void setViewPager(ViewPager view) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(pageListener);
		}
		viewPager = view;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(pageListener);
			currentPage = viewPager.getCurrentItem();
		}
		requestLayout();
		invalidate();
	}

	private int pageCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes a slot four radii wide. With 5 pages and a radius of 7 px, the wanted
		// width is padding + 140 + 1.
		int wantW = (int) (getPaddingLeft() + getPaddingRight() + pageCount() * radius * 4 + 1);
		int wantH = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 1);
		setMeasuredDimension(resolveSize(wantW, widthMeasureSpec),
				resolveSize(wantH, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count == 0) {
			return;
		}
		float spacing = radius * 4;
		float total = spacing * (count - 1);
		// Dots are centred horizontally. For 3 pages at spacing 28, the first and last centres are
		// 56 px apart, so in a 200 px view the first dot sits at x 72.
		float startX = (getWidth() - total) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * spacing, cy, radius, i == currentPage ? fillPaint
					: pagePaint);
		}
	}
}
