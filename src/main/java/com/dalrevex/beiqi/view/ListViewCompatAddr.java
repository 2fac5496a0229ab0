package com.dalrevex.beiqi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The address list: a ListViewCompat whose rows (SlideViews) can be slid open to delete.
 */
public class ListViewCompatAddr extends ListViewCompat {

	/**
	 * This class adds no behaviour; all the touch handling comes from ListViewCompat.
	 */
	public ListViewCompatAddr(Context context) {
		super(context);
	}

	public ListViewCompatAddr(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompatAddr(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
