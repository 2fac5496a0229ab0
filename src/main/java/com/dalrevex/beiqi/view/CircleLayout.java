/*
 * Lays out a ViewGroup's visible children as a ring. onMeasure asks for a square three times the
 * size of the largest visible child, and onLayout puts each visible child at an equal angle on the
 * largest circle that keeps that child inside the box. Every insertion through addView rebinds a
 * click handler on all children. That handler works out the index and name at tap time, so it
 * stays correct after children are removed.
 */
package com.dalrevex.beiqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Menu that places its children evenly on a circle, the first at the top and the rest clockwise.
 * Tapping a child reports it to OnItemSelectedListener and then OnItemClickListener, with its
 * index and its name (the child's String tag, else its text, else its content description).
 */
public class CircleLayout extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(View view, int position, long id, String name);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(View view, int position, long id, String name);
	}

	private OnItemClickListener onItemClickListener;
	private OnItemSelectedListener onItemSelectedListener;

	public CircleLayout(Context context) {
		super(context);
	}

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Largest side of any visible child, width or height, so wide and tall children count
		// alike.
		int maxChild = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		// E.g. a largest child of 60 px asks for 180 px plus padding; resolveSize keeps to an
		// EXACTLY spec and caps at an AT_MOST one.
		int wanted = maxChild * 3;
		int width = resolveSize(wanted + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(wanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int height = b - t - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// Gone children take no slot on the circle.
		int count = 0;
		int maxChild = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				count++;
				maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
			}
		}
		if (count == 0) {
			return;
		}
		// Half the largest child is taken off so that child stays inside: a 300×200 box with a 60
		// px child gives 100 − 30 = 70; the result is clamped at 0 when children exceed the box.
		float radius = Math.max(0, Math.min(width, height) / 2f - maxChild / 2f);
		double step = 2 * Math.PI / count;
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// −π/2 points up; screen y grows downward, so a rising angle moves clockwise: four
			// children land top, right, bottom, left.
			double angle = -Math.PI / 2 + step * index;
			// Subtracting half the child's size centres it on its point of the circle.
			int x = (int) (cx + radius * Math.cos(angle) - child.getMeasuredWidth() / 2f);
			int y = (int) (cy + radius * Math.sin(angle) - child.getMeasuredHeight() / 2f);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			index++;
		}
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		// ViewGroup's other addView overloads end in this one, so every way of adding a child
		// rebinds the handlers.
		super.addView(child, index, params);
		bindClicks();
	}

	/** Gives every child a click handler that reports its current index. */
	private void bindClicks() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looked up at tap time, so a removal without a rebind still gives the current
					// index; gone children count in this index.
					int position = indexOfChild(v);
					String name = nameOf(v);
					if (onItemSelectedListener != null) {
						// The id is View.NO_ID when the child has none.
						onItemSelectedListener.onItemSelected(v, position, v.getId(), name);
					}
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, position, v.getId(), name);
					}
				}
			});
		}
	}

	private static String nameOf(View v) {
		if (v.getTag() instanceof String) {
			return (String) v.getTag();
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		// Null when the child has no String tag, is not a TextView and has no content description.
		return v.getContentDescription() == null ? null : v.getContentDescription().toString();
	}
}
