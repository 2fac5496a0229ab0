package com.dalrevex.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon empties the field. The icon is the right compound drawable from the layout, or the
 * platform's clear icon when none is set.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable, in the order left, top, right, bottom.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					android.R.drawable.ic_menu_close_clear_cancel);
			// The platform icon has no bounds yet, so it is sized to 1.2 times the text size: 40
			// px text gives a 48 px icon.
			int size = (int) (getTextSize() * 1.2f);
			mClearDrawable.setBounds(0, 0, size, size);
		}
		// Hidden until the field has focus and text.
		setClearIconVisible(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checked only while the icon is showing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon's strip lies between the start of the right padding with its drawable and
			// the inner right padding.
			boolean onIcon = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (onIcon) {
				// The event still reaches the EditText, so the tap also moves focus and the
				// cursor.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setClearIconVisible(isFocused() && text.length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		if (mClearDrawable == null) {
			// still inside the TextView constructor
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = visible ? mClearDrawable : null;
		// Skips the call when nothing changes, since setting compound drawables lays the view out
		// again.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}
}
