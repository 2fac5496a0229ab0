package com.dalrevex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count bubble drawn over a target view. The target is wrapped in a FrameLayout that
 * takes its place in the parent, and the badge sits in one of the frame's corners
 * (setBadgePosition). It is hidden until show() is called.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// 5 dp side padding, for example 15 px at density 3.0.
		int pad = (int) (5 * density);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setPadding(pad, 0, pad, 0);
		setMinWidth((int) (18 * density));
		setMinHeight((int) (18 * density));
		// The radius is half the 18 dp minimum height, so a one-digit badge is a circle and longer
		// text makes a pill.
		float r = 9 * density;
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(
				new float[] { r, r, r, r, r, r, r, r }, null, null));
		// Red at alpha CC, about 80% opaque.
		bg.getPaint().setColor(Color.parseColor("#CCFF0000"));
		setBackgroundDrawable(bg);
		setVisibility(View.GONE);
		if (target != null) {
			applyTo(context, target);
		}
	}

	private void applyTo(Context context, View target) {
		ViewParent parent = target.getParent();
		// A target that is not yet inside a ViewGroup is left alone, and the badge then has no
		// parent.
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) parent;
		int index = group.indexOfChild(target);
		// The target's own params move to the frame, so the parent lays it out as before.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// Removed first because a view can have only one parent.
		group.removeView(target);

		FrameLayout container = new FrameLayout(context);
		// The same index keeps the target's place among its siblings.
		group.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added last so the badge draws above the target.
		container.addView(this);
		applyPosition();
	}

	private void applyPosition() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(lp);
	}

	/** One of the POSITION_* constants; top right when unknown. */
	public void setBadgePosition(int layoutPosition) {
		badgePosition = layoutPosition;
		applyPosition();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/** Adds offset to the shown number (text that is not a number counts as 0) and returns it. */
	public int increment(int offset) {
		// Shown "3" with increment(2) gives 5; text "abc" with increment(1) gives 1.
		int value = currentValue() + offset;
		setText(String.valueOf(value));
		return value;
	}

	/** Subtracts offset from the shown number and returns it. */
	public int decrement(int offset) {
		// Nothing stops at 0, so the count can go negative.
		return increment(-offset);
	}

	private int currentValue() {
		CharSequence text = getText();
		if (text == null) {
			return 0;
		}
		try {
			// Blanks around the number are ignored.
			return Integer.parseInt(text.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
