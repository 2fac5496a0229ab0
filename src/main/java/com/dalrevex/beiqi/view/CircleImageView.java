/*
 * Clips the ordinary ImageView drawing to a circle centred in the padded content area. The circle
 * path is rebuilt on each draw. The canvas state is saved before the clip and restored after it,
 * so any later drawing on the same canvas is not clipped.
 */
package com.dalrevex.beiqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

	private final Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// A content size of zero or less, for example when the padding is wider than the view,
		// skips the clip and draws as a plain ImageView.
		if (w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		clipPath.reset();
		// For a 100×60 content area at padding 10, the circle is centred at (60, 40) with radius
		// 30.
		clipPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f,
				Math.min(w, h) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
